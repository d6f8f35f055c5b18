/*
 * Shows search results of mixed BaseResponse types in one RecyclerView. getViewType returns 0 for
 * a SearchBaseEntity.DataEntity.ListUserBean and 1 for anything else, null included. The provider
 * delegate sends each row to whichever of the person or group providers declares the matching view
 * type.
 */
package com.torrelix.mine.ui.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.torrelix.mine.net.entity.SearchBaseEntity
import app.net.BaseResponse
import mine.provider.SearchGroupProvider
import mine.provider.SearchPersonProvider

class MineSearchAdapter(data: MutableList<BaseResponse>): MultipleItemRvAdapter<BaseResponse, BaseViewHolder>(data) {
    override fun getViewType(baseResponseEntity: BaseResponse?): Int {
        var type = 1
        when (baseResponseEntity) {
            is SearchBaseEntity.DataEntity.ListUserBean -> {
                type = 0
            }
        }
        return type
    }


    init {
        // MultipleItemRvAdapter needs this call so both providers are registered before rows are
        // bound.
        finishInitialize()
    }

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(SearchPersonProvider())
        mProviderDelegate.registerProvider(SearchGroupProvider())
    }

}
