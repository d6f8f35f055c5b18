/*
 * Single-method callback through which refresh requests reach the implementer.
 */
package com.selvovel.android.library.ui.view.recyclerview.swip;

public interface OnRefreshListener {
    /**
     * 刷新
     */
    public void onRefresh();
}
