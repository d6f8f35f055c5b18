/*
 * Binds a person row in the manager list, showing the header block only on the first item and the
 * name with a small icon. Administrators and inner staff get a label whose margins depend on name
 * length. Layout margins are remembered in each view's tag so recycled rows can be reset.
 */
package com.torrelix.mine.ui.adapter.provider

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.torrelix.common.utils.DensityUtils
import com.torrelix.lib_common.ui.app.BaseApplication
import com.torrelix.mine.R
import com.torrelix.mine.net.entity.SearchBaseEntity

/**
 * desc:   人员
 */
class ManagerPersonProvider :
        BaseItemProvider<SearchBaseEntity.DataEntity.ListUserBean, BaseViewHolder>() {
    /**
     * The multi-type adapter picks this provider for items whose view type is 1.
     */
    override fun viewType(): Int {
        return 1
    }

    override fun layout(): Int {
        return R.layout.item_mine_manager_person
    }

    override fun convert(
        helper: BaseViewHolder,
        data: SearchBaseEntity.DataEntity.ListUserBean,
        position: Int
    ) {
        if(data.isFirstPosition){
            helper.setGone(R.id.llPersonLocation,true)
        }else{
            helper.setGone(R.id.llPersonLocation,false)
        }
        val tvName = helper.getView<TextView>(R.id.tvPContent)
        val tvMain = helper.getView<TextView>(R.id.tvMain)
        // Read the default margins before any apply call below changes them, or a recycled view
        // would remember an altered value.
        val nameEndDefault = layoutMargin(tvName, false)
        val mainStartDefault = layoutMargin(tvMain, true)

        val drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_person)
        // setCompoundDrawables draws nothing without bounds, and 48 by 48 here are pixels, not dp.
        drawable?.setBounds(0, 0, 48, 48)

        tvName?.setCompoundDrawables(drawable, null, null, null)

        tvName?.compoundDrawablePadding = 10
        tvName?.text = data.name
        // main is tested first, so a row with both main and inner set gets the administrator
        // label.
        if (data.main) {
            tvMain.visibility = View.VISIBLE
            tvMain.text = "管理员"

            // A name of 11 or more characters gets a 60 dp end margin and the label a -56 dp start
            // margin. Shorter names restore the remembered defaults, since a recycled row may keep
            // margins from an earlier bind.
            if(data.name.length > 10){
                applyEndMargin(tvName,DensityUtils.dp2px(BaseApplication.getApplication().applicationContext,60f))

//指定宽度约束
                applyStartMargin(tvMain,DensityUtils.dp2px(BaseApplication.getApplication().applicationContext,-56f))
            } else {
                applyEndMargin(tvName,nameEndDefault)
                applyStartMargin(tvMain,mainStartDefault)
            }

        } else if(data.inner){
            tvMain.visibility = View.VISIBLE
            tvMain.text = "恒远服务人员"

            // Same rule for the longer label, with 120 dp and -116 dp.
            if(data.name.length > 10){
                applyEndMargin(tvName,DensityUtils.dp2px(BaseApplication.getApplication().applicationContext,120f))

//指定宽度约束
                applyStartMargin(tvMain,DensityUtils.dp2px(BaseApplication.getApplication().applicationContext,-116f))
            } else {
                applyEndMargin(tvName,nameEndDefault)
                applyStartMargin(tvMain,mainStartDefault)
            }
        }
        else {
            // Rows with neither flag hide the label and give the name a fixed 24 dp end margin.
            applyEndMargin(tvName,DensityUtils.dp2px(
                BaseApplication.getApplication().applicationContext,24f))
            tvMain.visibility = View.GONE
        }

    }

    /**
     * The cast throws unless the parent is a RelativeLayout, and assigning layoutParams again
     * makes the view lay out with the new margin.
     */
    fun applyStartMargin(view: View, margin: Int) {
        val layoutParams =
            view.layoutParams as RelativeLayout.LayoutParams
        layoutParams.marginStart = margin
        view.layoutParams = layoutParams
    }

    fun applyEndMargin(view: View, margin: Int) {
        val layoutParams =
            view.layoutParams as RelativeLayout.LayoutParams
        layoutParams.marginEnd = margin
        view.layoutParams = layoutParams
    }

    /**
     * Returns the margin the view had from its layout, remembered in the view's tag on first use.
     */
    private fun layoutMargin(view: View, start: Boolean): Int {
        val params = view.layoutParams as RelativeLayout.LayoutParams
        return view.tag as? Int
            ?: (if (start) params.marginStart else params.marginEnd).also { view.tag = it }
    }

}
