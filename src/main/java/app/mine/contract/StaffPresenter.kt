/*
 * Loads staff, department and role data and runs staff add, delete and search requests through
 * MineRepository, reporting to the MineView held as value. Person and group-user responses arrive
 * as encrypted strings, which are decrypted with DesedeCipher and parsed with JsonUtils before
 * reaching showData. Group-user and search results are flattened into one mixed list, and the
 * first item of each sub-list is flagged with isFirstPosition. Every call works on io, observes on
 * the main thread and binds to the activity lifecycle, and the four load methods call hideLoading
 * on failure and error. deletePerson stores the server's data in deleteResult.
 */
package app.mine.contract

import android.content.Intent
import android.net.Uri
import androidx.core.content.ContextCompat
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.lib_common.ui.eneity.BaseDataBean
import com.torrelix.lib_common.ui.view.CheckInfoDialog
import com.torrelix.lib_common.ui.view.DeletePersonDialog
import com.torrelix.mine.R
import com.torrelix.mine.net.entity.GroupEntity
import com.torrelix.mine.net.entity.PersonInfoEntity
import com.torrelix.mine.net.entity.SearchBaseEntity
import app.cache.ReferenceHolder
import app.net.BaseResponse
import app.net.HttpObserver
import app.common.util.JsonUtils
import com.torrelix.lib_common.utils.codec.DesedeCipher
import com.torrelix.common.utils.CollectionUtils
import com.torrelix.common.utils.LogUtils
import com.torrelix.common.utils.ToastUtils2
import e.d.g.a.api.MineRepository
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class StaffPresenter : ReferenceHolder<MineView>() {
    /**
     * Holds the data string from the latest successful getMobile response in deletePerson; it is
     * null until then and is not cleared on failure.
     */
    var deleteResult: String? = null

    //    传入id 返回数据
    fun loadPersonInfo(baseActivity: BaseActivity, id: String) {
        // Fetches one person by id; the response data is an encrypted JSON string that is decoded
        // in onSuccess.
        MineRepository.getInstance().getUserInfo(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(baseActivity.bindToLifecycle())
            .subscribe(object : HttpObserver<BaseDataBean<String>>(baseActivity, true) {

                override fun onFailure(bean: BaseDataBean<String>?) {
                    super.onFailure(bean)
                    value.hideLoading()
                }

                override fun onSuccess(response: BaseDataBean<String>) {
                    // If decryption throws, the stack trace is printed and source stays empty, and
                    // that empty string is still passed to JsonUtils.fromJson.
                    var source = ""
                    try {
                        source = DesedeCipher.decrypt(response.data)
                        LogUtils.info("DES>>$source")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    val entity = JsonUtils.fromJson(source, PersonInfoEntity.DataEntity::class.java)
                    // The parsed entity goes to showData as is, possibly null, and this path does
                    // not call hideLoading.
                    value.showData(entity)
                }

                override fun onError(error: Throwable) {
                    super.onError(error)
                    value.hideLoading()
                }
            })
    }

    //    传入groupId 返回数据
    fun loadGroupUsers(activity: BaseActivity, id: String) {
        MineRepository.getInstance().queryGroupList(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(activity.bindToLifecycle())
            .subscribe(object : HttpObserver<BaseDataBean<String>>(activity, true) {

                override fun onFailure(response: BaseDataBean<String>) {
                    super.onFailure(response)
                    value.hideLoading()
                }

                override fun onSuccess(response: BaseDataBean<String>) {
                    // Same decrypt-then-parse step as loadPersonInfo, but here a null parse result
                    // leads to hideLoading instead of showData.
                    var source = ""
                    try {
                        source = DesedeCipher.decrypt(response.data)
                        LogUtils.info("DES>>$source")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    val detailEntity = JsonUtils.fromJson(source, SearchBaseEntity.DataEntity::class.java)

                    // Groups come first, then users: 2 groups and 3 users give a 5-item list with
                    // items 0 and 2 flagged as isFirstPosition, so the head of each sub-list is
                    // marked.
                    val resultData = ArrayList<Any>()
                    if (detailEntity != null) {
                        if (CollectionUtils.isNotEmpty(detailEntity.listGroup)) {
                            detailEntity.listGroup[0].isFirstPosition = true
                            resultData.addAll(detailEntity.listGroup)
                        }

                        if (CollectionUtils.isNotEmpty(detailEntity.listUser)) {
                            detailEntity.listUser[0].isFirstPosition = true
                            resultData.addAll(detailEntity.listUser)
                        }
                        // showData is still called when both lists are empty, and then it receives
                        // an empty list.
                        value.showData(resultData)
                    } else {
                        value.hideLoading()
                    }
                }

                override fun onError(error: Throwable) {
                    super.onError(error)
                    value.hideLoading()
                }
            })
    }

    //   查询企业内部所有部门
    fun loadGroup(baseActivity: BaseActivity) {
        // Fetches the enterprise's department list; the entity's data goes straight to showData.
        MineRepository.getInstance().getGroupList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(baseActivity.bindToLifecycle())
            .subscribe(object : HttpObserver<GroupEntity>(baseActivity, true) {

                override fun onFailure(entity: GroupEntity?) {
                    super.onFailure(entity)
                    value.hideLoading()
                }


                override fun onSuccess(entity: GroupEntity?) {
                    // data is null when the entity is null, and it is passed to showData unchanged
                    // in that case.
                    value.showData(entity?.data)
                }

                override fun onError(error: Throwable) {
                    super.onError(error)
                    value.hideLoading()
                }
            })
    }

    //    获取所有部门
    fun loadOwnerGroups(baseActivity: BaseActivity) {
        MineRepository.getInstance().getRoleList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(baseActivity.bindToLifecycle())
            .subscribe(object : HttpObserver<GroupEntity>(baseActivity, true) {

                override fun onFailure(entity: GroupEntity?) {
                    super.onFailure(entity)
                    value.hideLoading()
                }

                // Same handling as loadGroup, but the data comes from getRoleList.
                override fun onSuccess(entity: GroupEntity?) {
                    value.showData(entity?.data)
                }

                override fun onError(error: Throwable) {
                    super.onError(error)
                    value.hideLoading()

                }
            })
    }

    //    新增员工  保存员工
    fun saveStaff(baseActivity: BaseActivity, id: String, groupIds: List<String>?, name: String, mobile: String, remark: String?, roleIds: List<String>?) {
        MineRepository.getInstance().addUser(id, groupIds, name, mobile, remark, roleIds)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(baseActivity.bindToLifecycle<BaseResponse>())
            .subscribe(object : HttpObserver<BaseResponse>(baseActivity, true) {
                // Success only calls showLoading on the view; failures and errors fall back to
                // HttpObserver's own handlers because none are overridden here.
                override fun onSuccess(response: BaseResponse?) {
                    value.showLoading()
                }
            })
    }

    //    删除员工
    fun deletePerson(baseActivity: BaseActivity, mDeletePersonDialog: DeletePersonDialog) {
        // This fetch is the first step of deletion: on success the passed dialog is shown, and no
        // delete request is sent from this method.
        MineRepository.getInstance().getMobile().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(baseActivity.bindToLifecycle())
            .subscribe(object : HttpObserver<BaseDataBean<String>>(baseActivity, true, true, false) {
                override fun onSuccess(bean: BaseDataBean<String>?) {
                    // The dialog is shown and deleteResult is set in the same main-thread
                    // callback, so the stored value is in place before any tap on the dialog can
                    // be handled.
                    mDeletePersonDialog.show()
                    deleteResult = bean?.data
                }

                override fun onFailure(bean: BaseDataBean<String>?) {
                    super.onFailure(bean)
                    // Code 1703 opens a dialog with the server message; any other code only shows
                    // a toast, and only when the message is non-null.
                    if (bean!!.code == 1703) {
                        val dialog = CheckInfoDialog(baseActivity)
                        // The confirm button only closes the dialog, while the other button opens
                        // the dialer and then closes the dialog.
                        dialog.setOnSettingListener(object : CheckInfoDialog.OnSettingListener {
                            override fun onSure() {
                                dialog.dismiss()
                            }

                            override fun onCancel() {
                                // ACTION_DIAL only opens the dialer with the number filled in; the
                                // user still has to place the call, so no call permission is
                                // needed.
                                val intent = Intent(Intent.ACTION_DIAL)
                                intent.data = Uri.parse("tel:000-000-0000")
                                baseActivity.startActivity(intent)
                                dialog.dismiss()
                            }
                        })
                        dialog.setContentViewWithTitle(bean.msg, "提示")
                        dialog.setButtonText("知道了", "拨打电话")
                        dialog.setButtonTextColor(ContextCompat.getColor(baseActivity, R.color.color_0780ED), ContextCompat.getColor(baseActivity, R.color.color_0780ED))
                        dialog.show()
                    } else {
                        if (bean!!.msg != null) {
                            ToastUtils2.show(bean.msg)
                        }
                    }
                }

                override fun onError(error: Throwable) {
                    super.onError(error)
                    // Errors show a fixed toast after the base handler runs, and deleteResult
                    // keeps its previous value.
                    ToastUtils2.show("无法删除员工")
                }
            })
    }

    //    搜索员工  根据姓名搜索员工
    fun searchStaff(baseActivity: BaseActivity, name: String) {
        MineRepository.getInstance().searchMembers(name)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(baseActivity.bindToLifecycle())
            .subscribe(object : HttpObserver<SearchBaseEntity>() {
                override fun onSuccess(entity: SearchBaseEntity?) {
                    // Users come before groups here, the reverse of loadGroupUsers: 1 user and 2
                    // groups give [user, group, group], with items 0 and 1 flagged.
                    val result = ArrayList<Any>()
                    if (entity != null && entity.data != null) {
                        if (CollectionUtils.isNotEmpty(entity.data.listUser)) {
                            entity.data.listUser[0].isFirstPosition = true
                            result.addAll(entity.data.listUser)
                        }

                        if (CollectionUtils.isNotEmpty(entity.data.listGroup)) {
                            entity.data.listGroup[0].isFirstPosition = true
                            result.addAll(entity.data.listGroup)
                        }
                        // When the entity or its data is null, nothing reaches the view, not even
                        // hideLoading.
                        value.showData(result)
                    }
                }
            })
    }
}
