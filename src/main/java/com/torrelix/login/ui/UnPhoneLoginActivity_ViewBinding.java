/*
 * Binds UnPhoneLoginActivity to its layout in the same way. The constructor finds each required
 * view by id in source, casts it and assigns it to the activity's field. For clickable views it
 * installs a debouncing listener that forwards to the activity's one onClick method. Several
 * activity fields reuse names from the phone-login screen but read different ids, for example
 * ll_login_pwd from ll_unLogin_pwd. Clickable views are also held here so unbind can detach their
 * listeners; unbind clears everything once and throws if called again.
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

public class UnPhoneLoginActivity_ViewBinding implements Unbinder {
  /**
   * Target activity; unbind sets it to null, and a null value marks the bindings as already
   * cleared.
   */
  public UnPhoneLoginActivity target;

  /**
   * The fields from here to viewServerInfoZh keep each clickable view, including the four with no
   * activity field, so unbind can remove the listeners installed below.
   */
  public View viewDeletePwdInput;

  public View viewDeleteInput;

  public View viewLogin;

  public View viewTitleBg;

  public View viewAgreed;

  public View viewReadAndAgree;

  public View viewLoginRecycle;

  public View viewShowList;

  public View viewToPhone;

  public View viewForget;

  public View viewToYu;

  public View viewLeftBtnUnLogin;

  public View viewAgreement;

  public View viewServerInfo;

  public View viewServerInfoZh;

  /**
   * Runs on the UI thread with source being the inflated layout root. Any id below that is missing
   * or of the wrong widget type throws, naming the field or method from the description string.
   * Bindings made before the failure stay set on the target.
   */
  @UiThread
  public UnPhoneLoginActivity_ViewBinding(final UnPhoneLoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fetches the view used for both the field and the listener; castView then
    // checks that it is an ImageView before assigning it.
    view = Utils.findRequiredView(source, R.id.iv_delete_pwd_input, "field 'deletePwdInputIv' and method 'onClick'");
    target.deletePwdInputIv = Utils.castView(view, R.id.iv_delete_pwd_input, "field 'deletePwdInputIv'", ImageView.class);
    viewDeletePwdInput = view;
    // All listeners forward to target.onClick, which must branch on v's id; the debouncing base
    // class discards rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The field set here is deleteInputIv, spelled as the activity declares it, with the same
    // iv_delete_input id as the other login screen.
    view = Utils.findRequiredView(source, R.id.iv_delete_input, "field 'deleteInputIv' and method 'onClick'");
    target.deleteInputIv = Utils.castView(view, R.id.iv_delete_input, "field 'deleteInputIv'", ImageView.class);
    viewDeleteInput = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Non-clickable views are looked up and cast in one call and are not kept in this object, as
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
    // tvLeftTitle is bound with no listener; the clickable view is the separate
    // tv_left_btn_un_login id further down.
    target.tvLeftTitle = Utils.findRequiredViewAsType(source, R.id.tv_left_title, "field 'tvLeftTitle'", TextView.class);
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
    // The activity's ll_login_pwd, ll_login_recycle, recyclerView and showListIv fields are all
    // filled from ids carrying an unLogin prefix.
    target.ll_login_pwd = Utils.findRequiredViewAsType(source, R.id.ll_unLogin_pwd, "field 'll_login_pwd'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_unLogin_recycle, "field 'll_login_recycle' and method 'onClick'");
    target.ll_login_recycle = Utils.castView(view, R.id.ll_unLogin_recycle, "field 'll_login_recycle'", LinearLayout.class);
    viewLoginRecycle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.unLogin_recycleView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_unLogin_delete_showList, "field 'showListIv' and method 'onClick'");
    target.showListIv = Utils.castView(view, R.id.iv_unLogin_delete_showList, "field 'showListIv'", ImageView.class);
    viewShowList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.pwdIcon = Utils.findRequiredViewAsType(source, R.id.iv_pwd_icon, "field 'pwdIcon'", ImageView.class);
    target.nameIcon = Utils.findRequiredViewAsType(source, R.id.iv_name_icon, "field 'nameIcon'", ImageView.class);
    // phoneLayout and toYuLayout are clickable layouts, so the activity gets both a field and
    // click events for each.
    view = Utils.findRequiredView(source, R.id.ll_item_login_head_toPhone, "field 'phoneLayout' and method 'onClick'");
    target.phoneLayout = Utils.castView(view, R.id.ll_item_login_head_toPhone, "field 'phoneLayout'", LinearLayout.class);
    viewToPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_unPhone_forget, "field 'forgetTv' and method 'onClick'");
    target.forgetTv = Utils.castView(view, R.id.tv_unPhone_forget, "field 'forgetTv'", TextView.class);
    viewForget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_unPhone_toYu, "field 'toYuLayout' and method 'onClick'");
    target.toYuLayout = Utils.castView(view, R.id.ll_unPhone_toYu, "field 'toYuLayout'", LinearLayout.class);
    viewToYu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // From here on only listeners are attached. These views have no activity field and are
    // reachable later only through this object.
    view = Utils.findRequiredView(source, R.id.tv_left_btn_un_login, "method 'onClick'");
    viewLeftBtnUnLogin = view;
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

  /**
   * Subclasses overriding unbind must call it. It empties the activity's view fields and removes
   * each listener set up in the constructor.
   */
  @Override
  @CallSuper
  public void unbind() {
    UnPhoneLoginActivity target = this.target;
    // A second call fails here, rather than with a NullPointerException on the already-nulled view
    // fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field the constructor assigned on target is set back to null, in the same order, so
    // the activity keeps no view references.
    target.deletePwdInputIv = null;
    target.deleteInputIv = null;
    target.mUserNameInput = null;
    target.mPasswordInput = null;
    target.mShowPwdEye = null;
    target.mLoginBtn = null;
    target.tvLeftTitle = null;
    target.ll_title_bg = null;
    target.agreeBtn = null;
    target.readAndAgreeTv = null;
    target.ll_login_pwd = null;
    target.ll_login_recycle = null;
    target.recyclerView = null;
    target.showListIv = null;
    target.pwdIcon = null;
    target.nameIcon = null;
    target.phoneLayout = null;
    target.forgetTv = null;
    target.toYuLayout = null;

    // Each listener is removed before its reference is dropped. The listeners capture target, so
    // leaving them on the views would keep the activity reachable.
    viewDeletePwdInput.setOnClickListener(null);
    viewDeletePwdInput = null;
    viewDeleteInput.setOnClickListener(null);
    viewDeleteInput = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewTitleBg.setOnClickListener(null);
    viewTitleBg = null;
    viewAgreed.setOnClickListener(null);
    viewAgreed = null;
    viewReadAndAgree.setOnClickListener(null);
    viewReadAndAgree = null;
    viewLoginRecycle.setOnClickListener(null);
    viewLoginRecycle = null;
    viewShowList.setOnClickListener(null);
    viewShowList = null;
    viewToPhone.setOnClickListener(null);
    viewToPhone = null;
    viewForget.setOnClickListener(null);
    viewForget = null;
    viewToYu.setOnClickListener(null);
    viewToYu = null;
    viewLeftBtnUnLogin.setOnClickListener(null);
    viewLeftBtnUnLogin = null;
    viewAgreement.setOnClickListener(null);
    viewAgreement = null;
    viewServerInfo.setOnClickListener(null);
    viewServerInfo = null;
    // The last of the fifteen listener-holding views; after this the object holds no views and no
    // target.
    viewServerInfoZh.setOnClickListener(null);
    viewServerInfoZh = null;
  }
}
