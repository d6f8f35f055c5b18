/*
 * Fetches the list of responsible companies from PersonRepository's charge stream and hands the
 * payload to CompanyView. The request subscribes on an IO thread and its callbacks run on the main
 * thread, bound through the activity's lifecycle transformer. The error and failure paths run the
 * base handling first and then call hideLoading, so the view can leave its loading state.
 */
package com.torrelix.mine.presenter

import com.torrelix.common.mvp.BasePresenter
import com.torrelix.common.network.DataCallback
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.lib_common.ui.eneity.BaseDataBean
import com.torrelix.mine.api.PersonRepository
import com.torrelix.mine.net.entity.AddPersonCompanyEntity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CompanyPresenter : BasePresenter<CompanyView>() {

    /**
     * 加载负责单位列表
     */
    fun loadCompany(baseActivity: BaseActivity) {
        PersonRepository.getInstance()
                .charge
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(baseActivity.bindLifecycle())
                .subscribe(object : DataCallback<BaseDataBean<AddPersonCompanyEntity>>(baseActivity, true) {
                    override fun onSuccess(response: BaseDataBean<AddPersonCompanyEntity>) {
                        // Only the data field is passed on; the wrapper bean stays here.
                        val data: AddPersonCompanyEntity = response.data
                        view.showCompany(data)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.hideLoading()
                    }

                    // The bean is nullable here, unlike in onSuccess, so a failure with no body
                    // still reaches hideLoading.
                    override fun onFailing(bean: BaseDataBean<AddPersonCompanyEntity>?) {
                        super.onFailing(bean)
                        view.hideLoading()
                    }
                })
    }
}
