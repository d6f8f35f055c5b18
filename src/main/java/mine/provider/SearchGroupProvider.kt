/*
 * Binds a GroupUserBean row under view type 1, which the multi-type adapter matches to pick this
 * layout. tvTextGroup is visible only when isFirstPosition is true, and tvGroupContent shows the
 * name.
 */
package mine.provider

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.torrelix.mine.R
import com.torrelix.mine.net.entity.SearchBaseEntity

class SearchGroupProvider : BaseItemProvider<SearchBaseEntity.DataEntity.GroupUserBean, BaseViewHolder>() {
    override fun viewType() = 1

    override fun layout() = R.layout.item_mine_search_goup

    override fun convert(helper: BaseViewHolder, data: SearchBaseEntity.DataEntity.GroupUserBean, position: Int) {
        helper.setGone(R.id.tvTextGroup, data.isFirstPosition)
        helper.setText(R.id.tvGroupContent, data.name)
    }
}
