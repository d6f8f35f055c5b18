/*
 * A RecyclerView whose height is always measured against a near-unbounded AT_MOST limit, so it
 * reports the height of all its items.
 */
package com.torrelix.stretchview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class StretchRecyclerView extends RecyclerView {
    public StretchRecyclerView(Context context) {
        super(context);
    }

    public StretchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height limit is replaced; the width spec from the parent is passed on as given.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
