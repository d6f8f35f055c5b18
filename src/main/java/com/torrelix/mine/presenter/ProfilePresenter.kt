/*
 * Drives the profile screen: each public method starts one request from MineRepository or
 * ConfigRepository and subscribes a DataCallback tied to the calling activity. It then reports the
 * outcome to the attached ProfileView. The presenter keeps no request state between calls. Its
 * only fields are the log tag and a Gson instance, used just to turn config data back into text.
 * The calls are independent and can run in any order, but every success callback reads view
 * directly.
 */
package com.torrelix.mine.presenter

import com.torrelix.common.mvp.BasePresenter
import com.torrelix.common.network.ApiResponse
import com.torrelix.common.network.DataCallback
import com.torrelix.common.utils.LogUtils
import com.torrelix.common.utils.ToastUtils2
import com.torrelix.lib_common.api.ConfigRepository
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.lib_common.ui.eneity.BaseDataBean
import com.torrelix.lib_common.ui.eneity.BaseListResponseInfo
import com.torrelix.lib_common.utils.RxSchedulers
import com.torrelix.mine.api.MineRepository
import com.torrelix.mine.net.entity.Evaluate
import com.torrelix.mine.net.entity.ProviderEntity
import com.torrelix.mine.net.entity.UploadImage
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import e.a.s.a_2
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File

class ProfilePresenter : BasePresenter<ProfileView>() {
    private val tag = "UmPresenter"
    /**
     * Used only by loadConfigUrls, which turns the parsed response data back into a JSON string
     * for the view.
     */
    private val gson: Gson = GsonBuilder().create()

    /**
     * Sends registerDevice(1) to end the session, and the view hears only about success. An error
     * and a failed response show the same toast and then call onComplete() themselves.
     */
    fun logout(acivityUm: BaseActivity) {
        MineRepository.getInstance().registerDevice(1)
                .subscribeOn(a_2.b())
                .subscribe(object: DataCallback<ApiResponse>(acivityUm, false, false, false) {

                    override fun onSuccess(response: ApiResponse?) {
                        view.onLogoutSuccess()
                    }

                    override fun onError(e: Throwable) {
                        ToastUtils2.show("退出登录失败，稍后重试！")
                        onComplete()
                    }

                    override fun onFail(response: ApiResponse?) {
                        ToastUtils2.show("退出登录失败，稍后重试！")
                        onComplete()
                    }
                })
    }

    /**
     * Picks out list entries whose uniqueKey is OWNER or OWNER_LIST and calls showOwnerUrl once
     * per match. Two matches call it twice, and a non-empty list with no match calls it zero times
     * and shows no message. Only a null or empty list shows the maintenance toast.
     */
    fun openOwnerLinks(acivity: BaseActivity) {
        val observable = MineRepository.getInstance().assessList
        RxSchedulers.switchSchedulers(observable, acivity)
                .subscribe(object: DataCallback<BaseListResponseInfo<Evaluate>>(acivity, true) {

                    override fun onSuccess(info: BaseListResponseInfo<Evaluate>?) {
                        val evaluates = info?.data
                        if (evaluates != null && evaluates.isNotEmpty()) {
                            for (evaluate in evaluates) {
                                if (evaluate.uniqueKey == "OWNER" || evaluate.uniqueKey == "OWNER_LIST") {
                                    view.showOwnerUrl(evaluate.getUrl())
                                }
                            }
                        } else {
                            ToastUtils2.show("该功能维护中，请联系相关人员！")
                        }
                    }
                })
    }

    /**
     * Uploads the chosen file and passes the returned URL to the view. The view gets null when the
     * response, its data or its url is missing, and also after an error or failed response, so a
     * null argument covers both failures and an incomplete success.
     */
    fun uploadImage(acivity: BaseActivity, file: File) {
        val observable = MineRepository.getInstance().uploadImage(file)
        RxSchedulers.switchSchedulers(observable, acivity)
                .subscribe(object: DataCallback<UploadImage>(acivity, true) {

                    override fun onSuccess(image: UploadImage?) {
                        val imgUrl = image?.data?.url
                        view.showAvatarUrl(imgUrl)
                    }

                    override fun onError(e: Throwable) {
                        // The base handling runs first, then the view is told there is no URL.
                        super.onError(e)
                        view.showAvatarUrl(null)
                    }


                    override fun onFail(image: UploadImage?) {
                        super.onFail(image)
                        view.showAvatarUrl(null)
                    }
                })
    }

    /**
     * Forwards provider data only when both the entity and its data are non-null; otherwise the
     * view hears nothing.
     */
    fun loadProviders(activity: BaseActivity) {
        val observable = MineRepository.getInstance().customerInfos
        RxSchedulers.switchSchedulers(observable, activity)
                .subscribe(object: DataCallback<ProviderEntity>(activity, false) {

                    override fun onSuccess(entity: ProviderEntity?) {
                        entity?.data?.let { view.showProviders(it) }
                    }
                })
    }

    /**
     * Reads the same assess list as openOwnerLinks but hands the whole list to the view. A null
     * data field is skipped without any message.
     */
    fun loadEvaluations(acivity: BaseActivity) {
        val observable = MineRepository.getInstance().assessList
        RxSchedulers.switchSchedulers(observable, acivity)
                .subscribe(object: DataCallback<BaseListResponseInfo<Evaluate>>(acivity, false) {

                    override fun onSuccess(evaluates: BaseListResponseInfo<Evaluate>?) {
                        if (evaluates!!.data != null) {
                            view.showEvaluates(evaluates.data)
                        }
                    }
                })
    }

    /**
     * Saves the new avatar URL to the user record. On success the view is shown the URL that was
     * passed in, not anything read from the response.
     */
    fun updateAvatar(acivity: BaseActivity, imageUrl: String) {
        val observable = MineRepository.getInstance().updateUser(imageUrl)
        RxSchedulers.switchSchedulers(observable, acivity)
                .subscribe(object: DataCallback<ApiResponse>(acivity, true) {

                    override fun onSuccess(success: ApiResponse?) {
                        view.showAvatar(imageUrl)
                    }
                })
    }


    /**
     * Builds its own scheduler chain here instead of going through RxSchedulers.switchSchedulers
     * like the other methods.
     */
    fun loadConfigUrls(activity: BaseActivity) {
        ConfigRepository.getInstance().fetchConfigUrls()
                .subscribeOn(a_2.b()).observeOn(AndroidSchedulers.mainThread()).compose(activity.w())
                .subscribe(object: DataCallback<BaseDataBean<*>>(activity, true) {

                    override fun onSuccess(response: BaseDataBean<*>) {
                        // The generic data is serialized back to text, so showUserInfo receives a
                        // JSON string whatever structure the data was parsed into.
                        val data = gson.toJson(response.data)
                        view.showUserInfo(data)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        LogUtils.dTag(tag, "getConfigUrlList onFailing e = ${e.localizedMessage}")
                    }

                    // Unlike onError, this override does not call super, so a failed response is
                    // only logged.
                    override fun onFail(response: BaseDataBean<*>) {
                        LogUtils.dTag(tag, "getConfigUrlList onFailing result = ${response.msg}")
                    }
                })
    }
}
