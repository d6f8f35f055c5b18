/*
 * Binds GroupEntity.DataEntity rows from item_mine_group. The name goes into tvGroupContent, and
 * the ivGroup icon switches between pressed and unpressed art according to the item's isSelect
 * flag, so selection shows once the list is refreshed.
 */
package com.torrelix.mine.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torrelix.mine.R
import com.torrelix.mine.net.entity.GroupEntity

class MineManagerGroupAdapter( layoutId:Int = R.layout.item_mine_group):
    BaseQuickAdapter<GroupEntity.DataEntity, BaseViewHolder>(layoutId){
    override fun convert(helper: BaseViewHolder?, bean: GroupEntity.DataEntity?) {
        helper?.setText(R.id.tvGroupContent,bean?.name)
        if ( bean?.isSelect!!) {
            helper?.setImageResource(R.id.ivGroup,R.mipmap.ic_group_press)
        } else {
            helper?.setImageResource(R.id.ivGroup,R.mipmap.ic_group_unpress)
        }

    }
}
