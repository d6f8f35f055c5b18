/*
 * Dialog that shows a password-check layout on a transparent window and closes when its confirm
 * text is tapped, without reporting anything back to the caller.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torrelix.lib_common.R;

public class PasswordCheckDialog extends CommonDialog {

    private TextView sureView;

    public PasswordCheckDialog(@NonNull Context context) {
        super(context);
    }

    public PasswordCheckDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public PasswordCheckDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, cancelable, canceledOnTouchOutside);
    }

    @Override
    public View setDialogLayout() {
        View view = View.inflate(getContext(), R.layout.dialog_base_password_check, null);
        // Clearing the window background lets the layout's own shape show instead of the default
        // dialog window background.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sureView = view.findViewById(R.id.tv_sure);
        sureView.setOnClickListener(v -> onSureClick(v));
        return view;
    }

    /**
     * Only dismisses the dialog; no listener is told about the tap.
     */
    private void onSureClick(View view) {
        dismiss();
    }
}
