/*
 * Shows a switch that turns fingerprint login on or off for the account keyed by the "mobile"
 * value in SpUtils, with LoginStore holding the enabled flag. initPresenter sets the switch from
 * that flag. After that, every toggle goes through onCheckedChanged, which either runs the
 * biometric prompt in enableFingerprint or asks before removing the flag. The prompt callbacks,
 * the dialogs and the handler set the switch back to match each outcome, so the switch and the
 * stored flag stay in step.
 */
package com.torrelix.mine.ui.activity

import android.os.Handler
import android.os.Message
import android.view.View
import androidx.core.content.ContextCompat
import com.torrelix.common.utils.SpUtils
import com.torrelix.common.utils.ToastUtils2
import app.common.util.LoginStore
import app.core.base.util.StatusBarUtils
import app.biometric.BiometricPromptManager
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.lib_common.ui.view.CheckInfoDialog
import com.torrelix.lib_common.ui.view.CheckMessageDialog
import com.torrelix.lib_common.ui.view.SwitchButton
import com.torrelix.mine.R
import kotlinx.android.synthetic.main.safe_setting.*

class SafeSettingActivity : BaseActivity(),
    View.OnClickListener,
    SwitchButton.OnCheckedChangeListener {
    // Acts only when the switch disagrees with the stored flag: checked while not stored starts
    // the prompt, and unchecked while stored asks to confirm removal. The two agreeing cases do
    // nothing, so when the code sets the switch to match LoginStore (after success, failure or a
    // confirmed removal) no second prompt or dialog opens.
    override fun onCheckedChanged(view: SwitchButton?, isChecked: Boolean) {

        if (isChecked && !LoginStore.isFingerPrint(SpUtils.getString("mobile"))) {
            enableFingerprint()
        } else if (LoginStore.isFingerPrint(SpUtils.getString("mobile")) && !isChecked) {
            var dialog = CheckInfoDialog(this@SafeSettingActivity, false, false)
            dialog.setContentViewWithTitle("确认关闭指纹登录？", "确认关闭")
            dialog.setOnSettingListener(object : CheckInfoDialog.OnSettingListener {
                override fun onCancel() {
                    // Cancelling the removal turns the switch back on, because the flag is still
                    // stored.
                    sbSetting.isChecked = true
                    dialog.dismiss()
                }

                override fun onSure() {
                    // The flag is removed only on confirmation; the switch is already off from the
                    // user's toggle.
                    LoginStore.removeFingerPrint(SpUtils.getString("mobile"))
                    dialog.dismiss()
                }
            })
            dialog.show()
        }

    }

    override fun loadExtras() {
        ivClose.setOnClickListener(this)
        sbSetting.setOnCheckedChangeListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.safe_setting
    }

    override fun initPresenter() {
        super.initPresenter()
        // The switch starts on only if fingerprint login was enabled earlier for the current
        // mobile key.
        sbSetting.setChecked(LoginStore.isFingerPrint(SpUtils.getString("mobile")))
    }

    override fun hasTitleBar(): Boolean {
        return false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivClose -> {
                onBackPressed()
            }
            R.id.sbSetting -> {
                enableFingerprint()
            }
        }
    }

    /**
     * 指纹登录弹框
     */
    private fun enableFingerprint() {
        fingerprintManager = BiometricPromptManager.from(this)
        if (fingerprintManager?.isAvailable()!!) {
            fingerprintManager?.authenticate(
                object : BiometricPromptManager.AuthCallback {
                    // Failure, lockout and cancel all turn the switch off; only onSuccess stores
                    // the flag, so a prompt that does not succeed leaves fingerprint login
                    // disabled.
                    override fun onFailure() {
                        sbSetting.isChecked = false
                    }

                    override fun onSuccess() {
                        ToastUtils2.show("指纹登录已开启")
                        sbSetting.isChecked = true
                        LoginStore.addFingerPrint(SpUtils.getString("mobile"))
                    }

                    override fun onLockout() {
                        ToastUtils2.show("指纹验证失败次数过多，稍后重试！")
                        sbSetting.isChecked = false
                    }

                    override fun onCancel() {
                        sbSetting.isChecked = false
                    }
                }
            )
        } else {
            // When biometrics are not available, a dialog asks the user to set them up first, and
            // the switch is reset through the handler message below.
            var dialog = CheckMessageDialog(getCurrentActivity(), false, false)
            dialog.setOnSettingListener(DismissOnCancelListener(dialog))
            dialog.setContentViewWithTitle("请先进行设置", "设备未开启指纹认证")
            dialog.show()
            // The handler picks up this message and sets the switch back to off, because enabling
            // cannot go ahead.
            handler.sendEmptyMessage(messageWhat)
        }
    }

    // Holds the dialog it was created for and only dismisses it on cancel.
    class DismissOnCancelListener(private val dialog: CheckMessageDialog) :
        CheckMessageDialog.OnSettingListener {
        override fun onCancel() {
            dialog.dismiss()
        }
    }

    private val messageWhat = 1
    private val handler by lazy {
        object : Handler() {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    messageWhat -> {
                        sbSetting.setChecked(false)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    private var fingerprintManager: BiometricPromptManager? = null
    override fun applyTheme() {
        // Skin type 3 gets the night status bar and a dark navigation bar; every other value gets
        // the primary colour and a white navigation bar.
        if (getSkinType() == 3) {
            StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimary_night))
            window.run {
                //导航栏颜色也可以正常设置
                navigationBarColor = ContextCompat.getColor(this@SafeSettingActivity, R.color.gray_2C2C2E)
            }
        } else {
            StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimary))
            window.run {
                //导航栏颜色也可以正常设置
                navigationBarColor = ContextCompat.getColor(this@SafeSettingActivity, R.color.white)
            }
        }
    }

}
