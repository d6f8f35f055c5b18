/*
 * Single-method callback through which load-more requests reach the implementer.
 */
package com.selvovel.android.library.ui.view.recyclerview.swip;

public interface OnLoadMoreListener {
    /**
     * 上拉加载更多
     */
    public void onLoadMore();
}
