/*
 * A RecyclerView that always measures its height with an AT_MOST bound too large to reach, so its
 * layout manager sizes it to the full content height. The width spec is left as given.
 */
package com.torrelix.common.stretchview;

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
        // The shift by 2 keeps the size, 536870911, inside the size bits so the AT_MOST mode bits
        // are not overwritten.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        //expandSpec 以 AT_MOST 和极大尺寸测量，使高度包含全部条目
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
