/*
 * Lets a user replace their password. The old password arrives as the "oldPwd" extra, and the new
 * one is typed into a single field, with tv_right_img acting as the submit control. On submit,
 * Validator checks the new password; if it passes, both passwords go through Md5Util.md5 to
 * PasswordPresenter.changePassword, with this activity as the ForgetView. A true setSuccess then
 * stores the new password's Md5Util.md5 result under "finger_print_psw" and logs out. An eye icon
 * toggles visible input, and a clear icon shows only while the field has text.
 */
package com.torrelix.register.ui.activity;

import com.torrelix.common.util.Md5Util;
import com.torrelix.common.utils.EditTextUtils;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.common.utils.StringUtils;
import com.torrelix.common.utils.ToastUtil;
import com.torrelix.common.utils.Validator;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrelix.lib_common.ui.activity.BaseMvpActivity;
import com.torrelix.lib_common.ui.view.PasswordCheckDialog;
import com.torrelix.register.R;
import com.torrelix.register.R2;
import com.jakewharton.rxbinding2.widget.RxTextView;

import app.common.util.LogoutHelper;
import app.register.mvp.ForgetView;
import app.register.mvp.PasswordPresenter;

import org.jetbrains.annotations.NotNull;

@Route(path = "/forget/changePassword")
public class ChangePasswordActivity extends BaseMvpActivity<PasswordPresenter> implements View.OnClickListener, ForgetView {

    @BindView(R2.id.et_password_input)
    public EditText etPasswordInput;
    @BindView(R2.id.btnNext)
    public Button btnNext;
    @BindView(R2.id.iv_show_pwd_eye)
    public ImageView ivShowPwdEye;
    @BindView(R2.id.iv_delete_pwd_input)
    public ImageView ivDeletePwdInput;
    @BindView(R2.id.tv_right_img)
    public TextView tv_right_img;

    /**
     * Stays null if the activity starts without extras or without an "oldPwd" entry, because
     * Bundle.getString returns null for a missing key.
     */
    public String oldPassword;

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    /**
     * Results and messages from the presenter produce no output on this screen; setSuccess is the
     * only ForgetView callback here that acts.
     */
    @Override
    public void showResult(@NotNull String result) {

    }

    @Override
    public void showMessage(@NotNull String message) {

    }

    @Override
    public PasswordPresenter createPresenter() {
        return new PasswordPresenter();
    }

    public final void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            oldPassword = bundle.getString("oldPwd");
        }
    }

    public final void bindPasswordClearButton() {
        // RxTextView.textChanges also emits the current text on subscribe, so the clear icon's
        // visibility is set before any typing and again after every edit.
        RxTextView.textChanges(etPasswordInput)
                .subscribe(this::updateDeleteButtonVisibility);
    }

    /**
     * Controls visibility of delete button based on password input
     */
    private void updateDeleteButtonVisibility(CharSequence passwordInput) throws Exception {
        if (!TextUtils.isEmpty(etPasswordInput.getText())) {
            ivDeletePwdInput.setVisibility(View.VISIBLE);
        } else {
            ivDeletePwdInput.setVisibility(View.GONE);
        }
    }

    public final void addPasswordWatcher() {
        etPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // After each edit, the submit control turns primary-colored and clickable when the
                // field has text, and gray and unclickable when it is empty.
                if (!TextUtils.isEmpty(EditTextUtils.getText(etPasswordInput))) {
                    tv_right_img.setTextColor(getResources().getColor(R.color.colorPrimary));
                    tv_right_img.setClickable(true);

                } else {
                    tv_right_img.setTextColor(getResources().getColor(R.color.gray_D8D8D8));
                    tv_right_img.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_over;
    }

    @Override
    public void setSuccess(boolean success) {
        // A false result does nothing. On success, the new password is read from the field and
        // stored before LogoutHelper.doLogout runs, and the toast asks the user to log in again
        // with it.
        if (success) {
            ToastUtil.show("修改成功,请用新密码重新登录！");
            SpUtils.putString("finger_print_psw", Md5Util.md5(EditTextUtils.getText(etPasswordInput)));

            LogoutHelper.doLogout(this, true);
        }
    }

    @OnClick({R2.id.iv_show_pwd_eye, R2.id.iv_delete_pwd_input, R2.id.tv_left_btn, R2.id.tv_right_img})
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_show_pwd_eye) {
            // The field's tag holds the show/hide state. A null tag, meaning the eye was never
            // tapped, counts as hidden, so the first tap reveals the password.
            Boolean isShowingPw = (Boolean) etPasswordInput.getTag();
            String password = etPasswordInput.getText().toString().trim();
            // This is the trimmed text's length, used by setSelection below to put the cursor
            // after the last character: for example, 5 for "abc12", and 0 for an empty field.
            int index = TextUtils.isEmpty(password) ? 0 : password.length();
            if (isShowingPw != null && isShowingPw) {
                ivShowPwdEye.setImageResource(R.mipmap.icon_login_off_eye);
                etPasswordInput.setTag(Boolean.FALSE);
                etPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                    | InputType.TYPE_CLASS_TEXT);
            } else {
                ivShowPwdEye.setImageResource(R.mipmap.icon_login_open_eye);
                etPasswordInput.setTag(Boolean.TRUE);
                etPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    | InputType.TYPE_CLASS_TEXT);
            }
            etPasswordInput.setSelection(index);
        } else if (view.getId() == R.id.iv_delete_pwd_input) {
            etPasswordInput.setText("");

        } else if (view.getId() == R.id.tv_left_btn) {
            onBackPressed();

        } else if (view.getId() == R.id.tv_right_img) {
            // 判断密码格式
            if (!Validator.isPasswordValid(etPasswordInput.getText().toString())) {
                PasswordCheckDialog dialog = new PasswordCheckDialog(getCurrentActivity(),R.style.MyDialog);
                dialog.show();
                return;
            }
            // The new password is read with StringUtils.getText and the old one comes from the
            // "oldPwd" extra. Both go through Md5Util.md5, and this activity receives the outcome
            // via setSuccess.
            presenter.changePassword(Md5Util.md5(StringUtils.getText(etPasswordInput)),Md5Util.md5(oldPassword),this);
        }

    }

    /**
     * Reads the extras and sets up the password input after the base initialization
     */
    @Override
    public void initPresenter() {
        // Reads the extras and then dereferences the views, so the views must already be bound.
        // btnNext is hidden because tv_right_img serves as the submit control on this screen.
        super.initPresenter();
        readIntentExtras();
        bindPasswordClearButton();
        btnNext.setVisibility(View.GONE);
        addPasswordWatcher();
    }
}
