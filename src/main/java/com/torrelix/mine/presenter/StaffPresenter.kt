/*
 * Manages staff and groups: searching members by name, browsing roles and groups, viewing, editing
 * and deleting people. Each method builds an Rx chain from MineRepository that delivers results on
 * the Android main thread, then hands them to ActionView. Most results go through showResult,
 * which receives a different payload type from each method. Four of the methods hide the view's
 * loading state after the base error or failure handling. The keyword field is the only state kept
 * across calls.
 */
package com.torrelix.mine.presenter

import android.content.Intent
import android.net.Uri
import com.torrelix.common.mvp.BasePresenter
import com.torrelix.common.network.ApiResponse
import com.torrelix.common.network.DataCallback
import com.torrelix.common.utils.CollectionUtils
import com.torrelix.common.utils.ToastUtils2
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.lib_common.ui.eneity.BaseDataBean
import com.torrelix.lib_common.ui.view.CheckInfoDialog
import com.torrelix.lib_common.ui.view.DeletePersonDialog
import com.torrelix.lib_common.utils.JsonUtils
import com.torrelix.lib_common.utils.codec.DesedeCipher
import com.torrelix.mine.R
import com.torrelix.mine.api.MineRepository
import com.torrelix.mine.net.entity.GroupEntity
import com.torrelix.mine.net.entity.PersonInfoEntity
import com.torrelix.mine.net.entity.SearchBaseEntity
import e.a.s.a_2
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * ActionView's showResult, hideLoading and showPersonInfo are the only view calls made here.
 */
class StaffPresenter : BasePresenter<ActionView>() {

    /**
     * Assigned from the data string of a successful deletePerson check, at the moment its dialog
     * is shown. It stays null until then and nothing here clears it.
     */
    var keyword: String? = null

    /**
     * Merges the name-search reply into one list, users before groups. The first element of each
     * non-empty list is flagged isFirstPosition, so the merged list marks where each kind starts.
     * For example, two users and three groups give five items flagged at indices 0 and 2. Unlike
     * the other methods, this callback is built with no activity argument.
     */
    fun search(baseActivity: BaseActivity, name: String) {
        MineRepository.getInstance().searchMembers(name).subscribeOn(a_2.b())
                .observeOn(AndroidSchedulers.mainThread()).compose(baseActivity.w())
                .subscribe(object : DataCallback<SearchBaseEntity>() {

                    override fun onSuccess(entity: SearchBaseEntity?) {
                        val datas: MutableList<Any> = ArrayList()
                        // A null entity or data skips showResult entirely, while two empty lists
                        // still produce a showResult call with an empty list.
                        entity?.data?.let {
                            if (CollectionUtils.isNotEmpty(it.listUser)) {
                                it.listUser[0].isFirstPosition = true
                                datas.addAll(it.listUser)
                            }
                            if (CollectionUtils.isNotEmpty(it.listGroup)) {
                                it.listGroup[0].isFirstPosition = true
                                datas.addAll(it.listGroup)
                            }
                            view.showResult(datas)
                        }
                    }
                })
    }

    /**
     * Loads the role list and shows its data, which may be null; on error or failure the base
     * handling runs before loading is hidden.
     */
    fun loadGroups(baseActivity: BaseActivity) {
        val repositoy = MineRepository.getInstance()
        repositoy.roleList.subscribeOn(a_2.b())
                .observeOn(AndroidSchedulers.mainThread()).compose(baseActivity.w())
                .subscribe(object : DataCallback<GroupEntity>(baseActivity, true) {

                    override fun onSuccess(entity: GroupEntity?) {
                        view.showResult(entity?.data)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.hideLoading()
                    }

                    override fun onFail(entity: GroupEntity?) {
                        super.onFail(entity)
                        view.hideLoading()
                    }
                })
    }

    /**
     * Loads one group's members. The reply's data is an encrypted string that is decrypted and
     * then parsed into the same DataEntity shape that search uses.
     */
    fun searchById(activity: BaseActivity, id: String) {
        MineRepository.getInstance().getGroupMembers(id).subscribeOn(a_2.b())
                .observeOn(AndroidSchedulers.mainThread()).compose(activity.w())
                .subscribe(object : DataCallback<BaseDataBean<String>>(activity, true) {

                    override fun onSuccess(data: BaseDataBean<String>) {
                        var dataStr = ""
                        // The payload arrives encrypted and is decoded before parsing
                        try {
                            dataStr = DesedeCipher.decrypt(data.data)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        val entity = JsonUtils.fromJson(dataStr, SearchBaseEntity.DataEntity::class.java)
                        // Groups come before users here, the reverse of search, with the same
                        // first-element flag on each list.
                        val datas: MutableList<Any> = ArrayList()
                        entity?.let {
                            if (CollectionUtils.isNotEmpty(it.listGroup)) {
                                it.listGroup[0].isFirstPosition = true
                                datas.addAll(it.listGroup)
                            }
                            if (CollectionUtils.isNotEmpty(it.listUser)) {
                                it.listUser[0].isFirstPosition = true
                                datas.addAll(it.listUser)
                            }
                            view.showResult(datas)
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.hideLoading()
                    }

                    override fun onFail(data: BaseDataBean<String>) {
                        super.onFail(data)
                        view.hideLoading()
                    }

                })
    }

    /**
     * Fetches one person's record in the same encrypted form as searchById. If decryption throws,
     * parsing still runs on the initial value.
     */
    fun loadPersonInfo(baseActivity: BaseActivity, id: String) {
        MineRepository.getInstance().getUserInfo(id).subscribeOn(a_2.b())
                .observeOn(AndroidSchedulers.mainThread()).compose(baseActivity.w())
                .subscribe(object : DataCallback<BaseDataBean<String>>(baseActivity, true) {
                    override fun onSuccess(data: BaseDataBean<String>) {
                        var dataStr = ""
                        // The payload arrives encrypted and is decoded before parsing
                        try {
                            dataStr = DesedeCipher.decrypt(data.data)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        val person = JsonUtils.fromJson(dataStr, PersonInfoEntity.DataEntity::class.java)
                        // The parsed entity goes to the view without a null check.
                        view.showPersonInfo(person)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.hideLoading()
                    }

                    override fun onFail(bean: BaseDataBean<String>?) {
                        super.onFail(bean)
                        view.hideLoading()
                    }

                })
    }

    /**
     * Runs a mobile check before deletion. On success the supplied dialog is shown and the
     * returned string is stored in keyword. An error shows a fixed toast after the base handling.
     */
    fun deletePerson(baseActivity: BaseActivity, mDeletePersonDialog: DeletePersonDialog) {
        MineRepository.getInstance().mobileOrSafeMobile.subscribeOn(a_2.b())
                .observeOn(AndroidSchedulers.mainThread()).compose(baseActivity.w())
                .subscribe(object : DataCallback<BaseDataBean<String>>(baseActivity, true, true, false) {
                    override fun onSuccess(data: BaseDataBean<String>?) {
                        mDeletePersonDialog?.let {
                            it.show()
                            keyword = data?.data
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        ToastUtils2.show("无法删除员工")
                    }

                    override fun onFail(bean: BaseDataBean<String>?) {
                        super.onFail(bean)
                        // A failure with code 1703 opens an explanatory dialog showing the server
                        // message. Any other failure shows the message as a toast, but only when
                        // it is non-null.
                        if (bean!!.code == 1703) {
                            var checkInfoDialog = CheckInfoDialog(baseActivity)
                            checkInfoDialog.setOnSettingListener(object : CheckInfoDialog.OnSettingListener {
                                // The cancel callback opens the dialer through ACTION_DIAL, which
                                // fills in the fixed number without placing the call, and then
                                // dismisses. The sure callback only dismisses.
                                override fun onCancel() {
                                    val intent = Intent(Intent.ACTION_DIAL)
                                    val data = Uri.parse("tel:" + "400-000-0000")
                                    intent.data = data
                                    baseActivity.startActivity(intent)
                                    checkInfoDialog.dismiss()
                                }

                                override fun onSure() {
                                    checkInfoDialog.dismiss()
                                }
                            })
                            // The server message becomes the dialog body.
                            checkInfoDialog.setContentViewWithTitle(bean.msg, "提示")
                            checkInfoDialog.setButtonText("知道了", "拨打电话")
                            checkInfoDialog.setButtonTextColor(androidx.core.content.a_2.a(baseActivity, R.color.color_0780ED), androidx.core.content.a_2.a(baseActivity, R.color.color_0780ED))
                            checkInfoDialog.show()
                        } else if (bean.msg != null) {
                            ToastUtils2.show(bean.msg)
                        }
                    }
                })
    }

    /**
     * Sends the person's fields through addPerson, passing the nullable phone list, manager flag
     * and role ids on unchanged. The raw ApiResponse goes to showResult, and failures get only the
     * base handling.
     */
    fun updatePerson(baseActivity: BaseActivity, id: String, phone: MutableList<String>?, name: String, mobile: String, isManager: String?, roleId: List<String>?) {
        MineRepository.getInstance().addPerson(id, phone, name, mobile, isManager, roleId).subscribeOn(a_2.b())
                .observeOn(AndroidSchedulers.mainThread()).compose(baseActivity.w())
                .subscribe(object : DataCallback<ApiResponse>(baseActivity, true) {
                    override fun onSuccess(result: ApiResponse?) {
                        view.showResult(result)
                    }
                })
    }

    /**
     * Handled the same way as loadGroups but reads getGroupList(), so showResult receives that
     * list's data, possibly null.
     */
    fun loadRootGroups(baseActivity: BaseActivity) {
        MineRepository.getInstance().getGroupList().subscribeOn(a_2.b())
                .observeOn(AndroidSchedulers.mainThread()).compose(baseActivity.w())
                .subscribe(object : DataCallback<GroupEntity>(baseActivity, true) {

                    override fun onSuccess(entity: GroupEntity?) {
                        view.showResult(entity?.data)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.hideLoading()
                    }

                    override fun onFail(entity: GroupEntity?) {
                        super.onFail(entity)
                        view.hideLoading()
                    }
                })
    }
}
