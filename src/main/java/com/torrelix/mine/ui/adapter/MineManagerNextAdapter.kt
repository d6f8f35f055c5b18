/*
 * Draws each OurGroupPersonEntity.DataEntity as one text line in item_mine_manager, with realName
 * in tvContent and a person icon placed to the left of the text.
 */
package com.torrelix.mine.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torrelix.mine.R
import com.torrelix.mine.net.entity.OurGroupPersonEntity
import androidx.core.content.ContextCompat

class MineManagerNextAdapter( layoutId:Int = R.layout.item_mine_manager):
    BaseQuickAdapter<OurGroupPersonEntity.DataEntity,BaseViewHolder>(layoutId){
    override fun convert(helper: BaseViewHolder?, bean: OurGroupPersonEntity.DataEntity?) {
        val tvContent = helper?.getView<TextView>(R.id.tvContent)
        // A null bean leaves the recycled row's text and icon as they were.
        bean?.apply {
            // 使用ContextCompat来获取Drawable
            val drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_person)
            // 设置边界
            drawable?.setBounds(0, 0, 48, 48)
            // 将Drawable设置到TextView的左侧
            tvContent?.setCompoundDrawables(drawable, null, null, null)
            // 设置Drawable与文本之间的间距
            tvContent?.compoundDrawablePadding = 10
            tvContent?.text = realName
        }
    }


}
