/*
 * Handles three ways to set a password: a reset by user name, a reset with a phone verification
 * code, and a change that uses the old password. It also toggles a button as the phone field
 * changes. Each request runs on the IO scheduler and reports on the main thread. Each one is
 * composed with the activity's lifecycle transformer before a DataCallback subscribes. Results
 * reach the view through onVerifyResult.
 */
package com.torrelix.register.account

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import com.torrelix.common.mvp.BasePresenter
import com.torrelix.common.network.DataCallback
import com.torrelix.common.utils.Tools
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.register.R
import com.torrelix.register.api.RegisterRepository
import com.torrelix.register.net.entity.VerifyEntity
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 设置新密码
 */
class PasswordPresenter : BasePresenter<RegisterView>(){
    /**
     * 重置账号密码
     * @param username
     * @param newPwd
     */

    fun resetPassword(username: String,
                      newPwd: String, baseActivity: BaseActivity) {

        // The third argument is the fixed value 1 for every reset made here.
        RegisterRepository.updateAccountPwd(username,newPwd,1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(baseActivity.bindToLifecycle())
            .subscribe(object : DataCallback<VerifyEntity>() {
                override fun onSuccess(entity: VerifyEntity?) {
                    // Reports true on any success callback without reading the entity, even when
                    // the entity is null.
                    view.onVerifyResult(true)
                }
            })

    }

    /**
     * Callers pass pwd first, but modifyPassword receives it last, after the phone number and the
     * code.
     */
    fun resetPasswordByCode(pwd: String, phoneNum: String, code: String, baseActivity: BaseActivity) {
        RegisterRepository.modifyPassword(phoneNum, code, pwd)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(baseActivity.bindToLifecycle())
            .subscribe(object : DataCallback<VerifyEntity>() {
                override fun onSuccess(entity: VerifyEntity?) {
                    // The response's data is forwarded as the result. A null entity or null data
                    // makes no view call.
                    entity?.let {
                        it.data?.let {
                            view.onVerifyResult(it)
                        }
                    }
                }
            })
    }

    fun changePassword(newPwd: String, oldPwd: String, baseActivity: BaseActivity) {
        // The repository takes the old password first, while this method takes the new one first.
        // Swapping the caller's arguments would send them reversed.
        RegisterRepository.updatePassword(oldPwd, newPwd)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(baseActivity.bindToLifecycle())
            .subscribe(object : DataCallback<VerifyEntity>() {
                override fun onSuccess(entity: VerifyEntity?) {
                    entity?.let {
                        it.data?.let {
                            view.onVerifyResult(it)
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
        // Each call adds another PhoneInputWatcher to the field.
        phoneNum.addTextChangedListener(PhoneInputWatcher(phoneNum, loginBtn))
    }

    class PhoneInputWatcher(private val phoneNum: EditText, private val loginBtn: Button) : TextWatcher {
        override fun afterTextChanged(s: Editable) {

        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        /**
         * The enabled state depends only on whether the field is empty, the same as
         * PhoneTextWatcher in AccountPresenter.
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
