/*
 * Binds a person row in the search results under view type 0, showing tvTextPerson only on the
 * item marked first and the person's name in tvContent.
 */
package com.torrelix.mine.ui.adapter.provider

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.torrelix.mine.R
import com.torrelix.mine.net.entity.SearchBaseEntity

class SearchPersonProvider : BaseItemProvider<SearchBaseEntity.DataEntity.ListUserBean, BaseViewHolder>() {
    override fun viewType(): Int {
        return 0
    }

    override fun layout(): Int {
        return R.layout.item_mine_search_person
    }

    override fun convert(
        helper: BaseViewHolder,
        data: SearchBaseEntity.DataEntity.ListUserBean,
        position: Int
    ) {
        // Setting visibility in both branches clears what a recycled row kept from an earlier
        // item.
        if(data.isFirstPosition){
            helper.setGone(R.id.tvTextPerson,true)
        }else{
            helper.setGone(R.id.tvTextPerson,false)
        }

        helper.setText(R.id.tvContent,data.name)

    }

}
