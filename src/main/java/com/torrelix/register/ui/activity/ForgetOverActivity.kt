/*
 * Final step of password recovery: the user enters a new password and ForgetPresenter submits it.
 * initToolbar reads phone, code, sign, initialPwd and isRetrvCoAcc from the launching intent.
 * These values choose which of three presenter calls Next makes and whether the description text
 * is shown. When the presenter reports success through setSuccess, the screen posts
 * finish_forget_page so ForgetActivity closes, shows a toast, routes to /login/login and finishes
 * itself.
 */
package com.torrelix.register.ui.activity

import com.torrelix.common.util.Md5Util
import com.torrelix.common.utils.StringUtils
import com.torrelix.common.utils.ToastUtil
import com.torrelix.common.utils.Validator

import android.annotation.SuppressLint
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.torrelix.lib_common.ui.activity.BaseMvpActivity
import com.torrelix.lib_common.ui.view.PasswordCheckDialog
import com.torrelix.register.R
import app.common.util.RouteUtils
import app.register.mvp.ForgetPresenter
import app.register.mvp.ForgetView
import com.jakewharton.rxbinding2.widget.RxTextView
import org.simple.eventbus.EventBus

class ForgetOverActivity : BaseMvpActivity<ForgetPresenter>(), ForgetView {
    override fun createPresenter(): ForgetPresenter {
        return ForgetPresenter()
    }

    private var mPhoneNum: String? = null

    private var mPhoneCode: String? = null

    private var isRetrvCoAcc: Boolean = false

    private var initialPwd: Boolean = false

    private var sign: String? = null


    /**
     * show=true means the password is currently visible and should be masked: it sets the
     * closed-eye icon, tag false and a password input type. show=false does the reverse. The tag
     * holds this state for the eye click handler. setSelection(length) keeps the cursor at the end
     * after the input type changes, so length must not exceed the text length.
     */
    fun togglePasswordVisibility(show: Boolean, length: Int) {
        if (show) {
            findViewById<ImageView>(R.id.iv_show_pwd_eye)!!.setImageResource(R.mipmap.icon_login_off_eye)
            findViewById<EditText>(R.id.et_password_input)!!.tag = false
            findViewById<EditText>(R.id.et_password_input)!!.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }else {
            findViewById<ImageView>(R.id.iv_show_pwd_eye)!!.setImageResource(R.mipmap.icon_login_open_eye)
            findViewById<EditText>(R.id.et_password_input)!!.tag = true
            findViewById<EditText>(R.id.et_password_input)!!.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        }

        findViewById<EditText>(R.id.et_password_input)!!.setSelection(length)
    }

    override fun setSuccess(success: Boolean) {
        if (!success) {
            return
        }

        // Posted before this screen finishes so the first recovery screen is also closed and back
        // does not return to it.
        EventBus.getDefault().post("finish", "finish_forget_page")

        if (isRetrvCoAcc) {
            ToastUtil.showToast("重置密码成功")
        } else {
            ToastUtil.showToast("密码设置成功，请重新登录")
        }
        RouteUtils.navigateTo("/login/login", this, false)
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_forget_over
    }

    @SuppressLint("CheckResult")
    override fun loadExtras() {
        super.loadExtras()
        findViewById<Button>(R.id.btnNext)!!.setOnClickListener {
            // The when branches are checked in order. With both flags true, isRetrvCoAcc wins and
            // updatePassword is called. Only the phone-and-code path hashes the text with
            // Md5Util.md5; the other two paths pass the text as typed.
            if (Validator.isPasswordValid(findViewById<EditText>(R.id.et_password_input)!!.text.toString())) {
                when {
                    isRetrvCoAcc -> {
                        presenter.updatePassword(
                            StringUtils.getEditTextString(findViewById<EditText>(R.id.et_password_input)!!),
                            sign!!,
                            this
                        )
                    }
                    initialPwd -> {
                        presenter.resetPassword(
                            StringUtils.getEditTextString(findViewById<EditText>(R.id.et_password_input)!!),
                            sign!!,
                            this
                        )
                    }
                    // Reached only when neither flag is set. A missing phone or code shows a toast
                    // and sends nothing.
                    TextUtils.isEmpty(mPhoneNum) || TextUtils.isEmpty(mPhoneCode) -> ToastUtil.showToast("手机号或验证码为空")
                    else -> {
                        presenter.resetPasswordWithCode(
                            Md5Util.md5(
                                StringUtils.getEditTextString(
                                    findViewById(R.id.et_password_input)!!
                                )
                            ),
                            mPhoneNum!!,
                            mPhoneCode!!,
                            this
                        )
                    }
                }
            } else {
                // A password that fails Validator.isPasswordValid opens the rules dialog instead
                // of calling the presenter.
                PasswordCheckDialog(this).show();
            }
        }

        findViewById<ImageView>(R.id.iv_show_pwd_eye)!!.setOnClickListener {
            // The tag is null until the first toggle, so the first tap takes the else branch and
            // reveals the password with tag set to true. The next tap sees true and masks it
            // again.
            val showPwd = findViewById<EditText>(R.id.et_password_input)!!.tag as Boolean?
            val password = StringUtils.getEditTextString(findViewById<EditText>(R.id.et_password_input)!!)
            val pswLength =
                if (StringUtils.isNotEmpty(password)) password.length else 0
            if (showPwd == true) {
                togglePasswordVisibility(true, pswLength)
            } else {
                togglePasswordVisibility(false, pswLength)
            }
        }

        // Same behaviour as the first recovery screen: non-empty text shows the clear icon and the
        // active button style.
        RxTextView.textChanges(findViewById<EditText>(R.id.et_password_input)!!).subscribe {
            if (!TextUtils.isEmpty(it)) {
                findViewById<ImageView>(R.id.iv_delete_pwd_input)!!.visibility = View.VISIBLE
                findViewById<Button>(R.id.btnNext)!!.setBackgroundResource(R.drawable.shape_btn_on)
            } else {
                findViewById<ImageView>(R.id.iv_delete_pwd_input)!!.visibility = View.GONE
                findViewById<Button>(R.id.btnNext)!!.setBackgroundResource(R.drawable.shape_btn_off)
            }
        }

        findViewById<ImageView>(R.id.iv_delete_pwd_input)!!.setOnClickListener {
            findViewById<EditText>(R.id.et_password_input)!!.setText("")
        }

        findViewById<ImageView>(R.id.tv_left_btn)!!.setOnClickListener {
            onBackPressed()
        }
    }

    override fun initToolbar() {
        super.initToolbar()
        if (intent != null) {
            mPhoneNum = intent.getStringExtra("phone")
            mPhoneCode = intent.getStringExtra("code")
            initialPwd = intent.getBooleanExtra("initialPwd", false)
            sign = intent.getStringExtra("sign")
            isRetrvCoAcc = intent.getBooleanExtra("isRetrvCoAcc", false)
        }
    }

    override fun showResult(data: String) {
        TODO("Not yet implemented")
    }

    override fun showMessage(data: String) {
        TODO("Not yet implemented")
    }

    /**
     * The description shows for either initialPwd or isRetrvCoAcc, but tv_right_img is hidden only
     * for the company-account reset.
     */
    override fun initPresenter() {
        super.initPresenter()
        //1、需要重置密码，2、找回企业账号重置密码 这两种情况显示说明
        if (initialPwd) {
            findViewById<TextView>(R.id.tv_des_activity_forget_over)!!.visibility = View.VISIBLE
        }
        if (isRetrvCoAcc) {
            findViewById<TextView>(R.id.tv_des_activity_forget_over)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_right_img)!!.visibility = View.GONE
        }
    }

    override fun hasTitleBar(): Boolean {
        return false
    }
}
