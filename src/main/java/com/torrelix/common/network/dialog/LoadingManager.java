package com.torrelix.common.network.dialog;

import android.content.Context;

import com.torrelix.common.R;

/**
 * Holds at most one loading dialog. It is created on a show while none is showing (a dialog the
 * user cancelled is replaced) and dropped by dismiss().
 */
public class LoadingManager {
    private LoadingDialog dialog;

    public LoadingManager() {

    }

    /**
     * The message only applies when a new dialog is built. A dialog still showing keeps its old text.
     */
    public void showWithMessage(Context context, String message) {
        if (dialog == null || !dialog.isShowing()) {
            LoadingDialog.Builder builder = new LoadingDialog.Builder(context);
            builder.setStyle(R.style.LoadingDialogStyle);
            builder.setMessage(message);
            dialog = builder.build();
        }
        if (!dialog.isShowing())
        dialog.show();
    }

    public void show(Context context){
        if (dialog == null || !dialog.isShowing()){
            LoadingDialog.Builder builder = new LoadingDialog.Builder(context);
            builder.setStyle(R.style.LoadingDialogStyle);
            dialog = builder.build();
        }
        if (!dialog.isShowing())
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog.cancel();
            // Clearing the reference makes the next show build a new dialog with the context
            // passed then.
            dialog = null;
        }
    }

}
