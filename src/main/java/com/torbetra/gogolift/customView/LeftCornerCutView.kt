package com.torbetra.gogolift.customView

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import app.utils.SpUtils
import com.torrelix.lib_common.R

/**
 * Fills the part of a square below a curve running from the bottom-left
 * to the top-right corner, using the view's width as the side length.
 */
class LeftCornerCutView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    val mPath = Path()
    val mPaint = Paint()
    /**
     * Stays 0 until the first layout, so a draw before then fills nothing.
     */
    var mWidth = 0;

    init {
        // The fill color is picked once here; a later skin_type change only shows in views created
        // afterwards.
        mPaint.isAntiAlias = true

        // Skin type 3 uses the dark fill color
        mPaint.color = ContextCompat.getColor(
            context,
            if (SpUtils.getInt("skin_type", 0) == 3) {
                R.color.gray_1C1C1E
            } else {
                R.color.gray_FAFAFA
            }
        )

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Only the width is used and the height is ignored. Width 400 gives a start at (0,400),
        // control (300,300) and end (400,0), then the right and bottom edges.
        mPath.reset()
        mPath.moveTo(0F, mWidth.toFloat())
        mPath.quadTo(
            3 * mWidth.toFloat() / 4, 3 * mWidth.toFloat() / 4, mWidth.toFloat(), 0f
        )
        mPath.lineTo(mWidth.toFloat(), mWidth.toFloat())
        mPath.lineTo(0f, mWidth.toFloat())
        canvas?.drawPath(mPath, mPaint)
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w;
    }

}
