/*
 * Builds, in fluent steps, an animator of a sprite's alpha: alpha sets the key frames, duration
 * and easeInOut are options, and build makes an ObjectAnimator on the "alpha" property that
 * repeats without end.
 */
package com.selvovel.glass3.microservice.force.view.spinkit.animation;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.selvovel.glass3.microservice.force.view.spinkit.sprite.Sprite;

/**
 * Builds a repeating animator of a sprite's alpha through key frames.
 */
public class SpriteAnimatorBuilder {
    private final Sprite sprite;
    /**
     * Null until alpha is called; build needs it set.
     */
    private PropertyValuesHolder alpha;
    /**
     * Default cycle length, 2000 ms.
     */
    private long duration = 2000;
    private boolean easeInOut;

    public SpriteAnimatorBuilder(Sprite sprite) {
        this.sprite = sprite;
    }

    public SpriteAnimatorBuilder alpha(float[] fractions, int... values) {
        // Extra entries of the longer array are dropped. Example: fractions {0, 0.4, 0.8, 1} with
        // values 0, 255, 0 give three key frames.
        Keyframe[] frames = new Keyframe[Math.min(fractions.length, values.length)];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = Keyframe.ofInt(fractions[i], values[i]);
        }
        // Int key frames, so ObjectAnimator looks for a setAlpha setter on the sprite that takes
        // an int.
        alpha = PropertyValuesHolder.ofKeyframe("alpha", frames);
        return this;
    }

    public SpriteAnimatorBuilder duration(long duration) {
        this.duration = duration;
        return this;
    }

    public SpriteAnimatorBuilder easeInOut(float... fractions) {
        // Only turns on an AccelerateDecelerateInterpolator, which build applies to the whole
        // cycle.
        easeInOut = true;
        return this;
    }

    public ValueAnimator build() {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(sprite, alpha);
        animator.setDuration(duration);
        // Repeats until the animator is cancelled or ended.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        if (easeInOut) {
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        return animator;
    }
}
