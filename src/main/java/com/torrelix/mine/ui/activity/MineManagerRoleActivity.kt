/*
 * Shows the user groups returned by StaffPresenter.loadOwnerGroups as a single-choice list and
 * hands the chosen group back through EventBus. initAfterView requests the groups, and showData
 * fills the adapter with them. hideLoading replaces the list with a network-error view whose
 * refresh button repeats the same request. Tapping a row toggles one selection into selectedList.
 * The confirm button posts that list under the "role_bean" tag and closes the page, while cancel
 * only closes it.
 */
package com.torrelix.mine.ui.activity

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torrelix.lib_common.ui.activity.BaseMvpActivity
import com.torrelix.mine.R
import com.torrelix.mine.net.entity.GroupEntity.DataEntity
import com.torrelix.mine.ui.adapter.MineManagerGroupAdapter

import com.torrelix.common.utils.CollectionUtils
import app.mine.contract.MineView
import app.mine.contract.StaffPresenter

import kotlinx.android.synthetic.main.activity_mine_manager_goup.*

import org.simple.eventbus.EventBus

/**
 *用户-用户角色配置结果页
 */
class MineManagerRoleActivity : BaseMvpActivity<StaffPresenter>(), MineView {
    override fun createPresenter(): StaffPresenter {
        return StaffPresenter()
    }

    //选中的所属用户组
    private var selectedList: MutableList<DataEntity>? = null

    private lateinit var mAdapter: MineManagerGroupAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_manager_goup
    }

    override fun hasTitleBar(): Boolean {
        return false
    }

    /**
     * Listeners are attached to mAdapter here, so initEvents must already have assigned the
     * lateinit adapter, or the access throws.
     */
    override fun loadExtras() {
        super.loadExtras()
        tvCancel.setOnClickListener { finish() }
        tvSure.setOnClickListener(confirmClickListener)
        mAdapter.setOnItemClickListener(itemClickListener)
    }

    override fun initEvents() {
        super.initEvents()
        mAdapter = MineManagerGroupAdapter()
        rvRecyclerView.adapter = mAdapter
    }

    override fun initAfterView() {
        super.initAfterView()
        presenter.loadOwnerGroups(getCurrentActivity())
    }

    override fun initPresenter() {
        super.initPresenter()
        rvRecyclerView.setHasFixedSize(true)
        rvRecyclerView.layoutManager = LinearLayoutManager(getCurrentActivity())
    }

    /**
     * The presenter's result is cast unchecked to a list of DataEntity, and setNewData replaces
     * any earlier rows.
     */
    override fun <E : Any?> showData(data: E) {
        mAdapter.setNewData((data as List<DataEntity>))
    }

    /**
     * "暂无网络"界面点击"刷新"重新刷新当前列表
     */
    fun loadGroupData() {
        presenter.loadOwnerGroups(getCurrentActivity())
    }

    override fun hideLoading() {
        // Clearing the data first lets the adapter show the empty view set below instead of stale
        // rows.
        mAdapter.setNewData(null)
        val emptyView = View.inflate(getCurrentActivity(), R.layout.view_base_network_error, null)
        val tvErrorViewRefreshBtn = emptyView.findViewById<View>(R.id.tv_error_view_refresh_btn)!! as TextView
        tvErrorViewRefreshBtn.setOnClickListener { loadGroupData() }
        mAdapter.setEmptyView(emptyView)
    }


    /**
     * Confirm posts only when a group is chosen. With nothing selected it still finishes, so the
     * caller receives no event.
     */
    private val confirmClickListener = View.OnClickListener {
        if (CollectionUtils.isNotEmpty(selectedList)) {
            //EventBus
            EventBus.getDefault().post(selectedList, "role_bean")
        }
        finish()
    }

    /**
     * Keeps at most one row selected. For example, if row 0 is selected and row 2 is tapped, every
     * flag is cleared, row 2 is marked and selectedList becomes [row 2]. Tapping row 2 again
     * unmarks it and leaves selectedList empty.
     */
    private val itemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        val itemBean = adapter?.data!![position] as DataEntity
        var selectList = adapter?.data as MutableList<DataEntity>
        // A fresh list is created on each tap, so an earlier selection never lingers in
        // selectedList.
        selectedList = ArrayList()
        if (itemBean.isSelect) {
            itemBean.isSelect = false
            selectedList?.clear()
        } else {
            //清楚所有记录
            for (staff in selectList) {
                staff.isSelect = false
            }
            //重置选中项
            itemBean.isSelect = true
            selectedList?.add(itemBean)
        }
        // The whole list is refreshed because the previously selected row may be anywhere in it.
        mAdapter.notifyDataSetChanged()
    }
}
