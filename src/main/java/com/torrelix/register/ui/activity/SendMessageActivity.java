/*
 * Collects a phone number, checks its format, and opens CheckMessageActivity with the number and
 * the isBind flag read from the launching intent. initPresenter reads the intent first, then hands
 * etInput and btnNext to the presenter. When isBind is false, reading the intent also hides tvInfo
 * and sets the coloured welcome title. The back control either returns to the previous screen or,
 * when opened from the splash flow, records a first-open flag and routes to login. A
 * "close_activity" event carrying true finishes the screen.
 */
package com.torrelix.register.ui.activity;

import com.torrelix.common.utils.ActivityNavigator;
import com.torrelix.common.utils.EditTextUtils;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.common.utils.ToastUtil;
import com.torrelix.common.utils.Validator;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrelix.lib_common.ui.activity.BaseMvpActivity;
import com.torrelix.register.R;
import com.torrelix.register.R2;

import app.cache.CacheValue;
import app.common.util.RouteUtils;
import app.register.mvp.LoginPresenter;

import org.simple.eventbus.Subscriber;

@Route(path = "/forget/sendMessage") // 输入手机号
public class SendMessageActivity extends BaseMvpActivity<LoginPresenter> implements CacheValue, View.OnClickListener {

    @BindView(R2.id.btnNext)
    public Button btnNext;

    @BindView(R2.id.etInput)
    public EditText etInput;

    @BindView(R2.id.tvInfo)
    public TextView tvInfo;

    @BindView(R2.id.ivTitleInfo)
    public TextView ivTitleInfo;

    /**
     * Forwarded unchanged to CheckMessageActivity; false also switches the header to the welcome
     * title and hides tvInfo.
     */
    public boolean isBind = false;

    public boolean isFromSplash = false;

    public final void readIntentData() {
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            isBind = bundle.getBoolean("isBind", false);
            // Read from the key "isFormSplash"; a missing key leaves it false, so the back control
            // then just calls onBackPressed.
            isFromSplash = bundle.getBoolean("isFormSplash", false);
            // With no extras at all this block is skipped, so tvInfo stays visible and the
            // layout's own title is kept.
            if (!isBind) {
                tvInfo.setVisibility(View.GONE);
                Spanned spanned = Html.fromHtml("欢迎进入<font color= '#0780ED'>我的示例</font>");
                ivTitleInfo.setText(spanned);
            }
        }

    }

    /**
     * 退出activity
     */
    @Subscriber(tag = "close_activity")
    public void closeAct(Boolean close) {

        // SetPasswordActivity posts true under this tag after a successful password set, which
        // finishes this screen; false is ignored.
        if (close) {
            SendMessageActivity.this.finish();
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.register_activity_send_message;
    }

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    @OnClick({R2.id.btnNext, R2.id.ivBack})
    public void onClick(View view) {
        if (view.getId() == R.id.btnNext) {
            String phone =EditTextUtils.getInputText(etInput);

            // Invalid input only shows a toast and stays on this screen; nothing is passed on.
            if (Validator.isPhoneNumber(phone)) {
                Bundle bundle = new Bundle();
                bundle.putString("phone", phone);
                bundle.putBoolean("isBind", isBind);
                ActivityNavigator.startActivity(this, CheckMessageActivity.class, bundle);
            } else {

                ToastUtil.show("请输入正确格式的手机号！");
            }

        } else if (view.getId() == R.id.ivBack) {
            // When opened from the splash flow, back stores is_first_open as true and opens the
            // login route instead of popping this screen.
            if (isFromSplash){
                SpUtils.putBoolean("is_first_open", true);
                RouteUtils.navigateTo("/login/login", this, true);
            }else {
                onBackPressed();
            }


        }
    }


    @Override
    public void initPresenter() {
        super.initPresenter();

        // readIntentData writes to tvInfo and ivTitleInfo, so this call relies on the views
        // already being bound when initPresenter runs.
        readIntentData();
        presenter.watchInput(etInput, btnNext);
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }



}
