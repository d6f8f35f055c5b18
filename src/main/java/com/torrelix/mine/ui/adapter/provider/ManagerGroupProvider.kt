/*
 * Binds a group row in the manager list under view type 0, showing the llGroupLocation block only
 * on the item marked first and the group name in tvGContent.
 */
package com.torrelix.mine.ui.adapter.provider

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.torrelix.mine.R
import com.torrelix.mine.net.entity.SearchBaseEntity

/**
 * desc:   组件
 */
class ManagerGroupProvider :
        BaseItemProvider<SearchBaseEntity.DataEntity.GroupUserBean, BaseViewHolder>() {
    override fun viewType(): Int {
        return 0
    }

    override fun layout(): Int {
        return R.layout.item_mine_manager_group
    }

    override fun convert(
        helper: BaseViewHolder,
        data: SearchBaseEntity.DataEntity.GroupUserBean,
        position: Int
    ) {
        // In this adapter library, setGone with true shows the view and false removes it, so each
        // bind resets whatever state a recycled row carried.
        if(data.isFirstPosition){
            helper.setGone(R.id.llGroupLocation,true)
        }else{
            helper.setGone(R.id.llGroupLocation,false)
        }

        helper.setText(R.id.tvGContent,data.name)

    }

}
