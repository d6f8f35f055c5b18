/*
 * Runs the SMS-code step of a password recovery or phone-change flow. initToolbar reads the intent
 * extras into the flags and phone fields. initPresenter then masks the phone number, picks the
 * labels for the current mode and starts the 60-second resend countdown. initAfterView asks the
 * presenter to check the phone or send a code. A completed code entry is sent to one presenter
 * call chosen by the same flags. The presenter answers through showResult, setSuccess or
 * showMessage, which open the next screen or close this one. phoneNum and userName are lateinit,
 * so initToolbar must run before anything reads them.
 */
package com.torrelix.register.ui.activity

import com.torrelix.common.utils.SpUtils
import com.torrelix.common.utils.StringUtils
import com.torrelix.common.utils.ToastUtil

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.torrelix.lib_common.ui.activity.BaseMvpActivity
import com.torrelix.lib_common.ui.view.CallCustomServiceDialog
import com.torrelix.lib_common.ui.view.CheckSweepDialog
import com.torrelix.lib_common.ui.view.LoginSafeDialog
import com.torrelix.lib_common.ui.view.customView.LoginDragableBar
import com.torrelix.register.R
import com.torrelix.register.ui.custom_view.VerifyCodeView

import app.common.util.RouteUtils
import app.register.mvp.ForgetPresenter
import app.register.mvp.ForgetView

import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_forget_next.*

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
   describe：验证SMS
 */
@Route(path = "/forget/forget/next")
class ForgetNextActivity : BaseMvpActivity<ForgetPresenter>(), ForgetView, CallCustomServiceDialog.OnCallPhoneListener, LoginDragableBar.FinishListener {

    /**
     * Set from "isFromSetting". It is checked after retrieveCompanyAccount and initialPassword, so
     * those two take precedence when several flags are true.
     */
    private var fromSetting = false
    /**
     * Assigned only when the "phone" extra is non-empty. Otherwise the first read, in
     * initPresenter, throws UninitializedPropertyAccessException.
     */
    private lateinit var phoneNum: String
    /**
     * Read with !! only on the fromSetting path without fromSafePhone, so that path needs a "sign"
     * extra.
     */
    private var sign: String? = null
    /**
     * Counts taps on the resend label. It is reset only in onDestroy, so once it reaches 3 every
     * later tap shows the slider dialog.
     */
    private var clickCount = 0
    private var safeDialog: LoginSafeDialog? = null
    /**
     * When true and no other mode flag applies, initPresenter makes top_ll visible.
     */
    private var isCatWpra = false
    /**
     * Needed only in the mineManagerDelete flow. If it is null, a completed code entry is silently
     * ignored.
     */
    private var openId: String? = null
    private var serviceDialog: CallCustomServiceDialog? = null
    private lateinit var userName: String
    private var retrieveCompanyAccount: Boolean = false
    private var initialPassword: Boolean = false
    private var fromSafePhone: Boolean = false
    private var mineManagerDelete: Boolean = false
    /**
     * Holds the last full code the user typed, so setSuccess can pass it on to ForgetOverActivity.
     */
    private var verifyCode: String? = null

    /**
     * Shows data in a blocking dialog. Its cancel action dismisses the dialog and also finishes
     * the activity, so any message shown here ends this screen.
     */
    override fun showMessage(data: String) {
        val dialog = CheckSweepDialog(getCurrentActivity(), false, false)
        dialog.setContentViewWithTitle(data, "提示")
        dialog.setOnSettingListener(object : CheckSweepDialog.OnSettingListener {
            override fun onCancel() {
                dialog.dismiss()
                finish()
            }
        })
        dialog.show()
    }

    override fun createPresenter(): ForgetPresenter {
        return ForgetPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_forget_next
    }

    /**
     * Always returns false.
     */
    fun isBaseFeatureEnabled(): Boolean {
        return false
    }

    @SuppressLint("SetTextI18n")
    override fun initPresenter() {
        super.initPresenter()
        // A stored skin_type of 3 selects the night back icon; any other value, including the
        // default 0, selects the normal one.
        if (SpUtils.getInt("skin_type", 0) == 3) {
            ivBack!!.setBackgroundResource(R.mipmap.icon_back_night)
        } else {
            ivBack!!.setBackgroundResource(R.mipmap.icon_back)
        }
        // mask digits 4-7 of the phone number
        // replaceRange swaps only the four digits starting at index 3.
        // Example: "13812345678" gives "138****5678". replaceRange(3, 7) needs phoneNum to be at
        // least 7 characters long.
        val maskedPhone = phoneNum.replaceRange(3, 7, "****")

        // Label precedence is retrieveCompanyAccount, then fromSetting, then initialPassword, then
        // the default. Every branch shows the masked number with a "+86 " prefix.
        if (retrieveCompanyAccount) {
            findViewById<TextView>(R.id.tv_code_qiye)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_save_info)!!.visibility = View.VISIBLE
            // An empty userName falls back to the company login name stored in preferences. When
            // retrieveCompanyAccount is set, initToolbar stores userName there first.
            if (TextUtils.isEmpty(userName)) {
                findViewById<TextView>(R.id.tv_code_qiye)!!.text = "企业账号：" + SpUtils.getString("company_account_login_name")
            } else {
                findViewById<TextView>(R.id.tv_code_qiye)!!.text = "企业账号：" + userName
            }
            findViewById<TextView>(R.id.tv_save_info)!!.text = getString(R.string.retreve_pwd_introduce)
            findViewById<TextView>(R.id.tv_code_sendTo)!!.text = getString(R.string.code_send_to_safePhone)
            findViewById<TextView>(R.id.tvPhone)!!.text = "+86 " + maskedPhone
        } else {
            if (fromSetting) {
                findViewById<TextView>(R.id.tv_save_info)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_save_info)!!.text = getString(R.string.modify_pwd_original_phoneNo)
                findViewById<TextView>(R.id.tvPhone)!!.text = "+86 " + maskedPhone
            } else {
                if (initialPassword) {
                    findViewById<TextView>(R.id.tv_code_sendTo)!!.text = getString(R.string.code_send_to_safePhone)
                    findViewById<TextView>(R.id.tvPhone)!!.text = "+86 " + maskedPhone
                } else {
                    if (isCatWpra) {
                        top_ll.visibility = View.VISIBLE
                    }
                    findViewById<TextView>(R.id.tvPhone)!!.text = "+86 " + maskedPhone
                }
            }
        }
        // The first countdown starts as soon as the screen is set up, before the user can request
        // a resend.
        startCountdown()
    }

    @SuppressLint("CheckResult")
    private fun startCountdown() {
        // The sequence emits 0 to 60 (61 ticks), the first at once and then one per second. The
        // map turns these into 60 down to 0, so the label reads "60s…" through "0s…".
        // bindToLifecycle disposes it with the activity, and each call subscribes a new, separate
        // countdown.
        Observable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)
                .map(Function<Long, Long> { tick -> 60 - tick })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(object : Observer<Long> {
                    // Runs after the tick showing 0. It re-enables the label and restores the blue
                    // "resend" text.
                    override fun onComplete() {
                        RxView.enabled(tvTime).accept(true)
                        RxTextView.text(tvTime).accept("重新获取验证码")
                        RxTextView.color(tvTime).accept(Color.parseColor("#0780ED"))
                    }

                    override fun onError(e: Throwable) {
                        ToastUtil.show(e.toString())
                    }

                    override fun onNext(secondsLeft: Long) {
                        RxTextView.text(tvTime).accept(secondsLeft.toString() + "s后重发验证码")
                    }

                    // Runs before the first tick, so the label is disabled and grey for the whole
                    // countdown.
                    override fun onSubscribe(d: Disposable) {
                        RxView.enabled(tvTime).accept(false)
                        RxTextView.color(tvTime).accept(Color.parseColor("#666666"))
                    }
                })
    }

    /**
     * Continues only when success is true; false does nothing. It forwards the phone and the last
     * entered code.
     */
    override fun setSuccess(success: Boolean) {

        if (success) {
            val bundle = Bundle()
            bundle.putString("phone", phoneNum)
            bundle.putString("code", verifyCode)
            val intent = Intent(this@ForgetNextActivity, ForgetOverActivity::class.java)
            intent.putExtras(bundle)

            startActivity(intent)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initAfterView() {
        super.initAfterView()
        val currentActivity = getCurrentActivity()
        // The delete flow only checks the phone. Otherwise the stored "forgotpassword" flag
        // chooses between requestSmsCode and sendCodeToast.
        if (mineManagerDelete) {
            presenter.checkPhoneExists(phoneNum, currentActivity)
        } else {
            if (SpUtils.getBoolean("forgotpassword")) {
                presenter.requestSmsCode(phoneNum, currentActivity)
            } else {
                presenter.sendCodeToast(phoneNum, currentActivity)
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    override fun loadExtras() {
        super.loadExtras()
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        // Routes the full code by the same precedence as the labels. Delete flow goes to
        // verifyAndFinish. Company account or initial password goes to loadResetToken. From
        // settings, a safe-phone entry goes to loadResetToken and anything else to verifyAndReset.
        // All other cases go to checkSmsCode.
        vcvVerify.setInputCompleteListener(object : VerifyCodeView.InputCompleteListener {
            @SuppressLint("CheckResult")
            override fun inputComplete(inputContent: String) {
                if (mineManagerDelete) {
                    if (openId != null) {
                        presenter.verifyAndFinish(getCurrentActivity(), openId!!, inputContent)
                    }
                } else {
                    // Saved before the presenter call so setSuccess can read it when the presenter
                    // reports back.
                    verifyCode = inputContent
                    if (retrieveCompanyAccount || initialPassword) {
                        if (TextUtils.isEmpty(userName)) {
                            presenter.loadResetToken(SpUtils.getString("company_account_login_name"), inputContent, getCurrentActivity())
                        } else {
                            presenter.loadResetToken(userName, inputContent, getCurrentActivity())
                        }
                    } else {
                        if (fromSetting) {
                            if (fromSafePhone) {
                                if (TextUtils.isEmpty(userName)) {
                                    presenter.loadResetToken(SpUtils.getString("company_account_login_name"), inputContent, getCurrentActivity())
                                } else {
                                    presenter.loadResetToken(userName, inputContent, getCurrentActivity())
                                }
                            } else {
                                // Fails with a NullPointerException if the "sign" extra was
                                // absent.
                                presenter.verifyAndReset(phoneNum, inputContent, sign!!, getCurrentActivity())
                            }
                        } else {
                            presenter.checkSmsCode(phoneNum, inputContent, getCurrentActivity())
                        }
                    }
                }
            }


            // Left empty, so incomplete or invalid input has no effect.
            override fun invalidContent() {

            }
        })
        tvTime.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Example: the first and second taps resend at once; the third and later taps open
                // the slider dialog instead.
                clickCount++
                // from the third resend on, ask for the slider check first
                if (clickCount >= 3) {
                    // A new dialog is created on each such tap and this activity is set as its
                    // drag-bar listener, so completion arrives in onCheck or onFinish.
                    safeDialog = LoginSafeDialog(this@ForgetNextActivity,
                            false, false)
                    safeDialog!!.loginDragableBar.setFinishListener(this@ForgetNextActivity)
                    safeDialog!!.show()
                } else {
                    // Restarts the countdown, which disables the label again, then asks for a new
                    // code.
                    startCountdown()
                    presenter.sendCodeToast(phoneNum, getCurrentActivity())
                }
            }
        })
        findViewById<LinearLayout>(R.id.ll_400)!!.setOnClickListener {
            showServiceDialog()
        }

        findViewById<TextView>(R.id.tv_4002)!!.setOnClickListener {
            showServiceDialog()
        }

        findViewById<TextView>(R.id.tv_4001)!!.setOnClickListener {
            showServiceDialog()
        }
    }

    /**
     * Creates a new dialog on each call and replaces the previous reference. onDestroy cleans up
     * only the latest one.
     */
    private fun showServiceDialog() {
        serviceDialog = CallCustomServiceDialog(getCurrentActivity())
        serviceDialog?.let { dialog -> dialog.setCallPhoneListener(this) }

        serviceDialog?.let { dialog -> dialog.show() }
    }

    override fun initToolbar() {
        super.initToolbar()
        // Empty or missing phone extras leave phoneNum unassigned.
        if (StringUtils.isNotEmpty(intent.getStringExtra("phone"))) {
            phoneNum = intent.getStringExtra("phone").toString()
        }
        if (StringUtils.isNotEmpty(intent.getStringExtra("mOpenId"))) {
            openId = intent.getStringExtra("mOpenId").toString()
        }
        retrieveCompanyAccount = intent.getBooleanExtra("isRetrvCoAcc", false)
        initialPassword = intent.getBooleanExtra("initialPwd", false)
        isCatWpra = intent.getBooleanExtra("WTP_ISCATWPRA", false)
        fromSetting = intent.getBooleanExtra("isFromSetting", false)
        fromSafePhone = intent.getBooleanExtra("isFromSafePhoneActivity", false)
        mineManagerDelete = intent.getBooleanExtra("MineManagerDelete", false)
        // userName is always initialised here, either from "Accountname" or as an empty string, so
        // later TextUtils.isEmpty checks are well defined.
        if (retrieveCompanyAccount) {
            userName = intent.getStringExtra("Accountname").toString()
            SpUtils.putString("company_account_login_name", userName)
        } else {
            userName = ""
        }
        // Stays null when the extra is missing.
        sign = intent.getStringExtra("sign")
    }

    /**
     * Closes the slider dialog, then does the same work as an early resend tap. clickCount is not
     * reset here.
     */
    override fun onCheck() {
        if (safeDialog != null) {
            safeDialog!!.dismiss()
            safeDialog = null
        }
        startCountdown()
        presenter.sendCodeToast(phoneNum, getCurrentActivity())
    }

    /**
     * Clears the listener before dismissing, so a late dialog callback cannot reach this finished
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        clickCount = 0
        if (safeDialog != null) {
            safeDialog!!.dismiss()
            safeDialog = null
        }
        if (serviceDialog != null) {
            serviceDialog?.setCallPhoneListener(null)
        }
        if (serviceDialog != null) {
            serviceDialog?.dismiss()
        }
    }

    /**
     * Only closes the slider dialog, without resending a code.
     */
    override fun onFinish() {
        if (safeDialog != null) {
            safeDialog!!.dismiss()
            safeDialog = null
        }
    }

    override fun onSelectCall(content: String?, callDialog: CallCustomServiceDialog?) {
        try {
            var phoneNumber_custom: String?
            if (TextUtils.isEmpty(content)) {

                phoneNumber_custom = ""

            } else {
                phoneNumber_custom = if (content != null) {
                    // This drops the first two characters and keeps the rest, trimmed, as the
                    // number to dial. A non-empty string shorter than 2 characters throws here.
                    // The catch shows the error and closes the dialog.
                    content.substring(2, content.length).trim()
                        .toString()
                } else {
                    ""
                }
            }
            // An empty result skips the dialer; the dialog is dismissed either way. ACTION_DIAL
            // opens the dialer with the number filled in and does not place the call.
            if (!TextUtils.isEmpty(phoneNumber_custom)) {
                val uri = Uri.parse("tel:" + phoneNumber_custom)
                val intent = Intent(Intent.ACTION_DIAL, uri)
                getCurrentActivity().startActivity(intent)
            }
            callDialog?.dismiss()
        } catch (e: Exception) {
            ToastUtil.show(e.toString())
            callDialog?.dismiss()
        }

    }

    /**
     * data is passed on as "sign". The branches follow the same precedence as elsewhere, and when
     * none matches nothing happens.
     */
    override fun showResult(data: String) {

        var bundle = Bundle()
        bundle.putString("sign", data)
        var intent = Intent(this, ForgetOverActivity::class.java)
        if (retrieveCompanyAccount) {
            bundle.putBoolean("isRetrvCoAcc", retrieveCompanyAccount)
            intent.putExtras(bundle)
            startActivity(intent)
        } else if (initialPassword) {
            // Puts the same "sign" value again, so the bundle is unchanged apart from the added
            // flag.
            bundle.putString("sign", data)
            bundle.putBoolean("initialPwd", initialPassword)
            intent.putExtras(bundle)
            startActivity(intent)
        } else {
            if (fromSetting) {
                if (fromSafePhone) {
                    bundle.putBoolean("isFromSetting", fromSetting)
                    // A safe-phone entry from settings goes back to ForgetActivity rather than on
                    // to ForgetOverActivity.
                    intent = Intent(this, ForgetActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                } else {
                    // Otherwise the phone change is complete. The number is stored as the safe
                    // mobile, the finish event is posted and the app routes to the settings page.
                    SpUtils.putString("safeMobile", phoneNum)
                    SpUtils.putBoolean("isBindPhone", true)
                    ToastUtil.show("修改成功")
                    // Any subscriber registered under this tag, including getMessage in this
                    // class, gets the "finish" message.
                    EventBus.getDefault().post("finish", "finish_forget_page")

                    RouteUtils.navigateTo("/mine/setting",this, false)
                }
            }
        }
    }

    @Subscriber(tag = "finish_forget_page")
    fun getMessage(msg: String) {
        if (!TextUtils.isEmpty(msg)) {
            finish()
        }
    }
}
