/*
 * Interpolates linearly between two Point values so a ValueAnimator can animate a position; for
 * example, fraction 0.5 from (0,0) to (100,40) returns (50,20).
 */
package com.torrelix.lib_common.ui.view.customView;

import android.animation.TypeEvaluator;

import com.torrelix.lib_common.ui.eneity.Point;

public class PointEvaluator implements TypeEvaluator {
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        Point startPoint = (Point) startValue;
        Point stopPoint = (Point) endValue;
        float x = startPoint.x + fraction * (stopPoint.x - startPoint.x);
        float y = startPoint.y + fraction * (stopPoint.y - startPoint.y);
        // A new Point is returned on each call.
        return new Point(x, y);
    }
}
