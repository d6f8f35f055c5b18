/*
 * Connects LoginActivity to its inflated layout. The constructor looks up each required view by id
 * in the source view, casts it to the field's type and stores it on the activity. For clickable
 * views it also attaches a debouncing click listener that forwards to the activity's single
 * onClick. Clickable views are kept in this object's own fields so unbind can detach their
 * listeners later. The constructor runs on the UI thread once the layout exists, and unbind may be
 * called only once; a second call throws.
 */
package com.torrelix.login.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrelix.login.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  public LoginActivity target;

  /**
   * Each view* field holds one clickable view so unbind can remove its listener, including views
   * such as the domain-login and agreement texts that are never stored on the activity.
   */
  public View viewDeletePwdInput;

  public View viewDeleteInput;

  public View viewShowList;

  public View viewLogin;

  public View viewForget;

  public View viewTitleBg;

  public View viewAgreed;

  public View viewReadAndAgree;

  public View viewLoginRecycle;

  public View viewGotoUnPhone;

  public View viewDomainLogin;

  public View viewAgreement;

  public View viewServerInfo;

  public View viewServerInfoZh;

  /**
   * Each lookup throws if the id is absent from source or is the wrong widget type, so the layout
   * must contain every id below. The exception names the field or method from the description
   * string. Bindings are made in a fixed order, so a failure part-way leaves the earlier fields
   * already set on the target.
   */
  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the error message; findRequiredView returns a plain View,
    // and castView then checks that it is an ImageView before assigning it.
    view = Utils.findRequiredView(source, R.id.iv_delete_pwd_input, "field 'deletePwdInputIv' and method 'onClick'");
    target.deletePwdInputIv = Utils.castView(view, R.id.iv_delete_pwd_input, "field 'deletePwdInputIv'", ImageView.class);
    viewDeletePwdInput = view;
    // Every listener calls the same target.onClick, so the activity must tell clicks apart by v's
    // id; the debouncing base class drops rapid repeated clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete_input, "field 'deleteInputIV' and method 'onClick'");
    target.deleteInputIV = Utils.castView(view, R.id.iv_delete_input, "field 'deleteInputIV'", ImageView.class);
    viewDeleteInput = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete_showList, "field 'showListIv' and method 'onClick'");
    target.showListIv = Utils.castView(view, R.id.iv_delete_showList, "field 'showListIv'", ImageView.class);
    viewShowList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views with no click handler are fetched and cast in one step and are not kept here, since
    // unbind has no listener to clear on them.
    target.mUserNameInput = Utils.findRequiredViewAsType(source, R.id.et_user_name_input, "field 'mUserNameInput'", EditText.class);
    target.mPasswordInput = Utils.findRequiredViewAsType(source, R.id.et_password_input, "field 'mPasswordInput'", EditText.class);
    target.mShowPwdEye = Utils.findRequiredViewAsType(source, R.id.iv_show_pwd_eye, "field 'mShowPwdEye'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'mLoginBtn' and method 'onClick'");
    target.mLoginBtn = Utils.castView(view, R.id.btn_login, "field 'mLoginBtn'", Button.class);
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget, "field 'tvForget' and method 'onClick'");
    target.tvForget = Utils.castView(view, R.id.tv_forget, "field 'tvForget'", TextView.class);
    viewForget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_title_bg, "field 'll_title_bg' and method 'onClick'");
    target.ll_title_bg = Utils.castView(view, R.id.ll_title_bg, "field 'll_title_bg'", RelativeLayout.class);
    viewTitleBg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_agreed, "field 'agreeBtn' and method 'onClick'");
    target.agreeBtn = Utils.castView(view, R.id.btn_agreed, "field 'agreeBtn'", Button.class);
    viewAgreed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_readAndAgree, "field 'readAndAgreeTv' and method 'onClick'");
    target.readAndAgreeTv = Utils.castView(view, R.id.tv_readAndAgree, "field 'readAndAgreeTv'", TextView.class);
    viewReadAndAgree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Field name and id differ here: rootLayout receives the view with id ll_login_tel.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.ll_login_tel, "field 'rootLayout'", LinearLayout.class);
    target.ll_login_pwd = Utils.findRequiredViewAsType(source, R.id.ll_login_pwd, "field 'll_login_pwd'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_login_recycle, "field 'll_login_recycle' and method 'onClick'");
    target.ll_login_recycle = Utils.castView(view, R.id.ll_login_recycle, "field 'll_login_recycle'", LinearLayout.class);
    viewLoginRecycle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.login_recycleView, "field 'recyclerView'", RecyclerView.class);
    target.pwdIcon = Utils.findRequiredViewAsType(source, R.id.iv_pwd_icon, "field 'pwdIcon'", ImageView.class);
    target.nameIcon = Utils.findRequiredViewAsType(source, R.id.iv_name_icon, "field 'nameIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_goto_unPhone, "field 'unPhoneTv' and method 'onClick'");
    target.unPhoneTv = Utils.castView(view, R.id.tv_goto_unPhone, "field 'unPhoneTv'", TextView.class);
    viewGotoUnPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These last four views only get a listener. The activity holds no field for them, so the
    // field in this object is the only reference used later to detach it.
    view = Utils.findRequiredView(source, R.id.tv_domain_login, "method 'onClick'");
    viewDomainLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_agreement, "method 'onClick'");
    viewAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_server_info, "method 'onClick'");
    viewServerInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_server_info_zh, "method 'onClick'");
    viewServerInfoZh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Guards against a second unbind; without it, the listener removals below would hit
    // already-nulled fields and throw a NullPointerException instead.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so any later call to unbind reports the bindings as already
    // cleared.
    this.target = null;

    target.deletePwdInputIv = null;
    target.deleteInputIV = null;
    target.showListIv = null;
    target.mUserNameInput = null;
    target.mPasswordInput = null;
    target.mShowPwdEye = null;
    target.mLoginBtn = null;
    target.tvForget = null;
    target.ll_title_bg = null;
    target.agreeBtn = null;
    target.readAndAgreeTv = null;
    target.rootLayout = null;
    target.ll_login_pwd = null;
    target.ll_login_recycle = null;
    target.recyclerView = null;
    target.pwdIcon = null;
    target.nameIcon = null;
    target.unPhoneTv = null;

    // Listeners are removed before the references are dropped. The anonymous listeners capture
    // target, so leaving them attached would keep the activity reachable through its views.
    viewDeletePwdInput.setOnClickListener(null);
    viewDeletePwdInput = null;
    viewDeleteInput.setOnClickListener(null);
    viewDeleteInput = null;
    viewShowList.setOnClickListener(null);
    viewShowList = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewForget.setOnClickListener(null);
    viewForget = null;
    viewTitleBg.setOnClickListener(null);
    viewTitleBg = null;
    viewAgreed.setOnClickListener(null);
    viewAgreed = null;
    viewReadAndAgree.setOnClickListener(null);
    viewReadAndAgree = null;
    viewLoginRecycle.setOnClickListener(null);
    viewLoginRecycle = null;
    viewGotoUnPhone.setOnClickListener(null);
    viewGotoUnPhone = null;
    viewDomainLogin.setOnClickListener(null);
    viewDomainLogin = null;
    viewAgreement.setOnClickListener(null);
    viewAgreement = null;
    viewServerInfo.setOnClickListener(null);
    viewServerInfo = null;
    viewServerInfoZh.setOnClickListener(null);
    viewServerInfoZh = null;
  }
}
