/*
 * Drives the code, password and phone-binding steps of account recovery. Each method asks
 * RegisterRepository for a request and passes the result through the same chain of three calls,
 * the third taking a value from the supplied activity. It then hands over a DataCallback whose
 * overrides turn the returned entity into RegisterView calls, toasts or a preference write.
 * Results reach the screen through the view property inherited from BasePresenter. No state is
 * kept between calls, so steps such as sending a code before checking it must be ordered by the
 * caller.
 */
package com.torrelix.register.account

import com.torrelix.common.mvp.BasePresenter
import com.torrelix.common.network.ApiResponse
import com.torrelix.common.network.DataCallback
import com.torrelix.common.utils.SpUtils
import com.torrelix.common.utils.ToastUtils2
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.register.api.RegisterRepository
import com.torrelix.register.net.entity.ForgetEntity
import com.torrelix.register.net.entity.VerifyEntity

class RegisterPresenter : BasePresenter<RegisterView>() {
    /**
     * Requests a code for changing the phone number. A response with any code other than 200 sets
     * the "forgotpassword" preference to false, and a 200 response changes nothing here.
     * Server-reported failures reach showError only when the entity carries a msg.
     */
    fun sendChangeCode(phoneNum: String, baseActivity: BaseActivity) {
        RegisterRepository.fetchChangeCode(phoneNum)
                .b(e.a.s.a_2.b())
                .a(io.reactivex.android.c.a_2.a())
                .a(baseActivity.w())
                .a(object : DataCallback<ForgetEntity>() {
                    override fun onSuccess(entity: ForgetEntity?) {
                        if (entity != null && entity.code != 200) {
                            SpUtils.putBoolean("forgotpassword", false)
                        }
                    }

                    override fun onError(entity: ForgetEntity?) {
                        entity?.msg?.let { view.showError(it) }
                    }
                })
    }

    /**
     * Shows the data text of a successful response as a toast. A null entity or null data shows
     * nothing, and this method has no onError override.
     */
    fun sendVerificationCode(phoneNum: String, baseActivity: BaseActivity) {
        RegisterRepository.fetchVerificationCode(phoneNum)
                .b(e.a.s.a_2.b())
                .a(io.reactivex.android.c.a_2.a())
                .a(baseActivity.w())
                .a(object : DataCallback<ForgetEntity>() {
                    override fun onSuccess(entity: ForgetEntity?) {
                        entity?.let {
                            it.data?.let { it1 -> ToastUtils2.show(it1) }
                        }
                    }
                })

    }

    /**
     * Looks up the phone number bound to an enterprise account name. The returned data string goes
     * straight to showMobile, and a null entity or null data produces no view call.
     */
    fun queryMobileByAccount(name: String, activity: BaseActivity) {
        RegisterRepository.getMobileByEntAccount(name)
                .b(e.a.s.a_2.b())
                .a(io.reactivex.android.c.a_2.a())
                .a(activity.w())
                .a(object : DataCallback<ForgetEntity>() {
                    override fun onSuccess(entity: ForgetEntity?) {
                        entity?.let {
                            it.data?.let { it1 -> view.showMobile(it1) }
                        }
                    }
                })
    }

    /**
     * Unlike verifyCode, this goes through checkPhoneVerification, which also sends device
     * details. The view gets the server's boolean data, not the response code.
     */
    fun verifyPhoneCode(phoneNum: String, code: String, baseActivity: BaseActivity) {
        RegisterRepository.checkPhoneVerification(phoneNum, code)
                .b(e.a.s.a_2.b())
                .a(io.reactivex.android.c.a_2.a())
                .a(baseActivity.w())
                .a(object : DataCallback<VerifyEntity>() {
                    override fun onSuccess(entity: VerifyEntity?) {
                        entity?.let { view.onVerifyResult(it.data) }
                    }
                })
    }

    fun requestMobileCode(phoneNum: String, baseActivity: BaseActivity) {
        RegisterRepository.fetchMobileCode(phoneNum)
                .b(e.a.s.a_2.b())
                .a(io.reactivex.android.c.a_2.a())
                .a(baseActivity.w())
                .a(object : DataCallback<ForgetEntity>() {
                    override fun onSuccess(entity: ForgetEntity?) {
                        entity?.let { it.data }
                    }
                })
    }

    /**
     * Passes VerifyEntity.data unchanged to onVerifyResult, so a false from the server reaches the
     * view, while a null entity produces no call at all.
     */
    fun verifyCode(phoneNum: String, code: String, baseActivity: BaseActivity) {
        RegisterRepository.checkVerificationCode(phoneNum, code)
                .b(e.a.s.a_2.b())
                .a(io.reactivex.android.c.a_2.a())
                .a(baseActivity.w())
                .a(object : DataCallback<VerifyEntity>() {
                    override fun onSuccess(entity: VerifyEntity?) {
                        entity?.let { view.onVerifyResult(it.data) }
                    }
                })
    }

    //首次重置密码
    fun resetInitPassword(pwd: String, sign: String, baseActivity: BaseActivity) {
        // Only a code of 200 triggers onVerifyResult(true). Any other code is silent here, so the
        // view never receives false from this method.
        RegisterRepository.modifyInitPwd(pwd, sign)
                .b(e.a.s.a_2.b())
                .a(io.reactivex.android.c.a_2.a())
                .a(baseActivity.w())
                .a(object : DataCallback<VerifyEntity>() {
                    override fun onSuccess(entity: VerifyEntity?) {
                        if (entity != null && entity.code == 200) {
                            view.onVerifyResult(true)
                        }
                    }
                })
    }

    /**
     * Uses the same success rule as resetInitPassword, but the repository also adds the enterprise
     * account name it reads from SpUtils.
     */
    fun resetPassword(pwd: String, sign: String, baseActivity: BaseActivity) {
        RegisterRepository.resetPassword(pwd, sign)
                .b(e.a.s.a_2.b())
                .a(io.reactivex.android.c.a_2.a())
                .a(baseActivity.w())
                .a(object : DataCallback<VerifyEntity>() {
                    override fun onSuccess(entity: VerifyEntity?) {
                        if (entity != null && entity.code == 200) {
                            view.onVerifyResult(true)
                        }
                    }
                })
    }

    /**
     * If the repository returns null, the safe-call chain stops and no callback is attached. A
     * null activity is passed as null into the third call and makes finish() a no-op.
     */
    fun removeUser(activity: BaseActivity?, id: String, smsCode: String) {
        RegisterRepository.deleteUserInfo(id, smsCode)?.b(e.a.s.a_2.b())
                ?.a(io.reactivex.android.c.a_2.a())
                ?.a(activity?.w())?.a(object : DataCallback<ApiResponse>(activity, true) {
                    override fun onSuccess(entity: ApiResponse?) {
                        entity?.let {
                            // The activity closes on success only when the response has a non-null
                            // msg, whatever its text.
                            it.msg?.let { it1 -> activity?.finish() }
                        }
                    }

                    override fun onError(entity: ApiResponse?) {
                        entity?.let {
                            it.msg?.let { it1 -> ToastUtils2.show(it1) }
                        }
                    }

                })

    }

    fun changeSafeMobile(phoneNum: String, code: String, sign: String, baseActivity: BaseActivity) {
        RegisterRepository.changeSafeMobile(phoneNum, code, sign)
                .b(e.a.s.a_2.b())
                .a(io.reactivex.android.c.a_2.a())
                .a(baseActivity.w())
                .a(object : DataCallback<ForgetEntity>() {
                    override fun onSuccess(entity: ForgetEntity?) {
                        // Success is reported through showMobile rather than onVerifyResult, and
                        // codes other than 200 produce no view call.
                        if (entity != null && entity.code == 200) {
                            view.showMobile("")
                        }
                    }
                })
    }

    fun modifyPassword(pwd: String, phoneNum: String, code: String, baseActivity: BaseActivity) {
        // The arguments are reordered here because the repository takes phone, code, then
        // password. Swapping them would send the password as the phone number.
        RegisterRepository.modifyPassword(phoneNum, code, pwd)
                .b(e.a.s.a_2.b())
                .a(io.reactivex.android.c.a_2.a())
                .a(baseActivity.w())
                .a(object : DataCallback<VerifyEntity>(baseActivity, true) {
                    override fun onSuccess(entity: VerifyEntity?) {
                        entity?.let { view.onVerifyResult(it.data) }
                    }
                })

    }

    //校验验证码
    fun verifyAccountCode(name: String, code: String, baseActivity: BaseActivity) {
        // The returned data string goes to showMobile, the same callback queryMobileByAccount
        // uses, so the view cannot tell the two results apart by callback alone.
        RegisterRepository.checkCodeByEntAccount(name, code)
                .b(e.a.s.a_2.b())
                .a(io.reactivex.android.c.a_2.a())
                .a(baseActivity.w())
                .a(object : DataCallback<ForgetEntity>() {
                    override fun onSuccess(entity: ForgetEntity?) {
                        entity?.let {
                            it.data?.let { it1 -> view.showMobile(it1) }
                        }
                    }
                })
    }
}
