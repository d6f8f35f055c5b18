/*
 * Draws three dots in a row as a loading indicator. All three sprites share one 600 ms alpha
 * animation, and staggered start delays make the brightest point pass from dot to dot.
 */
package com.selvovel.glass3.microservice.force.view.spinkit.style;

import android.animation.ValueAnimator;
import android.graphics.Rect;

import com.selvovel.glass3.microservice.force.view.spinkit.animation.SpriteAnimatorBuilder;
import com.selvovel.glass3.microservice.force.view.spinkit.sprite.RectSprite;
import com.selvovel.glass3.microservice.force.view.spinkit.sprite.Sprite;
import com.selvovel.glass3.microservice.force.view.spinkit.sprite.SpriteContainer;

public class ThreeBounce extends SpriteContainer {

    @Override
    public void onChildCreated(Sprite... children) {
        super.onChildCreated(children);
        //只有第一个不用delay
        children[1].setAnimationDelay(200);
        children[2].setAnimationDelay(400);
    }

    @Override
    public Sprite[] onCreateChild() {
        // Each type matches a branch in Bounce, so setAlpha is called for every dot.
        return new Sprite[]{
                new Bounce(0),
                new Bounce(2),
                new Bounce(1)
        };
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        bounds = clipSquare(bounds);
        // For example, a 240-wide square gives circleSize 30, so each dot is 60 by 60 and the
        // lefts fall at 0, 80 and 160.
        final int circleSize = bounds.width() / 8;
        final int top = bounds.centerY() - circleSize ;
        final int bottom = bounds.centerY() + circleSize ;
        for (int i = 0; i < getChildCount(); i++) {
            final int left = bounds.left + bounds.width() * i / 3;
            final Sprite bounce = getChildAt(i);
            bounce.setDrawBounds(left, top, left + circleSize * 2 , bottom);
        }
    }

    public class Bounce extends RectSprite {

        public int bounceValue = 2;

        public Bounce(int type) {
            super();
            // Any other type keeps the sprite's default alpha.
            if (type == 0) {
                setAlpha(75);
            } else if (type == 1) {
                setAlpha(175);
            } else if (type == 2) {
                setAlpha(255);
            }
        }

        @Override
        public ValueAnimator onCreateAnimation() {
            // Alpha goes 75, then 255, then 175 at the start, middle and end, with easing between
            // keyframes.
            float fractions[] = new float[]{0f, 0.5f, 1f};
            return new SpriteAnimatorBuilder(this).
                    alpha(fractions, 75, 255,175).
                    duration(600L).
                    easeInOut(fractions).
                    build();
        }
    }
}
