package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.view.View;

import com.torrelix.lib_common.R;
import com.torrelix.lib_common.ui.view.customView.LoginDragableBar;

/** The safety check shown before a login or code resend: drag the slider to the end to pass. */
public class LoginSafeDialog extends CommonDialog {

    public LoginDragableBar loginDragableBar;

    public LoginSafeDialog(Context context, boolean isCancelable, boolean isBackCancelable) {
        super(context, isCancelable, isBackCancelable);
    }

    @Override
    public View setDialogLayout() {
        View view = View.inflate(getContext(), R.layout.dialog_login_safe, null);
        loginDragableBar = view.findViewById(R.id.login_dragable_bar);
        return view;
    }
}
