/*
 * Settings screen of the mine module, opened through the /mine/setting route. One inner click
 * listener handles every row tap by view id, opening another screen or route, clearing the cache,
 * or showing a dialog. Password change goes through CheckPasswordDialog: onAffirm sends the MD5 of
 * the typed text to VerifyPresenter, and on a match showVerifyResult routes on with the plain old
 * password. Logout takes two steps through a bottom sheet whose two buttons are found in
 * initBottomSheet, which must run before loadExtras attaches their listeners. Account state comes
 * from SpUtils keys such as isEntAccount, isInitialized and safeMobile, and the labels are re-read
 * on each resume.
 */
package com.torrelix.mine.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.lib_common.ui.activity.BaseMvpActivity
import com.torrelix.lib_common.ui.view.CheckPasswordDialog
import com.torrelix.mine.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import app.biometric.BiometricPromptManager
import app.common.util.LogoutHelper
import app.common.util.RouterHelper
import app.core.base.util.StatusBarUtils
import app.core.common.utils.ActivityNavigator
import com.torrelix.common.util.Md5Util
import com.torrelix.common.utils.SpUtils
import com.torrelix.common.utils.StringUtils
import com.torrelix.common.utils.ToastUtils2
import app.mine.contract.VerifyPresenter
import app.mine.contract.VerifyView
import app.core.mine.utils.CacheUtils
import kotlinx.android.synthetic.main.activity_setting.*
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

@Route(path = "/mine/setting")
class MineSettingActivity : BaseMvpActivity<VerifyPresenter>(), CheckPasswordDialog.OnDialogListener, VerifyView {

    private val phone = SpUtils.getString("mobile") as String//绑定的手机号

    /**
     * Logout confirmation sheet, built once in initBottomSheet and reused, so showBottomSheet only
     * checks isShowing.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null

    private var confirmQuitView: TextView? = null
    private var cancelQuitView: TextView? = null
    /**
     * A new dialog replaces this one on each tap of the password row; onAffirm and
     * showVerifyResult read the typed password from whichever instance is current.
     */
    private var passwordDialog: CheckPasswordDialog? = null

    /**
     * Runs when an event tagged change_mode is delivered; the code argument is ignored and
     * recreate rebuilds the screen under the new skin.
     */
    @Subscriber(tag = "change_mode")
    private fun changeMode(code: Int) {
        recreate()
    }


    override fun createPresenter(): VerifyPresenter {
        return VerifyPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initPresenter() {
        super.initPresenter()

        // The cache size label is filled here and refreshed again after a clear in the click
        // listener.
        tvSettingCacheSize.text = CacheUtils.getCacheSize(this)
        initBottomSheet()
        // The safe-phone row is shown only for accounts whose isEntAccount flag is 1.
        if (SpUtils.getInt("isEntAccount") == 1) {
            rlSettingSafePhone.visibility = View.VISIBLE
        } else {
            rlSettingSafePhone.visibility = View.GONE
        }
    }

    override fun hasTitleBar(): Boolean {
        return false
    }

    override fun loadExtras() {
        super.loadExtras()
        rlSettingClearCache.setOnClickListener(SettingClickListener())
        rlSettingOur.setOnClickListener(SettingClickListener())
        val biometricManager = BiometricPromptManager.from(this)
        // The fingerprint row is hidden when no biometric hardware is detected, but its listener
        // is still attached below.
        if (biometricManager.isHardwareDetected()) {
            rlFingerPrint.visibility = View.VISIBLE
        } else {
            rlFingerPrint.visibility = View.GONE
        }
        rlFingerPrint.setOnClickListener(SettingClickListener())
        ivClose.setOnClickListener(SettingClickListener())
        rlHelpInfo.setOnClickListener(SettingClickListener())
        rlUpdatePsw.setOnClickListener(SettingClickListener())
        tvQuitLogin.setOnClickListener(SettingClickListener())
        // These two views are assigned only in initBottomSheet; if it has not run yet, the !!
        // throws here.
        confirmQuitView!!.setOnClickListener(SettingClickListener())
        cancelQuitView!!.setOnClickListener(SettingClickListener())
        rlSettingSafePhone.setOnClickListener(SettingClickListener())
        rlTheme.setOnClickListener(SettingClickListener())
        rlPermission.setOnClickListener(SettingClickListener())
        rlSpeedTest.setOnClickListener(SettingClickListener())
        rlNetworkSpeedTest.setOnClickListener(SettingClickListener())
    }

    override fun showVerifyResult(data: Boolean) {
        if (data) {
            passwordDialog?.dismiss()
            val bundle = Bundle()
            // The old password is read from the dialog's field after dismiss and passed to the
            // change-password route as oldPwd.
            bundle.putString("oldPwd", StringUtils.getText(passwordDialog?.editText))
            RouterHelper.getRouter()
                    .build("/forget/changePassword")
                    .with(bundle)
                    .navigation()
        } else {
            ToastUtils2.show("原密码验证错误！")
        }
    }

    //按皮肤类型设置状态栏和导航栏颜色（3为夜间模式，0为默认模式）
    override fun applyTheme() {
        // Any skinType other than 3 or 0 leaves the status and navigation bar colors unchanged.
        if (skinType == 3) {
            StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary_night))
            window.navigationBarColor = ContextCompat.getColor(this, R.color.gray_2C2C2E)
        } else if (skinType == 0) {
            StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary))
            window.navigationBarColor = ContextCompat.getColor(this, R.color.white)
        }
    }

    /**
     * One listener class serves all rows; each view gets its own instance, but every instance just
     * switches on the clicked view's id, including the two bottom sheet buttons.
     */
    inner class SettingClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            when (view?.id) {
                R.id.rlSettingClearCache //清除缓存
                -> {
                    CacheUtils.clearCache(this@MineSettingActivity)
                    //清除上次加载的网页缓存
                    EventBus.getDefault().post(1, "webview_clear_cache")
                    ToastUtils2.show("缓存清除")
                    // The size is re-read after clearing so the label shows what remains.
                    tvSettingCacheSize.text = CacheUtils.getCacheSize(this@MineSettingActivity)
                }
                R.id.rlSettingOur ->
                    this@MineSettingActivity.startActivity(Intent(this@MineSettingActivity, MeAboutOursActivity::class.java))
                R.id.rlSpeedTest ->
                    this@MineSettingActivity.startActivity(Intent(this@MineSettingActivity, NetworkSpeedTestActivity::class.java))
                R.id.rlNetworkSpeedTest -> RouterHelper.getRouter()
                        .build("/webview/activity")
                        .with(Bundle().apply {
                            putString("loadUrl", "https://www.speedtest.cn/")
                            putBoolean("isHideTitle", true)
                        })
                        .navigation()
                R.id.rlFingerPrint ->  //跳转到安全设置界面
                    startActivity(Intent(this@MineSettingActivity, SafeSettingActivity::class.java))
                R.id.rlHelpInfo -> ActivityNavigator.startActivity(currentActivity, HelpActivity::class.java)
                // Enterprise accounts with isInitialized set to 1 skip the old-password check and
                // go to the reset route with safeMobile and initialPwd set.
                R.id.rlUpdatePsw -> if (SpUtils.getInt("isEntAccount") == 1 && SpUtils.getInt("isInitialized") == 1) {
                    //如果是企业账号，首次登陆，则跳转修改初始密码界面
                    val bundle = Bundle()
                    bundle.putString("phone", SpUtils.getString("safeMobile"))
                    bundle.putBoolean("initialPwd", true)
                    RouterHelper.getRouter()
                            .build("/forget/forget/next")
                            .with(bundle)
                            .navigation()
                } else {
                    // Otherwise the old password is checked first; this activity is the dialog
                    // listener, so confirming calls onAffirm.
                    passwordDialog = CheckPasswordDialog(currentActivity)
                    passwordDialog?.setListener(this@MineSettingActivity)
                    passwordDialog?.show()
                }
                R.id.ivClose -> finish()
                R.id.tvQuitLogin -> showBottomSheet()
                R.id.tv_quit_true -> logout()
                R.id.tv_quit_cancel -> dismissBottomSheet()
                R.id.rlSettingSafePhone -> {
                    // isFromSetting is passed on both branches below.
                    val bundle = Bundle()
                    bundle.putBoolean("isFromSetting", true)
                    //判断是否绑定过安全手机号码
                    if (!TextUtils.isEmpty(SpUtils.getString("safeMobile"))) {
                        bundle.putString("phone", SpUtils.getString("safeMobile"))
                        val intent = Intent(this@MineSettingActivity, SafePhoneActivity::class.java)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    } else {
                        //跳转到绑定安全手机号页面
                        RouterHelper.getRouter()
                                .build("/forget/forget")
                                .with(bundle)
                                .navigation()
                    }
                }
                R.id.rlTheme -> ActivityNavigator.startActivity(currentActivity, ThemeActivity::class.java)
                R.id.rlPermission -> ActivityNavigator.startActivity(currentActivity, PermissionActivity::class.java)
            }
        }
    }

    //验证原密码
    override fun onAffirm(content: String?) {
        // The content argument is not used; the text is read from the dialog field and sent as an
        // MD5 hash, and the result comes back through showVerifyResult.
        presenter.verifyPassword(currentActivity, Md5Util.md5(StringUtils.getText(passwordDialog?.editText)))
    }

    override fun onCancle() {
        passwordDialog?.dismiss()
    }

    override fun onResume() {
        super.onResume()
        if (!TextUtils.isEmpty(SpUtils.getString("safeMobile"))) {
            val phone = SpUtils.getString("safeMobile") as String
            // Masks indices 3 to 6, so 13812345678 is shown as 138****5678.
            tvSettingSafePhoneNO.text = phone.replaceRange(3, 7, "****")
        } else {
            tvSettingSafePhoneNO.text = "建议绑定"
        }
        // When isInitialized is 1 the row shows the should-modify string; any other value shows
        // the set label.
        if (SpUtils.getInt("isInitialized") == 1) {
            tvSettingModifyPwd.text = getString(R.string.pwd_should_modify)
        } else {
            tvSettingModifyPwd.text = "已设置"
        }
    }

    //初始化BottomSheetDialog
    fun initBottomSheet() {
        val view = View.inflate(currentActivity as RxAppCompatActivity, R.layout.view_bottom_sheet, null)

        confirmQuitView = view.findViewById(R.id.tv_quit_true)
        cancelQuitView = view.findViewById(R.id.tv_quit_cancel)
        bottomSheetDialog = BottomSheetDialog(currentActivity as RxAppCompatActivity)
        bottomSheetDialog!!.setContentView(view)
        bottomSheetDialog!!.setCanceledOnTouchOutside(true)
        val window = bottomSheetDialog!!.window!!
        // The sheet's container frame is made transparent so only the inflated layout's own
        // background shows.
        val bottomSheet = window.findViewById<View>(R.id.design_bottom_sheet)!! as FrameLayout
        bottomSheet.setBackgroundResource(android.R.color.transparent)
    }

    //退出登录
    override fun showLogoutSuccess() {
        // Called by the presenter once the logout request started in logout succeeds; the local
        // sign-out is left to LogoutHelper.
        LogoutHelper.logout(currentActivity)
    }

    fun dismissBottomSheet() {
        bottomSheetDialog?.dismiss()
    }

    fun showBottomSheet() {
        // The check keeps a second tap from calling show on a sheet that is already open.
        if (!bottomSheetDialog!!.isShowing) {
            bottomSheetDialog!!.show()
        }
    }

    //退出登录
    fun logout() {
        // The sheet is closed before the request so it does not stay open while logout runs.
        dismissBottomSheet()
        presenter.logout(currentActivity as BaseActivity)
    }
}
