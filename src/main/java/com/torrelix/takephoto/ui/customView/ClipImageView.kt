/*
 * Draws a half-transparent black overlay with a circular hole over whatever lies beneath the view.
 * On every onDraw it reads the measured size, builds a full-size dark mask bitmap and a circle
 * bitmap, and draws the mask into a saved layer. It then draws the circle with DST_OUT, which cuts
 * the circle's area out of the mask. getClipRect returns the square that bounds that circle: as
 * wide as the view and centred vertically.
 */
package com.torrelix.takephoto.ui.customView

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Xfermode
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.annotation.RequiresApi

class ClipImageView : View {

    var mXfermode: Xfermode? = null
    var paint: Paint? = null
    var mWidth = 0
    var mHeight = 0


    /**
     * No constructor takes only a Context, so an AttributeSet must always be supplied.
     */
    constructor(context: Context, attrs: AttributeSet, defStyle: Int = 0) : super(context, attrs, defStyle)

    /**
     * Called at the start of every onDraw, so the size follows the latest measurement and the
     * paint and mode are rebuilt for each frame.
     */
    private fun initialize() {
        mWidth = measuredWidth
        mHeight = measuredHeight
        paint = Paint()
        paint?.isFilterBitmap = false
        // DST_OUT keeps the destination only where the source is transparent, so opaque source
        // pixels erase the mask beneath them.
        mXfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }

    //创建阴影图片
    private fun createMaskBitmap(): Bitmap {
        val bgBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bgBitmap)//声明画布
        //创建半透明黑色画笔
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // -0x80000000 is the ARGB int 0x80000000: alpha 128 with zero colour channels, giving
        // half-transparent black.
        paint.color = -0x80000000
        canvas.drawRect(RectF(0f, 0f, mWidth.toFloat(), mHeight.toFloat()), paint)
        return bgBitmap
    }

    //创建圆形图片
    private fun createCircleBitmap(): Bitmap {
        val circleBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(circleBitmap)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.isAntiAlias = true
        // Under DST_OUT only the circle's alpha matters, so the red never shows.
        paint.color = Color.RED
        // Radius is half the width, so in a view taller than it is wide the circle touches the
        // left and right edges; in a wider view it runs past the top and bottom.
        canvas.drawCircle((mWidth / 2).toFloat(), (mHeight / 2).toFloat(), (mWidth / 2).toFloat(), paint)
        return circleBitmap
    }


    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    //用圆形图片把半透明遮罩挖空
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onDraw(canvas: Canvas) {
        initialize()
        // The layer confines the DST_OUT cut to the mask; without it, the circle would also clear
        // pixels already on the canvas under the view.
        val saveCount = canvas?.saveLayer(0f, 0f, mWidth.toFloat(), mHeight.toFloat(), null)
        canvas?.drawBitmap(createMaskBitmap(), 0f, 0f, paint)
        paint?.xfermode = mXfermode
        canvas?.drawBitmap(createCircleBitmap(), 0f, 0f, paint)
        paint?.xfermode = null
        if (saveCount != null) {
            canvas?.restoreToCount(saveCount)
        }
    }

    //裁剪矩形框
    fun getClipRect(): Rect {
        // Uses the view's current width and height instead of mWidth and mHeight, so it works
        // after layout even before the first onDraw. For example, 1080 x 1920 gives left 0, top
        // 420, right 1080, bottom 1500.
        val rect = Rect()
        rect.left = 0
        rect.right = this.width
        rect.top = this.height / 2 - this.width / 2
        rect.bottom = this.height / 2 + (this.width) / 2
        return rect
    }
}
