/*
 * Binds SettingPasswordActivity's views from source. These are the password field and the next,
 * eye and clear controls, each control with a debouncing listener forwarding to onClick. They also
 * include the banner layout and text used for the weak or expired password notice. Every view is
 * required, so a missing id stops binding with an exception naming the field. unbind nulls the six
 * fields and removes the three listeners, and a second call throws.
 */
package com.torrelix.register.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrelix.register.R;

public class SettingPasswordActivity_ViewBinding implements Unbinder {
  public SettingPasswordActivity target;

  public View nextView;
  public View eyeView;
  public View deleteView;

  @UiThread
  public SettingPasswordActivity_ViewBinding(final SettingPasswordActivity target, View source) {
    // unbind uses this field both to reach the activity and to detect a repeated call.
    this.target = target;

    View view;
    target.etPasswordInput = Utils.findRequiredViewAsType(source, R.id.et_password_input, "field 'etPasswordInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onClick'");
    target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", Button.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_show_pwd_eye, "field 'ivShowPwdEye' and method 'onClick'");
    target.ivShowPwdEye = Utils.castView(view, R.id.iv_show_pwd_eye, "field 'ivShowPwdEye'", ImageView.class);
    eyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete_pwd_input, "field 'ivDeletePwdInput' and method 'onClick'");
    target.ivDeletePwdInput = Utils.castView(view, R.id.iv_delete_pwd_input, "field 'ivDeletePwdInput'", ImageView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The banner views get no listeners; initPresenter only shows, hides or relabels them.
    target.top_ll = Utils.findRequiredViewAsType(source, R.id.top_ll, "field 'top_ll'", LinearLayout.class);
    target.top_tv = Utils.findRequiredViewAsType(source, R.id.top_tv, "field 'top_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPasswordInput = null;
    target.btnNext = null;
    target.ivShowPwdEye = null;
    target.ivDeletePwdInput = null;
    target.top_ll = null;
    target.top_tv = null;

    // Listeners are removed through the kept views because the activity's view fields were already
    // nulled above.
    nextView.setOnClickListener(null);
    nextView = null;
    eyeView.setOnClickListener(null);
    eyeView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
