/*
 * Binds SetPasswordActivity's password field, clear icon, eye icon and next button from source.
 * Clicks on the last three go to the activity's onClick through ButterKnife debouncing listeners,
 * which ignore a click arriving before the main thread has finished with the previous one. unbind
 * clears those four fields and the three listeners, and throws if run a second time.
 */
package com.torrelix.register.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrelix.register.R;

public class SetPasswordActivity_ViewBinding implements Unbinder {
  public SetPasswordActivity target;

  public View deleteView;
  public View eyeView;
  public View nextView;

  @UiThread
  public SetPasswordActivity_ViewBinding(final SetPasswordActivity target, View source) {
    this.target = target;

    View view;
    // The password field has no click handler, so only its reference is stored.
    target.etPasswordInput = Utils.findRequiredViewAsType(source, R.id.et_password_input, "field 'etPasswordInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_delete_pwd_input, "field 'ivDeletePwdInput' and method 'onClick'");
    target.ivDeletePwdInput = Utils.castView(view, R.id.iv_delete_pwd_input, "field 'ivDeletePwdInput'", ImageView.class);
    // Each clickable view is kept in its own field so unbind can detach its listener after the
    // activity's fields are nulled.
    deleteView = view;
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
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onClick'");
    target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", Button.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetPasswordActivity target = this.target;
    // target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPasswordInput = null;
    target.ivDeletePwdInput = null;
    target.ivShowPwdEye = null;
    target.btnNext = null;

    deleteView.setOnClickListener(null);
    deleteView = null;
    eyeView.setOnClickListener(null);
    eyeView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
