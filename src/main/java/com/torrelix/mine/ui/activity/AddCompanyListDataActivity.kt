/*
 * Screen for choosing companies from a list the presenter loads, returning the choice to the
 * caller. initToolbar reads the earlier selection and select-all flag from the intent.
 * initPresenter sets up the header and requests the data, and the presenter replies through
 * showCompany or, when there is nothing to show, hideLoading. Two pieces of state must stay in
 * step: the isChoosed flags on dataList entries, and chosenEntity.customerAndManagerVOS, matched
 * by customerEntId. Row taps, the select-all toggle and removals in the chosen-items dialog each
 * update both, then refresh the adapter and the bottom count. The confirm button returns
 * chosenEntity and isSelectAll as the activity result.
 */
package com.torrelix.mine.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.mine.contract.AddPersonCompanyPresenter
import app.mine.contract.AddPersonCompanyView
import e.d.g.c.adapter.ChoosedAdapter
import e.d.g.c.adapter.PersonCompanyAdapter
import app.ui.WeakCallbackHandler
import com.torrelix.lib_common.ui.activity.BaseMvpActivity
import com.torrelix.lib_common.ui.view.ListDialog
import com.torrelix.mine.R
import com.torrelix.mine.net.entity.AddPersonCompanyEntity
import com.google.gson.GsonBuilder
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

class AddCompanyListDataActivity : BaseMvpActivity<AddPersonCompanyPresenter>(), AddPersonCompanyView, View.OnClickListener {

    // 当前页面的列表数据
    var dataList: List<AddPersonCompanyEntity.DataEntity> = ArrayList()
    // 当前页面的选择数据
    var chosenEntity: AddPersonCompanyEntity? = null
    // 列表适配器
    var listAdapter: PersonCompanyAdapter? = null
    // 已选择弹窗的适配器
    var popupAdapter: ChoosedAdapter? = null
    // 是否全选
    var isSelectAll = false
    // 列表弹窗
    var listDialog: ListDialog? = null

    // 只关闭弹窗的点击监听
    internal object DismissClickListener : DialogInterface.OnClickListener {
        /**
         * Shared listener that only closes the dialog; it is used for the cancel button of the
         * quit dialog.
         */
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog!!.dismiss()
        }
    }

    override fun createPresenter(): AddPersonCompanyPresenter {
        return AddPersonCompanyPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_list_data
    }

    /**
     * Lazily created map from view id to the view already found for it.
     */
    private var viewCache: HashMap<Int, View>?=null

    /**
     * 查找View时使用缓存已经找过的View
     */
    private fun findViewCached(id: Int): View{
        // The local copy lets the compiler treat the map as non-null after the check; the map is
        // built on the first lookup.
        var viewCache = viewCache
        if (viewCache==null){
            viewCache = HashMap()
            this.viewCache = viewCache
        }
        val view = viewCache[id]
        if(view!=null)
            return view
        // The result is force-unwrapped, so an id missing from the layout throws
        // NullPointerException instead of being cached; found views are stored so later calls skip
        // findViewById.
        return findViewById<View>(id)!!.also {
            viewCache[id] = it
        }
    }

    /**
     * 展示公司列表数据
     */
    override fun <E> showCompany(data: E) {
        // Any other payload type throws ClassCastException here; dataList is replaced with the
        // freshly loaded entries.
        val companyEntity = data as AddPersonCompanyEntity
        this.dataList = companyEntity.customerAndManagerVOS
        /** 页面显示 */
        findViewCached(R.id.layout_list_dialog_has_data).visibility = View.VISIBLE
        findViewCached(R.id.layout_list_dialog_no_data).visibility = View.GONE

        (findViewCached(R.id.tv_quantifier_item_bottom_select) as TextView).text = " >"
        // Three cases: with no selection passed in, create an empty one; with a selection whose
        // list is null, give it an empty list; otherwise reconcile the selection with the new
        // data. The bottom count text is set only in the third case.
        if(chosenEntity==null) {
            // 没有传入已选数据时新建
            chosenEntity = AddPersonCompanyEntity()
            if(chosenEntity?.customerAndManagerVOS==null){
                chosenEntity?.customerAndManagerVOS = ArrayList()
            }
        }else if(chosenEntity?.customerAndManagerVOS==null){
            chosenEntity?.customerAndManagerVOS = ArrayList()
        }else{
            // In select-all mode the selection becomes every loaded entry. Each entry whose
            // customerEntId appears in the selection is then flagged; for example, with ids A, B,
            // C and a selection of B, only B is flagged and the count shows 1.
            if(isSelectAll){
                // 全选所有数据
                chosenEntity!!.customerAndManagerVOS.clear()
                chosenEntity!!.customerAndManagerVOS.addAll(dataList)
            }
            // 判断哪个数据是选择的
            dataList.forEach { entity ->
                chosenEntity?.customerAndManagerVOS!!.forEach{company->
                    if(TextUtils.equals(entity.customerEntId, company.customerEntId)){
                        entity.isChoosed = true
                    }
                }
            }
            (findViewCached(R.id.tv_num_item_bottom_select) as TextView).text = chosenEntity!!.customerAndManagerVOS!!.size.toString()
        }
        // The adapter receives the current select-all flag as its initial choosable state.
        listAdapter = PersonCompanyAdapter(currentActivity, dataList, isSelectAll)
        listAdapter?.setOnItemClickListener(object : PersonCompanyAdapter.OnItemClickListener{
            override fun onItemClick(position: Int, v: View?) {
                // 选择和不选
                val data = dataList[position]
                // This reads the flag before it is flipped below, so an unflagged row is added to
                // the selection and a flagged row is removed.
                if(!data.isChoosed){
                    // 没有选中的添加
                    chosenEntity?.customerAndManagerVOS!!.add(data)
                }else{
                    // Unticking any row leaves not-all selected, so select-all mode is turned off
                    // and the button and adapter are updated.
                    if(isSelectAll){
                        // 全选状态下，取消全选
                        isSelectAll = false
                        updateSelectAllButton()
                        listAdapter?.setChoosable(isSelectAll)
                    }
                    // Every selection entry with the same customerEntId is removed.
                    // iterator.remove avoids a ConcurrentModificationException while walking the
                    // list.
                    val iterator = chosenEntity?.customerAndManagerVOS!!.iterator();
                    while(iterator.hasNext()) {
                        // 已选择的，取消选择
                        var entity = iterator.next() ;
                        if(TextUtils.equals(entity.customerEntId, data.customerEntId)){
                            iterator.remove();
                        };
                    }
                }
                // The flag is flipped only after the selection list is updated, which keeps the
                // check above consistent with the list.
                dataList[position].isChoosed = !dataList[position].isChoosed
                listAdapter?.notifyDataSetChanged()
                // 更新底部的已选数量
                var size = chosenEntity!!.customerAndManagerVOS!!.size
                (findViewCached(R.id.tv_num_item_bottom_select) as TextView).text = size.toString()
            }
        })
        // 使用线性布局
        var layoutManager = LinearLayoutManager(currentActivity)
        // Vertical linear layout for the company rows.
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        (findViewCached(R.id.recyclerview_add_list) as RecyclerView)
                .setLayoutManager(layoutManager);
        (findViewCached(R.id.recyclerview_add_list) as RecyclerView).setAdapter(listAdapter);

        (findViewCached(R.id.layout_item_bottom_select) as LinearLayout).setOnClickListener(this)
        (findViewCached(R.id.tv_sure_item_bottom_select) as TextView).setOnClickListener(this)

    }

    /**
     * 全选操作
     */
    fun selectAllItems(){
        // The list is cleared first so repeated toggles never add entries twice. When the mode is
        // on, the selection then equals dataList exactly; when it is off, the selection is left
        // empty. With no chosenEntity the count shows 0.
        chosenEntity?.customerAndManagerVOS?.clear()
        if (isSelectAll){
            dataList.forEach{company->
                company.isChoosed = true
            }
            chosenEntity?.customerAndManagerVOS?.addAll(dataList)
        }else{
            dataList.forEach{company->
                company.isChoosed = false
            }
        }
        listAdapter?.setChoosable(isSelectAll)
        // 更新底部的已选数量
        var size = chosenEntity?.customerAndManagerVOS?.size ?: 0
        (findViewCached(R.id.tv_num_item_bottom_select) as TextView).text = size.toString()
    }

    /**
     * 没有数据时显示空页面
     */
    override fun hideLoading() {
        // Swaps to the empty-state layout and fills in its message and location text.
        findViewCached(R.id.layout_list_dialog_has_data).visibility = View.GONE
        findViewCached(R.id.layout_list_dialog_no_data).visibility = View.VISIBLE
        (findViewCached(R.id.tv_list_dialog_nodata) as TextView).text = getString(R.string.no_company)
        (findViewCached(R.id.tv_set_position) as TextView).text = "示例企业中心-组织管理"
    }

    override fun hasTitleBar(): Boolean {
        return false
    }

    override fun initToolbar() {
        super.initToolbar()
        // Reads the caller's previous select-all flag and selection; showCompany relies on these
        // to restore ticks when the data arrives.
        isSelectAll = intent.getBooleanExtra("isSelectAll", false)
        chosenEntity = intent.getSerializableExtra("list") as AddPersonCompanyEntity?
    }

    override fun onClick(v: View?) {
        when(v?.id){
            // 返回：有已选数据时确认是否退出
            R.id.tv_left_btn -> if (chosenEntity?.customerAndManagerVOS != null) {
                if (chosenEntity?.customerAndManagerVOS != null && chosenEntity?.customerAndManagerVOS?.size == 0) {
                    currentActivity.finish()
                } else {
                    showQuitConfirmDialog()
                }
            } else {
                currentActivity.finish()
            }
            R.id.tv_sure_item_bottom_select ->{
                // 选择确定，把当前获得数据返回去
                var intent = Intent()
                // This button's listener is attached only in showCompany, after chosenEntity has
                // been made non-null, so the cast does not see null.
                intent.putExtra("list", chosenEntity as Serializable)
                intent.putExtra("isSelectAll", isSelectAll)
                currentActivity.setResult(Activity.RESULT_OK, intent)
                currentActivity.finish()

            }
            //全选所有
            R.id.layout_select_all -> {
                // The flag flips first because both updateSelectAllButton and selectAllItems read
                // it.
                isSelectAll = !isSelectAll
                updateSelectAllButton()
                // 点击按钮改变所有按钮选择情况
                selectAllItems()
            }
            // 查看已选择的数据
            R.id.layout_item_bottom_select->{
                // With nothing chosen, the dialog is shown in its empty-state form with the
                // no-company text.
                if(chosenEntity?.customerAndManagerVOS==null){
                    return
                }
                if(chosenEntity?.customerAndManagerVOS!!.size==0){
                    listDialog = ListDialog(currentActivity, "已选择", R.mipmap.unallocated, getString(R.string.no_company))
                    listDialog?.show()
                    return
                }
                // The popup lists the current selection; tapping an item removes it from the
                // selection.
                popupAdapter = ChoosedAdapter(currentActivity, null, chosenEntity?.customerAndManagerVOS, null)
                popupAdapter?.setOnItemClickListener(object : ChoosedAdapter.OnItemClickListener{
                    override fun onItemClick(position: Int, v: View) {
                        // Removing any chosen item means not everything is selected, so select-all
                        // mode is turned off.
                        if(isSelectAll){
                            // 全选状态下，取消全选
                            isSelectAll = false
                            updateSelectAllButton()
                            listAdapter!!.setChoosable(isSelectAll)
                        }
                        // 在列表中更改选中数据
                        var entity = chosenEntity?.customerAndManagerVOS!![position];
                        // Matching entries in dataList are flagged, so toggling unticks the
                        // removed company in the main list.
                        for(dataEntity in dataList){
                            if(TextUtils.equals(dataEntity.customerEntId, entity.customerEntId)){
                                dataEntity.isChoosed = !dataEntity.isChoosed
                            }

                        }
                        listAdapter?.notifyDataSetChanged()
                        // 更新已选择内容
                        chosenEntity?.customerAndManagerVOS!!.removeAt(position)
                        popupAdapter?.setCompanies(chosenEntity?.customerAndManagerVOS)
                        // 更新已选数量
                        val num = chosenEntity?.customerAndManagerVOS!!.size
                        (findViewCached(R.id.tv_num_item_bottom_select) as TextView).text = num.toString()

                        // 为空时直接关闭弹窗
                        if(chosenEntity?.customerAndManagerVOS != null){
                            if(chosenEntity?.customerAndManagerVOS == null){
                                return
                            }
                            val size= (chosenEntity ?:return).customerAndManagerVOS?.size
                            if(size!=0){
                                return
                            }
                        }
                        // 删除完了，直接退出
                        listDialog?.dismiss()
                    }
                })
                // This dialog shows the selection through popupAdapter.
                listDialog = ListDialog(currentActivity, "已选择", popupAdapter)
                listDialog?.show()

            }
        }
    }


    /**
     * Configures the header and select-all row, then requests the company data; the reply arrives
     * through showCompany or hideLoading.
     */
    override fun initPresenter() {
        super.initPresenter()
        // 隐藏右侧筛选按钮
        findViewCached(R.id.iv_right_img_filter).visibility = View.GONE
        (findViewCached(R.id.tv_middle_title) as TextView).text = getString(R.string.add_company)
        // Makes the select-all row visible and shows the button in the state read from the intent.
        findViewCached(R.id.relayout_select_all).visibility = View.VISIBLE
        updateSelectAllButton()
        GsonBuilder().create()
        (findViewCached(R.id.tv_left_btn) as ImageView).visibility = View.GONE
        (findViewCached(R.id.tv_left_btn) as ImageView).setOnClickListener(this)
        (findViewCached(R.id.layout_select_all) as LinearLayout).setOnClickListener(this)
        // 先获取数据
        presenter.addPersonCompany(currentActivity)
    }

    /**
     * 更新全选按钮
     */
    fun updateSelectAllButton(){
        // Shows the ticked or unticked box image for the current select-all flag.
        if (isSelectAll){
            (findViewCached(R.id.tv_select_all) as TextView).setBackgroundResource(R.mipmap.icon_choosed_rectangle)
        }else{
            (findViewCached(R.id.tv_select_all) as TextView).setBackgroundResource(R.mipmap.icon_unchoosed_rectangle)
        }
    }

    /**
     * 展示退出时确定弹窗
     */
    fun showQuitConfirmDialog() {
        // The negative button carries the confirm text and closes the screen without returning a
        // result; the positive button carries the cancel text and only closes the dialog.
        AlertDialog.Builder(this)
                .setTitle(R.string.quit_sure)
                .setMessage(R.string.no_save_info_after_quit)
                .setNegativeButton(getString(R.string.tv_me_quite_login_sure), object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        dialog!!.dismiss()
                        finish()
                    }
                })
                .setPositiveButton(getString(R.string.tv_me_quite_login_cancel), DismissClickListener)
                .create()
                .show()
    }


    /**
     * Message 0 hides the error banner. All messages are reported as handled.
     */
    private val handlerCallback = Handler.Callback { msg ->
        when (msg.what) {
            0 -> {
                showErrorMessage(false, "")
                return@Callback true
            }
        }
        true
    }

    private var handler: Handler = WeakCallbackHandler(handlerCallback)

    /**
     * Showing the banner schedules message 0, which hides it after 3000 ms. If content is empty,
     * the previous text stays. Each call queues its own message, so with calls at 0 s and 2 s the
     * banner is hidden at 3 s, by the first message.
     */
    fun showErrorMessage(isShow: Boolean, content: String) {
        if (isShow) {
            findViewCached(R.id.layout_error_add_list).visibility = View.VISIBLE
            if (!TextUtils.isEmpty(content)) {
                (findViewCached(R.id.tv_error_activity_addStaff) as TextView).text = content
            }
            val message = Message.obtain().apply {
                what = 0
            }
            handler.sendMessageDelayed(message, 3000)
        } else {
            findViewCached(R.id.layout_error_add_list).visibility = View.GONE
            (findViewCached(R.id.tv_error_activity_addStaff) as TextView).text = ""
        }
    }

}
