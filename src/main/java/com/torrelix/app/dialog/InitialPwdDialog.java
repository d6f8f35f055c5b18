/*
 * Asks the user whether to change an initial password, using cancel and done buttons. Each button
 * reports to the ChangePwdListener set through setListener, then dismisses the dialog whether or
 * not a listener was set. Back presses and outside taps are disabled.
 */
package com.torrelix.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import com.torrelix.app.R;

public class InitialPwdDialog extends Dialog {

    /**
     * Optional; each click reads this field at the moment of the tap, so it can be set after
     * construction.
     */
    private ChangePwdListener listener;

    public InitialPwdDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        View contentView = View.inflate(context, R.layout.dialog_change_initial_pwd, null);

        // The callback runs before dismiss(), so the listener sees the dialog still showing.
        contentView.findViewById(R.id.tv_change_initial_pwd_cancel).setOnClickListener(v -> {
            if (listener != null)
                listener.onCancel();
            dismiss();
        });

        contentView.findViewById(R.id.tv_change_initial_pwd_done).setOnClickListener(v -> {
            if (listener != null)
                listener.onConfirm();
            dismiss();
        });

        setContentView(contentView);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
    }

    public void setListener(ChangePwdListener listener) {
        this.listener = listener;
    }

    /**
     * onCancel and onConfirm map to the cancel and done buttons respectively.
     */
    public interface ChangePwdListener {
        void onCancel();

        void onConfirm();
    }
}
