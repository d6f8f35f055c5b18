/*
 * Binds a GroupUserBean row under view type 0. setGone shows llGroupLocation only when
 * isFirstPosition is true and hides it otherwise, and tvGContent shows the name.
 */
package mine.provider

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.torrelix.mine.R
import com.torrelix.mine.net.entity.SearchBaseEntity

class ManagerGroupProvider : BaseItemProvider<SearchBaseEntity.DataEntity.GroupUserBean, BaseViewHolder>() {
    override fun viewType() = 0

    override fun layout() = R.layout.item_mine_manager_group

    override fun convert(helper: BaseViewHolder, data: SearchBaseEntity.DataEntity.GroupUserBean, position: Int) {
        helper.setGone(R.id.llGroupLocation, data.isFirstPosition)
        helper.setText(R.id.tvGContent, data.name)
    }
}
