/*
 * Groups child sprites into one drawable. The children come from onCreateChild during
 * construction, and each gets this container as its callback, so their invalidate and schedule
 * requests pass up through the container's own callback. drawSelf paints them in array order, and
 * start and stop are forwarded to every child instead of running an animator of its own.
 */
package com.selvovel.glass3.microservice.force.view.spinkit.sprite;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A sprite made of child sprites, which it lays out on a bounds change and animates together.
 */
public abstract class SpriteContainer extends Sprite implements Drawable.Callback {
    private final Sprite[] children;

    /**
     * onCreateChild runs inside this constructor, before any subclass field initializers, so it
     * must not depend on them.
     */
    public SpriteContainer() {
        children = onCreateChild();
        onChildCreated(children);
    }

    public abstract Sprite[] onCreateChild();

    public void onChildCreated(Sprite... children) {
        for (Sprite child : children) {
            child.setCallback(this);
        }
    }

    public int getChildCount() {
        return children.length;
    }

    public Sprite getChildAt(int index) {
        // An index outside 0 to getChildCount minus one throws ArrayIndexOutOfBoundsException.
        return children[index];
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
    }

    @Override
    protected void drawSelf(Canvas canvas) {
        // Later children are painted over earlier ones.
        for (Sprite child : children) {
            child.draw(canvas);
        }
    }

    @Override
    public ValueAnimator onCreateAnimation() {
        return null;
    }

    /**
     * Does not call super.start, so no container animator is built; each child runs its own
     * animator with its own delay.
     */
    @Override
    public void start() {
        for (Sprite child : children) {
            child.start();
        }
    }

    @Override
    public void stop() {
        for (Sprite child : children) {
            child.stop();
        }
    }
}
