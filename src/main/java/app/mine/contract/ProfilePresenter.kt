/*
 * Fetches profile-page data and performs account actions through ConfigRepository and
 * MineRepository, handing each result to the MineView2 held as value. Each public method
 * subscribes an HttpObserver, built with the passed BaseActivity, to one repository call, and the
 * overridden callbacks decide what reaches the view. The calls are independent and share no state
 * apart from the Gson instance and the log tag. uploadImage only reports the uploaded URL; storing
 * it on the user takes a separate saveAvatar call.
 */
package app.mine.contract

import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.lib_common.ui.eneity.BaseDataBean
import com.torrelix.lib_common.ui.eneity.BaseListResponseInfo
import com.torrelix.mine.net.entity.Evaluate
import com.torrelix.mine.net.entity.ProviderEntity
import com.torrelix.mine.net.entity.UploadImage
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.File
import app.cache.ReferenceHolder
import app.net.BaseResponse
import app.net.HttpObserver
import app.net2.ConfigRepository
import app.common.util.switchSchedulers
import com.torrelix.common.utils.LogUtils
import com.torrelix.common.utils.ToastUtils2
import e.d.g.a.api.MineRepository
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class ProfilePresenter : ReferenceHolder<MineView2>() {
    private val tag = "UmPresenter"
    /**
     * Used by loadConfigUrls to turn the untyped response data back into JSON text for the view.
     */
    private val gson: Gson = GsonBuilder().create()

    /**
     * 获取配置 Url 列表
     * */
    fun loadConfigUrls(activity: BaseActivity) {
        ConfigRepository.getInstance().reportDeviceInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(activity.bindToLifecycle<BaseDataBean<*>>())
            .subscribe(object : HttpObserver<BaseDataBean<*>>(activity, true) {
                override fun onSuccess(response: BaseDataBean<*>) {
                    // The payload is BaseDataBean<*>, so its data is re-serialized to JSON text
                    // instead of being cast to a type; a null data becomes the string "null" from
                    // Gson.
                    val result = gson.toJson(response.data)
                    value.showConfigUrls(result)
                }

                // Failure only logs, so the view gets no showConfigUrls call on this path.
                override fun onFailure(response: BaseDataBean<*>) {
                    LogUtils.debug(tag, "getConfigUrlList onFailing result = ${response.msg}")
                }

                override fun onError(error: Throwable) {
                    super.onError(error)
                    LogUtils.debug(tag, "getConfigUrlList onFailing e = ${error.localizedMessage}")
                }
            })
    }

    /**
     * 获取用户所属的服务商信息
     * */
    fun loadProviders(activity: BaseActivity) {
        val observer = MineRepository.getInstance().getCustomerInfo()
        observer
            .switchSchedulers(activity)
            .subscribe(object : HttpObserver<ProviderEntity>(activity, false) {
                override fun onSuccess(entity: ProviderEntity?) {
                    // The view is told only when both the response and its data are non-null;
                    // otherwise the call ends without any view update.
                    if (entity != null) {
                        val info = entity.data
                        if (info != null) {
                            value.showProviders(info)
                        }
                    }
                }
            })
    }

    /**
     * 获取手机端服务端 Url 列表
     * */
    fun loadEvaluates(activity: BaseActivity) {
        // Uses the same getAssessList request as loadOwnerUrl, but passes the whole list on
        // instead of picking entries from it.
        val observer = MineRepository.getInstance().getAssessList()
        observer
            .switchSchedulers(activity)
            .subscribe(object : HttpObserver<BaseListResponseInfo<Evaluate>>(activity, false) {
                override fun onSuccess(info: BaseListResponseInfo<Evaluate>?) {
                    if (info!!.data != null) {
                        val list = info.data
                        value.showEvaluates(list)
                    }
                }
            })
    }

    /**
     * 获取owner 地址详情
     * */
    fun loadOwnerUrl(activity: BaseActivity) {
        val observer = MineRepository.getInstance().getAssessList()
        observer
            .switchSchedulers(activity)
            .subscribe(object : HttpObserver<BaseListResponseInfo<Evaluate>>(activity, true) {
                override fun onSuccess(info: BaseListResponseInfo<Evaluate>?) {
                    val list = info?.data
                    // A missing or empty list shows a maintenance toast, while a non-empty list
                    // with no OWNER or OWNER_LIST entry shows nothing at all.
                    if (list != null && list.size > 0) {
                        // Every match is opened: a list holding one OWNER and one OWNER_LIST entry
                        // calls openOwnerUrl twice, in list order.
                        for (e in list) {
                            when (e.uniqueKey) {
                                "OWNER_LIST", "OWNER" -> value.openOwnerUrl(e.url)
                            }
                        }
                    } else {
                        ToastUtils2.show("该功能维护中，请联系相关人员！")
                    }
                }
            })
    }

    /**
     * 退出登录
     * */
    fun logout(activity: BaseActivity) {
        // No observeOn or lifecycle binding is applied in this chain, so it does not move the
        // callbacks to the main thread.
        MineRepository.getInstance().registerDevice(1)
            .subscribeOn(Schedulers.io())
            .subscribe(object : HttpObserver<BaseResponse>(activity, false, false, false) {
                override fun onSuccess(response: BaseResponse?) {
                    value.onLogoutSuccess()
                }

                // Failure and error both show a toast and then call onComplete directly; onError
                // does not call super, so the base observer's error handling is skipped.
                override fun onFailure(response: BaseResponse?) {
                    ToastUtils2.show("退出登录失败，稍后重试！")
                    onComplete()
                }

                override fun onError(error: Throwable) {
                    ToastUtils2.show("退出登录失败，稍后重试！")
                    onComplete()
                }
            })
    }

    /**
     * 上传头像
     */
    fun uploadImage(activity: BaseActivity, file: File) {
        var observer = MineRepository.getInstance().uploadAvatar(file)
        observer.switchSchedulers(activity)
            .subscribe(object : HttpObserver<UploadImage>(activity, true) {
                // Failure and error both report null to onImageUploaded, the same value success
                // reports when the response or its data is missing.
                override fun onFailure(image: UploadImage?) {
                    super.onFailure(image)
                    value.onImageUploaded(null)
                }

                override fun onSuccess(image: UploadImage?) {
                    val url = image?.data?.url
                    value.onImageUploaded(url)
                }

                override fun onError(error: Throwable) {
                    super.onError(error)
                    value.onImageUploaded(null)
                }
            })
    }

    /**
     * 保存头像
     */
    fun saveAvatar(activity: BaseActivity, imageUrl: String) {
        // On success the view receives the imageUrl that was sent, not a value read from the
        // response.
        val observer = MineRepository.getInstance().updateUser(imageUrl)
        observer.switchSchedulers(activity)
            .subscribe(object : HttpObserver<BaseResponse>(activity, true) {
                override fun onSuccess(response: BaseResponse?) {
                    value.onUserInfoSaved(imageUrl)
                }
            })
    }
}
