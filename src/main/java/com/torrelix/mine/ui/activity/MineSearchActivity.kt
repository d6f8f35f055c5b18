/*
 * Searches staff and user groups as the user types and opens the page for the tapped result.
 * loadExtras focuses the field and shows the keyboard, and each non-empty text change calls
 * StaffPresenter.searchStaff. showData then puts the mixed result list into MineSearchAdapter. A
 * tap on a plain user opens MineManagerDeleteActivity and a tap on a group opens
 * MineManagerActivity; in both cases the search page closes. hideLoading replaces the list with a
 * network-error view whose refresh button reruns the search from the current input.
 */
package com.torrelix.mine.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torrelix.lib_common.ui.activity.BaseMvpActivity
import com.torrelix.mine.R
import com.torrelix.mine.net.entity.SearchBaseEntity.DataEntity
import com.torrelix.mine.ui.adapter.MineSearchAdapter

import app.net.BaseResponse
import com.torrelix.common.utils.StringUtils
import app.common.util.KeyboardUtils
import app.mine.contract.MineView
import app.mine.contract.StaffPresenter

import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_mine_search.*

/**
 *用户-搜索主页
 */
class MineSearchActivity : BaseMvpActivity<StaffPresenter>(), MineView {
    override fun createPresenter(): StaffPresenter {
        return StaffPresenter()
    }

    private lateinit var mAdapter: MineSearchAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_search
    }

    override fun hasTitleBar(): Boolean {
        return false
    }

    // Suppresses the lint warning for the RxBinding subscription result that initSearchInput does
    // not keep.
    @SuppressLint("CheckResult")
    override fun loadExtras() {
        super.loadExtras()
        tvCancel.setOnClickListener { finish() }
        mAdapter.setOnItemClickListener(itemClickListener)
        initSearchInput()
    }

    fun initSearchInput() {
        focusInputAndShowKeyboard()
        // The IME action only hides the keyboard and returns true to consume the event. The search
        // itself comes from the text-change stream, not from this key.
        etInput.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                KeyboardUtils.hideKeyboard(window.decorView)
                return true
            }
        })
        // textChanges emits the current text on subscribe and then on every edit. The empty
        // initial text and a cleared field are skipped, so clearing the input leaves the last
        // results on screen. Each keystroke sends its own search; typing "ab" requests "a" and
        // then "ab".
        RxTextView.textChanges(etInput).subscribe(object : Consumer<CharSequence> {
            override fun accept(sequence: CharSequence) {
                if (sequence.isNotEmpty()) {
                    val keyword = sequence.toString()
                    presenter.searchStaff(getCurrentActivity(), keyword)
                }
            }
        })
    }

    override fun initEvents() {
        super.initEvents()
        mAdapter = MineSearchAdapter(ArrayList())
        rvRecyclerView.adapter = mAdapter
    }

    override fun initPresenter() {
        super.initPresenter()
        rvRecyclerView.setHasFixedSize(true)
        rvRecyclerView.layoutManager = LinearLayoutManager(getCurrentActivity())
    }

    override fun <E : Any?> showData(data: E) {
        // Rows are cast as BaseResponse because the list holds both user and group entries, which
        // are told apart on click.
        mAdapter.setNewData((data as MutableList<BaseResponse>))
    }

    override fun hideLoading() {
        mAdapter.setNewData(null)
        val emptyView = View.inflate(getCurrentActivity(), R.layout.view_base_network_error, null)
        val tvErrorViewRefreshBtn = emptyView.findViewById<View>(R.id.tv_error_view_refresh_btn)!! as TextView
        // Refresh reads the field again, so it repeats the search for whatever is typed at that
        // moment.
        tvErrorViewRefreshBtn.setOnClickListener { searchFromInput() }
        mAdapter.setEmptyView(emptyView)
    }


    /**
     * 从输入框获取搜索关键字,启动查询数据
     */
    fun searchFromInput() {
        // Empty input sends no request.
        if (StringUtils.getEditTextString(etInput).isNotEmpty()) {
            val keyword = StringUtils.getEditTextString(etInput)
            presenter.searchStaff(getCurrentActivity(), keyword)
        }
    }

    // Items of any type other than ListUserBean or GroupUserBean fall through both branches, and
    // the tap does nothing.
    private val itemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        val item = adapter?.data?.get(position) as BaseResponse
        val bundle = Bundle()
        //普通员工
        if (item is DataEntity.ListUserBean) {
            // The user's id is passed under the key "openid".
            bundle.putString("openid", item.id)
            val intent = Intent(this@MineSearchActivity, MineManagerDeleteActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
            // Finishing after startActivity removes the search screen from the back stack, so
            // going back from the opened page skips it.
            finish()
        }
        //用户组
        else if (item is DataEntity.GroupUserBean) {
            val itemBean = item as DataEntity.GroupUserBean
            bundle.putString("groupId", itemBean.id)
            bundle.putString("groupName", itemBean.name)
            val intent = Intent(this@MineSearchActivity, MineManagerActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
            finish()
        }
    }

    /**
     * 输入框获取焦点并显示输入键盘
     */
    fun focusInputAndShowKeyboard() {
        etInput.isFocusable = true
        etInput.isFocusableInTouchMode = true
        etInput.requestFocus()
        // showSoftInput is posted 300 ms after requestFocus so the field is focused before the
        // keyboard is asked for. Flag 0 requests no extra show options.
        etInput.postDelayed(Runnable {
            val inputManager = etInput.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.showSoftInput(etInput, 0)
        }, 300)
    }

}
