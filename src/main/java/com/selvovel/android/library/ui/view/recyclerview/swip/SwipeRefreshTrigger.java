/*
 * Single callback a header implements to react when refreshing starts.
 */
package com.selvovel.android.library.ui.view.recyclerview.swip;

public interface SwipeRefreshTrigger {
    /* 刷新 */
    void onRefresh();
}
