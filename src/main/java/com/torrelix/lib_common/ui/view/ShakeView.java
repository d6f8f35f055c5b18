/*
 * Draws up to four line charts, for channels X, Y, Z and T, on a dark background, together with a
 * labelled Y axis and a time-marked X axis. updateVisualizer stores the sample deque and requests
 * a redraw. onDraw then moves the origin to the Y axis at mid-height, turns each sample into a
 * line segment in a reusable per-channel float buffer, and draws the scale. onLayout and
 * setVisible recompute the vertical geometry through chageCoordY. dataTmp1 keeps the previous
 * sample between frames, so the first segment of each frame starts from the last point of the
 * frame before.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayDeque;

/**
 * <pre>
 *     desc   : 震动幅
 * </pre>
 */
public class ShakeView extends View {

    public static final int LEN = 150;
    /**
     * Each buffer holds MAX_LEN segments of 4 floats, which is 660 floats. A deque longer than 165
     * samples would write past the end of the buffer and throw.
     */
    public static final int MAX_LEN = 165;
    /**
     * Field initializers run after super(context), so getContext() is already usable here.
     */
    private int OFFSET = dp2px(getContext(), 30);//坐标轴距视图边缘的偏移
    private static final int N = 4;
    private static final int X_SCALE_LEN = 6;//X轴长度按此比例划分刻度
    private ArrayDeque<AccValue> list;
    private AccValue dataTmp1;
    private AccValue dataTmp2;
    /**
     * Four floats per segment: x0, y0, x1, y1.
     */
    private int size = N;
    private float[][] mPoints = new float[N][];
    private Rect mRect = new Rect();
    private Paint[] mPaint = new Paint[N];
    private Paint scalePaint = new Paint();//刻度画笔
    private int[] colors = new int[]{0xFF44D428, 0xFF00AFC3, 0xFFFF9200, 0xFF0780ED};
    //X轴
    private float scaleWith;
    private float lenWidth;
    //Y轴
    private float lenHei;//刻度线间隔、刻度
    private float zeroHei;//零点所在高度
    private float ratioHei;//每个刻度占高度的值

    /**
     * The value 0, which is Coord.VISIBLE's index, means shown, so a new view shows all four
     * channels.
     */
    private int[] visible = new int[N];
    /**
     * Top label of the Y axis. The labels step down by 2 to -10.
     */
    private int coordY = 18;

    /**
     * Splits the height below OFFSET into one row per label: (18+10)/2+1 = 15 rows. For example,
     * with height 400 and OFFSET 60, lenHei = 340/15 ≈ 22.7. zeroHei is the baseline of the "0"
     * label in row coordY/2 = 9, raised by half the text height so that zero sits on the label's
     * middle.
     */
    private void chageCoordY() {
        Rect bounds = new Rect();
        scalePaint.getTextBounds("0", 0, 1, bounds);
        lenHei = (getHeight() - OFFSET) / ((coordY + 10) / 2f + 1);
        zeroHei = -getHeight() / 2 + OFFSET + (coordY / 2 + 0.7f) * lenHei - bounds.height() / 2;
        ratioHei = (getHeight() - OFFSET) / 2f / coordY;
    }

    /**
     * One index serves two roles: X to T are buffer indices 0 to 3, while VISIBLE and GONE are
     * flag values 0 and 1.
     */
    public enum Coord {
        X(0), Y(1), Z(2), T(3), VISIBLE(0), GONE(1);
        private int index;

        Coord(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * x、y、z、t 轴是否显示
     *
     * @param type VISIBLE  GONE
     */
    public void setVisible(Coord coord, Coord type) {
        visible[coord.getIndex()] = type.getIndex();
        // Only T changes the range: 18 with it shown, 10 without, which gives 15 or 11 labels. The
        // change appears on the next draw.
        if (coord == Coord.T) {
            if (type == Coord.VISIBLE)
                coordY = 18;
            else if (type == Coord.GONE)
                coordY = 10;
            // Before layout getHeight() is 0, so these values are meaningless until onLayout
            // recomputes them.
            chageCoordY();
        }
    }

    public ShakeView(Context context) {
        super(context);
        init(context, null);
    }

    public ShakeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ShakeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setBackgroundColor(0xFF1E2024);
        list = null;
        dataTmp1 = new AccValue();
        dataTmp2 = new AccValue();

        for (int i = 0; i < mPoints.length; i++) {
            //绘制线段个数*2坐标
            mPoints[i] = new float[size * MAX_LEN];
            mPaint[i] = new Paint();
            mPaint[i].setStrokeWidth(2);
            mPaint[i].setAntiAlias(true);
            mPaint[i].setStyle(Paint.Style.STROKE);
            mPaint[i].setColor(colors[i]);
        }
        //绘制刻度画笔
        scalePaint = new Paint();
        scalePaint.setStrokeWidth(1);
        scalePaint.setAntiAlias(true);
        scalePaint.setStyle(Paint.Style.FILL);
        scalePaint.setColor(0xFF999999);
        scalePaint.setTextSize(dp2px(getContext(), 9));
    }


    /**
     * 将数值换算为绘制高度，低于下限时按下限处理
     */
    private float getScale(float value) {
        float temp = -value;
        if (temp < -(coordY + 1)) {
            temp = -(coordY + 1);
        }
        // The factor is the pixel distance from the plot top to the zero line, divided by
        // coordY+1, so a value of coordY+1 reaches the top edge. Continuing the example: roughly
        // 220/19 ≈ 11.6 px per unit.
        return (zeroHei + (getHeight() / 2 - OFFSET)) / (coordY + 1) * temp;
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. For example, 30 dp at density 2.75 gives
        // 82.5+0.5 = 83.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mRect.set(0, 0, getWidth(), getHeight());
        // All later coordinates are relative to this origin: x=0 is the Y axis and y=0 is
        // mid-height.
        canvas.translate(OFFSET, getHeight() / 2);
        if (list != null) {
            drawLines(canvas);
        }
        //绘制刻度
        drawScale(canvas);
    }

    /**
     * 绘制各轴数据折线
     *
     * @param canvas
     */
    private void drawLines(Canvas canvas) {
        int index = 0;
        // Sample number index becomes the segment from the previous sample to this one, covering x
        // from index*scaleWith to (index+1)*scaleWith.
        for (AccValue mRawData : list) {
            dataTmp2 = mRawData;
            for (int j = 0; j < mPoints.length; j++) {
                mPoints[j][index * size + 0] = index * scaleWith;
                mPoints[j][index * size + 1] = getScale(dataTmp1.value[j]) + zeroHei;
                mPoints[j][index * size + 2] = (index + 1) * scaleWith;
                mPoints[j][index * size + 3] = getScale(dataTmp2.value[j]) + zeroHei;
            }
            index++;
            // After the loop this holds the last sample, which becomes the start of the next
            // frame's first segment.
            dataTmp1 = mRawData;
        }

        for (int i = 0; i < mPoints.length; i++) {
            if (visible[i] != Coord.VISIBLE.getIndex()) continue;
            // The whole buffer is drawn, so slots past the current deque length keep their earlier
            // values, or zeros after reset().
            canvas.drawLines(mPoints[i], mPaint[i]);
        }
    }

    /**
     * 画坐标
     *
     * @param canvas
     */
    private void drawScale(Canvas canvas) {
        //画竖线(Y轴)
        int y = coordY;
        float startX = 0;
        canvas.drawLine(startX, -getHeight() / 2 + OFFSET, 0, getHeight() / 2, scalePaint);
        int count = 0;
        // count is the label's row and uses the same (count+0.7)*lenHei baseline as zeroHei, so
        // the "0" label lines up with the zero line.
        while (y >= -10) {
            String coord = y + "";
            float width = scalePaint.measureText(coord, 0, coord.length());
            // Right-aligns each label 8 px left of the axis.
            canvas.drawText(coord, startX - width - 8/*偏移量*/,
                    -getHeight() / 2 + OFFSET + (count + 0.7f) * lenHei, scalePaint);
            y -= 2;
            count++;
        }

        // The X axis runs along the plot top, starting at the view's left edge.
        startX = -OFFSET;
        //绘制横线（X轴）
        canvas.drawLine(startX, -getHeight() / 2 + OFFSET,
                getWidth(), -getHeight() / 2 + OFFSET, scalePaint);
        int stopY = 0;
        int x = 0;
        int n = 0;
        int lenH = coordHmin;
        int time = 0;
        // Ticks every width/18 and labels every third tick, each label adding 3 s. For width 1080:
        // ticks every 60 px, labels "00:00", "00:03" and so on every 180 px. The int cast drops
        // fractions at each step.
        float step = lenWidth / 3;
        while (x < getWidth() - OFFSET) {
            if (n % 3 == 0) {
                lenH = coordHmax;
                canvas.drawText(String.format("00:%02d", time),//java 字符串格式化
                        x + padding, -getHeight() / 2 + OFFSET - coordHmin - padding, scalePaint);
                time += 3;
            } else {
                lenH = coordHmin;
            }
            // Ticks rise above the axis, which is negative y, by 15 dp when labelled and 7 dp
            // otherwise.
            stopY = -getHeight() / 2 + OFFSET - lenH;
            canvas.drawLine(x, stopY, x, -getHeight() / 2 + OFFSET, scalePaint);
            x = (int) (x + step);
            n++;
        }
    }

    int coordHmin = dp2px(getContext(), 7);
    int coordHmax = dp2px(getContext(), 15);
    int padding = 5;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //X轴刻度宽度
        lenWidth = getWidth() / (float) X_SCALE_LEN;
        chageCoordY();
        //X轴按 LEN 个点均分
        scaleWith = (getWidth() - OFFSET) / (float) LEN;
    }

    /**
     * Clears only the point buffers. The deque and dataTmp1 stay as they are, and nothing is
     * redrawn.
     */
    public void reset() {
        for (int i = 0; i < mPoints.length; i++) {
            for (int j = 0; j < mPoints[i].length; j++) {
                mPoints[i][j] = 0;
            }
        }
        chageCoordY();
    }

    public void updateVisualizer(final ArrayDeque<AccValue> bytes) {
        // The deque is stored by reference, so caller changes made before the next onDraw are what
        // gets drawn.
        list = bytes;
        invalidate();
    }

}
