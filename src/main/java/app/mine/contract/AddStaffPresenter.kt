/*
 * Submits a JSON payload that adds users to a group and reports success to the view. The request
 * runs on the IO scheduler with results on the main thread, bound to the activity lifecycle, and
 * each callback logs its outcome.
 */
package app.mine.contract

import app.cache.ReferenceHolder
import app.net.BaseResponse
import app.net.HttpObserver
import com.torrelix.common.utils.LogUtils
import com.torrelix.lib_common.ui.activity.BaseActivity
import e.d.g.a.api.UserGroupRepository
import io.reactivex.android.schedulers.AndroidSchedulers

class AddStaffPresenter : ReferenceHolder<AddStaffView>(){

    fun addPerson(activity: BaseActivity, json: String) {
        UserGroupRepository.getInstance()
            .addUsersToGroup(json)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(activity.bindToLifecycle<BaseResponse>())
            .subscribe(object : HttpObserver<BaseResponse>(activity, true) {
                override fun onSuccess(response: BaseResponse?) {
                    LogUtils.log("AddStaffPresenter addPerson onSuccess")
                    value.showAddSuccess()
                }

                // Failure and error only log and defer to HttpObserver; the view hears nothing on
                // these paths.
                override fun onFailing(response: BaseResponse?) {
                    LogUtils.log("AddStaffPresenter addPerson onFailing")
                    super.onFailing(response)
                }

                override fun onError(error: Throwable) {
                    LogUtils.log("AddStaffPresenter addPerson onError")
                    super.onError(error)
                }
            })
    }
}
