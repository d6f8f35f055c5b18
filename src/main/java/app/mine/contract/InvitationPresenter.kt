/*
 * Fetches the invitation URL through MineRepository, using switchSchedulers for threading and
 * lifecycle binding, and forwards the response data to the view.
 */
package app.mine.contract

import app.cache.ReferenceHolder
import app.common.util.switchSchedulers
import app.net.HttpObserver
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.mine.net.entity.InvitationBean
import e.d.g.a.api.MineRepository

class InvitationPresenter : ReferenceHolder<InvitationView>() {


    fun loadInvitationUrl(activity: BaseActivity) {
        MineRepository
            .getInstance()
            .invitationUrl
            .switchSchedulers(activity)
            .subscribe(object : HttpObserver<InvitationBean>(activity, true) {
                // Only success is overridden; a null bean reaches the view as null.
                override fun onSuccess(bean: InvitationBean?) {
                    value.showInvitation(bean?.data)
                }

            })

    }

}
