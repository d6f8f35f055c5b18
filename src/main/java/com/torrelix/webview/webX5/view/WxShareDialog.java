/*
 * Shows the given snapshot with two buttons. Share only calls the listener's onShare, while cancel
 * calls onDissmiss and then dismisses. The listener is optional and set after construction;
 * without one, share does nothing and cancel only closes.
 */
package com.torrelix.webview.webX5.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.torrelix.webview.R;

/** Shows the page snapshot with "share to WeChat" and "cancel". */
public class WxShareDialog extends Dialog {
    public interface OnShareWXListener {
        void onShare();

        void onDissmiss();
    }

    private OnShareWXListener listener;

    public WxShareDialog(Context context, Bitmap snapshot) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.webview_dialog_wx_share);
        ((ImageView) findViewById(R.id.iv_wx_share_snapshot)).setImageBitmap(snapshot);
        // Share leaves the dialog open; closing it after sharing is up to the listener.
        findViewById(R.id.tv_wx_share).setOnClickListener(v -> {
            if (listener != null) listener.onShare();
        });
        findViewById(R.id.tv_wx_share_cancel).setOnClickListener(v -> {
            if (listener != null) listener.onDissmiss();
            dismiss();
        });
    }

    public void setOnShareWXListener(OnShareWXListener listener) {
        this.listener = listener;
    }
}
