package com.torrelix.lib_common.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * The base of the app's dialogs: the subclass gives its view in setDialogLayout, which is set as the
 * content when the dialog is made, so its setters work before show().
 */
public abstract class CommonDialog extends Dialog {

    public CommonDialog(Context context) {
        super(context);
        setContentView(setDialogLayout());
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(setDialogLayout());
    }

    /** isCancelable: a tap outside closes it; isBackCancelable: the back key closes it. */
    public CommonDialog(Context context, boolean isCancelable, boolean isBackCancelable) {
        super(context);
        setCanceledOnTouchOutside(isCancelable);
        setCancelable(isBackCancelable);
        setContentView(setDialogLayout());
    }

    public abstract View setDialogLayout();
}
