package com.torrelix.lib_common.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * @desc 显示加载框
 */

public class ProgressDialogUtils {

    /**
     * Only the most recent dialog is tracked. Calling show again first dismisses the one still
     * showing.
     */
    private static ProgressDialog dialog;

    public static void show(Context context, String msg) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        // The dialog cannot be cancelled by the user, so dismiss() must be called.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = null;
    }
}
