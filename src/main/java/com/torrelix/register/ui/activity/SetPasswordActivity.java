/*
 * Final step of the code-based password reset. It takes the phone number and code from the intent,
 * checks the new password, and sends its MD5 hash with both values to the presenter. The password
 * field is watched twice: a local RxBinding subscription shows the clear icon only while there is
 * text, and presenter.watchInput receives the field and btnNext. On a successful set, setSuccess
 * either opens the agreement screen or closes the registration screens through the
 * "close_activity" event and goes home. The eye icon toggles plain and masked input, keeping its
 * state in the field's tag.
 */
package com.torrelix.register.ui.activity;

import com.jakewharton.rxbinding2.widget.RxTextView;

import com.torrelix.common.util.Md5Util;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.common.utils.StringUtils;
import com.torrelix.common.utils.Validator;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrelix.lib_common.ui.activity.BaseMvpActivity;
import com.torrelix.lib_common.ui.autoService.AgreementInfo;
import com.torrelix.lib_common.ui.autoService.AutoServiceLoader;
import com.torrelix.lib_common.ui.view.PasswordCheckDialog;
import com.torrelix.register.R;
import com.torrelix.register.R2;

import app.common.util.RouteUtils;
import app.register.mvp.ForgetView;
import app.register.mvp.PasswordPresenter;

import org.jetbrains.annotations.NotNull;
import org.simple.eventbus.EventBus;

//设置密码
public class SetPasswordActivity extends BaseMvpActivity<PasswordPresenter> implements ForgetView, View.OnClickListener {

    /**
     * Both values come from readIntentData, stay null if the intent has no extras, and are
     * forwarded as-is to updatePasswordWithCode.
     */
    public String phoneNum;

    public String phoneCode;

    @BindView(R2.id.et_password_input)
    public EditText etPasswordInput;

    @BindView(R2.id.iv_delete_pwd_input)
    public ImageView ivDeletePwdInput;

    @BindView(R2.id.iv_show_pwd_eye)
    public ImageView ivShowPwdEye;

    @BindView(R2.id.btnNext)
    public Button btnNext;

    public final void readIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            phoneNum = bundle.getString("phoneNum");
            phoneCode = bundle.getString("phoneCode");
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_over;
    }

    @Override
    public PasswordPresenter createPresenter() {
        return new PasswordPresenter();
    }

    public final void bindPasswordWatcher() {
        // RxBinding's textChanges emits the current text on subscribe, so the clear icon is set
        // right away and again on every edit.
        RxTextView.textChanges(etPasswordInput)
                .subscribe(charSequence -> updateDeleteButtonVisibility(charSequence));
    }

    /**
     * Checks the field's own text rather than the emitted value; the throws clause lets it be
     * called from the RxJava Consumer lambda.
     */
    private void updateDeleteButtonVisibility(CharSequence text) throws Exception {
        if (!TextUtils.isEmpty(etPasswordInput.getText())) {
            ivDeletePwdInput.setVisibility(View.VISIBLE);
        } else {
            ivDeletePwdInput.setVisibility(View.GONE);
        }
    }

    /**
     * Presenter messages and results are not displayed here; only setSuccess drives navigation.
     */
    @Override
    public void showMessage(@NotNull String message) {

    }

    @Override
    public void showResult(@NotNull String result) {

    }

    @Override
    public void setSuccess(boolean haveSet) {
        if (haveSet) {
            // When the stored privacy flag is true, the agreement screen opens instead of home; if
            // AutoServiceLoader returns no AgreementInfo, nothing happens and the user stays here.
            if (SpUtils.getBoolean("isAgreePrivacyPolicy")) {
                AgreementInfo agreementInfo = AutoServiceLoader.load(AgreementInfo.class);
                if (agreementInfo != null) {
                    agreementInfo.gotoAgreementInfoActivity(this);
                }
            } else {
                // 登录成功跳转到主页，清空从后台返回的标志位
                SpUtils.putInt("go_type", 0);
                //关闭注册界面
                EventBus.getDefault().post(true, "close_activity");
                RouteUtils.navigateTo("/home/home" , this ,true);
            }
        }
    }

    @Override
    @OnClick({R2.id.iv_show_pwd_eye, R2.id.btnNext, R2.id.iv_delete_pwd_input})
    public void onClick(View view) {
        if (view.getId() == R.id.iv_show_pwd_eye) {
            // The tag holds the visibility state; it starts null, which counts as hidden, so the
            // first tap shows the password.
            Boolean selected = (Boolean) etPasswordInput.getTag();
            String psw = etPasswordInput.getText().toString().trim();
            int length = 0;
            if (!TextUtils.isEmpty(psw)) {
                // Length is taken from the trimmed text, so for "abc  " the cursor lands at 3
                // after the toggle.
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
            etPasswordInput.setSelection(length);
        } else if (view.getId() == R.id.btnNext) {


            // An invalid password only opens the rules dialog and returns; no request is sent.
            if (!Validator.isPasswordValid(etPasswordInput.getText().toString())) {
                PasswordCheckDialog dialog = new PasswordCheckDialog(getCurrentActivity(), R.style.MyDialog);
                dialog.show();
                return;
            }

            // Only the MD5 hash of the password text leaves this screen, and this activity is
            // passed to the presenter along with the phone number and code.
            presenter.updatePasswordWithCode(Md5Util.md5(StringUtils.fromEditText(etPasswordInput)), phoneNum, phoneCode, this);
        } else if (view.getId() == R.id.iv_delete_pwd_input) {
            etPasswordInput.setText("");
        }
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        // Both watchers attach to etPasswordInput, so it must already be bound when initPresenter
        // runs.
        bindPasswordWatcher();

        readIntentData();
        presenter.watchInput(etPasswordInput, btnNext);

    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }



}
