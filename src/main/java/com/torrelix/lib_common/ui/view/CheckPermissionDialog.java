/*
 * Shows a centred dialog with a message and sure and cancel buttons, its layout handed to
 * CommonDialog through setDialogLayout; both taps only forward to OnSettingListener.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torrelix.lib_common.R;

public class CheckPermissionDialog extends CommonDialog {

    private OnSettingListener mOnSettingListener;

    private TextView contentView;

    public CheckPermissionDialog(@NonNull Context context) {
        super(context);
    }

    public CheckPermissionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public CheckPermissionDialog(Context context, boolean isCancelable, boolean isBackCancelable) {
        super(context, isCancelable, isBackCancelable);
    }

    /**
     * Only the message view is cached; the buttons are wired by id and not kept, so this class
     * offers no way to change their text.
     */
    @Override
    public View setDialogLayout() {
        View dialogView = View.inflate(getContext(), R.layout.dialog_check_permission, null);
        contentView = dialogView.findViewById(R.id.tv_content);
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelClick);
        dialogView.findViewById(R.id.tv_sure).setOnClickListener(this::onSureClick);
        return dialogView;
    }

    /**
     * With no listener set, either tap does nothing here, and no tap closes the dialog from within
     * this class.
     */
    private void onCancelClick(View v) {
        if (mOnSettingListener != null) {
            mOnSettingListener.onCancel();
        }

    }

    private void onSureClick(View v) {
        if (mOnSettingListener != null) {
            mOnSettingListener.onSure();
        }

    }

    public void setOnSettingListener(OnSettingListener listener) {
        this.mOnSettingListener = listener;
    }

    public interface OnSettingListener {
        void onCancel();
        void onSure();
    }


    public TextView getContentView() {
        return contentView;
    }

    /**
     * contentView is assigned in setDialogLayout, so this works only after that method has run.
     */
    public void setContentView(String content) {
        this.contentView.setText(content);
    }
}
