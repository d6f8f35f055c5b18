package app.common.util;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogUtils {
    public static ProgressDialog dialog;

    public static void showDialog(Context context, String msg) {
        // Each call replaces the stored dialog, so dismissDialog only closes the latest one. The
        // back key cannot close it.
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
