/*
 * Lets the user pick roles from a list that the presenter loads, and returns the picked set to the
 * caller. initToolbar reads any earlier selection from the "list" extra, and initPresenter starts
 * the load. showRole then builds the main list and wires the bottom bar. Two lists stay in step:
 * dataList, where each role's isChoosed flag drives the check marks, and roleEntity.data, which
 * holds the selected roles and is matched to dataList by id. Taps in the main list add or remove
 * roles, taps in the bottom "selected" dialog only remove them, and the confirm button returns
 * roleEntity under "list".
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
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torrelix.lib_common.ui.activity.BaseMvpActivity
import com.torrelix.lib_common.ui.view.ListDialog
import com.torrelix.mine.R
import com.torrelix.mine.net.entity.AddPersonRoleEntity

import app.mine.contract.AddPersonRolePresenter
import app.mine.contract.RoleView
import app.ui.WeakCallbackHandler
import e.d.g.c.adapter.ChoosedAdapter
import e.d.g.c.adapter.RoleAdapter

import java.io.Serializable

/**
 * @description　添加角色
 */
class AddRoleListDataActivity : BaseMvpActivity<AddPersonRolePresenter>(), RoleView, View.OnClickListener {


    override fun createPresenter(): AddPersonRolePresenter = AddPersonRolePresenter()

    override fun getLayoutId(): Int = R.layout.activity_add_list_data

    /**
     * No framework title bar is used; initPresenter fills in the layout's own title, filter icon
     * and back button instead.
     */
    override fun hasTitleBar(): Boolean = false

    /**
     * Its data list is the selection that is sent back. It can hold roles passed in by the caller,
     * so it is matched to dataList by id and not by object identity.
     */
    var roleEntity: AddPersonRoleEntity? = null
    var adapter: RoleAdapter? = null
    var choosedAdapter: ChoosedAdapter? = null
    /**
     * A new dialog is built on each tap of the bottom bar. It is kept in a field so the remove
     * callback can dismiss it once the last role is gone.
     */
    var listDialog: ListDialog? = null

    /**
     * 角色列表
     */
    var dataList: List<AddPersonRoleEntity.DataEntity> = mutableListOf()

    override fun initToolbar() {
        super.initToolbar()
        // The caller may put an AddPersonRoleEntity under "list". If that extra is missing,
        // roleEntity stays null and showRole creates an empty one.
        roleEntity = intent.getSerializableExtra("list") as? AddPersonRoleEntity
    }

    /**
     * @description 展示退出弹窗
     */
    fun showQuitDialog() {
        // The negative button has the confirm label and calls finish without setResult, so the
        // caller gets no result data. The positive button only closes the dialog.
        AlertDialog.Builder(this)
                .setTitle(R.string.quit_sure)
                .setMessage(R.string.no_save_info_after_quit)
                .setNegativeButton(getString(R.string.tv_me_quite_login_sure)) { di, _ ->
                    di.dismiss()
                    finish()
                }
                .setPositiveButton(getString(R.string.tv_me_quite_login_cancel), DialogDismissListener)
                .create().show()
    }

    /**
     * One stateless instance is shared by every dialog that needs a button that only dismisses.
     */
    private object DialogDismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * 显示或隐藏错误页面；传入true时：显示错误；
     */
    fun showError(isShow: Boolean, content: String) {
        // Calling with true again within 3 s replaces the text and restarts the timer, so the
        // error stays up 3 s after the last call.
        if (isShow) {
            findViewById<View>(R.id.layout_error_add_list)!!.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(content)) {
                findViewById<TextView>(R.id.tv_error_activity_addStaff)!!.text = content
            }
            // After 3000 ms a what = 0 message reaches handlerCallback, which hides the error
            // again. An earlier pending hide is dropped first.
            handler.removeMessages(0)
            val msg = Message.obtain()
            msg.what = 0
            handler.sendMessageDelayed(msg, 3000)
        } else {
            findViewById<View>(R.id.layout_error_add_list)!!.visibility = View.GONE
            findViewById<TextView>(R.id.tv_error_activity_addStaff)!!.text = ""
        }

    }

    /**
     * Only what = 0 is acted on. The callback returns true for every message, so the handler
     * treats them all as handled.
     */
    var handlerCallback: Handler.Callback = Handler.Callback {
        when (it.what) {
            0 -> {
                showError(false, "")
            }
        }
        true
    }

    var handler: Handler = WeakCallbackHandler(handlerCallback)

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layout_item_bottom_select -> {
                //展示底部已选择列表
                if (roleEntity?.data == null)
                    return
                // With nothing selected, the dialog shows an empty-state image and text in place
                // of a list.
                if (roleEntity?.data!!.size == 0) {
                    listDialog = ListDialog(currentActivity,
                            "已选择",
                            R.mipmap.unallocated,
                            getString(R.string.no_role))
                    listDialog?.show()
                } else {
                    choosedAdapter = ChoosedAdapter(currentActivity, roleEntity?.data, null, null)
                    choosedAdapter?.setOnItemClickListener(object : ChoosedAdapter.OnItemClickListener {
                        override fun onItemClick(position: Int, view: View) {
                            // position indexes roleEntity.data, the list choosedAdapter was built
                            // on. For example, with data [A, B], tapping 0 flips A's flag in
                            // dataList, removes A, leaves [B] and shows "1".
                            val entity = roleEntity?.data!![position]
                            //改变角色数据列表选择状态
                            dataList.forEach {
                                if (it.id == entity.id) {
                                    // This toggles rather than clears. The row is unchecked here
                                    // only because entries in data were marked chosen when they
                                    // were added or matched in showRole.
                                    it.isChoosed = !it.isChoosed
                                }
                            }
                            //刷新角色列表
                            adapter?.notifyDataSetChanged()

                            //从实体类中移除该角色
                            roleEntity?.data!!.removeAt(position)
                            choosedAdapter?.setRoles(roleEntity?.data)
                            //更改底部角色数统计
                            val selecteds = roleEntity?.data!!.size
                            findViewById<TextView>(R.id.tv_num_item_bottom_select)!!.text = "$selecteds"
                            //如果没有可以移除的角色，本dialog消失
                            if (roleEntity?.data == null || roleEntity?.data?.size == 0) {
                                // The dialog closes after the last selected role is removed, so it
                                // never sits open with an empty list.
                                listDialog?.dismiss()
                            }
                        }
                    })

                    listDialog = ListDialog(currentActivity, "已选择", choosedAdapter)

                    listDialog?.show()
                }
            }
            R.id.tv_sure_item_bottom_select -> {
                //确定
                if (roleEntity?.data == null)
                    return
                // An empty selection is not returned. Instead an error shows for 3 s and the
                // screen stays open.
                if (roleEntity?.data != null && roleEntity?.data?.size == 0) {
                    showError(true, getString(R.string.choose_role))
                    return
                }
                val intent = Intent()
                // The whole entity is returned. This includes roles the caller passed in that are
                // still selected.
                intent.putExtra("list", roleEntity as Serializable)
                currentActivity.setResult(Activity.RESULT_OK, intent)
                currentActivity.finish()
            }
            R.id.tv_left_btn -> {
                //关闭
                if (roleEntity?.data == null || roleEntity?.data?.size == 0) {
                    currentActivity.finish()
                    return
                }
                showQuitDialog()
            }
        }
    }

    /**
     * The bottom bar gets its listeners only in showRole, so until the role list arrives, its taps
     * do nothing.
     */
    override fun initPresenter() {
        super.initPresenter()
        //过滤隐藏
        findViewById<ImageView>(R.id.iv_right_img_filter)!!.visibility = View.GONE
        //标题
        findViewById<TextView>(R.id.tv_middle_title)!!.text = getString(R.string.add_role)
        //返回
        findViewById<ImageView>(R.id.tv_left_btn)!!.setOnClickListener(this)
        presenter.loadRole(currentActivity)
    }

    override fun <E> showRole(data: E?) {
        // The presenter must deliver a List of DataEntity, or this cast throws ClassCastException.
        // dataList refers to that same list, so its flags are changed in place.
        val list: List<AddPersonRoleEntity.DataEntity> = data as List<AddPersonRoleEntity.DataEntity>
        dataList = list
        findViewById<RelativeLayout>(R.id.layout_list_dialog_has_data)!!.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.layout_list_dialog_no_data)!!.visibility = View.GONE
        findViewById<TextView>(R.id.tv_quantifier_item_bottom_select)!!.text = " >"

        // Both branches leave roleEntity and its data non-null, which the !! uses in both click
        // listeners rely on.
        if (roleEntity == null) {
            roleEntity = AddPersonRoleEntity()
            if (roleEntity?.data == null) {
                roleEntity?.data = mutableListOf()
            }
        } else {
            if (roleEntity?.data == null) {
                roleEntity?.data = mutableListOf()
            } else {
                // Loaded roles whose id matches a passed-in selection are shown as checked. For
                // example, selection [id 3] with loaded [1, 2, 3] marks role 3 and shows "1".
                roleEntity?.data?.forEach {
                    dataList.forEach { role ->
                        if (role.id == it.id)
                            role.isChoosed = true
                    }
                }
                //底部选中角色数
                findViewById<TextView>(R.id.tv_num_item_bottom_select)!!.text = roleEntity?.data!!.size.toString()
            }
        }

        adapter = RoleAdapter(currentActivity, dataList)
        adapter?.setOnItemClickListener(object : RoleAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, view: View) {
                val entity = dataList[position]
                // Only rows with isSelect == 1 respond; taps on other rows change nothing.
                val isSelcet = entity.isSelect == 1
                if (isSelcet) {
                    if (!entity.isChoosed) {
                        // An unchosen role is added. A chosen one is removed by id through the
                        // iterator, so every copy with that id goes, without a
                        // ConcurrentModificationException.
                        roleEntity?.data!!.add(entity)
                    } else {
                        val iterator = roleEntity?.data!!.iterator()
                        while (iterator.hasNext()) {
                            if (iterator.next().id == entity.id) {
                                iterator.remove()
                            }
                        }
                    }
                    // The flag is flipped after data is updated, so the branch above tested the
                    // state from before the tap.
                    dataList[position].isChoosed = !dataList[position].isChoosed
                    adapter?.notifyDataSetChanged()
                    //更改底部角色数统计
                    val selecteds = roleEntity?.data!!.size
                    findViewById<TextView>(R.id.tv_num_item_bottom_select)!!.text = "$selecteds"
                }
            }
        })

        val linearLayoutManager = LinearLayoutManager(currentActivity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recyclerview_add_list)!!.layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.recyclerview_add_list)!!.adapter = adapter

        findViewById<LinearLayout>(R.id.layout_item_bottom_select)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_sure_item_bottom_select)!!.setOnClickListener(this)
    }

    /**
     * This shows the no-data layout with the no_role text and a fixed label in tv_set_position; it
     * does not hide a spinner.
     */
    override fun hideLoading() {
        findViewById<RelativeLayout>(R.id.layout_list_dialog_has_data)!!.visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout_list_dialog_no_data)!!.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_list_dialog_nodata)!!.text = getString(R.string.no_role)
        findViewById<TextView>(R.id.tv_set_position)!!.text = "示例企业中心-组织管理"
    }
}
