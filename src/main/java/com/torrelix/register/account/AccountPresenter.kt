/*
 * Drives the phone login screen. It requests a verification code, logs in by code and binds an
 * account to a phone number through RegisterRepository, and it toggles the login button as the
 * phone field changes. Each network method builds the same Rx chain: the request runs on the IO
 * scheduler, the result arrives on the main thread, and the activity's bindToLifecycle transformer
 * is composed in before a DataCallback subscribes. Results go back to the screen through the
 * inherited view.
 */
package com.torrelix.register.account

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import com.torrelix.common.mvp.BasePresenter
import com.torrelix.common.network.ApiResponse
import com.torrelix.common.network.DataCallback
import com.torrelix.common.utils.Tools
import com.torrelix.common.utils.ToastUtils2
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.lib_common.ui.eneity.UserInfo
import com.torrelix.register.R
import com.torrelix.register.api.RegisterRepository
import com.torrelix.register.net.entity.ForgetEntity
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 登录
 */
class AccountPresenter : BasePresenter<LoginView>() {
    /**
     * 获取验证码
     * @param phoneNum
     */
    fun sendVerifyCode(phoneNum: String, baseActivity: BaseActivity) {
        // The server's message in the response data is shown as a toast, and nothing is sent to
        // the view. A null entity or null data shows nothing.
        RegisterRepository.fetchVerificationCode(phoneNum)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(baseActivity.bindToLifecycle())
            .subscribe(object : DataCallback<ForgetEntity>() {
                override fun onSuccess(entity: ForgetEntity?) {
                    entity?.let {
                        it.data?.let { data ->
                            ToastUtils2.show(data)
                        }
                    }
                }
            })
    }

    /**
     * 验证码登录
     * @param phoneNum
     * @param code
     */
    fun loginByCode(phoneNum: String, code: String, type: String, baseActivity: BaseActivity) {
        // Only a response with non-null data reaches view.onLoginSuccess. A null response or null
        // data ends silently.
        RegisterRepository.loginByPhone(phoneNum,code,type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(baseActivity.bindToLifecycle())
            .subscribe(object : DataCallback<UserInfo>() {
                override fun onSuccess(info: UserInfo?) {
                    if (null != info && null != info.data)
                        view.onLoginSuccess(info.data!!)
                }
            })
    }


    /**
     * 绑定账号
     * @param openid
     * @param phoneNum
     * @param verification
     * @param entId
     */
    fun bindAccount(openid: String,
                    phoneNum: String,
                    verification: String,
                    entId: String,
                    baseActivity: BaseActivity) {


        RegisterRepository.modifyMobile(openid,phoneNum,verification,entId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(baseActivity.bindToLifecycle())
            .subscribe(object : DataCallback<ApiResponse>() {
                override fun onSuccess(response: ApiResponse?) {
                    response?.let {
                        // Only code 200 tells the view that the binding succeeded. Any other code
                        // makes no view call.
                        if (it.code == 200){
                            view.onCheckResult(true)
                        }
                    }
                }
            })

    }


    /**
     * 监听手机号码
     * @param phoneNum
     * @param loginBtn
     */
    fun watchPhoneInput(phoneNum: EditText, loginBtn: Button) {
        // Each call adds another watcher, so calling this twice on the same field makes the button
        // update twice per keystroke.
        phoneNum.addTextChangedListener(PhoneTextWatcher(phoneNum, loginBtn))
    }

    class PhoneTextWatcher(private val phoneNum: EditText, private val loginBtn: Button) : TextWatcher {
        override fun afterTextChanged(s: Editable) {

        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        /**
         * This reads the field itself, not s. It enables the button for any non-empty text without
         * checking the number's format: typing "1" turns it on, and clearing back to "" turns it
         * off.
         */
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (!TextUtils.isEmpty(Tools.getEditTextString(phoneNum))){
                loginBtn.setBackgroundResource(R.drawable.shape_btn_on)
                loginBtn.isClickable = true
            }else{
                loginBtn.setBackgroundResource(R.drawable.shape_btn_off)
                loginBtn.isClickable = false
            }
        }
    }
}
