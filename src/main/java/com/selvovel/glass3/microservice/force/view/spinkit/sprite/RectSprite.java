package com.selvovel.glass3.microservice.force.view.spinkit.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A white dot of the loading animation, as wide as its draw bounds.
 */
public abstract class RectSprite extends Sprite {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RectSprite() {
        paint.setColor(0xFFFFFFFF);
    }

    @Override
    protected void drawSelf(Canvas canvas) {
        paint.setAlpha(getAlpha());
        canvas.drawCircle(drawBounds.exactCenterX(), drawBounds.exactCenterY(),
                Math.min(drawBounds.width(), drawBounds.height()) / 2f, paint);
    }
}
