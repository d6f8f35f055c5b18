/*
 * Lets the user pick several groups and hands the choice back to the previous screen over
 * EventBus. Ids received sticky under "select_group_id" are kept in selectedGroupIds. When
 * StaffPresenter delivers the group list to showData, matching entries are marked isSelect before
 * the adapter shows them. Taps toggle isSelect and rebuild selectedGroups, and confirm posts that
 * list under "group_bean" and closes. initEvents must create the lateinit mAdapter before
 * loadExtras attaches its click listener.
 */
package com.torrelix.mine.ui.activity

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torrelix.lib_common.ui.activity.BaseMvpActivity
import com.torrelix.mine.R
import com.torrelix.mine.net.entity.GroupEntity
import com.torrelix.mine.ui.adapter.MineManagerGroupAdapter
import com.torrelix.common.utils.CollectionUtils
import com.torrelix.common.utils.LogUtils
import app.mine.contract.MineView
import app.mine.contract.StaffPresenter

import kotlinx.android.synthetic.main.activity_mine_manager_goup.*

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class MineManagerGroupActivity : BaseMvpActivity<StaffPresenter>(), MineView {

    private lateinit var mAdapter: MineManagerGroupAdapter
    var selectedGroupIds: List<String>? = null
    var selectedGroups: MutableList<GroupEntity.DataEntity>? = null
    /**
     * Rebuilds the selection from the isSelect flags, then flips the tapped entry. With A
     * selected, tapping B gives [A, B]. Tapping A again gives [], because A is first collected and
     * then removed.
     */
    private val itemClickListener = object : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
            val dataEntity = adapter?.data!![i] as GroupEntity.DataEntity

            val data = adapter.data as List<GroupEntity.DataEntity>
            selectedGroups = ArrayList()
            for (entity in data) {
                if (entity.isSelect) {
                    selectedGroups?.add(entity)
                }
            }

            LogUtils.log("--> $selectedGroups")
            if (!dataEntity.isSelect) {
                selectedGroups?.add(dataEntity)
                dataEntity.isSelect = true
            } else {
                selectedGroups?.remove(dataEntity)
                dataEntity.isSelect = false
            }
            LogUtils.log("--> $selectedGroups")
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun showLoading() {
        super<MineView>.showLoading()
    }

    override fun createPresenter(): StaffPresenter {
        return StaffPresenter()
    }

    fun loadGroups() {
        presenter.loadGroup(getCurrentActivity())
    }

    override fun <E> showData(data: E) {
        val datas = data as List<GroupEntity.DataEntity>
        // 上次选中的数据
        if (CollectionUtils.isNotEmpty(selectedGroupIds)) {
            if (selectedGroupIds != null) {
                for (ids in selectedGroupIds!!) {
                    for (entity in datas) {
                        // Every stored id is compared with every entry, and ids with no matching
                        // group are ignored.
                        if (entity.id == ids) entity.isSelect = true
                    }
                }
            }
        }
        mAdapter.setNewData(datas)
    }

    override fun hideLoading() {
        // On failure the list is emptied and a network-error view becomes the empty view; its
        // refresh button retries through loadGroups.
        mAdapter.setNewData(null)
        val notDataView = View.inflate(getCurrentActivity(), R.layout.view_base_network_error, null)
        notDataView.findViewById<TextView>(R.id.tv_error_view_refresh_btn)!!.setOnClickListener { loadGroups() }
        mAdapter.setEmptyView(notDataView)
    }

    @Subscriber(tag = "select_group_id")
    fun getGroupId(list: List<String>) {
        // Only stores the ids; they take effect only when showData runs after this.
        selectedGroupIds = list
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_manager_goup
    }

    private val confirmClickListener = View.OnClickListener {
        val data = mAdapter.data as List<GroupEntity.DataEntity>
        // If nothing was tapped, selectedGroups is still null, so it is derived from the flags
        // that showData set from the earlier ids. Confirming without changes therefore returns the
        // previous groups. An empty result is still posted, which clears the groups on the other
        // screen.
        if (selectedGroups == null) {
            selectedGroups = ArrayList()
            for (entity in data) {
                if (entity.isSelect) {
                    selectedGroups?.add(entity)
                }
            }
        }
        EventBus.getDefault().post(selectedGroups, "group_bean")
        finish()
    }

    override fun loadExtras() {
        super.loadExtras()
        tvCancel.setOnClickListener { finish() }
        tvSure.setOnClickListener(confirmClickListener)
        mAdapter.onItemClickListener = itemClickListener
    }

    override fun initEvents() {
        super.initEvents()
        mAdapter = MineManagerGroupAdapter()
        rvRecyclerView.adapter = mAdapter
    }

    override fun initAfterView() {
        super.initAfterView()
        presenter.loadGroup(getCurrentActivity())
    }

    override fun initPresenter() {
        super.initPresenter()
        rvRecyclerView.setHasFixedSize(true)
        rvRecyclerView.layoutManager = LinearLayoutManager(getCurrentActivity())
    }

    override fun hasTitleBar(): Boolean {
        return false
    }

}
