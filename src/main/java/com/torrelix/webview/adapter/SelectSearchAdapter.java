/*
 * Renders Ent search results as name rows, coloring matches of the current keyword in each name
 * and showing a red marker for service status "99". The keyword is read at bind time, so
 * setKeyword has to run before rows are bound for the highlight to apply.
 */
package com.torrelix.webview.adapter;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrelix.lib_common.ui.eneity.UserInfo;
import com.torrelix.webview.R;

import shared.common.lib.utils.StringUtils;

public class SelectSearchAdapter extends BaseQuickAdapter<UserInfo.CusInfoBean.Ent, BaseViewHolder> {
    public String keyword;

    public SelectSearchAdapter() {
        super(R.layout.select_search_item);
    }

    @Override
    public void convert(BaseViewHolder helper, UserInfo.CusInfoBean.Ent item) {
        // A null or empty keyword shows the name as plain text.
        if (StringUtils.isNotEmpty(keyword)) {
            helper.setText(R.id.tv_name_item_select_side, highlightKeyword(item.entName));
        } else {
            helper.setText(R.id.tv_name_item_select_side, item.entName);
        }

        // The red marker is visible only for status "99"; a null, empty or other status hides it.
        if (TextUtils.isEmpty(item.serviceStatus)) {
            helper.setGone(R.id.tv_item_red, false);
        } else if (item.serviceStatus.equals("99")) {
            helper.setGone(R.id.tv_item_red, true);
        } else {
            helper.setGone(R.id.tv_item_red, false);
        }
    }


    /**
     * Wraps every case-sensitive occurrence of keyword in a blue font tag and parses the result as
     * HTML. For title "Alpha Beta" and keyword "Be", the HTML is "Alpha <font color=
     * '#0780ED'>Be</font>ta".
     */
    public final Spanned highlightKeyword(String title) {
        StringBuilder builder = new StringBuilder();
        builder.append("<font color= '#0780ED'>").append(keyword).append("</font>");
        return Html.fromHtml(title.replace(keyword, builder));
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

}
