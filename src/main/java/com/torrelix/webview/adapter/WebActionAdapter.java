/*
 * Shows each WebAction's name in an item_action row and registers the row's ll_item_name_module
 * view for child clicks. Taps therefore reach the adapter's item-child click listener rather than
 * a listener set here.
 */
package com.torrelix.webview.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrelix.webview.R;
import com.torrelix.webview.entity.WebAction;

public class WebActionAdapter extends BaseQuickAdapter<WebAction, BaseViewHolder> {

    public WebActionAdapter(Context context) {
        super(R.layout.item_action);
    }

    @Override
    public void convert(BaseViewHolder helper, WebAction item) {
        helper.setText(R.id.tv_item_name_module, item.getName());
        helper.addOnClickListener(R.id.ll_item_name_module);
    }
}
