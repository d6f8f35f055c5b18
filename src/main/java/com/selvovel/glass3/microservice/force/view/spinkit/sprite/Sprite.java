/*
 * Draws one animated piece of a loading indicator. Subclasses supply drawSelf, which paints inside
 * drawBounds, and onCreateAnimation, which builds the animator. start builds that animator lazily,
 * registers this sprite as its update listener and starts it after animationDelay. Each update
 * frame only invalidates the drawable, so the host calls draw again. stop ends and discards the
 * animator, so the next start builds a fresh one.
 */
package com.selvovel.glass3.microservice.force.view.spinkit.sprite;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * A drawable of the loading animation whose alpha an animator drives, drawn in its draw bounds.
 */
public abstract class Sprite extends Drawable implements Animatable, ValueAnimator.AnimatorUpdateListener {
    /**
     * Kept here rather than in a paint, so subclasses read it through getAlpha when they draw; 255
     * is fully opaque.
     */
    private int alpha = 255;
    private int animationDelay;
    private ValueAnimator animator;
    /**
     * Separate from the Drawable's own bounds: only setDrawBounds changes it, and drawSelf paints
     * within it.
     */
    protected final Rect drawBounds = new Rect();

    public abstract ValueAnimator onCreateAnimation();

    protected abstract void drawSelf(Canvas canvas);

    @Override
    public void setAlpha(int alpha) {
        // Invalidating here makes an alpha change show even when no animation frame follows.
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    /**
     * Read only when start launches an animator, so a change made while running takes effect after
     * the next stop and start.
     */
    public void setAnimationDelay(int animationDelay) {
        this.animationDelay = animationDelay;
    }

    public void setDrawBounds(int left, int top, int right, int bottom) {
        drawBounds.set(left, top, right, bottom);
    }

    /**
     * For a 10 by 7 rect at the origin, size is 7 and the centre is (5, 3), giving (2, 0, 8, 6);
     * integer halving makes an odd size come out one pixel smaller.
     */
    public Rect clipSquare(Rect rect) {
        int size = Math.min(rect.width(), rect.height());
        int cx = rect.centerX();
        int cy = rect.centerY();
        return new Rect(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
    }

    @Override
    public void draw(Canvas canvas) {
        drawSelf(canvas);
    }

    @Override
    public void start() {
        // onCreateAnimation may return null, and then start does nothing.
        if (animator == null) {
            animator = onCreateAnimation();
        }
        if (animator != null && !animator.isStarted()) {
            animator.addUpdateListener(this);
            animator.setStartDelay(animationDelay);
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            // Listeners are removed first, so the final update that end delivers no longer
            // invalidates this sprite.
            animator.end();
            animator = null;
        }
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
