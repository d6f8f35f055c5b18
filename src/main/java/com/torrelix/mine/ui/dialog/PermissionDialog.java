/*
 * Shows a CommonDialog built from R.layout.dialog_permission, with a title, a message and cancel
 * and confirm buttons whose clicks are forwarded to a Listener. The text views exist only after
 * the base class has called setDialogLayout, so setTitleAndContent and setButtonTexts take effect
 * only after that. Until then, or when a passed text is empty, they leave the layout's own text in
 * place.
 */
package com.torrelix.mine.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torrelix.lib_common.ui.view.CommonDialog;
import com.torrelix.mine.R;

public class PermissionDialog extends CommonDialog {

    private TextView contentView;
    private TextView titleView;
    private TextView cancelView;
    private TextView sureView;
    private Listener listener;

    public PermissionDialog(Context context, boolean isCancelable, boolean isCanceledOnTouchOutside) {
        super(context, isCancelable, isCanceledOnTouchOutside);
    }

    /**
     * Inflates the layout, keeps references to its four text views and wires both buttons.
     */
    @Override
    public View setDialogLayout() {
        View view = View.inflate(getContext(), R.layout.dialog_permission, null);
        contentView = view.findViewById(R.id.tv_content);
        titleView = view.findViewById(R.id.tv_title);
        cancelView = view.findViewById(R.id.tv_cancel);
        sureView = view.findViewById(R.id.tv_sure);
        // With no listener set, a click neither dismisses the dialog nor calls anything; with one
        // set, the dialog is dismissed first and then the callback runs.
        cancelView.setOnClickListener(v -> {
            if (listener != null) {
                dismiss();
                listener.onCancel();
            }
        });
        sureView.setOnClickListener(v -> {
            if (listener != null) {
                dismiss();
                listener.onSure();
            }
        });
        return view;
    }

    /**
     * A null or empty string keeps the button's current text, so one label can be changed alone.
     */
    public void setButtonTexts(String cancelText, String sureText) {
        if (cancelView != null && !TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }
        if (sureView != null && !TextUtils.isEmpty(sureText)) {
            sureView.setText(sureText);
        }
    }

    public void setTitleAndContent(String title, String content) {
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (contentView != null && !TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onCancel();

        void onSure();
    }
}
