/*
 * Paints a gray rectangle with a coloured circle centred on it, and animates the circle's radius
 * outward each time a ripple colour is set. The size passed to the constructor sets the rectangle
 * and the circle centre, not the bounds the host assigns. The animator writes each new radius
 * through setRadius, then calls invalidateSelf so that draw repaints with it.
 */
package com.solnevel.biometriclib

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.annotation.ColorInt

class CircleRippleDrawable(context: Context, mW: Int, mH: Int) :
    Drawable() {
    private val bounds: Rect
    private val bgPaint: Paint
    private val ripplePaint: Paint
    private var radius: Float
    private val width: Int
    private val height: Int

    fun setRadius(radius: Float) {
        this.radius = radius
    }

    init {
        bounds = Rect(0, 0, mW, mH)
        height = mH
        width = mW
        bgPaint = Paint()
        bgPaint.setColor(Color.GRAY)
        ripplePaint = Paint()
        // Radius starts at zero, so only the gray rectangle shows until an animation runs.
        radius = 0f
    }

    override fun draw(canvas: Canvas) {
        canvas.drawRect(bounds, bgPaint)
        canvas.drawCircle(width / 2f, height / 2f, radius, ripplePaint)
    }

    override fun setAlpha(alpha: Int) {
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        invalidateSelf()
    }

    fun setRippleColor(@ColorInt color: Int) {
        ripplePaint.setColor(color)
        // Every call starts a new animator from radius zero, even if an earlier one is still
        // running.
        startAnimation()
    }

    // Grows the ripple circle from the centre to half the width.
    fun startAnimation() {
        // For a width of 200 the radius runs from 0 to 100 over 300 ms, so the final circle
        // touches the left and right edges.
        val animator = ValueAnimator.ofFloat(0f, width / 2f)
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                this@CircleRippleDrawable.setRadius((animation.getAnimatedValue() as Float))
                this@CircleRippleDrawable.invalidateSelf()
            }
        })
        animator.setDuration(300)
        animator.setInterpolator(AccelerateDecelerateInterpolator())
        animator.start()
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
