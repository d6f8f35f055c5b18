/*
 * Draws a three-dot loading indicator: three square sprites in a row whose alpha cycles on a 600
 * ms loop, started 0, 200 and 400 ms apart from left to right.
 */
package com.selvovel.glass3.microservice_licenceplate.view.spinkit.style;

import android.animation.ValueAnimator;
import android.graphics.Rect;

import com.selvovel.glass3.microservice_licenceplate.view.spinkit.animation.SpriteAnimatorBuilder;
import com.selvovel.glass3.microservice_licenceplate.view.spinkit.sprite.RectSprite;
import com.selvovel.glass3.microservice_licenceplate.view.spinkit.sprite.Sprite;
import com.selvovel.glass3.microservice_licenceplate.view.spinkit.sprite.SpriteContainer;

public class ThreeBounce extends SpriteContainer {

    @Override
    public Sprite[] onCreateChild() {
        // Children are created in index order 0, 2, 1, so their starting alpha is 75, 255 and 175
        // from left to right.
        return new Sprite[]{new Bounce(0), new Bounce(2), new Bounce(1)};
    }

    @Override
    public void onChildCreated(Sprite... children) {
        super.onChildCreated(children);
        children[1].setAnimationDelay(200);
        children[2].setAnimationDelay(400);
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        bounds = clipSquare(bounds);
        // Each dot is 2 × width square and centered vertically; on a 240 px square width is 30, so
        // the dots are 60 px wide at left offsets 0, 80 and 160.
        int width = bounds.width() / 8;
        int top = bounds.centerY() - width;
        int bottom = bounds.centerY() + width;

        for (int i = 0; i < getChildCount(); i++) {
            int left = bounds.left + bounds.width() * i / 3;
            getChildAt(i).setDrawBounds(left, top, left + width * 2, bottom);
        }
    }

    public class Bounce extends RectSprite {
        public Bounce(int index) {
            if (index==0)
                setAlpha(75);
            else if (index==1)
                setAlpha(175);
            else if (index==2)
                setAlpha(255);
        }

        @Override
        public ValueAnimator onCreateAnimation() {
            // Alpha moves from 75 to 255 at the halfway keyframe and ends at 175, easing in and
            // out between keyframes.
            float fractions[] = new float[]{0f, 0.5f, 1f};
            return new SpriteAnimatorBuilder(this).
                    alpha(fractions, 75, 255, 175).
                    duration(600).
                    easeInOut(fractions).
                    build();
        }
    }
}
