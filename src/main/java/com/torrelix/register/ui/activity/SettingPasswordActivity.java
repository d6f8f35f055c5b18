/*
 * Sets a new password for a signed-in user, either as an ordinary change or as a reset by user
 * name. The reset path is taken when the intent marks the old password as weak ("up") or expired
 * ("va"). readIntentData fills the fields that initPresenter uses to pick the banner, and onClick
 * uses the same pwdValidity value to choose the presenter call. The new password is validated,
 * then sent only as an MD5 hash. setSuccess either logs out or continues to phone binding,
 * depending on isBindMobile.
 */
package com.torrelix.register.ui.activity;

import com.jakewharton.rxbinding2.widget.RxTextView;

import com.torrelix.common.util.Md5Util;
import com.torrelix.common.utils.ActivityNavigator;
import com.torrelix.common.utils.EditTextUtils;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.common.utils.StringUtils;
import com.torrelix.common.utils.ToastUtil;
import com.torrelix.common.utils.Validator;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrelix.lib_common.ui.activity.BaseMvpActivity;
import com.torrelix.lib_common.ui.view.PasswordCheckDialog;
import com.torrelix.register.R;
import com.torrelix.register.R2;

import app.common.util.LogoutHelper;
import app.register.mvp.ForgetView;
import app.register.mvp.PasswordPresenter;

import org.jetbrains.annotations.NotNull;

@Route(path = "/forget/settingPassword")
public class SettingPasswordActivity extends BaseMvpActivity<PasswordPresenter> implements View.OnClickListener, ForgetView {

    //旧的密码
    public String oldPwd;

    /**
     * Null or empty means an ordinary change; "up" and "va" switch both the banner text and the
     * request onClick sends.
     */
    public String pwdValidity = null;

    public boolean isBindMobile;

    @BindView(R2.id.et_password_input)
    public EditText etPasswordInput;

    @BindView(R2.id.btnNext)
    public Button btnNext;

    @BindView(R2.id.iv_show_pwd_eye)
    public ImageView ivShowPwdEye;


    @BindView(R2.id.iv_delete_pwd_input)
    public ImageView ivDeletePwdInput;

    @BindView(R2.id.top_ll)
    public LinearLayout top_ll;

    @BindView(R2.id.top_tv)
    public TextView top_tv;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_password;
    }

    @Override
    public PasswordPresenter createPresenter() {
        return new PasswordPresenter();
    }

    public final void readIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            oldPwd = bundle.getString("oldPwd");
            // A missing "isBindMobile" reads as false, so a successful setSuccess then goes to
            // SendMessageActivity.
            isBindMobile = bundle.getBoolean("isBindMobile");
            // Read from the key "pwdvalidity"; with no extras the field stays null, so the banner
            // is hidden.
            pwdValidity = bundle.getString("pwdvalidity");
            userName = bundle.getString("userName");
        }


    }

    /**
     * Only sent by resetPasswordByUser, that is when pwdValidity is "up" or "va".
     */
    public String userName;


    @Override
    @OnClick({R2.id.iv_show_pwd_eye, R2.id.btnNext, R2.id.iv_delete_pwd_input})
    public void onClick(View view) {
        if (view.getId() == R.id.iv_show_pwd_eye) {
            Boolean selected = (Boolean) etPasswordInput.getTag();
            String psw = etPasswordInput.getText().toString().trim();
            int length = 0;
            if (!TextUtils.isEmpty(psw)) {
                length = psw.length();
            }
            if (selected != null && selected) {
                ivShowPwdEye.setImageResource(R.mipmap.icon_login_off_eye);
                etPasswordInput.setTag(false);
                etPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                ivShowPwdEye.setImageResource(R.mipmap.icon_login_open_eye);
                etPasswordInput.setTag(true);
                etPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            // Places the cursor at the trimmed text's length after the input type changes; for "ab
            // " that is 2.
            etPasswordInput.setSelection(length);
        } else if (view.getId() == R.id.btnNext) {

            if (!Validator.isPasswordValid(etPasswordInput.getText().toString())) {
                PasswordCheckDialog dialog = new PasswordCheckDialog(getCurrentActivity(), R.style.MyDialog);
                dialog.show();
                return;
            }

            // Putting the literal first keeps a null pwdValidity from throwing; null then takes
            // the changePassword branch.
            if ("up".equals(pwdValidity) || "va".equals(pwdValidity)) {
                presenter.resetPasswordByUser(userName, Md5Util.md5(StringUtils.fromEditText(etPasswordInput)), this);
            } else {
                // changePassword also needs the old password, hashed the same way as the new one.
                presenter.changePassword(Md5Util.md5(StringUtils.fromEditText(etPasswordInput)), Md5Util.md5(oldPwd), this);
            }

        } else if (view.getId() == R.id.iv_delete_pwd_input) {
            etPasswordInput.setText("");
        }
    }

    @Override
    public void showMessage(@NotNull String message) {

    }

    @Override
    public void showResult(@NotNull String result) {

    }

    @Override
    public void setSuccess(boolean success) {
        // Only success with a bound mobile logs out. Success without a bound mobile opens
        // SendMessageActivity with isBind true; failure stays on this screen.
        if (success && isBindMobile) {
            ToastUtil.show("密码设置成功，请重新登录");
            //修改指纹登录密码
            SpUtils.putString("finger_print_psw", Md5Util.md5(EditTextUtils.getInputText(etPasswordInput)));
            LogoutHelper.doLogout(this, true);
        } else if (success) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isBind", true);
            // isBind true makes SendMessageActivity keep tvInfo and its layout title, and it is
            // forwarded on to CheckMessageActivity.
            ActivityNavigator.startActivity(this, SendMessageActivity.class, bundle);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An empty value hides the banner and selects changePassword, the same as having no value.
        pwdValidity = "";
    }

    @Override
    public void initPresenter() {
        super.initPresenter();

        // Must come before the banner choice below, which reads the pwdValidity set here.
        readIntentData();
        bindPasswordWatcher();
        if (TextUtils.isEmpty(pwdValidity)) {
            top_ll.setVisibility(View.GONE);
        } else if (pwdValidity.equals("up")) {
            top_ll.setVisibility(View.VISIBLE);
            top_tv.setText("密码安全性较低.请您设置新密码");
        } else if (pwdValidity.equals("va")) {
            top_ll.setVisibility(View.VISIBLE);
            top_tv.setText("密码已过期.请您设置新密码");
        }
        presenter.watchInput(etPasswordInput, btnNext);

    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }



    /**
     * textChanges emits the current text on subscribe, so the clear icon starts in the right state
     * and then follows each edit.
     */
    public final void bindPasswordWatcher() {
        RxTextView.textChanges(etPasswordInput)
                .subscribe(charSequence -> {
                    updateDeleteButtonVisibility(charSequence);
                });
    }


    /**
     * Uses the field's text, not the emitted value; the throws clause fits RxJava's Consumer
     * signature.
     */
    private void updateDeleteButtonVisibility(CharSequence text) throws Exception {
        if (!TextUtils.isEmpty(etPasswordInput.getText())) {
            ivDeletePwdInput.setVisibility(View.VISIBLE);
        } else {
            ivDeletePwdInput.setVisibility(View.GONE);
        }
    }




}
