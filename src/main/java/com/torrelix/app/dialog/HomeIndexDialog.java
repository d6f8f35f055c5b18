/*
 * Shows a centered notice with a date text, built entirely in the constructor and only while the
 * current activity is named "HomeActivity". The close button forwards the click to the caller's
 * listener. Tapping the dialog_rv area opens the update-log page in the in-app web view through
 * the "/webview/activity" route. If the page check fails, the constructor returns before any
 * content view is set.
 */
package com.torrelix.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.Postcard;
import com.torrelix.app.R;
import com.torrelix.lib_common.ui.app.BaseApplication;
import com.torrelix.lib_common.utils.ARouterUtils;
import com.torrelix.lib_common.utils.AuthUrlBuilder;

public class HomeIndexDialog extends Dialog {
    private String dateText;
    private TextView dateView;
    private View.OnClickListener closeListener;

    public HomeIndexDialog(@NonNull Activity activity, String dateText,View.OnClickListener listener) {
        super(activity, R.style.MyDialog);

        if (isShowing()) {
            return;
        }

        // Stored before the home-page check, so the listener is kept even when the constructor
        // returns early.
        closeListener = listener;

        // 保证只在首页显示
        if (!BaseApplication.getCurrentActivityName().equals("HomeActivity")) {
            return;
        }
        this.dateText = dateText;

        View contentView = View.inflate(activity, R.layout.dialog_shouye_showindex, null);
        dateView = contentView.findViewById(R.id.date_tv);
        dateView.setText(this.dateText);

        // Dismissal happens only inside the null check, so it needs a listener; the listener
        // receives the close button view as the clicked view.
        contentView.findViewById(R.id.pop_guanbi).setOnClickListener(v -> {
            if (closeListener != null) {
                closeListener.onClick(contentView.findViewById(R.id.pop_guanbi));
                dismiss();
            }
        });

        contentView.findViewById(R.id.dialog_rv).setOnClickListener(v -> {
            // 跳转 到更新日志
            Bundle bundle = new Bundle();
            // The page URL is passed through AuthUrlBuilder before it goes into the bundle that
            // the web view route reads.
            bundle.putString("loadUrl", AuthUrlBuilder.buildAuthUrl("https://operation.vendor.example/defect-management-web/#/UpdateLogsAPP"));
            bundle.putBoolean("isShowToolBar", true);
            bundle.putBoolean("isShowProgress", true);
            // 是从app跳转的更新日志
            bundle.putBoolean("isFormApp", true);
            Postcard postcard = ARouterUtils.getInstance().build("/webview/activity");
            postcard.with(bundle);
            postcard.s();
            dismiss();
        });

        setContentView(contentView);
        // Back presses and outside taps are both disabled, so the two tappable views here are the
        // dialog's own ways to close.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
    }
}
