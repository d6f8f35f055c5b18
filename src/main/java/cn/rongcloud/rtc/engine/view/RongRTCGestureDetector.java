/*
 * Turns touch events into pan and pinch-zoom changes of one matrix, then reports them to
 * listeners. The matrix maps the rectangle (0,0,layoutWidth,layoutHeight) to where the content is
 * shown. onTouchEvent feeds each event to a ScaleGestureDetector and a GestureDetector, and these
 * call back onScale and onScroll here. After each edit the scale is clamped to [minScale,
 * maxScale] and the mapped rectangle is pushed back over the layout edges. The new scale, relative
 * translation and mapped bounds then go to the optional gestureEvents and layoutEvents listeners.
 */
package cn.rongcloud.rtc.engine.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import log.core.util.Logger;

public class RongRTCGestureDetector implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {

    public static final String TAG = RongRTCGestureDetector.class.getSimpleName();

    /**
     * Both detectors are created in init with this object as their listener.
     */
    public ScaleGestureDetector mScaleGesture;
    public GestureDetector mGesture;
    /**
     * Accumulated scale and translation applied to the layout rectangle; it starts as the
     * identity.
     */
    public Matrix matrix;
    /**
     * Scratch buffer refilled by matrix.getValues in every getter, so each call overwrites it.
     */
    public final float[] matrixValues = new float[9];
    /**
     * Divisor for the detector's per-event scale factor in onScale; onScaleBegin resets it to 1
     * and nothing else here changes it.
     */
    public float preScale = 1;

    /**
     * Set by onScaleBegin and cleared by onScaleEnd; onScroll ignores drags while it is true.
     * Since it starts true, drags are ignored until the first pinch ends or setScaling(false) is
     * called.
     */
    public boolean scaling = true;
    public boolean isCheckTopAndBottom = true;
    public boolean isCheckLeftAndRight = true;
    /**
     * Master switch for checkMatrixBounds; the two flags above restrict it per axis.
     */
    public boolean checkBox = true;

    public int layoutWidth;
    public int layoutHeight;
    /**
     * Range enforced by checkScale; with the default minimum of 1 the content is never smaller
     * than the layout.
     */
    public float minScale = 1f;
    public float maxScale = 4f;


    public Context mContext;

    public RongRTCGestureEvents gestureEvents;


    public RongRTCGestureLayoutEvents layoutEvents;


    public RongRTCGestureDetector(Context context) {
        this(context, null);
    }

    /**
     * events may be null; every callback is null-checked before use.
     */
    public RongRTCGestureDetector(Context context, RongRTCGestureEvents events) {
        this.mContext = context;
        this.gestureEvents = events;
        init();
    }



    public interface RongRTCGestureEvents {
        void onScale(float scale, float focusX, float focusY);
        void onTranslate(float translateX, float translateY);
    }


    public void setScaling(boolean scaling) {
        this.scaling = scaling;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setCheckBox(boolean checkBox) {
        this.checkBox = checkBox;
    }

    public void setCheckLeftAndRight(boolean checkLR) {
        isCheckLeftAndRight = checkLR;
    }

    public void setCheckTopAndBottom(boolean checkTB) {
        isCheckTopAndBottom = checkTB;
    }

    public void setGestureEvents(RongRTCGestureEvents gestureEvents) {
        this.gestureEvents = gestureEvents;
    }

    /**
     * Shares the instance lock with onTouchEvent, so a size change does not land in the middle of
     * handling one touch event.
     */
    public synchronized void setLayoutSize(int width,int height) {
        this.layoutWidth = width;
        this.layoutHeight = height;
    }

    public void setLayoutEvents(RongRTCGestureLayoutEvents layoutEvents) {
        this.layoutEvents = layoutEvents;
    }

    /**
     * Re-sends the current translation ratios and mapped bounds to the listeners, for example
     * after a size change, without re-checking bounds.
     */
    public void requestSize() {
        updateTranslateAction();
    }

    private synchronized void init() {
        matrix = new Matrix();
        matrix.reset();
        mScaleGesture = new ScaleGestureDetector(mContext, this);
        mGesture = new GestureDetector(mContext, this);
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // GestureDetector's distances are the previous position minus the current one, positive
        // when the finger moves left or up, so they are negated to move the content with the
        // finger.
        if (scaling) return true;
        matrix.postTranslate(-distanceX,-distanceY);
        checkMatrixBounds();
        updateTranslateAction();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        Logger.debug(TAG, "onLongPress: ");
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    /**
     * Post-scales about the focus by the correcting ratio, e.g. a scale of 5 with maxScale 4 gives
     * factor 0.8 and ends at 4, while an in-range scale multiplies by 1. Reading only MSCALE_X
     * suffices because every scale here is uniform.
     */
    private void checkScale(float focusX, float focusY) {
        float scale = getScale();
        float factorScale;
        if (scale < minScale) {
            factorScale = minScale / scale;
        } else if (scale > maxScale) {
            factorScale = maxScale / scale;
        } else {
            factorScale = 1f;
        }

        matrix.postScale(factorScale,factorScale,focusX,focusY);
    }


    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        if (!scaling) return true;
        // The factor is the span ratio since the previous scale event, so each postScale adds one
        // step to the accumulated zoom around the fingers' focal point.
        float factorScale = scaleGestureDetector.getScaleFactor();
        float scale = factorScale / preScale;
        float focusX = scaleGestureDetector.getFocusX();
        float focusY = scaleGestureDetector.getFocusY();
        Logger.debug(TAG, "onScale: " + scale + " focusX : " + focusX + " focusY:" + focusY + " factorScale : " + factorScale);
        matrix.postScale(scale,scale,focusX,focusY);
        checkScale(focusX, focusY);
        checkMatrixBounds();
        updateScaleGestureAction(focusX,focusY);
        return true;
    }

    /**
     * Shifts the mapped rectangle so no gap opens at a layout edge: for layout width 100 and scale
     * 2, a rect from 30 to 230 gives deltaX = -30. If both edges of one axis leave a gap, which
     * needs minScale below 1, the right or bottom test runs last and wins.
     */
    private void checkMatrixBounds() {
        if (!this.checkBox) return;
        RectF rectF = getMatrixRectF();
        float deltaX = 0, deltaY = 0;
        final float viewWidth = layoutWidth * 1f;
        final float viewHeight = layoutHeight * 1f;
        // 判断移动或缩放后，图片显示是否超出 layout 范围
        if (rectF.top > 0 && isCheckTopAndBottom) {
            deltaY = -rectF.top;
        }
        if (rectF.bottom < viewHeight && isCheckTopAndBottom) {
            deltaY = viewHeight - rectF.bottom;
        }
        if (rectF.left > 0 && isCheckLeftAndRight) {
            deltaX = -rectF.left;
        }
        if (rectF.right < viewWidth && isCheckLeftAndRight) {
            deltaX = viewWidth - rectF.right;
        }
        matrix.postTranslate(deltaX, deltaY);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        Logger.debug(TAG, "onScaleBegin: ");
        scaling = true;
        preScale = 1;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        Logger.debug(TAG, "onScaleEnd: ");
        scaling = false;
    }

    /**
     * Both detectors see every event, the scale detector first; only GestureDetector's result is
     * returned, and false if either detector is null.
     */
    public synchronized boolean onTouchEvent(MotionEvent event) {
        if (mScaleGesture == null || mGesture == null) {
            return false;
        }
        mScaleGesture.onTouchEvent(event);
        return mGesture.onTouchEvent(event);
    }

    /**
     * 获取当前的追踪区域
     *
     * @return 缩放和位移后的区域
     */
    private RectF getMatrixRectF() {
        // Mapping the layout rectangle itself gives where the content is drawn after scaling and
        // panning.
        RectF rectF = new RectF();
        rectF.set(0,0,layoutWidth ,layoutHeight);
        matrix.mapRect(rectF);
        Logger.debug(TAG, "scroll left : " + rectF.left + " top: " + rectF.top
                + " right : " + rectF.right + " bottom : " + rectF.bottom
        );
        return rectF;
    }


    /**
     * Reports the clamped and bounded scale first, then the translation, so listeners get both
     * after every pinch step.
     */
    private void updateScaleGestureAction(float focusX, float focusY) {
        float currentScale = getScale();
        Logger.debug(TAG, "updateGestureAction: scale : " + currentScale);
        if (gestureEvents != null) {
            gestureEvents.onScale(currentScale, focusX, focusY);
        }
        updateTranslateAction();

    }

    /**
     * Translation is sent as a fraction of the scaled content size: layout width 100 at scale 2
     * gives a 200-wide rect, so translateX -50 is sent as -0.25. With a zero layout size the
     * divisors are 0 and the float ratios become infinite or NaN. layoutEvents gets the mapped
     * rect truncated to int pixels.
     */
    private void updateTranslateAction() {
        RectF rectF = getMatrixRectF();
        if (gestureEvents != null) {
            float rectWidth = rectF.width();
            float rectHeight = rectF.height();
            float translateX = getMatrixTranslateX();
            float translateY = getMatrixTranslateY();
            Logger.debug(TAG, "updateTranslateAction: translateX: " + translateX + " translateY " + translateY);
            gestureEvents.onTranslate(translateX / rectWidth, translateY / rectHeight);
        }
        if (layoutEvents != null) {
            layoutEvents.onGestureLayout((int) rectF.left, (int) rectF.top,
                    (int) (rectF.right), (int)(rectF.bottom));
        }
    }

    /**
     * Each getter refills matrixValues and reads one entry; getScale returns the horizontal scale.
     */
    public final float getMatrixTranslateX() {
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MTRANS_X];
    }

    public final float getMatrixTranslateY() {
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MTRANS_Y];
    }

    public final float getScale() {
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }



    public interface RongRTCGestureLayoutEvents {
        void onGestureLayout(int left, int top, int right, int bottom);
    }
}
