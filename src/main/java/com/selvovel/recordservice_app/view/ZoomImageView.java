/*
 * Every touch goes to a ScaleGestureDetector, and each scale step becomes a post-scale of one
 * Matrix, while scale tracks the total zoom.
 */
package com.selvovel.recordservice_app.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image that pinches to zoom (1x to 4x) around the fingers.
 */
public class ZoomImageView extends AppCompatImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector detector;
    private float scale = 1f;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // The target zoom is clamped first, then turned back into a step. For example, at
                // scale 3.5 a gesture factor of 1.5 targets 5.25, which is clamped to 4, so the
                // step is 4/3.5 ≈ 1.14.
                float factor = Math.max(1f, Math.min(4f, scale * d.getScaleFactor())) / scale;
                scale *= factor;
                matrix.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                // Without MATRIX scale type, the image matrix would not be applied.
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Returning true keeps the move events of the gesture coming after the down.
        return true;
    }
}
