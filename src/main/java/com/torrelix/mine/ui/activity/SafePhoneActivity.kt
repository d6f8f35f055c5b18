/*
 * Shows the phone number passed in the intent and lets the user continue to the
 * "/forget/forget/next" route to change it. When the button is clicked, that same number is
 * checked with ValidateUtils and, if it passes, is sent on with the isFromSetting flag and a flag
 * marking this page as the caller. The page closes when the close icon is tapped or when a
 * non-empty "finish_forget_page" event arrives.
 */
package com.torrelix.mine.ui.activity

import android.os.Bundle
import android.text.TextUtils
import com.torrelix.common.utils.ToastUtils2
import app.common.util.RouterHelper
import app.core.ui.util.ValidateUtils
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.mine.R
import kotlinx.android.synthetic.main.activity_safe_phone.*
import org.simple.eventbus.Subscriber

class SafePhoneActivity : BaseActivity() {

    private var isFromSetting: Boolean = false
    private var phone: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_safe_phone
    }

    override fun initPresenter() {
        super.initPresenter()
        // Both extras are read once here; the click handler later uses these stored values, not
        // the intent.
        isFromSetting = intent.getBooleanExtra("isFromSetting",false)
        phone = intent.getStringExtra("phone")

        tv_safePhone_number.text = phone

        btn_change_phone.setOnClickListener {
            // This local shadows the field, and getPhone returns the intent's number, not anything
            // the user typed.
            val phone = getPhone()
            if (!ValidateUtils.isPhone(phone)) {
                ToastUtils2.show("请输入正确格式的手机号！")
                return@setOnClickListener
            }
            val bundle = Bundle().apply {
                putString("phone", phone)
                putBoolean("isFromSetting", isFromSetting())
                putBoolean("isFromSafePhoneActivity", true)
            }
            val router = RouterHelper.getRouter().build("/forget/forget/next")
            router.with(bundle)
            router.navigation()
        }
        ivClose.setOnClickListener {
            finish()
        }
    }

    fun isFromSetting(): Boolean {
        return isFromSetting
    }

    fun getPhone(): String? {
        return phone
    }

    /**
     * 收到 finish_forget_page 事件后关闭页面
     */
    @Subscriber(tag = "finish_forget_page")
    fun getMessage(finishForgetPage: String) {
        // An empty event payload is ignored and the page stays open.
        if (!TextUtils.isEmpty(finishForgetPage)) {
            this.finish()
        }
    }

    override fun hasTitleBar(): Boolean {
        return false
    }

}
