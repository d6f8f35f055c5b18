package com.selvovel.recordservice_app.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.selvovel.recordservice_app.R;

/**
 * Tells that the voice pack download failed, with a button to start it again.
 */
public class VoiceErrorDialog extends AlertDialog {
    public VoiceErrorDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.record_download_fail));
    }

    public void addStartBtn(View.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, getContext().getString(R.string.record_retry), (d, which) -> listener.onClick(getButton(which)));
    }
}
