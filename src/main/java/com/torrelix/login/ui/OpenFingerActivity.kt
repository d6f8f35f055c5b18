/*
 * Lets the user turn on fingerprint login after signing in, or skip it. Turning it on shows a
 * biometric prompt. On success it records both the fingerprint setting and fingerprint login for
 * the stored mobile value; skipping records only the setting. Both paths then route by the
 * isAgreePrivacyPolicy preference and set finishOnStop, so onStop closes this screen once the next
 * one covers it.
 */
package com.torrelix.login.ui

import com.torrelix.common.utils.ActivityNavigator
import com.torrelix.common.utils.SpUtils
import com.torrelix.common.utils.ToastUtil

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.lib_common.ui.view.CheckMessageDialog
import com.torrelix.login.R
import app.common.util.LoginStore
import app.common.util.RouterHelper
import app.biometric.BiometricPromptManager

class OpenFingerActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set only after the user enables or skips fingerprint login; onStop reads it to finish the
     * screen.
     */
    private var finishOnStop=false

    fun setFinishOnStop(finishOnStop: Boolean) {
        this.finishOnStop = finishOnStop
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_open_finger_print
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_finger_login_open -> {
                // A new manager is built on each tap. When the device cannot authenticate, a
                // dialog asks the user to set up fingerprints first.
                val biometricManager = BiometricPromptManager.from(this)
                if (biometricManager?.canAuthenticate()!!)
                    biometricManager?.authenticate(object : BiometricPromptManager.AuthCallback {
                        override fun onSuccess() {

                            // Both records are keyed by the raw mobile preference, not by the
                            // decoded value that the login screen shows.
                            LoginStore.addSettingFingerPrint(SpUtils.getString("mobile"))
                            LoginStore.addFingerPrint(SpUtils.getString("mobile"))
                            setFinishOnStop(true)
                            if (SpUtils.getBoolean("isAgreePrivacyPolicy"))
                                ActivityNavigator.start<AgreementInfoActivity>(currentActivity, AgreementInfoActivity::class.java)
                            else {
                                SpUtils.putInt("go_type", 0)
                                RouterHelper.getRouter().build("/home/home").navigation()

                            }
                        }

                        // Failures and cancels leave the screen open so the user can retry or
                        // skip.
                        override fun onFailure() {

                        }

                        override fun onCancel() {
                        }

                        override fun onLockout() {
                            // After a lockout only the setting is recorded, not fingerprint login.
                            // The user is then sent to password login, and this screen finishes at
                            // once.
                            LoginStore.addSettingFingerPrint(SpUtils.getString("mobile"))
                            ToastUtil.show("指纹验证失败次数过多，请使用账号密码登录")
                            ActivityNavigator.start(currentActivity, LoginActivity::class.java)
                            finish()
                        }

                    })
                else {
                    val dialog = CheckMessageDialog(currentActivity, false, false)
                    dialog.setContentViewWithTitle("请先进行设置", "设备未开启指纹认证")
                    dialog.setOnSettingListener(object : CheckMessageDialog.OnSettingListener {
                        override fun onCancel() {
                            dialog.dismiss()
                        }
                    })

                    dialog.show()
                }
            }
            R.id.btn_finger_login_close  ->{
                // Skipping records the setting without enabling fingerprint login, then follows
                // the same routing as a successful enrolment.
                LoginStore.addSettingFingerPrint(SpUtils.getString("mobile"))

                setFinishOnStop(true)
                if (SpUtils.getBoolean("isAgreePrivacyPolicy"))
                    ActivityNavigator.start<AgreementInfoActivity>(currentActivity, AgreementInfoActivity::class.java)
                else {
                    SpUtils.putInt("go_type", 0)
                    RouterHelper.getRouter().build("/home/home").navigation()

                }
            }
        }
    }

    override fun  onStop() {
        super.onStop()
        if (finishOnStop)
            finish()
    }

    override fun initPresenter() {
        super.initPresenter()
        // Both buttons dispatch through onClick.
        findViewById<Button>(R.id.btn_finger_login_open)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.btn_finger_login_close)!!.setOnClickListener(this)
    }

}
