/*
 * A GridView that, unless haveScrollbar is set, measures its height against a near-unbounded
 * AT_MOST limit. It therefore reports the full height of all its rows instead of a scrollable
 * window.
 */
package com.torrelix.stretchview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class StretchGridView  extends GridView {

    /**
     * Read only in onMeasure, so a change through setHaveScrollbar takes effect on the next
     * measure pass.
     */
    public boolean haveScrollbar = false;

    public StretchGridView(Context context) {
        super(context);
    }

    public StretchGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StretchGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!haveScrollbar)
        {
            // Shifting by 2 keeps the size inside MeasureSpec's 30-bit size field, clear of the
            // two mode bits.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 设置是否可滚动
     */
    public void setHaveScrollbar(boolean haveScrollbar) {
        this.haveScrollbar = haveScrollbar;
    }
}
