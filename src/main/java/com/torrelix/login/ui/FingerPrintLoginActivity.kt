/*
 * Offers a fingerprint sign-in screen that replays credentials saved in shared preferences once a
 * biometric prompt succeeds and the user has ticked the consent box. Clicks are dispatched through
 * onClick. The fingerprint button either starts the prompt or, when consent is missing, shows a
 * dialog whose confirm action sets the same agreed flag. After a successful login showUserInfo
 * stores the user, marks finishOnStop and routes onward, so onStop closes this screen once the
 * next one covers it. initPresenter fills the avatar, the masked phone number and the header
 * background, and creates the biometric manager that startFingerLogin needs.
 */
package com.torrelix.login.ui

import com.torrelix.common.utils.ActivityNavigator
import com.torrelix.common.utils.CompanyIdCodec
import com.torrelix.common.utils.SpUtils
import com.torrelix.common.utils.StringUtils
import com.torrelix.common.utils.ToastUtil

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.torrelix.lib_common.ui.activity.BaseMvpActivity
import com.torrelix.lib_common.ui.eneity.UserInfo
import com.torrelix.lib_common.ui.view.LoginInfoDialog
import com.torrelix.lib_common.ui.view.customView.CircleImageView
import com.torrelix.lib_common.ui.view.customView.LoginMoveDrawable
import com.torrelix.login.R
import app.image.ImageLoader
import app.common.util.AgreementUrls
import app.common.util.LoginStore
import app.common.util.RouterHelper
import app.core.base.util.StatusBarUtils
import app.login.presenter.LoginPresenter
import app.login.presenter.LoginView
import app.biometric.BiometricPromptManager

@Route(path = "/login/fingerLogin")
class FingerPrintLoginActivity : BaseMvpActivity<LoginPresenter>(), View.OnClickListener, LoginView {

    /**
     * Created in initPresenter; startFingerLogin dereferences it, so the prompt can only be
     * started after initPresenter has run.
     */
    private var biometricManager: BiometricPromptManager? = null

    /**
     * Set by showUserInfo after a successful login so that onStop finishes this activity once the
     * next screen is shown; nothing resets it to false.
     */
    private var finishOnStop = false
    /**
     * Consent checkbox state, starting false; btn_agreed toggles it, the dialog's confirm sets it
     * true, and the fingerprint button needs it before showing the prompt.
     */
    private var agreed = false

    /**
     * Sends the user to the password login screen without finishing this one.
     */
    override fun onLoginFailed() {
        ActivityNavigator.start(currentActivity, LoginActivity::class.java)
    }

    override fun createPresenter(): LoginPresenter = LoginPresenter()

    /**
     * Does nothing when the device cannot authenticate. On success it passes the stored username
     * (decoded through CompanyIdCodec), password and login type to the presenter's login call.
     */
    fun startFingerLogin() {
        if (biometricManager?.canAuthenticate()!!)
            biometricManager?.authenticate(object : BiometricPromptManager.AuthCallback {
                override fun onSuccess() {
                    presenter.login(CompanyIdCodec.decode(SpUtils.getString("finger_print_username")), SpUtils.getString("finger_print_psw"), SpUtils.getInt("finger_print_type"), currentActivity)
                }

                // Failed and cancelled attempts are ignored, leaving the user on this screen to
                // retry.
                override fun onFailure() {
                }

                override fun onCancel() {
                }

                // After too many failed attempts the user is shown a toast and sent to password
                // login.
                override fun onLockout() {
                    ToastUtil.show("指纹验证失败次数过多，请使用账号密码登录")
                    ActivityNavigator.start(currentActivity, LoginActivity::class.java)
                }
            })
    }

    /**
     * 打开外链界面
     */
    fun openWebPage(url: String?) {
        // Extras passed to the /webview/activity route: the URL, plus flags to show a toolbar and
        // a progress indicator.
        val bundle = Bundle()
        bundle.putString("loadUrl", url)
        bundle.putBoolean("isShowToolBar", true)
        bundle.putBoolean("isShowProgress", true)
        RouterHelper.getRouter().build("/webview/activity")
                .with(bundle)
                .navigation()
    }

    /**
     * The cast assumes the presenter passes a UserInfo. The user is saved and finishOnStop set
     * before navigating, so onStop closes this screen after the next one appears. Users with
     * isAgreePrivacyPolicy set go to AgreementInfoActivity; all others get go_type 0 and the home
     * route.
     */
    override fun <E> showUserInfo(info: E) {
        val info = info as UserInfo
        LoginStore.saveUserInfo(info)
        finishOnStop = true
        if (info.isAgreePrivacyPolicy) {
            ActivityNavigator.start<AgreementInfoActivity>(this, AgreementInfoActivity::class.java)
        }
        else {
            SpUtils.putInt("go_type", 0)
            RouterHelper.getRouter().build("/home/home").navigation()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_finger_print_login
    }

    /**
     * Registers this activity as the click listener for the six views handled in onClick.
     */
    override fun loadExtras() {
        findViewById<Button>(R.id.btn_agreed)!!.setOnClickListener(this)
        findViewById<Button>(R.id.btn_finger_login)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_goto_login)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_agreement)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_server_info)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_server_info_zh)!!.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_agreed -> {
                // Each tap flips the flag and swaps the checkbox image between the chosen and
                // unchosen icons.
                agreed = !agreed
                findViewById<Button>(R.id.btn_agreed)!!.setBackgroundResource(if (agreed) R.mipmap.icon_choosed else R.mipmap.icon_unchoosed)
            }
            R.id.tv_goto_login -> {
                ActivityNavigator.start(this, LoginActivity::class.java)
            }
            R.id.btn_finger_login -> {
                if (agreed)
                    startFingerLogin()
                else {
                    // Without consent the button opens the agreement dialog instead of the prompt.
                    // Confirming only ticks the box, so the user must tap the button again to
                    // start the prompt.
                    val dialog = LoginInfoDialog(this)
                    dialog.setOnSettingListener(object : LoginInfoDialog.OnSettingListener {
                        override fun gotoWe(type: Int) {
                            // Type codes 1, 2 and 3 open the privacy policy, the user agreement
                            // and the fixed account agreement page; any other value does nothing.
                            when (type) {
                                1 -> openWebPage(AgreementUrls.privacyUrl)
                                2 -> openWebPage(AgreementUrls.agreementUrl)
                                3 -> openWebPage("https://www.company.example/protocols.html#/UserAccountAgreement?without=true")
                            }
                        }

                        override fun onSure() {
                            agreed = true
                            findViewById<Button>(R.id.btn_agreed)!!.setBackgroundResource(if (agreed) R.mipmap.icon_choosed else R.mipmap.icon_unchoosed)
                            dialog.dismiss()
                        }

                        override fun onCancel() {
                            dialog.dismiss()
                        }
                    })
                    dialog.show()
                }
            }
            // tv_server_info opens the agreement URL and tv_agreement opens the privacy URL.
            R.id.tv_server_info -> openWebPage(AgreementUrls.agreementUrl)
            R.id.tv_agreement -> openWebPage(AgreementUrls.privacyUrl)
            R.id.tv_server_info_zh -> openWebPage("https://www.company.example/protocols.html#/UserAccountAgreement?without=true")
        }

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clears the root layout background when the window detaches, so the view no longer holds
        // that drawable.
        findViewById<LinearLayout>(R.id.ll_all_finger_print)!!.background = null
    }

    override fun onStop() {
        super.onStop()
        // Only finishes after a successful login, so moving to the password screen or a web page
        // keeps this screen in the back stack.
        if (finishOnStop)
            finish()
    }

    override fun applyTheme() {

        // Makes the status bar transparent before the base theme is applied.
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.transparent))
        super.applyTheme()
    }

    override fun initPresenter() {
        super.initPresenter()
        // The night skin (skinType 3) uses the night placeholder avatar while the stored
        // head_image_url loads.
        ImageLoader.loadInto(this, if (skinType == 3) R.drawable.icon_me_head_night else R.drawable.icon_me_head,
                SpUtils.getString("head_image_url"),
                findViewById<CircleImageView>(R.id.iv_me_img)!!)
        val username = CompanyIdCodec.decode(SpUtils.getString("mobile"))
        // An 11-character number keeps its first three and last four characters, e.g. 13812345678
        // becomes 138****5678; a null value or any other length shows an empty label.
        if (username != null && username.length == 11) {
            // 隐藏手机号中间四位
            val phone_num = username?.substring(0, 3) + "****" + username.substring(7)
            findViewById<TextView>(R.id.tv_photo_num)!!.text = phone_num
        } else
            findViewById<TextView>(R.id.tv_photo_num)!!.text = ""

        findViewById<LinearLayout>(R.id.ll_finger_title_bg)!!.setBackground(LoginMoveDrawable(this))
        // Agreement URLs are requested through the presenter only when agreementUrl is already
        // non-empty.
        if (StringUtils.isNotEmpty(AgreementUrls.agreementUrl))
            presenter.loadAgreementUrls(this)
        // Must be assigned before startFingerLogin runs, because that method dereferences it.
        biometricManager = BiometricPromptManager.from(this)
        // The prompt opens as soon as the screen is set up, but only once consent is given.
        if (agreed)
            startFingerLogin()
    }
}
