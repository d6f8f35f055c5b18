/*
 * Fetches chargeEntities from UserGroupRepository and passes the response data to the view's
 * showCompany. The request runs on the IO scheduler, results arrive on the main thread, and the
 * subscription is bound to the activity lifecycle so it ends with the activity.
 */
package app.mine.contract

import app.cache.ReferenceHolder
import app.net.HttpObserver
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.lib_common.ui.eneity.BaseDataBean
import com.torrelix.mine.net.entity.AddPersonCompanyEntity
import e.d.g.a.api.UserGroupRepository
import io.reactivex.android.schedulers.AndroidSchedulers

class AddPersonCompanyPresenter : ReferenceHolder<AddPersonCompanyView>() {

    fun addPersonCompany(baseActivity: BaseActivity) {
        UserGroupRepository.getInstance().chargeEntities
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(baseActivity.bindToLifecycle<BaseDataBean<AddPersonCompanyEntity>>())
            .subscribe(object : HttpObserver<BaseDataBean<AddPersonCompanyEntity>>(baseActivity, true) {
                override fun onSuccess(response: BaseDataBean<AddPersonCompanyEntity>) {
                    val data = response.data
                    value.showCompany(data)
                }

                // Failure and error let HttpObserver's own handling run first, then tell the view
                // to hide its loading state.
                override fun onFailing(response: BaseDataBean<AddPersonCompanyEntity>?) {
                    super.onFailing(response)
                    value.hideLoading()
                }

                override fun onError(error: Throwable) {
                    super.onError(error)
                    value.hideLoading()
                }
            })
    }

}
