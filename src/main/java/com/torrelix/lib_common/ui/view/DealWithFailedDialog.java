/*
 * Single-button failure dialog with two text lines. setDialogLayout inflates the layout, keeps the
 * content view and the message view, and sends the sure click to an optional OnSettingListener
 * before reporting it to the Sensors Data tracker. Both text setters dereference views found in
 * setDialogLayout, so they must be called after it.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.torrelix.lib_common.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class DealWithFailedDialog extends CommonDialog {

    /**
     * Both fields are null until setDialogLayout assigns them, so the getters return null before
     * that.
     */
    private TextView contentView, contentMsgView;

    public DealWithFailedDialog(@NonNull Context context) {
        super(context);
    }

    public DealWithFailedDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public DealWithFailedDialog(Context context, boolean cancelabel, boolean canceledOnTouchOutside) {
        super(context, cancelabel, canceledOnTouchOutside);
    }

    @Override
    public View setDialogLayout() {
        View view = View.inflate(getContext(), R.layout.dialog_deal_with_failed, null);

        contentView = view.findViewById(R.id.tv_content);
        contentMsgView = view.findViewById(R.id.tv_content_msg);
        view.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            // A null listener only skips the callback; the click is still tracked.
            if (mOnSettingListener != null) {
                mOnSettingListener.onSure();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return view;
    }

    public void setContentView(String content) {
        contentView.setText(content);
    }

    public TextView getContentView() {
        return contentView;
    }

    public void setContentMsgView(String content) {
        contentMsgView.setText(content);
    }

    /**
     * Returns the view itself, so callers can change styling or visibility, which
     * setContentMsgView does not touch.
     */
    public TextView getContentMsgView() {
        return contentMsgView;
    }

    private OnSettingListener mOnSettingListener;

    public interface OnSettingListener {

        void onSure();
    }

    public void setOnSettingListener(OnSettingListener onSettingListener) {
        this.mOnSettingListener = onSettingListener;
    }
}
