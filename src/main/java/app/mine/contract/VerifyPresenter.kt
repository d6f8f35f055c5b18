/*
 * Checks a password and logs the device out through MineRepository, reporting each result to the
 * held view. verifyPassword threads its request with switchSchedulers, while logout subscribes on
 * the IO scheduler and signals the view only on success.
 */
package app.mine.contract

import app.cache.ReferenceHolder
import app.common.util.switchSchedulers
import app.net.BaseResponse
import app.net.HttpObserver
import com.torrelix.common.utils.ToastUtils2
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.mine.net.entity.VerifyEntity
import e.d.g.a.api.MineRepository

class VerifyPresenter : ReferenceHolder<VerifyView>() {

    fun verifyPassword(baseActivity: BaseActivity, pwd: String) {
        val observable =
            MineRepository.getInstance()
                .checkPassword(pwd, baseActivity)

        observable.switchSchedulers(baseActivity)
            .subscribe(object : HttpObserver<VerifyEntity>(baseActivity, true) {
                override fun onSuccess(entity: VerifyEntity?) {
                    // The view is called only when data is non-null; a missing result leaves it
                    // untouched.
                    entity?.data.run {
                        this?.let { value.showVerifyResult(it) }
                    }
                }
            })
    }

    fun logout(activity: BaseActivity) {
        /**
         * 1 通知服务端逻辑退出
         */
        MineRepository.getInstance()
            .registerDevice(1)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(object : HttpObserver<BaseResponse>(activity, false,false,false) {
                override fun onSuccess(response: BaseResponse?) {
                    value.showLogoutSuccess()
                }

                // Failure and error replace HttpObserver's handling with a "logout failed, try
                // again later" toast, then call onComplete on the observer.
                override fun onFailing(response: BaseResponse?) {
                    ToastUtils2.show("退出登录失败，稍后重试！")
                    onComplete()
                }

                override fun onError(error: Throwable) {
                    ToastUtils2.show("退出登录失败，稍后重试！")
                    onComplete()
                }
            })

    }

}
