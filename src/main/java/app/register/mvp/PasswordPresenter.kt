/*
 * Sends password change and reset requests and reports each outcome to the ForgetView held as
 * value. It does this through setSuccess, with a missing result counted as false. Each request
 * runs on io, reports on the main thread and is bound to the activity's lifecycle.
 */
package app.register.mvp

import android.widget.Button
import android.widget.EditText
import app.cache.ReferenceHolder
import app.net.HttpObserver
import register.api.RegisterRepository
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.register.net.entity.VerifyEntity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PasswordPresenter : ReferenceHolder<ForgetView>() {

    /**
     * 修改密码
     */
    fun changePassword(newPwd: String, oldPwd: String, baseActivity: BaseActivity) {
        // RegisterRepository.changePassword takes the old password first, so the arguments are
        // reversed from this method's parameters; null data counts as failure.
        RegisterRepository.changePassword(oldPwd, newPwd).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(baseActivity.bindToLifecycle()).subscribe(object : HttpObserver<VerifyEntity>() {
            override fun onSuccess(bean: VerifyEntity?) {
                bean?.run {
                    value.setSuccess(data ?: false)
                }
            }
        })

    }


    fun resetPasswordByUser(username: String, newPwd: String, baseActivity: BaseActivity) {
        RegisterRepository.updateEncryptedPassword(username, newPwd, 1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(baseActivity.bindToLifecycle()).subscribe(object : HttpObserver<VerifyEntity>() {
            override fun onSuccess(bean: VerifyEntity?) {
                // Unlike the other methods here, a null response also reaches the view, as
                // setSuccess(false).
                value.setSuccess(bean?.data ?: false)
            }
        })

    }


    fun updatePasswordWithCode(pwd: String, phoneNum: String, code: String, baseActivity: BaseActivity) {
        // modifyPassword takes phone, code and then password; null data is reported as false.
        RegisterRepository.modifyPassword(phoneNum, code, pwd).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(baseActivity.bindToLifecycle())
                .subscribe(object : HttpObserver<VerifyEntity>() {
                    override fun onSuccess(bean: VerifyEntity?) {
                        bean?.run {
                            value.setSuccess(data ?: false)
                        }
                    }
                })
    }

    fun watchInput(phoneNum: EditText, loginBtn: Button) {
        // The button becomes clickable only while the watched field has text.
        phoneNum.addTextChangedListener(PasswordButtonWatcher(phoneNum, loginBtn))

    }
}
