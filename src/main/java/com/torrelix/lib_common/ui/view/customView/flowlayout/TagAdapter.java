/*
 * Supplies the items a TagFlowLayout turns into tags: the layout asks getCount, then getItem and
 * getView for each position.
 */
package com.torrelix.lib_common.ui.view.customView.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** The tags a TagFlowLayout shows: one view per item. */
public abstract class TagAdapter<T> {
    private final List<T> data;

    public TagAdapter(List<T> data) {
        // A null list becomes an empty one, so getCount gives 0 instead of failing.
        this.data = data == null ? new ArrayList<>() : data;
    }

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
