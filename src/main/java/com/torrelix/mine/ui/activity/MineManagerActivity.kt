/*
 * Shows one level of the company's staff tree: the subgroups and members of a single group. The
 * group id comes from the "groupId" extra (default "0"), and the title comes from "groupName" or
 * else the cached "company_name". presenter.loadGroupUsers runs on resume, on pull-down refresh
 * and on error retry. Results arrive in showData, while hideLoading shows an error view. Tapping a
 * subgroup opens another instance of this activity one level deeper, and tapping a member opens
 * MineManagerDeleteActivity. mAdapter is created in initEvents and is used by loadExtras, showData
 * and hideLoading, so initEvents has to run first.
 */
package com.torrelix.mine.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import app.core.base.util.StatusBarUtils
import app.net.BaseResponse
import com.torrelix.common.pullrefresh.PullToRefreshLayout
import com.torrelix.common.utils.SpUtils
import com.torrelix.common.utils.StringUtils
import com.torrelix.lib_common.ui.activity.BaseMvpActivity
import com.torrelix.mine.R
import app.mine.contract.MineView
import app.mine.contract.StaffPresenter
import com.torrelix.mine.net.entity.SearchBaseEntity
import com.torrelix.mine.ui.adapter.MineManagerBaseAdapter
import kotlinx.android.synthetic.main.activity_mine_manager.*

class MineManagerActivity : BaseMvpActivity<StaffPresenter>(), MineView {

    /**
     * 适配器
     */
    private lateinit var mAdapter: MineManagerBaseAdapter

    /**
     * 分组id
     */
    private var mGroupId = "0"

    /**
     * 公司组织名称
     */
    private var mGroupName: String? = null

    /**
     * 加载分组成员
     */
    fun loadMembers() {
        // Used as the retry action of the network error view in hideLoading.
        presenter.loadGroupUsers(currentActivity, mGroupId)
    }

    /**
     * 下拉刷新布局监听
     */
    private val pullListener = object : PullToRefreshLayout.OnPullListener {
        override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout?) {
            // The header is closed right after the request is issued, without waiting for the
            // response.
            presenter.loadGroupUsers(currentActivity, mGroupId)
            pullToRefreshLayout?.refreshFinish(0)
        }

        // Never triggered, because initView disables pull-up.
        override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout?) {
        }
    }

    /**
     * Item点击事件
     */
    private val itemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
        val entity = adapter?.data?.get(position) as BaseResponse
        // Items that are neither a subgroup nor a member match no branch, so the tap is ignored.
        val bundle = Bundle()
        when (entity) {
            is SearchBaseEntity.DataEntity.GroupUserBean -> {
                bundle.putString("groupId", entity.id)
                // Builds a breadcrumb title. For example, mGroupName "Head Office" and entity.name
                // "Sales" give "Head Office > Sales" for the child screen.
                bundle.putString("groupName", "$mGroupName > ${entity.name}")
                val intent = Intent(this@MineManagerActivity, MineManagerActivity::class.java)
                intent.putExtras(bundle)
                this@MineManagerActivity.startActivity(intent)
            }
            is SearchBaseEntity.DataEntity.ListUserBean -> {
                // The member's id is passed under the key "openid".
                bundle.putString("openid", entity.id)
                val intent = Intent(this@MineManagerActivity, MineManagerDeleteActivity::class.java)
                intent.putExtras(bundle)
                this@MineManagerActivity.startActivity(intent)
            }
        }
    }

    /**
     * 初始化列表适配器
     */
    override fun initEvents() {
        super.initEvents()
        // Starts with an empty list. Rows appear once showData receives the presenter's result.
        mAdapter = MineManagerBaseAdapter(mutableListOf())
        prvRecyclerView.adapter = mAdapter
    }

    /**
     * 重新加载分组成员
     */
    override fun refreshOnResume() {
        super.refreshOnResume()
        // Reloading on resume lets the list reflect changes made in the add, delete or child
        // screens.
        presenter.loadGroupUsers(currentActivity, mGroupId)
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_mine_manager
    }

    override fun loadExtras() {
        super.loadExtras()

        //下拉刷新监听
        prlRefreshLayout.setOnPullListener(pullListener)

        tv_left_btn.setOnClickListener { finish() }

        //右键搜索
        iv_right_img_filter.setOnClickListener {
            startActivity(Intent(this, MineSearchActivity::class.java))
        }


        mAdapter.onItemClickListener = itemClickListener

        tv_addStaff.setOnClickListener {
            val bundle = Bundle()
            // The bundle is empty, so AddPersonActivity receives no extras.
            val intent = Intent(this, AddPersonActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }


    }

    override fun createPresenter(): StaffPresenter {
        return StaffPresenter()
    }


    override fun initToolbar() {
        super.initToolbar()
        // When the extra is missing or empty, mGroupId keeps its default "0".
        if (StringUtils.isNotEmpty(intent.getStringExtra("groupId"))) {
            //设置分组ID
            mGroupId = intent.getStringExtra("groupId").toString()
        }

        // The top-level screen falls back to the company name cached in SpUtils.
        mGroupName = if (StringUtils.isNotEmpty(intent.getStringExtra("groupName"))) {
            intent.getStringExtra("groupName").toString()
        } else {
            SpUtils.getString("company_name")
        }

    }


    override fun hasTitleBar(): Boolean {
        return false
    }

    /**
     * 根据皮肤设置状态栏和导航栏颜色
     */
    override fun applyTheme() {

        // Skin type 3 uses the colorPrimary_night and gray_2C2C2E resources. Every other value
        // uses colorPrimary and white.
        if (skinType == 3) {
            StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimary_night))
            window.navigationBarColor = ContextCompat.getColor(this, R.color.gray_2C2C2E)

        } else {
            StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimary))
            window.navigationBarColor = ContextCompat.getColor(this, R.color.white)


        }
    }

    override fun initView() {
        super.initView()
        tv_middle_title.text = "员工管理"

        // substring(0, length) returns the whole name unchanged.
        tv_title.text = mGroupName?.substring(0, mGroupName?.length!!)
        //列表加载
        prvRecyclerView.setHasFixedSize(true)
        prvRecyclerView.layoutManager = LinearLayoutManager(currentActivity)

        // Tints the refresh header with the theme's item_background_color, or transparent if the
        // theme lacks it. recycle releases the TypedArray.
        val attributes = obtainStyledAttributes(intArrayOf(R.attr.item_background_color))
        prlRefreshLayout.headView.setBackgroundColor(attributes.getColor(0, Color.TRANSPARENT))
        attributes.recycle()

        prlRefreshLayout.setPullUpEnable(false) //禁用上拉刷新


    }

    override fun <E> showData(data: E) {
        // data must be a list of BaseResponse items, such as the subgroup and member beans handled
        // in itemClickListener.
        mAdapter.setNewData(data as MutableList<BaseResponse>)
    }

    override fun hideLoading() {
        // Clearing the data first makes the adapter show the inflated network error view as its
        // empty view.
        mAdapter.setNewData(null)
        mAdapter.setEmptyView(View.inflate(currentActivity, R.layout.view_base_network_error, null).also {
            it.findViewById<TextView>(R.id.tv_error_view_refresh_btn)!!.setOnClickListener { loadMembers() }
        })
    }
}
