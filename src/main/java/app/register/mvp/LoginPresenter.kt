/*
 * Drives the login screen. It sends phone codes, binds an account to a phone number, logs in by
 * code, and ties the login button to the phone field. Results go to the LoginView held as value.
 */
package app.register.mvp

import android.widget.Button
import android.widget.EditText
import app.cache.ReferenceHolder
import app.net.BaseResponse
import app.net.HttpObserver
import register.api.RegisterRepository
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.lib_common.ui.eneity.UserInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LoginPresenter : ReferenceHolder<LoginView>() {

    fun sendPhoneCode(phoneNum: String, baseActivity: BaseActivity) {
        // Like the other requests here, this runs on io, reports on the main thread and ends with
        // the activity; the reply's data is shown as a toast and the view is not called.
        RegisterRepository.getVerificationCode(phoneNum).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(baseActivity.bindToLifecycle()).subscribe(LoginToastObserver())

    }

    fun bindAccount(openid: String, phoneNum: String, verification: String, entId: String, baseActivity: BaseActivity) {
        RegisterRepository.bindMobile(openid, phoneNum, verification, entId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(baseActivity.bindToLifecycle())
                .subscribe(object : HttpObserver<BaseResponse>() {

                    override fun onSuccess(bean: BaseResponse?) {
                        // Only a non-null reply with code 200 calls setSuccess(true); other
                        // replies make no view call.
                        if (bean != null)
                            if (bean.code == 200)
                                value.setSuccess(true)
                    }
                })
    }

    fun loginWithCode(phoneNum: String, code: String, type: String, baseActivity: BaseActivity) {
        RegisterRepository.loginByPhone(phoneNum, code, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(baseActivity.bindToLifecycle())
                .subscribe(object : HttpObserver<UserInfo>() {
                    override fun onSuccess(bean: UserInfo?) {
                        bean?.run {
                            // A response without data makes no showUserInfo call.
                            if (data != null)
                                value.showUserInfo(data!!)
                        }
                    }
                })
    }

    fun watchInput(phoneNum: EditText, loginBtn: Button) {
        // The login button becomes clickable only while the phone field has text.
        phoneNum.addTextChangedListener(ButtonEnableWatcher(phoneNum, loginBtn))

    }
}
