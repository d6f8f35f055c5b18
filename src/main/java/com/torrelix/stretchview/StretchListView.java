/*
 * A ListView whose height is always measured against a near-unbounded AT_MOST limit, so it sizes
 * itself to all its items.
 */
package com.torrelix.stretchview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class StretchListView  extends ListView {
    public StretchListView(Context context) {
        super(context);
    }

    public StretchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 fits MeasureSpec's 30-bit size field; the width spec passes through
        // unchanged.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
