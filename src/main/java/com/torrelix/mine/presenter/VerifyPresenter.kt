/*
 * Checks the login password and performs logout through MineRepository, reporting both to
 * VerifyView. verifyPassword forwards the entity's data as a Boolean result. logout calls
 * registerDevice and subscribes on the IO thread without an observeOn step.
 */
package com.torrelix.mine.presenter

import com.torrelix.common.mvp.BasePresenter
import com.torrelix.common.network.ApiResponse
import com.torrelix.common.network.DataCallback
import com.torrelix.common.utils.ToastUtils2
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.lib_common.utils.RxSchedulers
import com.torrelix.mine.api.MineRepository
import com.torrelix.mine.net.entity.VerifyEntity
import io.reactivex.schedulers.Schedulers

class VerifyPresenter : BasePresenter<VerifyView>() {

    /**
     * 校验登录密码
     */
    fun verifyPassword(baseActivity: BaseActivity, pwd: String) {
        val observable = MineRepository.getInstance().checkPassword(pwd, baseActivity)
        RxSchedulers.switchSchedulers<VerifyEntity>(observable, baseActivity)
                .subscribe(object : DataCallback<VerifyEntity?>(baseActivity, true) {
                    override fun onSuccess(entity: VerifyEntity?) {
                        // With a null entity the view gets no call, so no password result is
                        // shown.
                        if (entity != null) {
                            val pwdVerifyData = entity.data
                            view.showPasswordResult(pwdVerifyData)
                        }
                    }
                })
    }

    /**
     * 退出登录
     */
    fun logout(acivityUm: BaseActivity) {
        // This DataCallback is built with three false flags, unlike the single true flag the other
        // requests use.
        MineRepository.getInstance().registerDevice(1).subscribeOn(Schedulers.io()).subscribe(object : DataCallback<ApiResponse?>(acivityUm, false, false, false) {
            // Failure and error both show the same retry toast and call onComplete themselves;
            // only success reaches onLogout.
            override fun onFailing(f: ApiResponse?) {
                ToastUtils2.show("退出登录失败，稍后重试！")
                onComplete()
            }

            override fun onSuccess(f: ApiResponse?) {
                view.onLogout()
            }

            override fun onError(e: Throwable) {
                // 不交给父类处理，只提示失败
                ToastUtils2.show("退出登录失败，稍后重试！")
                onComplete()
            }
        })
    }
}
