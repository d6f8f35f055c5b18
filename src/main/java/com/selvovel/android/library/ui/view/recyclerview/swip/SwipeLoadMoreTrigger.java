/*
 * Single callback a footer implements to react when loading more starts.
 */
package com.selvovel.android.library.ui.view.recyclerview.swip;

public interface SwipeLoadMoreTrigger {

    /**
     * 开始加载更多
     */
    void onLoadMore();
}
