/*
 * A SeekBar subclass that replaces its drawing and touch handling with a slide-to-verify control:
 * a rounded track, a fill that grows behind a draggable thumb bitmap, and a centered prompt that
 * changes with the state. Sizes, paints, text offsets and bitmaps are set up in onSizeChanged, so
 * drawing relies on that having run first. Dragging the thumb to the right end moves the state
 * from start to check and calls onCheck. Outside code then calls setTypeChange with the finish
 * state, which calls onFinish. Releasing the thumb early animates it back to rest.
 */
package com.torrelix.lib_common.ui.view.customView

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.SeekBar

import androidx.core.content.ContextCompat

import com.torrelix.common.utils.DensityUtils
import com.torrelix.lib_common.R
import com.torrelix.lib_common.utils.BitmapUtils

import kotlin.math.max
import kotlin.math.min

class LoginDragableBar:SeekBar {


    /**
     * State values compared against type; only these three draw a prompt text.
     */
    companion object {
        val TYPE_START = 0
        val TYPE_CHECK = 1
        @JvmStatic
        val TYPE_FINISH = 2
    }

    lateinit var mBitMap:Bitmap
    lateinit var mStartBitMap: Bitmap
    lateinit var mFinishBitMap: Bitmap
    /**
     * Stays between radius and mWidth - radius, so the thumb never leaves the track; e.g. a 600x80
     * bar gives 40..560.
     */
    var pointX=0f//圆角矩形的圆心x坐标
    private var mWidth=0
    private var mHeight=0
    private var radius=0f

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    lateinit var mRectF :RectF
    lateinit var mRectFMove :RectF
    var valueAnimator:ValueAnimator?=null
    /**
     * Touch is accepted only while this is TYPE_START.
     */
    private var type=TYPE_START

    private var bgPaint=Paint()
    private var bgPaintMove=Paint()
    private var startTextPaint=Paint()
    private var checkTextPaint=Paint()
    private var finishTextPaint=Paint()
    private val textStart="请按住滑块，拖动到最右边"
    private val textCheck="正在验证中..."
    private val textFinish="验证通过"

    /**
     * Center of the text bounds relative to the baseline origin; subtracting it from the view
     * center centers the text.
     */
    private var offsetyStart=0f
    private var offsetxStart=0f

    private var offsetyCheck=0f
    private var offsetxCheck=0f

    private var offsetyFinish=0f
    private var offsetxFinish=0f

    private var finishListener: FinishListener?=null

    /**
     * Animates pointX back to radius over 350 ms, redrawing each frame. A running animation is not
     * restarted by a repeated ACTION_UP.
     */
    private fun backAnimator() {
        if (valueAnimator != null && valueAnimator?.isRunning!!) return
        valueAnimator = ValueAnimator.ofFloat(pointX, radius)
        valueAnimator?.addUpdateListener {
            pointX = it.animatedValue as Float
            invalidate()
        }
        valueAnimator?.duration = 350
        valueAnimator?.start()
    }

    /**
     * Fills every lateinit field except mBitMap from the measured size, which updateData sets
     * before each draw. For an 80 px high bar the radius is 40 and the thumb starts centered at x
     * = 40.
     */
    private fun initData() {
        mWidth = measuredWidth
        mHeight = measuredHeight
        radius = measuredHeight.toFloat() / 2
        pointX = radius
        mRectF = RectF(0f, 0f, mWidth.toFloat(), mHeight.toFloat())
        bgPaint.color = ContextCompat.getColor(context, R.color.color_E6F4FD)
        bgPaint.isAntiAlias = true
        bgPaintMove.color = ContextCompat.getColor(context, R.color.colorPrimary)
        bgPaintMove.isAntiAlias = true

        startTextPaint.textSize = DensityUtils.spToPx(context, 15f).toFloat()
        startTextPaint.color = ContextCompat.getColor(context, R.color.gray_BBBBBB)
        startTextPaint.isAntiAlias = true
        val mRectStart = Rect()
        startTextPaint.getTextBounds(textStart, 0, textStart.length, mRectStart)
        // Bounds top is negative above the baseline; e.g. top -15, bottom 4 gives (-11)/2 = -5 by
        // integer division, so the baseline lands at 40 + 5 = 45.
        offsetyStart=((mRectStart.top+mRectStart.bottom)/2).toFloat()
        offsetxStart=((mRectStart.left+mRectStart.right)/2).toFloat()

        checkTextPaint.textSize = DensityUtils.spToPx(context, 15f).toFloat()
        checkTextPaint.color = ContextCompat.getColor(context, R.color.white)
        checkTextPaint.isAntiAlias = true
        val mRectCheck=Rect()
        startTextPaint.getTextBounds(textCheck, 0, textCheck.length, mRectCheck)
        offsetyCheck=((mRectCheck.top+mRectCheck.bottom)/2).toFloat()
        offsetxCheck=((mRectCheck.left+mRectCheck.right)/2).toFloat()

        finishTextPaint.textSize = DensityUtils.spToPx(context, 15f).toFloat()
        finishTextPaint.color = Color.WHITE
        finishTextPaint.isAntiAlias = true
        val mRectFinish=Rect()
        finishTextPaint.getTextBounds(textFinish, 0, textFinish.length, mRectFinish)
        offsetyFinish=((mRectFinish.top+mRectFinish.bottom)/2).toFloat()
        offsetxFinish=((mRectFinish.left+mRectFinish.right)/2).toFloat()

        mStartBitMap = BitmapFactory.decodeResource(context.resources, R.drawable.icon_login_safe_start)
        mFinishBitMap = BitmapFactory.decodeResource(context.resources, R.drawable.icon_login_safe_finish)
        // The fill starts at 2 * radius wide, just covering the thumb.
        mRectFMove=RectF(0f,0f,pointX+radius,mHeight.toFloat())

    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        initData()
    }

    override fun onDraw(canvas: Canvas) {
        // Picks the thumb bitmap and stretches the fill to the thumb before drawing.
        updateData()
        canvas?.let {
            //画外框
            it.drawRoundRect(mRectF,radius,radius,bgPaint)
            // At rest the fill would only sit under the thumb, so it is skipped.
            if (pointX!=radius) {
                //画走动背景
                it.drawRoundRect(mRectFMove, radius, radius, bgPaintMove)
            }
            when {
                TYPE_START==type -> {
                    //画text
                    it.drawText(textStart,measuredWidth.toFloat()/2-offsetxStart,measuredHeight.toFloat()/2-offsetyStart,startTextPaint)
                }
                TYPE_CHECK==type->{
                    it.drawText(textCheck,measuredWidth.toFloat()/2-offsetxCheck,measuredHeight.toFloat()/2-offsetyCheck,checkTextPaint)
                }
                TYPE_FINISH==type->{
                    it.drawText(textFinish,measuredWidth.toFloat()/2-offsetxFinish,measuredHeight.toFloat()/2-offsetyFinish,finishTextPaint)
                }
            }
            //画bitmap
            it.drawBitmap(mBitMap, pointX-radius,0f,null)
        
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Outside the start state every event is consumed and ignored, so neither this code nor
        // SeekBar reacts to touch.
        if (type!= TYPE_START) return true
        if (event != null) {
            when(event.action){
                MotionEvent.ACTION_MOVE->{
                    // Follows the finger only while it is within radius of the thumb center, so a
                    // swipe that outruns the thumb stops moving it.
                    if (event.x <= pointX + radius && event.x >= pointX - radius) {
                        // Right-half positions clamp to the end; e.g. width 600, radius 40, touch
                        // at 580 gives pointX 560, the end, which switches to TYPE_CHECK.
                        if (event.x > mWidth / 2) {
                            pointX = min(event.x, mWidth-radius)
                            if (pointX==mWidth-radius){
                                type= TYPE_CHECK
                                invalidate()
                                finishListener?.onCheck()
                            }
                        } else {
                            pointX = max(event.x, radius)
                        }
                        invalidate()
                    }
                }
                MotionEvent.ACTION_UP->{
                    // Released short of the end: slide back to rest.
                    if (type== TYPE_START&&pointX!=radius)
                    this.backAnimator()
                }
            }
        }
        return true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Re-decodes the bitmaps that onDetachedFromWindow recycled, so a reattached view never
        // draws recycled bitmaps. Both are recycled together, so checking one is enough.
        if (::mStartBitMap.isInitialized && mStartBitMap.isRecycled) {
            mStartBitMap = BitmapFactory.decodeResource(context.resources, R.drawable.icon_login_safe_start)
            mFinishBitMap = BitmapFactory.decodeResource(context.resources, R.drawable.icon_login_safe_finish)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (::mStartBitMap.isInitialized) {
            BitmapUtils.recycleBitmaps(mStartBitMap,mFinishBitMap)
        }
        // Without listeners the animator no longer touches pointX or invalidates this view.
        // Clearing the reference makes backAnimator build a new one.
        valueAnimator?.let {
            it.removeAllUpdateListeners()
            valueAnimator=null
        }
    }


    /**
     * onCheck fires when the thumb reaches the end; onFinish fires from setTypeChange with
     * TYPE_FINISH.
     */
    interface FinishListener{
        fun onFinish()
        fun onCheck()
    }

    fun setFinishListener(listener:FinishListener){
        this.finishListener=listener
    }

    /**
     * Any int is accepted; values other than the three constants draw no text, show the finish
     * bitmap and block touch. pointX is not reset, so the thumb stays where it was.
     */
    fun setTypeChange(type:Int){
        this.type=type
        if (this.type== TYPE_FINISH){
            finishListener?.onFinish()
        }
        invalidate()
    }

    /**
     * Every state other than TYPE_START shows the finish bitmap.
     */
    fun updateData(){
        mBitMap = when{
            TYPE_START==type->{
                mStartBitMap
            }
            else->{
                mFinishBitMap
            }
        }
        mRectFMove.set(0f,0f,pointX+radius,mHeight.toFloat())
    }
}
