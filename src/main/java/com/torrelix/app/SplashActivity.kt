/*
 * Decides where the app goes after launch and handles first-run privacy consent. onCreate drops a
 * duplicate launcher instance, notes whether a VIEW intent opened the app, and then either shows
 * the privacy dialog or calls dispatchNextPage straight away. dispatchNextPage reads stored
 * preferences and posts a message to the handler, which opens the guide, opens a login screen, or
 * asks the presenter to log in automatically. The presenter answers through showData, which opens
 * an advert page or home, or through showError, which falls back to login. A receiver registered
 * in onCreate and unregistered in onDestroy reacts to token-invalid broadcasts.
 */
package com.torrelix.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import app.biometric.BiometricPromptManager
import app.common.util.AdvertCacheUtils
import app.common.util.AgreementUrls
import app.common.util.LoginStore
import app.common.util.LogoutHelper
import app.common.util.RouterHelper
import com.torrelix.lib_common.utils.codec.SafeBase64
import app.main.AutoLoginPresenter
import app.main.LoginView
import app.net.AppConfig
import app.startup.PrivacyDialog
import app.startup.initUmeng
import app.utils.ActivityNavigator
import com.torrelix.common.util.AppContext
import com.torrelix.common.utils.LogUtils
import app.utils.PrivacyUtils
import com.torrelix.common.utils.SpUtils
import com.torrelix.common.utils.StringUtils
import com.efs.sdk.launch.LaunchManager
import com.torrelix.guide.GuideActivity
import com.torrelix.lib_common.ui.activity.BaseMvpActivity
import com.torrelix.lib_common.ui.eneity.UserInfo
import com.torrelix.login.ui.FingerPrintLoginActivity
import com.torrelix.login.ui.LoginActivity
import com.umeng.message.PushAgent
import com.umeng.message.api.UPushRegisterCallback
import com.umeng.pagesdk.PageManger

class SplashActivity : BaseMvpActivity<AutoLoginPresenter>(), LoginView {
    /**
     * Set only by handleIntentData and passed to the home screen in showData's bundle.
     */
    private var isFromScheme= false
    /**
     * 1 selects the user-agreement title in openAgreement, and any other value selects the privacy
     * title.
     */
    private var agreementType = 0
    override fun getLayoutId(): Int = R.layout.activity_splash

    val isShowFX: Boolean
        get() = false
    private lateinit var mQuitAppReceiver: QuitAppReceiver
    override fun createPresenter(): AutoLoginPresenter {
        return AutoLoginPresenter()
    }

    /**
     * Compared with the code in onRequestPermissionsResult to decide whether to dispatch again.
     */
    private var requestCode = 1

    /**
     * Created on first use, so it binds to the looper of the thread that first touches it, which
     * is the main thread in the calls shown. Messages 1, 2 and 3 map to guide, login and
     * saved-account login.
     */
    private val handler by lazy {
        object : Handler() {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    1//引导页
                    -> goToGuide()
                    2//登陆
                    -> goToLogin()
                    3 -> loginWithSavedAccount()
                }

            }
        }
    }

    /**
     * 通过外部链接(VIEW)打开app时记录来源
     */
    private fun handleIntentData() {
        var uri: Uri? = null
        // Only ACTION_VIEW launches count as scheme launches, and every other intent leaves
        // isFromScheme false.
        if (intent != null && Intent.ACTION_VIEW == intent.action) {
            uri = intent.data
            isFromScheme = true
        }
    }

    /**
     * Branches are checked in order. For example, is_first_open=false with go_type=-1 goes to the
     * guide, and is_first_open=true with go_type=-1 goes to login. is_first_open=true with
     * go_type=0 and both page_url and finger_print_psw non-empty sends message 3 for auto-login. A
     * zero-delay post runs after the current callback, such as onCreate, returns.
     */
    private fun dispatchNextPage() {
        //是否第一次打开app
        val goType = SpUtils.getInt("go_type")
        val isFirstOpen = SpUtils.getBoolean("is_first_open")
        val pageUrl = SpUtils.getString("page_url")
        val fingerPsw = SpUtils.getString("finger_print_psw")

        when {
            !isFirstOpen && goType == -1 -> handler.sendEmptyMessageDelayed(1, 0)
            (isFirstOpen && goType == -1) || StringUtils.isEmpty(pageUrl) || StringUtils.isEmpty(fingerPsw) -> handler.sendEmptyMessageDelayed(2, 0)
            else -> handler.sendEmptyMessageDelayed(3, 0)
        }

    }

    private fun goToGuide() {
        startActivity(Intent(this, GuideActivity::class.java))
    }

    /**
     * Prefers the decoded loginName and falls back to the decoded mobile when it is empty. If
     * decoding throws, name stays empty and autoLogin still runs with it.
     */
    private fun loginWithSavedAccount() {
        var name = ""
        try {
            name = if (StringUtils.isEmpty(SafeBase64.decodeSafe(SpUtils.getString("loginName")))) {
                SafeBase64.decodeSafe(SpUtils.getString("mobile"))
            } else {
                SafeBase64.decodeSafe(SpUtils.getString("loginName"))
            }
        } catch (e: Exception) {
            LogUtils.d("SplashActivity", "获取name出错 e = ${e.localizedMessage}")
        }

        // The outcome arrives later through showData on success or showError on failure.
        presenter.autoLogin(
            name,
            appCompatActivity
        )
    }

    private fun goToLogin() {
        val biometricManager = BiometricPromptManager.from(this)
        // The fingerprint screen needs both usable biometrics on the device and fingerprint login
        // enabled for the stored mobile.
        if (biometricManager.isAvailable() && LoginStore.isFingerPrint(SpUtils.getString("mobile"))) {
            startActivity(Intent(this, FingerPrintLoginActivity::class.java))
        } else {
            startActivity(Intent(this, LoginActivity::class.java))
        }
    }

    private fun openAgreement(url: String?) {
        val title: String? = if (agreementType == 1) "用户使用协议" else "隐私协议"
        val intent = Intent(this, SplashWebViewActivity::class.java)
        intent.putExtra("url", url)
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title)
        }
        startActivity(intent)
    }

    /**
     * The presenter must pass a UserInfo here, because any other type makes the cast throw.
     * Writing go_type=0 means later launches no longer match either go_type == -1 branch in
     * dispatchNextPage.
     */
    override fun <E> showData(info: E) {
        SpUtils.putInt("go_type", 0)
        val userInfo = info as UserInfo
        val imageCachePath =
            AdvertCacheUtils.getCachedImagePath(
                this,
                SpUtils.getString("advert_url")
            )
        val actTime = SpUtils.getInt("advert_actTime")
        val type = SpUtils.getString("advert_type")
        val targetUrl = SpUtils.getString("advert_target_url")
        // All three conditions must hold. For example, actTime=0 skips the advert and opens home
        // even when a cached image exists. Only the advert branch finishes this activity here, and
        // the home branch relies on onStop to finish it.
        if (SpUtils.getBoolean("advert_show") && !TextUtils.isEmpty(imageCachePath) && actTime != 0) {

            val mBundle = Bundle()
            mBundle.putString("url", imageCachePath)
            mBundle.putInt("time", actTime)
            mBundle.putString("type", type)
            mBundle.putString("targetUrl", targetUrl)
            val postcard = RouterHelper.getRouter().build("/advert/advert")
            postcard.with(mBundle)
            postcard.navigation()
            finish()
        } else {
            val bundle = Bundle()
            bundle.putBoolean("isFromScheme", isFromScheme)
            ActivityNavigator.navigate(this, HomeActivity::class.java, bundle)
        }
    }

    private fun initPrivacy() {
        PrivacyUtils.showPrivacy(this)
    }

    /**
     * A non-root activity started as MAIN/LAUNCHER means the app's task already exists, so this
     * extra instance finishes and leaves that task as it is.
     */
    private fun finishIfNotLauncherTask() {
        if (isTaskRoot) {
            return
        }
        if (intent != null) {
            val action = intent.action
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == action) {
                finish()
            }
        }
    }

    private fun registerQuitReceiver() {
        mQuitAppReceiver = QuitAppReceiver()
        val filter = IntentFilter()
        filter.addAction("www.torrelix.com.app")
        registerReceiver(mQuitAppReceiver, filter)
    }


    private fun setAgreementType(agreementType: Int) {
        this.agreementType = agreementType
    }

    /**
     * Tracing begins before super.onCreate so the trace covers it. The receiver is registered even
     * on the early-finish path because onDestroy unregisters unconditionally, and an unset
     * lateinit would throw there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        finishIfNotLauncherTask()
        if (isFinishing) {
            registerQuitReceiver()
            PageManger.onTracePageEnd(this, "onCreate", true)
            return
        }
        initPrivacy()
        handleIntentData()
        // Until consent is stored, dispatch waits for the dialog. Init, Umeng setup and push
        // registration happen only after agreement, and declining ends the process.
        if (!SpUtils.getBoolean("splashAgreeDialog")) {
            val privacyDialog = PrivacyDialog(this)
            privacyDialog.setListener(object : PrivacyDialog.PrivacyListener {
                override fun onDecision(agreed: Boolean) {
                    if (agreed) {
                        privacyDialog.dismiss()
                        SpUtils.putBoolean("splashAgreeDialog", true)
                        IApplication.Init()
                        initUmeng()

                        PushAgent.getInstance(AppContext.get())
                            .register(PushRegisterCallback())
                        dispatchNextPage()
                    } else {
                        privacyDialog.dismiss()
                        System.exit(0)
                    }
                }

                override fun onLinkClick(isUserAgreement: Boolean, isPrivacy: Boolean) {
                    // The agreement type must be set before openAgreement, since that method reads
                    // it to pick the title.
                    setAgreementType(if (isUserAgreement) 1 else -1)
                    when {
                        isUserAgreement -> {
                            openAgreement(
                                AgreementUrls.USER_AGREEMENT_URL
                            )
                        }
                        isPrivacy -> {
                            openAgreement(
                                AgreementUrls.PRIVACY_URL
                            )
                        }
                    }
                }
            })
            privacyDialog.show()
        } else {
            dispatchNextPage()
        }
        registerQuitReceiver()
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(mQuitAppReceiver)
        // Removing pending messages stops a queued routing message from opening a screen after
        // this activity is gone.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

        if (appCompatActivity.isFinishing) {
            return
        }

        // A matching request code marks the permission request as done and runs the routing again.
        if (requestCode == this.requestCode) {
            SpUtils.putBoolean("splash_apply_permission", true)
            dispatchNextPage()
        }

    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop()
        // Once consent is stored, leaving this screen for the next one finishes it. While the
        // consent dialog is still pending, the activity is kept.
        if (SpUtils.getBoolean("splashAgreeDialog") && appCompatActivity != null) {
            finish()
        }
    }

    /**
     * A failed auto-login falls back to the normal login routing in goToLogin.
     */
    override fun showError() {
        goToLogin()
    }

    inner class QuitAppReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Acts only when the action equals the configured server URL and a non-empty
            // token_invalid extra is present, then shows the logout confirmation with mMsg.
            if (AppConfig.getServerUrl() == intent?.getAction()) {
                val has_token_invalid = intent?.getStringExtra("token_invalid")
                val mMsg = intent?.getStringExtra("mMsg")
                if (!TextUtils.isEmpty(has_token_invalid)) {
                    showTokenInvalidDialog(mMsg)
                }
            }
        }
    }

    private fun showTokenInvalidDialog(mMsg: String?) {
        LogoutHelper.showLogoutConfirm(this, true, mMsg)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }
}
