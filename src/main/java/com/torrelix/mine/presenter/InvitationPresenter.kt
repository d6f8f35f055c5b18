/*
 * Fetches invitation data from MineRepository and shows its data field through InvitationView.
 * RxSchedulers.switchSchedulers wraps the observable together with the activity before the
 * subscription is made.
 */
package com.torrelix.mine.presenter

import com.torrelix.common.mvp.BasePresenter
import com.torrelix.common.network.DataCallback
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.lib_common.utils.RxSchedulers
import com.torrelix.mine.api.MineRepository
import com.torrelix.mine.net.entity.InvitationBean

class InvitationPresenter : BasePresenter<InvitationView>() {

    fun loadInvitation(activity: BaseActivity) {
        val repository: MineRepository? = MineRepository.getInstance()
        val observable = repository!!.invitationUrl
        RxSchedulers.switchSchedulers<InvitationBean?>(observable, activity)
                .subscribe(object : DataCallback<InvitationBean?>(activity, true) {
                    override fun onSuccess(bean: InvitationBean?) {
                        // A null bean passes null to the view rather than skipping the call.
                        view.showInvitation(bean?.data)
                    }
                })
    }

}
