package com.torrelix.lib_common.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.torrelix.lib_common.R;

/**
 * Base of the app's dialogs: the subclass's setDialogLayout() view becomes the content when the dialog
 * is made, so callers can set texts right after constructing it.
 */
public abstract class CommonDialog extends Dialog {

    public CommonDialog(Context context) {
        this(context, R.style.MyDialog);
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(setDialogLayout());
    }

    public CommonDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        this(context);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    public abstract View setDialogLayout();
}
