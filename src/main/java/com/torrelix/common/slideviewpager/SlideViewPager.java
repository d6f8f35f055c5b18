/*
 * A ViewPager whose paging by touch can be switched off. While slideEnable is false, both touch
 * hooks return false, so the pager neither takes gestures from its children nor drags pages
 * itself. While it is true, it behaves as the stock ViewPager.
 */
package com.torrelix.common.slideviewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class SlideViewPager extends ViewPager {
    /**
     * 是否可以滑动，默认 false 不可以
     */
    public boolean slideEnable = false;

    public SlideViewPager(@NonNull Context context) {
        super(context);
    }

    public SlideViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 事件拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {//此方法用于事件传分发
        if (slideEnable) {
            return super.onInterceptTouchEvent(event);
        }
        // Returning false here leaves every event to the child views, so a horizontal drag never
        // turns into a page swipe.
        return false;
    }

    /**
     * 触摸
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (slideEnable) {
            return super.onTouchEvent(event);
        }
        // The pager also refuses events that reach it directly, such as touches that no child
        // handled.
        return false;
    }

    /**
     * This is read on the next touch event. Pages can still be changed in code with
     * setCurrentItem, since only the touch hooks check the flag.
     */
    public void setSlideEnable(boolean slideEnable) {
        this.slideEnable = slideEnable;
    }

}
