/*
 * Hosts a ThreeBounce drawable: it sizes it to the view's padded area, draws it on each onDraw,
 * and starts or stops its animation as the view's visibility changes.
 */
package com.selvovel.glass3.microservice.force.view.spinkit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.selvovel.glass3.microservice.force.view.spinkit.style.ThreeBounce;

/**
 * The loading indicator of the glasses' result views: three pulsing dots, animated while shown.
 */
public class GlxssLoadingView extends View {
    private final ThreeBounce sprite = new ThreeBounce();

    public GlxssLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With this view as callback, the drawable's invalidations redraw the view; verifyDrawable
        // must also accept it.
        sprite.setCallback(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds sit inside the padding. Example: width 200 with 10 padding on each side gives
        // left 10 and right 190.
        sprite.setBounds(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // isShown also needs every ancestor visible, so a visible view inside a hidden parent
        // stays stopped.
        if (visibility == VISIBLE && isShown()) {
            sprite.start();
        } else {
            sprite.stop();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without this, the view ignores the sprite's invalidateDrawable calls and animation
        // frames are not drawn.
        return who == sprite || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        sprite.draw(canvas);
    }
}
