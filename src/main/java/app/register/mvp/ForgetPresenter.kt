/*
 * Runs the forgotten-password and change-mobile requests through RegisterRepository and reports
 * their outcome to the ForgetView held as value. Each method builds one stream, subscribes to it
 * at once and handles the reply in an HttpObserver whose onSuccess calls showResult, setSuccess or
 * showMessage. Some methods use the shared observers: ToastObserver shows a reply as a toast, and
 * FinishObserver closes the activity. Apart from one preference written by requestSmsCode, the
 * class keeps no state of its own between calls.
 */
package app.register.mvp

import com.torrelix.common.utils.SpUtils

import app.cache.ReferenceHolder
import app.net.HttpObserver
import register.api.RegisterRepository
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.register.net.entity.ForgetEntity
import com.torrelix.register.net.entity.VerifyEntity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ForgetPresenter : ReferenceHolder<ForgetView>() {

    fun checkPhoneExists(phoneNum: String, baseActivity: BaseActivity) {
        // Every request here uses the same chain: network work on the io scheduler, callbacks on
        // the main thread, and bindToLifecycle so the subscription ends with the activity.
        RegisterRepository.getMobileCode(phoneNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(baseActivity.bindToLifecycle())
                .subscribe(object : HttpObserver<ForgetEntity>() {
                    override fun onSuccess(bean: ForgetEntity?) {
                        bean?.let {
                            it.data
                        }
                    }
                })
    }

    fun loadResetToken(name: String, code: String, baseActivity: BaseActivity) {
        RegisterRepository.checkEntAccountCode(name, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(baseActivity.bindToLifecycle())
                .subscribe(object : HttpObserver<ForgetEntity>() {

                    // A null response or null data makes no view call; otherwise data goes to
                    // showResult unchanged.
                    override fun onSuccess(bean: ForgetEntity?) {
                        bean?.run {
                            data?.let { value.showResult(it) }
                        }
                    }

                })
    }

    fun resetPassword(pwd: String, sign: String, baseActivity: BaseActivity) {

        RegisterRepository.resetInitPassword(pwd, sign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(baseActivity.bindToLifecycle())
                .subscribe(object : HttpObserver<VerifyEntity>() {
                    // Only a reply with code 200 calls setSuccess(true); any other code makes no
                    // view call.
                    override fun onSuccess(bean: VerifyEntity?) {
                        bean?.run {
                            if (this.code == 200) {
                                value.setSuccess(true)
                            }
                        }
                    }
                })
    }


    fun confirmSmsCode(phoneNum: String, code: String, baseActivity: BaseActivity) {
        RegisterRepository.verifyPhoneCode(phoneNum, code).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(baseActivity.bindToLifecycle())
                .subscribe(object : HttpObserver<VerifyEntity>() {
                    override fun onSuccess(bean: VerifyEntity?) {
                        // data is the success flag; a null flag makes no view call.
                        bean?.data?.let {
                            value.setSuccess(it)
                        }
                    }
                })
    }

    fun checkSmsCode(phoneNum: String, code: String, baseActivity: BaseActivity) {
        RegisterRepository.checkVerificationCode(phoneNum, code).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(baseActivity.bindToLifecycle())
                .subscribe(object : HttpObserver<VerifyEntity>() {

                    override fun onSuccess(bean: VerifyEntity?) {
                        bean?.run {
                            // Unlike confirmSmsCode, data is passed on as it stands, so any
                            // non-null response reaches setSuccess.
                            value.setSuccess(bean.data)
                        }
                    }
                })
    }

    /**
     * 获取vCode
     */
    fun sendCodeToast(phoneNum: String, baseActivity: BaseActivity) {
        // The reply goes to ToastObserver, so its data string is shown as a toast and the view is
        // not called.
        RegisterRepository.getVerificationCode(phoneNum).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(baseActivity.bindToLifecycle())
                .subscribe(ToastObserver())
    }

    fun fetchResetToken(name: String, activity: BaseActivity) {
        RegisterRepository.getMobileByEntAccount(name).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(activity.bindToLifecycle())
                .subscribe(object : HttpObserver<ForgetEntity>() {

                    override fun onSuccess(bean: ForgetEntity?) {
                        // Non-null data is forwarded to showResult; a null response or null data
                        // makes no call.
                        bean?.data?.let {
                            value.showResult(it)
                        }
                    }
                })
    }

    fun verifyAndReset(phoneNum: String, code: String, sign: String, baseActivity: BaseActivity) {
        RegisterRepository.changeSafeMobile(phoneNum, code, sign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(baseActivity.bindToLifecycle())
                .subscribe(object : HttpObserver<ForgetEntity>() {
                    override fun onSuccess(bean: ForgetEntity?) {
                        if (bean != null) {
                            // Only code 200 reaches showResult; any other code is left unhandled
                            // here.
                            if (bean.code == 200)
                                value.showResult("")
                        }
                    }
                })
    }

    /**
     * 获取短信vCode
     */
    fun requestSmsCode(phoneNum: String, baseActivity: BaseActivity) {
        RegisterRepository.getChangeMobileCode(phoneNum).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(baseActivity.bindToLifecycle())
                .subscribe(object : HttpObserver<ForgetEntity>() {
                    // A server error is shown through the view only when the response carries a
                    // msg.
                    override fun onError(bean: ForgetEntity?) {
                        if (bean != null) {
                            bean.msg?.let { value.showMessage(it) }
                        }
                    }

                    override fun onSuccess(bean: ForgetEntity?) {
                        if (bean != null) {
                            // A reply whose code is not 200 stores false under the forgotpassword
                            // key; code 200 leaves that preference as it was.
                            if (bean.code != 200)
                                SpUtils.put("forgotpassword", false)
                        }
                    }
                })
    }


    fun updatePassword(pwd: String, sign: String, baseActivity: BaseActivity) {
        RegisterRepository.resetPassword(pwd, sign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(baseActivity.bindToLifecycle())
                .subscribe(object : HttpObserver<VerifyEntity>() {
                    // Same handling as resetPassword, but it calls the resetPassword endpoint:
                    // only code 200 gives setSuccess(true).
                    override fun onSuccess(bean: VerifyEntity?) {
                        bean?.run {
                            if (this.code == 200) {
                                value.setSuccess(true)
                            }
                        }
                    }
                })
    }

    fun resetPasswordWithCode(pwd: String, phoneNum: String, code: String, baseActivity: BaseActivity) {
        // modifyPassword takes phone, code and then password, so the arguments are reordered from
        // this method's parameters.
        RegisterRepository.modifyPassword(phoneNum, code, pwd).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(baseActivity.bindToLifecycle())
                .subscribe(object : HttpObserver<VerifyEntity>(baseActivity, true) {
                    override fun onSuccess(bean: VerifyEntity?) {
                        bean?.run {
                            value.setSuccess(data)
                        }
                    }
                })
    }

    fun verifyAndFinish(activity: BaseActivity?, id: String, smsCode: String) {
        // The safe calls end the chain quietly if a step yields null. Without an activity, the
        // lifecycle binding is skipped. FinishObserver receives the activity both as the one to
        // close and as its context.
        RegisterRepository
                .deleteGroupUser(id, smsCode)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.let { if (activity != null) it.compose(activity.bindToLifecycle()) else it }
                ?.subscribe(FinishObserver(activity, activity, true))
    }
}
