/*
 * Binds a ListUserBean row under view type 0, the reverse of the Manager providers' numbering.
 * tvTextPerson is visible only when isFirstPosition is true, and tvContent shows the name.
 */
package mine.provider

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.torrelix.mine.R
import com.torrelix.mine.net.entity.SearchBaseEntity

class SearchPersonProvider : BaseItemProvider<SearchBaseEntity.DataEntity.ListUserBean, BaseViewHolder>() {
    override fun viewType() = 0

    override fun layout() = R.layout.item_mine_search_person

    override fun convert(helper: BaseViewHolder, data: SearchBaseEntity.DataEntity.ListUserBean, position: Int) {
        helper.setGone(R.id.tvTextPerson, data.isFirstPosition)
        helper.setText(R.id.tvContent, data.name)
    }
}
