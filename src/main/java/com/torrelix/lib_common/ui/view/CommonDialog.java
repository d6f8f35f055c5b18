package com.torrelix.lib_common.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.torrelix.lib_common.R;

/**
 * Base class of the centred dialogs: the subclass's view is made and set at construction, so its
 * setters work before the first show().
 */
public abstract class CommonDialog extends Dialog {

    public CommonDialog(@NonNull Context context) {
        this(context, R.style.MyDialog);
    }

    public CommonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(setDialogLayout());
    }

    public CommonDialog(Context context, boolean isCancelable, boolean isBackCancelable) {
        this(context);
        setCancelable(isCancelable);
        setCanceledOnTouchOutside(isBackCancelable);
    }

    public abstract View setDialogLayout();
}
