/*
 * Shows one staff member's details, loaded by openid, and lets the user edit the name, email and
 * groups, save them, or start deleting the member. initAfterView asks StaffPresenter for the
 * person. The result arrives in showData, which fills the views and the group and role id lists.
 * hideLoading swaps in an error view whose refresh button repeats the load. Group editing goes
 * through EventBus: the current ids are posted sticky for MineManagerGroupActivity, and its choice
 * comes back under "group_bean". Deleting uses a lazily built DeletePersonDialog whose confirm
 * reads presenter.deleteResult.
 */
package com.torrelix.mine.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.torrelix.lib_common.ui.activity.BaseMvpActivity
import com.torrelix.lib_common.ui.view.DeletePersonDialog
import com.torrelix.mine.R
import com.torrelix.mine.net.entity.GroupEntity
import com.torrelix.mine.net.entity.PersonInfoEntity
import com.torrelix.common.utils.CollectionUtils
import com.torrelix.common.utils.LogUtils
import com.torrelix.common.utils.SpUtils
import com.torrelix.common.utils.StringUtils
import com.torrelix.common.utils.ToastUtils2
import app.common.util.RouterHelper
import app.mine.contract.MineView
import app.mine.contract.StaffPresenter

import kotlinx.android.synthetic.main.activity_mine_manager_delete.*

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class MineManagerDeleteActivity : BaseMvpActivity<StaffPresenter>(), MineView {

    /**
     * Comes from the "openid" intent extra and stays null if that extra is empty; the !! uses in
     * loading and saving require it to be set.
     */
    private var mOpenId: String? = null
    private var mGroupIds: MutableList<String>? = null
    private var mRoleIds: MutableList<String>? = null
    private var groupNames = ""
    private val dialogLazy: DeletePersonDialog by lazy {
        DeletePersonDialog(this, R.style.MyDialog)
    }

    override fun showLoading() {
        super<MineView>.showLoading()

        val realName = StringUtils.getEditTextString(tvRealName)

        // Only when the record is the signed-in user's own (openid equals "uac_open_id") and the
        // name differs from the stored "realName" is the new name broadcast under
        // "refresh_me_realName" and written back to SpUtils.
        if (TextUtils.equals(mOpenId, SpUtils.get("uac_open_id")) &&
                !TextUtils.equals(realName, SpUtils.get("realName"))) {
            EventBus.getDefault().post(realName, "refresh_me_realName")
            SpUtils.put("realName", realName)
        }

        finish()
    }

    override fun createPresenter(): StaffPresenter {
        return StaffPresenter()
    }

    private fun showPersonInfo(bean: PersonInfoEntity.DataEntity) {
        cvMainView.visibility = View.VISIBLE
        vErrorView.visibility = View.GONE

        tvName.text = if (StringUtils.isNotEmpty(bean.loginName)) bean.loginName else ""
        tvPhone.text = if (StringUtils.isNotEmpty(bean.mobile)) bean.mobile else ""

        tvRealName.setText(if (StringUtils.isNotEmpty(bean.realName)) bean.realName else "")
        tvEmail.setText(if (StringUtils.isNotEmpty(bean.email)) bean.email else "")

        // Hides delete for a member flagged main; nothing in this class shows the button again.
        if (bean.main) btnDelete.visibility = View.GONE

        val mobile = bean.mobile

        mGroupIds = ArrayList()

        // Ids and names are collected in the same order, and the trailing slash is cut, so groups
        // "A" and "B" build "A/B/" and display as "A/B".
        if (CollectionUtils.isNotEmpty(bean.groupVos)) {
            for (groupVo in bean.groupVos) {
                if (mGroupIds != null) {
                    mGroupIds!!.add(groupVo.id)
                }
                groupNames += (groupVo.groupName + "/")
            }
            tvGroup.text = groupNames.substring(0, groupNames.length - 1)
        }
        mRoleIds = bean.roleIds
    }

    override fun <E> showData(data: E) {
        showPersonInfo(data as PersonInfoEntity.DataEntity)
    }

    override fun hideLoading() {
        super<MineView>.hideLoading()

        cvMainView.visibility = View.GONE
        vErrorView.visibility = View.VISIBLE

        // Refresh re-runs initAfterView, which reloads the person with the same openid.
        vErrorView.findViewById<TextView>(R.id.tv_error_view_refresh_btn)!!.setOnClickListener { initAfterView() }
    }

    @Subscriber(tag = "group_bean")
    fun getData(list: List<GroupEntity.DataEntity>) {
        mGroupIds = ArrayList()
        groupNames = ""
        if (CollectionUtils.isNotEmpty(list)) {
            for (entity in list) {
                if (mGroupIds != null)
                    mGroupIds!!.add(entity.id)
                groupNames = (groupNames + entity.name + "/")
            }
        }
        // Without this guard, substring(0, length - 1) on an empty string would throw.
        if (StringUtils.isNotEmpty(groupNames)) tvGroup.text = groupNames.substring(0, groupNames.length - 1)
        else tvGroup.text = groupNames
    }

    @Subscriber(tag = "role_bean")
    fun getRoleData(list: List<GroupEntity.DataEntity>) {
        LogUtils.d("-->", list.toString())
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_manager_delete
    }

    override fun loadExtras() {
        super.loadExtras()
        tvCancel.setOnClickListener { finish() }
        rlGroup.setOnClickListener {
            // Posted sticky so the group screen, started next, still receives the ids after it
            // subscribes; an empty or null list is not posted at all.
            if (CollectionUtils.isNotEmpty(mGroupIds)) {
                EventBus.getDefault().postSticky(mGroupIds, "select_group_id")
            }
            startActivity(Intent(this, MineManagerGroupActivity::class.java))
        }

        // The presenter gets the same dialog instance whose listener is set at the end of this
        // method.
        btnDelete.setOnClickListener { presenter.deletePerson(getCurrentActivity(), deleteDialog) }
        tvSure.setOnClickListener {
            // Saving needs a non-empty real name; otherwise only a toast is shown.
            if (StringUtils.getEditTextString(tvRealName).isNotEmpty()) {
                presenter.saveStaff(getCurrentActivity(), mOpenId!!, mGroupIds, StringUtils.getEditTextString(tvRealName),
                        tvPhone.text.toString(), StringUtils.getEditTextString(tvEmail), mRoleIds)
            } else {
                ToastUtils2.show(getString(R.string.name_no_null))
            }
        }
        deleteDialog.setOnSettingListener(DialogSettingListener())
    }

    override fun initAfterView() {
        super.initAfterView()
        // Relies on initToolbar having read mOpenId already; with no "openid" extra, the !! throws
        // here.
        presenter.loadPersonInfo(getCurrentActivity(), mOpenId!!)
    }

    override fun initToolbar() {
        super.initToolbar()

        if (StringUtils.isNotEmpty(intent.getStringExtra("openid"))) {
            mOpenId = intent.getStringExtra("openid")
        }
    }

    override fun hasTitleBar(): Boolean {
        return false
    }

    private val deleteDialog: DeletePersonDialog
        get() = dialogLazy

    inner class DialogSettingListener : DeletePersonDialog.OnSettingListener {

        override fun onCancel() {
            if (deleteDialog.isShowing) {
                deleteDialog.dismiss()
                deleteDialog.cancel()
            }
        }

        override fun onSure() {
            if (deleteDialog.isShowing) {
                deleteDialog.dismiss()
                deleteDialog.cancel()
            }
            // An empty deleteResult ends in a toast and the screen stays open. Otherwise
            // deleteResult goes as "phone" to the "/forget/forget/next" route, with isInitialPwd
            // and MineManagerDelete set true and the openid, and this activity closes.
            if (TextUtils.isEmpty(presenter.deleteResult)) {
                ToastUtils2.show("无法删除员工，请联系管理员")
            } else {
                val bundle = Bundle()
                bundle.putString("phone", presenter.deleteResult)
                bundle.putBoolean("isInitialPwd", true)
                bundle.putBoolean("MineManagerDelete", true)
                bundle.putString("mOpenId", mOpenId)
                RouterHelper.getRouter().build("/forget/forget/next").with(bundle).navigation()
                finish()
            }

        }
    }

}
