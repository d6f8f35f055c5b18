/*
 * Adapter for lists of OurGroupEntity.DataEntity items, inflating item_mine_manager for each row
 * unless the constructor is given another layout id.
 */
package com.torrelix.mine.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torrelix.mine.R
import com.torrelix.mine.net.entity.OurGroupEntity

class MineManagerAdapter( layoutId:Int = R.layout.item_mine_manager):
    BaseQuickAdapter<OurGroupEntity.DataEntity,BaseViewHolder>(layoutId){
    override fun convert(helper: BaseViewHolder?, bean: OurGroupEntity.DataEntity?) {

    }
}
