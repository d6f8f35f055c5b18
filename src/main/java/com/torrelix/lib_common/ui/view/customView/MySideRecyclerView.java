/*
 * Lets a RecyclerView notice horizontal swipes and report their direction to a listener.
 * onInterceptTouchEvent records the touch-down point and claims a move that is mostly horizontal
 * and longer than the touch slop, so children stop receiving it. On release, onTouchEvent applies
 * the same test against the stored point. A rightward finger motion calls onLeftScroller and a
 * leftward one calls onRightScroller.
 */
package com.torrelix.lib_common.ui.view.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * @desc recyclerView左右滑动的重写方法
 */
public class MySideRecyclerView extends RecyclerView {

    private MySideScrollerListener mySideScrollerListener;
    /**
     * Minimum distance in pixels before a move counts as a swipe.
     */
    private final int mTouchSlop;


    /**
     * 上次触摸的 X、Y位置
     */
    float lastMotionY = 0;
    float lastMotionX = 0;

    public MySideRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        final ViewConfiguration config = ViewConfiguration.get(context);

        //获取 Scaled TouchSlop值
        mTouchSlop = config.getScaledTouchSlop();

    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        final float x = ev.getX();
        final float y = ev.getY();

        // The parent's decision is kept unless the horizontal test below overrides it.
        boolean dispatch = super.onInterceptTouchEvent(ev);

        /**左右滑动消费掉*/
        if (ev.getAction() == MotionEvent.ACTION_MOVE
                && Math.abs(x - lastMotionX) > Math.abs(y - lastMotionY)
                && Math.abs(x - lastMotionX) > mTouchSlop)
            dispatch = true;

        // Recorded on touch down only, so deltas are measured from the touch down.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastMotionX = x;
            lastMotionY = y;
        }

        return dispatch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        float x = e.getX();
        float y = e.getY();

        switch (e.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // Only X is reset here; the Y used on release comes from onInterceptTouchEvent.
                lastMotionX = x;
                break;

            case MotionEvent.ACTION_UP:
                // Requires horizontal distance above both the vertical distance and the slop; for
                // example, 80px across and 20px down passes with an 8px slop.
                if (Math.abs(x - lastMotionX) > Math.abs(y - lastMotionY)
                        && Math.abs(x - lastMotionX) > mTouchSlop) {

                    if (mySideScrollerListener != null) {

                        // A positive delta means the finger moved right.
                        if (x - lastMotionX > 0) {
                            mySideScrollerListener.onLeftScroller();

                        } else {
                            mySideScrollerListener.onRightScroller();
                        }
                    }
                }
                break;
        }

        return super.onTouchEvent(e);
    }


    public void setMySideScrollerListener(MySideScrollerListener listener) {
        this.mySideScrollerListener = listener;
    }

    public interface MySideScrollerListener {

        /**
         * left
         */
        void onLeftScroller();

        /**
         * right
         */
        void onRightScroller();
    }


}
