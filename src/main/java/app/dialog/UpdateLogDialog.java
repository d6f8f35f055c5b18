/*
 * Builds a home-screen dialog that shows a caller-supplied date text. It has two exits: a close
 * button that hands off to the caller's listener, and a body tap that opens the update-log page in
 * the in-app web view. Like the advert popup, it builds content only when the current activity is
 * the home screen. The listener is stored before that check, so it is kept either way. Back
 * presses and outside touches are disabled.
 */
package app.dialog;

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

import app.common.util.RouterHelper;
import app.common.util.WebUrlBuilder;

/**
 * 首页展示更新日志的dialog
 */
public class UpdateLogDialog extends Dialog {

  /**
   * Shown verbatim in the date view, with no formatting applied.
   */
  public String dateText;
  public TextView dateView;
  public View.OnClickListener closeListener;

  public UpdateLogDialog(@NonNull Activity activity, String dateText, View.OnClickListener clickListener) {
    super(activity, R.style.MyDialog);

    if (isShowing()) {
      return;
    }

    // Assigned before the home-screen check, so the field is set even when no content is built.
    this.closeListener = clickListener;

    // When this returns, the dialog has no content view and no window settings.
    if (!BaseApplication.getCurrentActivityName().equals("HomeActivity")) {
      // 不是在首页不显示弹框
      return;
    }
    this.dateText = dateText;
    View v = View.inflate(activity, R.layout.dialog_shouye_showindex, null);

    dateView = v.findViewById(R.id.date_tv);
    dateView.setText(this.dateText);

    v.findViewById(R.id.pop_guanbi).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (closeListener != null) {
          // The close button itself is passed as the clicked view, and dismissal follows the
          // caller's handling.
          closeListener.onClick(v.findViewById(R.id.pop_guanbi));
          dismiss();
        }
      }
    });

    // Tapping the body routes to the web view with the fixed update-log page, then dismisses.
    v.findViewById(R.id.dialog_rv).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        Bundle bundle = new Bundle();
        bundle.putString("loadUrl", WebUrlBuilder.buildWebUrl("https://portal.example/defect-management-web/#/UpdateLogsAPP"));
        bundle.putBoolean("isShowToolBar", true);
        bundle.putBoolean("isShowProgress", true);
        // Unlike the advert popup's route, this one also sets isFormApp in addition to the toolbar
        // and progress flags.
        bundle.putBoolean("isFormApp", true);
        Postcard postcard = RouterHelper.getRouter().build("/webview/activity");
        postcard.with(bundle);
        postcard.navigation();
        // Navigation is requested before dismissing, so the web view opens over the home screen as
        // the dialog closes.
        dismiss();
      }
    });

    setContentView(v);
    // With cancel disabled, only the two click handlers can close the dialog.
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    Window window = getWindow();
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    window.setGravity(Gravity.CENTER);
  }
}
