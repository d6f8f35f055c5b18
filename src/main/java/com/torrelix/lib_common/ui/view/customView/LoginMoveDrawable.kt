/*
 * Draws five filled circles whose centres start at or above the top edge and drop into place as an
 * animated backdrop. The constructor builds four paints, pins the last circle's centre to the
 * screen's right edge, and starts the animations at once. Each animator update writes a new y into
 * one of the shared PointF fields and calls invalidateSelf, so draw only reads the current points.
 * Circles are placed in absolute pixels, not relative to the drawable's bounds.
 */
package com.torrelix.lib_common.ui.view.customView

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PointF
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.view.animation.OvershootInterpolator

import com.torrelix.common.utils.DensityUtils

class LoginMoveDrawable(context:Context): Drawable() {
   val paint=Paint()
   /**
    * Both are ARGB hex strings for Color.parseColor; rightColor is read only while the constructor
    * builds paints, while leftColor is also parsed again by the first animator on every frame.
    */
   var leftColor="#330780ED"
   var rightColor="#1A0780ED"

   val paint1:Paint
   val paint2:Paint
   val paint3:Paint
   val paint45:Paint
   val mWidth:Int
   /**
    * Most starting ys are minus the radius used in draw, so the circle sits just outside the top
    * edge, e.g. point1 at y -37 with radius 37 touches y 0; point3 starts at twice its radius.
    */
   var point1: PointF = PointF(84f, -37f)
   var point2: PointF = PointF(300f, -27f)
   var point3: PointF = PointF(528f, -124f)
   var point4: PointF = PointF(590f, -82f)
   var point5: PointF
   var shader:Shader
    init {
        paint.color= Color.parseColor("#330780ED")
        paint.isAntiAlias=true
        paint1= Paint()
        shader=RadialGradient(84f, -37f, 37f, Color.parseColor(leftColor),Color.parseColor("#FAFAFA"), Shader.TileMode.MIRROR)
        paint1.shader=shader
        paint1.isAntiAlias=true

        paint2= Paint()
        paint2.color= Color.parseColor(leftColor)
        paint2.isAntiAlias=true

        paint3= Paint()
        paint3.setShadowLayer(50f,15f,15f, Color.parseColor(leftColor))
        paint3.color= Color.parseColor(rightColor)
        paint3.isAntiAlias=true

        paint45= Paint()
        paint45.color= Color.parseColor(rightColor)
        paint45.isAntiAlias=true
        // Width is read once at construction; point5 is centred on the right edge, e.g. a 1080 px
        // wide display puts its centre at x 1080, so only the left half of that circle shows.
        mWidth= DensityUtils.getDisplayMetrics(context).widthPixels
        point5= PointF(mWidth.toFloat(), -125f)
        startAnim()
    }

    override fun draw(canvas: Canvas) {
        //圆心x轴坐标   圆心y轴坐标   半径长度
        canvas.drawCircle(point1.x,point1.y,37f,paint1)
        canvas.drawCircle(point2.x,point2.y,27f,paint2)
        canvas.drawCircle(point3.x,point3.y,62f,paint3)
        canvas.drawCircle(point4.x,point4.y,82f,paint45)
        canvas.drawCircle(point5.x,point5.y,125f,paint45)
    }

    override fun setAlpha(alpha: Int) {
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        invalidateSelf()
    }

    @Suppress("DEPRECATION")
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    /**
     * Runs five independent one-second animators, two delayed 200 ms and three delayed 400 ms;
     * OvershootInterpolator carries each y past its end value before settling back, e.g. point1
     * goes beyond 138 and then returns to it.
     */
    fun startAnim() {
        val valueAnimator1= ValueAnimator.ofFloat(-37f, 138f)
        valueAnimator1.addUpdateListener {
            point1.y=it.animatedValue as Float
            // A RadialGradient's centre is fixed when it is built, so a new shader is made each
            // frame to keep the gradient centred on the moving circle; its radius of 37 matches
            // the circle, so MIRROR only affects pixels beyond it.
            shader=RadialGradient(84f, it.animatedValue as Float, 37f, Color.parseColor(leftColor),Color.parseColor("#FAFAFA"), Shader.TileMode.MIRROR)
            paint1.shader=shader
            invalidateSelf()
        }
        valueAnimator1.duration=1000
        valueAnimator1.interpolator=OvershootInterpolator()
        valueAnimator1.startDelay=200
        valueAnimator1.start()
        val valueAnimator2= ValueAnimator.ofFloat(-27f, 121f)
        valueAnimator2.addUpdateListener {
           point2.y=it.animatedValue as Float
           invalidateSelf()
        }
        valueAnimator2.duration=1000
        valueAnimator2.startDelay=400
        valueAnimator2.interpolator=OvershootInterpolator()
        valueAnimator2.start()
        val valueAnimator3= ValueAnimator.ofFloat(-124f, 252f)
        valueAnimator3.addUpdateListener {
            point3.y=it.animatedValue as Float
            invalidateSelf()
        }
        valueAnimator3.duration=1000
        valueAnimator3.startDelay=200
        valueAnimator3.interpolator=OvershootInterpolator()
        valueAnimator3.start()
        // point4 only moves from -82 to -20, so with radius 82 most of that circle stays above the
        // top edge.
        val valueAnimator4= ValueAnimator.ofFloat(-82f, -20f)
        valueAnimator4.addUpdateListener {
            point4.y=it.animatedValue as Float
            invalidateSelf()
        }
        valueAnimator4.duration=1000
        valueAnimator4.startDelay=400
        valueAnimator4.interpolator=OvershootInterpolator()
        valueAnimator4.start()
        val valueAnimator5= ValueAnimator.ofFloat(-125f, 260f)
        valueAnimator5.addUpdateListener {
            point5.y=it.animatedValue as Float
            invalidateSelf()
        }
        valueAnimator5.duration=1000
        valueAnimator5.startDelay=400
        valueAnimator5.interpolator=OvershootInterpolator()
        valueAnimator5.start()
    }
   }
