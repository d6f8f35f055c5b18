/*
 * Loads the role list from PersonRepository and shows the entity's data through RoleView. The
 * request subscribes on an IO thread, delivers on the main thread and is bound with the activity's
 * lifecycle transformer. Error and failure both run the base handling before hideLoading, so the
 * loading state is cleared on every outcome that is not success.
 */
package com.torrelix.mine.presenter

import com.torrelix.common.mvp.BasePresenter
import com.torrelix.common.network.DataCallback
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.mine.api.PersonRepository
import com.torrelix.mine.net.entity.AddPersonRoleEntity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RolePresenter : BasePresenter<RoleView>() {
    // 加载角色列表
    fun loadRoles(activity: BaseActivity) {
        val repository: PersonRepository? = PersonRepository.getInstance()
        repository!!.roleList
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindLifecycle())
                .subscribe(object : DataCallback<AddPersonRoleEntity?>(activity, true) {
                    override fun onSuccess(entity: AddPersonRoleEntity?) {
                        // A null entity sends null to showRoles instead of skipping the call.
                        view.showRoles(entity?.data)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.hideLoading()
                    }

                    override fun onFailing(entity: AddPersonRoleEntity?) {
                        super.onFailing(entity)
                        view.hideLoading()
                    }
                })
    }
}
