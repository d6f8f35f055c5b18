/*
 * Sends a JSON person record through PersonRepository's saveUser call and tells the
 * PersonAddedView when it succeeds. The request subscribes on an IO thread and delivers on the
 * Android main thread. The activity's lifecycle transformer is applied before subscribing.
 */
package com.torrelix.mine.presenter

import com.torrelix.common.mvp.BasePresenter
import com.torrelix.common.network.ApiResponse
import com.torrelix.common.network.DataCallback
import com.torrelix.common.utils.LogUtils
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.mine.api.PersonRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AddStaffPresenter : BasePresenter<PersonAddedView>() {
    fun addPerson(activity: BaseActivity, json: String) {
        val repository: PersonRepository?
        repository = PersonRepository.getInstance()
        repository!!.saveUser(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindLifecycle())
                .subscribe(object : DataCallback<ApiResponse?>(activity, true) {
                    // Only logs, then defers to DataCallback's own error handling; the view is not
                    // told about the error.
                    override fun onError(e: Throwable) {
                        LogUtils.debug("AddStaffPresenter addPerson onError")
                        super.onError(e)
                    }

                    // Same as onError: a log line, then the base failure handling, with no view
                    // call.
                    override fun onFailing(response: ApiResponse?) {
                        LogUtils.debug("AddStaffPresenter addPerson onFailing")
                        super.onFailing(response)
                    }

                    override fun onSuccess(response: ApiResponse?) {
                        LogUtils.debug("AddStaffPresenter addPerson onSuccess")
                        // Success is the only path that reaches the view, so onPersonAdded fires
                        // only when the server accepts the record.
                        view.onPersonAdded()
                    }
                })
    }
}
