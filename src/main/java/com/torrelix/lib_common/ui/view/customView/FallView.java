/*
 * Draws a bitmap and a ripple of three circles from fields that setters and animator listeners
 * update before calling invalidate. onSizeChanged calls init, which reads the measured size,
 * decodes the bitmap, creates both paints and sets the bitmap's start and the ripple centre.
 * startAnimation builds a set that moves the bitmap toward the ripple centre and a set that fades
 * it while the ripple grows, but does not start them. Each onDraw paints the bitmap, then the
 * circles, then copies the stored alpha into the bitmap paint.
 */
package com.torrelix.lib_common.ui.view.customView;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.torrelix.common.utils.DensityUtils;
import com.torrelix.lib_common.R;
import com.torrelix.lib_common.ui.eneity.Point;

public class FallView extends View {
    private Context mContext;
    private AnimatorSet fallSet;
    private AnimatorSet nextSet;
    private Bitmap fallIv;
    private Paint fallPaint;
    /**
     * Alpha from 0 to 255 that reaches fallPaint only through initChange at the end of onDraw.
     */
    private int fallDismissAlpha = 255;

    private Paint ripplePaint;
    private int width;
    private int height;
    private float startX;
    private float startY;
    private float endX;
    private float endY;
    /**
     * Offset in dp added to each circle's base size; expandAnimation moves it from 14 to 34.
     */
    private float rippleRadius;

    public FallView(Context context) {
        this(context, null);
    }

    public FallView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FallView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * 直接绘制要下降的物品
     * @param canvas
     */
    private void drawFallImage(Canvas canvas) {
        canvas.drawBitmap(fallIv, startX, startY, fallPaint);
    }

    /**
     * 绘制波纹
     * @param canvas
     */
    private void drawRipple(Canvas canvas) {
        // Each circle wraps modulo 35dp, so radii cycle instead of growing without limit; at
        // rippleRadius 14 the sizes 28, 38 and 48dp become roughly 28, 3 and 13dp.
        canvas.drawCircle(endX, endY, DensityUtils.dp2px(mContext, rippleRadius + 14.0F) % DensityUtils.dp2px(mContext, 35.0F), ripplePaint);
        canvas.drawCircle(endX, endY, DensityUtils.dp2px(mContext, rippleRadius + 24.0F) % DensityUtils.dp2px(mContext, 35.0F), ripplePaint);
        canvas.drawCircle(endX, endY, DensityUtils.dp2px(mContext, rippleRadius + 34.0F) % DensityUtils.dp2px(mContext, 35.0F), ripplePaint);
    }

    /**
     * Runs after drawing, so a changed alpha is visible only on the next frame.
     */
    private void initChange() {
        fallPaint.setAlpha(fallDismissAlpha);
    }

    /**
     * 设置动画
     */
    private void startAnimation() {

        Point startPoint = new Point(startX, startY);
        // The 50px offset places the bitmap's top-left corner up and left of the ripple centre.
        Point stopPoint = new Point(endX - 50, endY - 50);
        ValueAnimator fallAnimation = ValueAnimator.ofObject(new PointEvaluator(), startPoint, stopPoint);
        fallAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point point = (Point)animation.getAnimatedValue();
                startX = point.x;
                startY = point.y;
                invalidate();

            }
        });
        fallAnimation.setDuration(594L);

        ValueAnimator dismissAnimation = ValueAnimator.ofInt(255, 0);
        dismissAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fallDismissAlpha= (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        dismissAnimation.setDuration(165L);

        ValueAnimator expandAnimation = ValueAnimator.ofFloat(14, 34);
        expandAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The colour is set on every update because init leaves the ripple paint
                // transparent.
                ripplePaint.setColor(ContextCompat.getColor(mContext, R.color.blue_6));
                rippleRadius = (float)animation.getAnimatedValue();
                invalidate();
            }
        });
        expandAnimation.setDuration(1485L);

        fallSet = new AnimatorSet();
        nextSet = new AnimatorSet();
        fallSet.play(fallAnimation);
        // Fade and ripple run together: 165ms and 1485ms from the same start.
        nextSet.play(dismissAnimation).with(expandAnimation);
    }

    public void init() {
        // Measured size is only valid after layout, which is why onSizeChanged calls init.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        //初始化图片
        fallIv = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_fall_iv);
        //初始化画笔
        fallPaint = new Paint();
        fallPaint.setAlpha(255);
        //初始化波纹画笔
        ripplePaint = new Paint();
        ripplePaint.setColor(ContextCompat.getColor(mContext, R.color.transparent));

        // Integer division: a width of 1080 gives startX 490.
        startX = width / 2 - 50;
        startY = height / 3 - 50;

        endX = width * 7 / 10;
        // The ripple centre sits 30dp above the bottom edge.
        endY = height - DensityUtils.dp2px(mContext, 30.0F);

        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawFallImage(canvas);
        drawRipple(canvas);
        initChange();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        init();
    }

    public void setFallDismissAlpha(int fallDismissAlpha) {
        this.fallDismissAlpha = fallDismissAlpha;
        invalidate();
    }

    /**
     * Coordinates are the bitmap's top-left corner.
     */
    public void setPoint(float x, float y) {
        startX = x;
        startY = y;
        invalidate();
    }

    /**
     * Passing a colour here replaces the transparent paint set by init.
     */
    public void setRippleRadius(float radius, int color) {
        rippleRadius = radius;
        ripplePaint.setColor(color);
        invalidate();
    }
}
