/*
 * Handles code entry for the phone number passed as the "phone" extra. On start it shows the
 * number, begins a 60-second resend countdown and asks the presenter to send a code. When
 * VerifyCodeView reports a complete code, it either binds an account (if "isBind" is true) or logs
 * in with the code. Presenter responses arrive through showUserInfo and setSuccess, which open the
 * agreement screen, the "/home/home" route or SetPasswordActivity. The timer text is disabled
 * during the countdown, so a tap can only restart it and resend once the countdown has finished.
 */
package com.torrelix.register.ui.activity;

import com.torrelix.common.utils.ActivityNavigator;
import com.torrelix.common.utils.CompanyIdCodec;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.common.utils.ToastUtil;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrelix.lib_common.ui.activity.BaseMvpActivity;
import com.torrelix.lib_common.ui.autoService.AgreementInfo;
import com.torrelix.lib_common.ui.autoService.AutoServiceLoader;
import com.torrelix.lib_common.ui.eneity.UserInfo;
import com.torrelix.register.R;
import com.torrelix.register.R2;
import com.torrelix.register.ui.custom_view.VerifyCodeView;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import app.common.util.LoginStore;
import app.common.util.RouteUtils;
import app.register.mvp.LoginPresenter;
import app.register.mvp.LoginView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.simple.eventbus.EventBus;

/**
 * Screen where the user enters the verification code sent to the given phone number.
 */
public class CheckMessageActivity extends BaseMvpActivity<LoginPresenter> implements LoginView, View.OnClickListener {

    @BindView(R2.id.ivBack)
    public ImageView ivBack;
    @BindView(R2.id.tvPhone)
    public TextView tvPhone;
    @BindView(R2.id.vcvVerify)
    public VerifyCodeView vcvVerify;
    @BindView(R2.id.tvTime)
    public TextView tvTime;
    /**
     * phone is replaced by the extra. verifyCode is filled only in login mode and forwarded to
     * SetPasswordActivity. isBind picks binding over login when a code is completed.
     */
    public String phone = "";
    public String verifyCode = "";
    public boolean isBind = false;

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    public void showUserInfo(@NotNull UserInfo userInfo) {
        // User info is saved before branching. A logged-in user with "isAgreePrivacyPolicy" set
        // goes to the agreement screen when an AgreementInfo service loads, and in that case never
        // reaches home. A user whose isLogin is false goes to SetPasswordActivity with the phone
        // number and the code entered here.
        LoginStore.saveUserInfo(userInfo);
        if (userInfo.isLogin) {
            if (SpUtils.getBoolean("isAgreePrivacyPolicy")){
                AgreementInfo agreementInfo = AutoServiceLoader.load(AgreementInfo.class);
                if (agreementInfo != null){
                    agreementInfo.gotoAgreementInfoActivity(this); // 跳转到协议展示页
                }
                return;
            }
            RouteUtils.navigateTo("/home/home",getCurrentActivity(),true);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("phoneNum", phone);
            bundle.putString("phoneCode", verifyCode);
            ActivityNavigator.navigate(this, SetPasswordActivity.class, bundle);
        }
    }

    public final void startCountdown() {
        // intervalRange(0, 61, 0, 1s) emits 0 through 60, one per second, starting at once, and
        // map turns this into 60 down to 0: tick 15 shows "45s". onComplete follows the final 0.
        // observeOn moves the view updates onto the main thread.
        Observable.intervalRange(0L, 61L, 0L, 1L, TimeUnit.SECONDS)
                .map(tick -> 60L - tick)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The timer text is disabled and grayed on subscribe so it can't be tapped
                        // mid-countdown. The try blocks are there because the RxBinding consumers'
                        // accept declares Exception.
                        try {
                            RxView.enabled(tvTime).accept(Boolean.FALSE);
                            RxTextView.color(tvTime).accept(Color.parseColor("#666666"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(Long secondsLeft) {
                        try {
                            RxTextView.text(tvTime).accept(secondsLeft + "s后重发验证码");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.show(e.toString());
                    }

                    @Override
                    public void onComplete() {
                        // Re-enables the timer text with the resend label and blue color, which is
                        // the point from which onClick can restart the countdown.
                        try {
                            // 可使用控件的时候，恢复当前界面
                            RxView.enabled(tvTime).accept(Boolean.TRUE);
                            RxTextView.text(tvTime).accept("重发验证码");
                            RxTextView.color(tvTime).accept(Color.parseColor("#0780ED"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public final void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without a "phone" entry, getString yields null, which replaces the empty default.
            // isBind falls back to false when absent.
            phone = bundle.getString("phone");
            tvPhone.setText(phone);
            isBind = bundle.getBoolean("isBind", false);
        }
    }

    public final void setupVerifyCodeListener() {
        vcvVerify.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete(String content) {
                // Bind mode passes the stored "uac_open_id" and the "company_id" preference
                // encoded by CompanyIdCodec, and leaves verifyCode untouched. Login mode records
                // the code and then calls loginWithCode with the literal "2".
                if (isBind) {
                    presenter.bindAccount(SpUtils.getString("uac_open_id"), phone, content,
                            CompanyIdCodec.encode(SpUtils.getString("company_id")), CheckMessageActivity.this);
                } else {
                    verifyCode = content;
                    presenter.loginWithCode(phone, content, "2", CheckMessageActivity.this);
                }
            }

            @Override
            public void invalidContent() {

            }
        });
    }

    @Override
    public void setSuccess(boolean isSuccess) {
        // A false result does nothing. On success it applies the same agreement check as
        // showUserInfo; otherwise it resets "go_type" to 0, opens home, and posts true under the
        // "close_activity" tag for any EventBus subscriber on that tag.
        if (isSuccess) {
            if (SpUtils.getBoolean("isAgreePrivacyPolicy")){
                AgreementInfo agreementInfo = AutoServiceLoader.load(AgreementInfo.class);
                if (agreementInfo != null){
                    agreementInfo.gotoAgreementInfoActivity(this);
                }
                return;
            }
            SpUtils.putInt("go_type", 0);
            RouteUtils.navigateTo("/home/home", CheckMessageActivity.this, true);
            EventBus.getDefault().post(true, "close_activity");
        }
    }


    @OnClick({R2.id.ivBack, R2.id.tvTime})
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivBack) {
            onBackPressed();

        } else if (view.getId() == R.id.tvTime) {
            // The countdown is restarted before the request, so the timer text is disabled again
            // immediately after the tap.
            startCountdown();
            presenter.sendPhoneCode(phone, this);

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_next;
    }

    /**
     * Reads the extras, starts the countdown and requests the verification code
     */
    @Override
    public void initPresenter() {
        // readIntentExtras must run first because sendPhoneCode uses the phone it sets. The
        // countdown starts together with the first send, so a resend becomes possible only after
        // 60 seconds.
        super.initPresenter();
        readIntentExtras();
        startCountdown();
        setupVerifyCodeListener();
        presenter.sendPhoneCode(phone, this);
    }
}
