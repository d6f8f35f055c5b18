/*
 * Shows a screen where a code sent to a phone number is entered and confirmed, with a resend timer
 * and a customer-service dial dialog. initToolbar takes the number from the "phoneNum" extra or,
 * failing that, from the stored "mobile" value passed through CompanyIdCodec.decode. initAfterView
 * asks ForgetPresenter to send a code, and initPresenter shows the masked number and starts the
 * countdown. When VerifyCodeView reports a full entry, the code goes to presenter.confirmSmsCode,
 * and setSuccess routes onward on success.
 */
package com.torrelix.register.ui.activity

import com.torrelix.common.utils.SpUtils
import com.torrelix.common.utils.ToastUtil

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.view.View
import com.torrelix.common.utils.CompanyIdCodec
import app.common.util.RouteUtils
import app.register.mvp.ForgetPresenter
import app.register.mvp.ForgetView
import com.alibaba.android.arouter.facade.annotation.Route
import com.torrelix.lib_common.ui.activity.BaseMvpActivity
import com.torrelix.lib_common.ui.autoService.AgreementInfo
import com.torrelix.lib_common.ui.autoService.AutoServiceLoader
import com.torrelix.lib_common.ui.view.CallCustomServiceDialog
import com.torrelix.register.R
import com.torrelix.register.ui.custom_view.VerifyCodeView
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import kotlinx.android.synthetic.main.activity_forget_next.*
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber
import java.util.concurrent.TimeUnit

@Route(path = "/forget/remoteLogin")
class RemoteLoginActivity : BaseMvpActivity<ForgetPresenter>(), CallCustomServiceDialog.OnCallPhoneListener, ForgetView {

    /**
     * The lateinit field is read by the resend click, the code-complete callback, initAfterView
     * and initPresenter, so initToolbar has to assign it before any of them run.
     */
    private lateinit var mPhoneNum: String
    private var mPhoneContent: String? = null
    private var callServiceDialog: CallCustomServiceDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_forget_next
    }

    override fun hasTitleBar(): Boolean {
        return false
    }

    override fun createPresenter(): ForgetPresenter {
        return ForgetPresenter()
    }

    override fun loadExtras() {
        super.loadExtras()
        ivBack.setOnClickListener { //点击事件
            finish()
        }
        vcvVerify.setInputCompleteListener(object : VerifyCodeView.InputCompleteListener {
            override fun invalidContent() {
                //收集不完整
            }

            override fun inputComplete(inputContent: String) {
                mPhoneContent = inputContent
                // Sends the number together with the full code; a successful outcome is handled in
                // setSuccess.
                presenter.confirmSmsCode(mPhoneNum, inputContent, this@RemoteLoginActivity)
            }
        })

        // Each tap restarts the countdown, which keeps tvTime disabled until it completes, and
        // then requests a new code.
        tvTime.setOnClickListener {
            startCountdown()
            presenter.sendCodeToast(mPhoneNum, this)
        }
        ll_400.setOnClickListener { showCallServiceDialog() }
        tv_4002.setOnClickListener { showCallServiceDialog() }
        tv_4001.setOnClickListener { showCallServiceDialog() }
    }

    override fun initAfterView() {
        super.initAfterView()
        presenter.sendCodeToast(mPhoneNum, this)
    }

    override fun initToolbar() {
        super.initToolbar()
        if (intent != null) {
            mPhoneNum = intent.getStringExtra("phoneNum") ?: ""
        }
        // An empty or missing extra falls back to the stored "mobile" value, decoded by
        // CompanyIdCodec.
        if (TextUtils.isEmpty(mPhoneNum)) {
            mPhoneNum = CompanyIdCodec.decode(SpUtils.getString("mobile"))
        }
    }

    @SuppressLint("CheckResult")
    private fun startCountdown() {
        // intervalRange(0, 61, 0, 1, SECONDS) emits 0..60, one per second and starting at once;
        // CountdownMapper turns these into 60..0, so the label runs from "60s" down to "0s" before
        // onComplete re-enables the button.
        Observable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS).map(CountdownMapper).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(object : Observer<Long> {
            override fun onSubscribe(d: Disposable) {
                // onSubscribe runs before the first tick, so the button is disabled and recoloured
                // before any countdown text appears.
                RxView.enabled(tvTime).accept(false)
                RxTextView.color(tvTime).accept(Color.parseColor("#666666"))
            }

            override fun onNext(secondsLeft: Long) {
                RxTextView.text(tvTime).accept(secondsLeft.toString() + "s后重发验证码")
            }

            override fun onError(e: Throwable) {
                ToastUtil.show(e.toString())
            }

            override fun onComplete() {
                RxView.enabled(tvTime).accept(true)
                RxTextView.text(tvTime).accept("重发验证码")
                RxTextView.color(tvTime).accept(Color.parseColor("#0780ED"))
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is detached before dismissing, so the dialog no longer calls back into this
        // activity.
        callServiceDialog?.setCallPhoneListener(null)
        callServiceDialog?.dismiss()
    }

    override fun onSelectCall(content: String?, dialog: CallCustomServiceDialog?) { //拨打电话
        try {
            var phoneStr: String = ""
            if (!TextUtils.isEmpty(content) && content != null) {
                // Drops the first two characters and trims the rest, e.g. "AB 123" becomes "123";
                // text shorter than two characters makes substring throw, and the catch shows that
                // as a toast.
                phoneStr = content.substring(2, content.length).trim();
            }
            if (!TextUtils.isEmpty(phoneStr)) {
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneStr"))
                this@RemoteLoginActivity.startActivity(intent)
            }
            dialog?.dismiss()
        } catch (e: Exception) {
            ToastUtil.show(e.toString())
            dialog?.dismiss()
        }
    }

    private fun showCallServiceDialog() {
        callServiceDialog = CallCustomServiceDialog(this@RemoteLoginActivity)
        callServiceDialog?.setCallPhoneListener(this)
        callServiceDialog?.show()
    }

    override fun setSuccess(success: Boolean) {
        if (success) {
            //登录成功后根据隐私政策标记跳转
            if (SpUtils.getBoolean("isAgreePrivacyPolicy")) {
                // When the flag is set, the AgreementInfo implementation found by
                // AutoServiceLoader opens its screen; if none is found, the ?. call skips
                // navigation.
                val instance = AutoServiceLoader.load(AgreementInfo::class.java)
                instance?.gotoAgreementInfoActivity(this)
            } else {//关闭所有页面[跳转主页]
                // Resets go_type to 0 and posts true under "close_activity" so subscribers close
                // their pages, then navigates to /home/home.
                SpUtils.putInt("go_type", 0)
                EventBus.getDefault().post(true, "close_activity")
                RouteUtils.navigateTo("/home/home", this, true)
            }
        }
    }

    override fun showResult(data: String) {
        TODO("Not yet implemented")
    }

    override fun showMessage(data: String) {
        TODO("Not yet implemented")
    }

    @Subscriber(tag = "finish_forget_page")
    fun getMessage(msg: String) {
        // Any non-empty string posted with this tag closes the screen; an empty one is ignored.
        if (!TextUtils.isEmpty(msg)) {
            finish()
        }
    }

    override fun initPresenter() {
        super.initPresenter()
        //显示保存提示
        tv_save_info.visibility = View.VISIBLE
        // Characters 3 to 6 are masked. For example, 13912345678 is shown as 139****5678.
        tvPhone.text = "+86 ${mPhoneNum.replaceRange(3, 7, "****")}"
        startCountdown()
    }

    // 将已计数秒数转换为剩余秒数
    private object CountdownMapper : Function<Long, Long> {
        override fun apply(t: Long): Long {
            // The first tick, t=0, gives 60, and the last, t=60, gives 0.
            return 60 - t
        }
    }
}
