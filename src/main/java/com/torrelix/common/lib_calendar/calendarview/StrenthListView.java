/*
 * A ListView that measures its height as AT_MOST a very large size, so it grows to fit all its
 * rows instead of scrolling within a bounded height.
 */
package com.torrelix.common.lib_calendar.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class StrenthListView extends ListView {
    public StrenthListView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by 2 keeps the size within MeasureSpec's size bits.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                        MeasureSpec.AT_MOST));
    }

    public StrenthListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
