/*
 * Custom view that dims the areas above and below a scan window and marks the window's four
 * corners with short lines. The window spans the view's full width, from 27% to 65% of its height,
 * and is recomputed on every onDraw. Each draw also stores the lower band's height for
 * getBottomHeight.
 */
package com.minovel.plate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.selvovel.glass3.microservice_licenceplate.R;

/**
 * 中间扫描框 绘制四个角
 */
public class PlateScanRectView extends View {

    private Rect rectTop;
    private Rect rectBottom;
    private Rect rectLeft;
    private Rect rectRight;
    private int bottomHeight;
    /**
     * Field initializers run after the View super constructor, so getResources is available here;
     * each dimension is truncated to int.
     */
    private int marTop = (int) getResources().getDimension(R.dimen.camera_top_margin);
    private int lineLength = (int) getResources().getDimension(R.dimen.camera_rect_line_length);//每一条线的长度
    private int lineWidth = (int) getResources().getDimension(R.dimen.camera_rect_lint_width);//每一条线的宽度

    private Paint paintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint paintCorner;

    public PlateScanRectView(Context context) {
        this(context, null);
    }

    public PlateScanRectView(Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as defStyle to the three-argument constructor, where both paints are set up.
        this(context, attrs, -1);
    }

    public PlateScanRectView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paintLine.setColor(Color.parseColor("#59D4D1"));
        paintLine.setStyle(Paint.Style.STROKE);//设置空心
        paintLine.setStrokeWidth(lineWidth);

        paintCorner = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCorner.setColor(Color.parseColor("#66000000"));
    }

    /**
     * Returns 0 until the first onDraw, and after that the height of the lower dimmed band from
     * the last draw.
     */
    public int getBottomHeight() {
        return bottomHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        //上边框
        int rectTopBottom = (int) (height * 0.27);
        int rectBottomTop = (int) (height * 0.65);

        // The top band starts at marTop, so the strip above it stays undimmed.
        rectTop = new Rect(0, marTop, width, rectTopBottom);
        canvas.drawRect(rectTop, paintCorner);
        //下边框
        rectBottom = new Rect(0, rectBottomTop, width, height);
        canvas.drawRect(rectBottom, paintCorner);
        //左边框
        rectLeft = new Rect(0, rectTopBottom, 0, rectBottomTop);
        canvas.drawRect(rectLeft, paintCorner);
        //右边框
        rectRight = new Rect(width, rectTopBottom, width, rectBottomTop);
        canvas.drawRect(rectRight, paintCorner);

        //底部间距
        bottomHeight = height - rectBottomTop;

        //先绘制左上角
        float x1 = 0, y1 = rectTopBottom, xLong = lineLength, yHeight = lineLength;
        //x轴
        canvas.drawLine(x1, y1, x1 + xLong, y1, paintLine);
        //y轴
        canvas.drawLine(x1, y1, x1, y1 + yHeight, paintLine);

        // x1 moves to the right edge, so this horizontal stroke runs leftward.
        x1 = width;
        //右上角
        canvas.drawLine(x1, y1, x1 - xLong, y1, paintLine);
        canvas.drawLine(x1, y1, x1, y1 + yHeight, paintLine);
        //左下角
        y1 = rectBottomTop;
        canvas.drawLine(0, y1, xLong, y1, paintLine);
        canvas.drawLine(0, y1, 0, y1 - yHeight, paintLine);
        //右下角
        canvas.drawLine(x1, y1, x1 - xLong, y1, paintLine);
        canvas.drawLine(x1, y1, x1, y1 - yHeight, paintLine);
    }
}
