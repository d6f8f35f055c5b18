/*
 * A ListView that always measures its height as the total height of all its rows, so it shows
 * every item rather than scrolling. The width spec is passed through unchanged.
 */
package com.torrelix.common.stretchview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class StretchListView extends ListView {
    public StretchListView(Context context) {
        super(context);
    }

    public StretchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 2147483647 >> 2 gives 536870911, the largest-style size that still fits the MeasureSpec
        // size bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        //expandSpec 以 AT_MOST 和极大尺寸测量，使高度包含全部条目
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
