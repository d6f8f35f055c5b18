/*
 * Lists Ent names, giving rows whose id equals selectedId blue text and a visible icon; all other
 * rows get gray text and a hidden icon.
 */
package com.torrelix.webview.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrelix.lib_common.ui.eneity.UserInfo;
import com.torrelix.webview.R;

public class WhiteAdapter extends BaseQuickAdapter<UserInfo.CusInfoBean.Ent, BaseViewHolder> {
    public String selectedId;

    protected WhiteAdapter() {
        super(0);
    }

    @Override
    public void convert(BaseViewHolder helper, UserInfo.CusInfoBean.Ent item) {
        // An item with a null id is never highlighted, even when selectedId is also null.
        // setVisible(false) leaves the icon's space in the layout.
        if (item.id != null && item.id.equals(selectedId)) {
            helper.setVisible(R.id.iv_name_item_notice_dialog, true);
            helper.setTextColor(R.id.tv_name_item_notice_dialog, Color.parseColor("#0780ED"));
        } else {
            helper.setTextColor(R.id.tv_name_item_notice_dialog, Color.parseColor("#333333"));
            helper.setVisible(R.id.iv_name_item_notice_dialog, false);
        }
        helper.setText(R.id.tv_name_item_notice_dialog, item.entName);
    }
}
