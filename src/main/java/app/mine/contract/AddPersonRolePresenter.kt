/*
 * Loads the role list from UserGroupRepository on the IO scheduler, delivers it on the main thread
 * bound to the activity lifecycle, and passes the response data to the RoleView.
 */
package app.mine.contract

import app.cache.ReferenceHolder
import app.net.HttpObserver
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.mine.net.entity.AddPersonRoleEntity
import e.d.g.a.api.UserGroupRepository
import io.reactivex.android.schedulers.AndroidSchedulers

class AddPersonRolePresenter: ReferenceHolder<RoleView>() {

    fun loadRole(activity: BaseActivity) {
        UserGroupRepository.getInstance()
            .roleList
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(activity.bindToLifecycle<AddPersonRoleEntity>())
            .subscribe(object : HttpObserver<AddPersonRoleEntity>(activity, true) {
                override fun onSuccess(entity: AddPersonRoleEntity?) {
                    // A null entity reaches the view as a null role argument.
                    value.showRole(entity?.data)
                }

                // Failure and error keep HttpObserver's handling and then hide the view's loading
                // state.
                override fun onFailing(entity: AddPersonRoleEntity?) {
                    super.onFailing(entity)
                    value.hideLoading()
                }

                override fun onError(error: Throwable) {
                    super.onError(error)
                    value.hideLoading()
                }
            })
    }
}
