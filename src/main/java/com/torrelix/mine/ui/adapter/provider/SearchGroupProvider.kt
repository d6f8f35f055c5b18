/*
 * Binds a group row in the search results under view type 1, showing tvTextGroup only on the item
 * marked first and the group name in tvGroupContent.
 */
package com.torrelix.mine.ui.adapter.provider

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.torrelix.mine.R
import com.torrelix.mine.net.entity.SearchBaseEntity

class SearchGroupProvider : BaseItemProvider<SearchBaseEntity.DataEntity.GroupUserBean, BaseViewHolder>() {
    override fun viewType(): Int {
        return 1
    }

    override fun layout(): Int {
        return R.layout.item_mine_search_goup
    }

    override fun convert(
        helper: BaseViewHolder,
        data: SearchBaseEntity.DataEntity.GroupUserBean,
        position: Int
    ) {
        // Both branches are needed because rows are recycled and keep the last visibility set on
        // them.
        if(data.isFirstPosition){
            helper.setGone(R.id.tvTextGroup,true)
        }else{
            helper.setGone(R.id.tvTextGroup,false)
        }

        helper.setText(R.id.tvGroupContent,data.name)

    }

}
