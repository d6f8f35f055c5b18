package app.common.util;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogUtils {
    public static ProgressDialog dialog;

    public static void showDialog(Context context, String msg) {
        // Each call first dismisses any stored dialog still showing, then replaces it. The
        // back key cannot close it.
        dismissDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

}
