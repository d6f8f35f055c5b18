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
 * Fills the part of a square below a curve running from the top-left
 * to the bottom-right corner, using the view's width as the side length.
 */
class RightCornerCutView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    val mPath = Path()
    val mPaint = Paint()
    /**
     * Stays 0 until the first layout, so nothing is filled before then.
     */
    var mWidth = 0;

    init {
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
        // Width 400 gives a curve from (0,0) via control (100,300) to (400,400), then the bottom
        // and left edges. The height is ignored.
        mPath.reset()
        mPath.moveTo(0f, 0f)
        mPath.quadTo(
            mWidth / 4f, mWidth.toFloat() * 3 / 4f, mWidth.toFloat(), mWidth.toFloat()
        )
        mPath.lineTo(0f, mWidth.toFloat())
        mPath.lineTo(0f, 0f)
        canvas?.drawPath(mPath, mPaint)
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w;
    }

}
