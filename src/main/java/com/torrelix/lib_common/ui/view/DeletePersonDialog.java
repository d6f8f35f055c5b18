/*
 * Inflates a confirm-delete layout whose cancel and confirm views call the matching
 * OnSettingListener method. Neither tap dismisses the dialog here, so dismissal is left to the
 * listener.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.view.View;

import com.torrelix.lib_common.R;

/** Asks whether to delete a staff member: cancel or confirm, reported to the listener. */
public class DeletePersonDialog extends CommonDialog {

    private OnSettingListener mOnSettingListener;

    public DeletePersonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public View setDialogLayout() {
        // Runs from the CommonDialog constructor, before this subclass's constructor body, so the
        // lambdas read mOnSettingListener at tap time rather than capturing it now.
        View dialogView = View.inflate(getContext(), R.layout.dialog_delete_person, null);
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            if (mOnSettingListener != null) mOnSettingListener.onCancel();
        });
        dialogView.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            if (mOnSettingListener != null) mOnSettingListener.onSure();
        });
        return dialogView;
    }

    /**
     * May be set any time after construction; until it is set, taps do nothing.
     */
    public void setOnSettingListener(OnSettingListener listener) {
        this.mOnSettingListener = listener;
    }

    public interface OnSettingListener {
        void onCancel();

        void onSure();
    }
}
