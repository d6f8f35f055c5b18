/*
 * Renders section-grouped Ent rows from SortGroupEntity items. It shows a section letter above the
 * first row of each section and a red marker for service status "99".
 */
package com.torrelix.webview.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.torrelix.lib_common.ui.adapter.BaseSideAdapter;
import com.torrelix.lib_common.ui.eneity.SortGroupEntity;
import com.torrelix.lib_common.ui.eneity.UserInfo;
import com.torrelix.webview.R;

import shared.support.core.ui.text.TextHelper;

public class SelectSideAdapter extends BaseSideAdapter<UserInfo.CusInfoBean.Ent> {


    public SelectSideAdapter() {
        super(R.layout.select_side_item);
    }

    @Override
    public void convert(BaseViewHolder helper, SortGroupEntity<UserInfo.CusInfoBean.Ent> item) {
        // The section value is used as a character code, and the header shows only when this row's
        // position is the section's first position. With section 65, the first such row shows "A"
        // and later rows in that section hide the header.
        int section = getSectionForPosition(helper.getLayoutPosition());
        if (helper.getLayoutPosition() == getPositionForSection(section)) {
            helper.setGone(R.id.tv_name_title, true);
            helper.setText(R.id.tv_name_title, String.valueOf((char) section));
        } else {
            helper.setGone(R.id.tv_name_title, false);
        }

        // Same marker rule as the search list: visible only for "99".
        if (TextHelper.isEmpty(item.getEntity().serviceStatus)) {
            helper.setGone(R.id.tv_item_red, false);
        } else if (item.getEntity().serviceStatus.equals("99")) {
            helper.setGone(R.id.tv_item_red, true);
        } else {
            helper.setGone(R.id.tv_item_red, false);
        }

        helper.setText(R.id.tv_name_item_select_side, item.getEntity().entName);
    }
}
