/*
 * Custom view that fills the part of its rectangle not yet swept by a clockwise ray from the
 * centre, starting at twelve o'clock, so the filled area shrinks as progress rises from 0 to 100.
 * onMeasure stores the size in width and height, and setProgress stores a percentage and schedules
 * a redraw. onDraw then builds the fill path from those fields. The fill colour comes from the
 * spColor attribute.
 */
package cn.com.alvavia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import cn.com.alvavia.R;

public class SquareProgress extends View {

    public Paint paint;
    public double progress = 0.0;
    public int width;
    public int height;
    public SquareProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        //属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SquareProgress);
        // Falls back to this ARGB value when spColor is not set; the TypedArray is recycled right
        // after reading.
        int color = ta.getColor(R.styleable.SquareProgress_spColor, 0x40ffffff);
        ta.recycle();

        //画笔
        paint = new Paint();
        paint.setAntiAlias(true);//去锯齿
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);//实心
    }

    public final int getDefaultSizePx() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                56.0f, this.getResources().getDisplayMetrics());
    }

    @Override
    public void onDraw(Canvas canvas) {
         // Values below 0 or at 100 and above draw nothing, so a full 100 leaves the view empty.
         if( progress < 0.0 || progress >= 100.0 ) return;

         // ra is the sweep angle in radians clockwise from straight up, and t is the
         // width-to-height ratio that tells which edge the ray hits.
         double ra = progress / 100.0 * Math.PI * 2;
         double t = 1.0 * width / height;

        Path path = new Path();
        // Integer division puts the centre at the truncated midpoint when a side is odd.
        path.moveTo(width / 2, height / 2);
        if(progress <= 25) {
            // The ray meets the top edge while its offset tan(ra)*height/2 fits within width/2,
            // i.e. tan(ra) <= t. On a 100x100 view at 12.5 the point is (100, 0), the corner. At
            // 20 the angle is 72 degrees, so it hits the right edge at y = 50 - tan(18°)*50 ≈
            // 33.8. Each branch then runs clockwise round the remaining corners back to the top
            // centre.
            if(Math.tan(ra) <= t) {
                path.lineTo(width / 2 + (float) Math.tan(ra) * height / 2, 0);
                path.lineTo(width, 0);
                path.lineTo(width, height);
                path.lineTo(0, height);
                path.lineTo(0, 0);
                path.lineTo(width/2, 0);
            } else {
                path.lineTo(width, height/2 - (float) Math.tan(Math.PI/2 - ra) * width/2);
                path.lineTo(width, height);
                path.lineTo(0, height);
                path.lineTo(0, 0);
                path.lineTo(width/2, 0);
            }
        }else if(progress <= 50) {
             double r = ra - Math.PI/2;
            // r is the angle past three o'clock; the ray stays on the right edge while
            // tan(r)*width/2 <= height/2, otherwise it meets the bottom edge, measured from the
            // vertical.
            if(Math.tan(r) <= 1/t) {
                path.lineTo(width,  height/2 + (float) Math.tan(r) * width/2);
                path.lineTo(width, height);
                path.lineTo(0, height);
                path.lineTo(0, 0);
                path.lineTo(width/2, 0);
            } else {
                path.lineTo(width/2 + (float) Math.tan(Math.PI -ra) * height/2, height);
                path.lineTo(0, height);
                path.lineTo(0, 0);
                path.lineTo(width/2, 0);
            }
        }else if(progress <= 75) {
            double r = ra - Math.PI;
            // Mirrors the first quarter on the bottom edge, with r measured from six o'clock; past
            // the corner the ray meets the left edge.
            if(Math.tan(r) <= t) {
                path.lineTo(width/2 - (float) Math.tan(r) * height/2, height);
                path.lineTo(0, height);
                path.lineTo(0, 0);
                path.lineTo(width/2, 0);
            } else {
                path.lineTo(0,  height/2 + (float) Math.tan(3*Math.PI/2-ra) * width/2);
                path.lineTo(0, 0);
                path.lineTo(width/2, 0);
            }
        } else {
            double r = ra - 3*Math.PI/2;
            // Mirrors the second quarter on the left edge, with r measured from nine o'clock; past
            // the corner the ray reaches the top edge left of centre.
            if(Math.tan(r) <= 1/t) {
                path.lineTo(0,  height/2 - (float) Math.tan(r) * width/2);
                path.lineTo(0, 0);
                path.lineTo(width / 2, 0);
            } else {
                path.lineTo(width/2 - (float) Math.tan(2*Math.PI-ra) * height/2, 0);
                path.lineTo(width/2, 0);
            }
        }

        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
             // Any mode other than EXACTLY, including AT_MOST, uses 56dp instead of the offered
             // size.
             width = getDefaultSizePx();
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = getDefaultSizePx();
        }

        setMeasuredDimension(width, height);
    }

    /**
     * postInvalidate lets this be called from a non-UI thread; onDraw reads the value as a
     * percentage.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        postInvalidate();
    }
}
