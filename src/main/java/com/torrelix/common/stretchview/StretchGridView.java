/*
 * A GridView that, unless haveScrollbar is set, measures its height to fit every row instead of
 * scrolling within a bounded height. The width spec is always passed through unchanged.
 */
package com.torrelix.common.stretchview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class StretchGridView extends GridView {
    /**
     * This is read on every measure pass. The setter does not request a layout, so a new value
     * applies at the next layout pass.
     */
    public boolean haveScrollbar = false;

    public StretchGridView(Context context) {
        super(context);
    }

    public StretchGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StretchGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /**
         * 没有滚动条时按全部内容展开高度，否则使用默认测量
         */
        if (!haveScrollbar) {
            // Integer.MAX_VALUE >> 2 is 536870911, which fits the 30 size bits of a MeasureSpec
            // and leaves the two mode bits free.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            //expandSpec 以 AT_MOST 和极大尺寸测量，使高度包含全部条目
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setHaveScrollbar(boolean haveScrollbar) {
        this.haveScrollbar = haveScrollbar;
    }
}
