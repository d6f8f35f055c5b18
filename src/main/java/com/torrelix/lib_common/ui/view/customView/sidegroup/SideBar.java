/*
 * Draws a vertical column of index letters centred in the view and turns the finger's position
 * into a letter choice. onDraw derives the row height and the top offset from the current letters
 * array, and it marks the chosen row with a filled circle. dispatchTouchEvent reuses those two
 * values to map a touch's y to a row, notify the listener, and move and show the attached
 * TextView. Lifting the finger clears the choice. Callers change the index by replacing letters
 * and calling invalidate.
 */
package com.torrelix.lib_common.ui.view.customView.sidegroup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torrelix.common.utils.DensityUtils;

public class SideBar extends View {
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * The owning list replaces this array whole. While it is empty, onDraw draws nothing and every
     * touch row falls outside the range check.
     */
    public String[] letters = new String[]{};
    /**
     * Index of the highlighted row, or -1 when no finger is down. Comparing it with the new row
     * makes the listener fire only when the row changes.
     */
    private int choose = -1;//选中
    private Paint paint = new Paint();
    private Paint cPaint = new Paint();

    private int width;
    private TextView mTextDialog;
    private int topPadding;
    private int singleHeight;
    private int height;
    private Context mContext;

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * 重写这个方法
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.length <= 0) {
            return;
        }
        height = getHeight();
        width = getWidth();
        // Row height is fixed at 15dp whatever the view height, so extra letters overflow instead
        // of shrinking. For example, at 600px high with 45px rows and 5 letters, topPadding is
        // (600 - 225) / 2 = 187. It goes negative when the letters do not fit.
        singleHeight = DensityUtils.dipToPx(mContext, 15);

        // 单个字母高度的留白需要设置的
        topPadding = (height - DensityUtils.dipToPx(mContext, 15) * letters.length) / 2;
        for (int i = 0; i < letters.length; i++) {
            // Every paint property is set again on each pass because the reset calls at the end of
            // the loop clear them.
            paint.setColor(Color.parseColor("#7E8DA6"));
            Typeface tf = Typeface.DEFAULT_BOLD;
            paint.setTypeface(tf);
            paint.setAntiAlias(true);
            paint.setTextSize(DensityUtils.dipToPx(mContext, 10));

            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // yPos is the text baseline inside the column: row 2 with 45px rows gives 90 + 22 =
            // 112, and topPadding is added when drawing.
            float yPos = singleHeight * i + singleHeight / 2;

            // The circle is drawn before the text so the white letter sits on top of it. Its
            // offsets and radius are raw pixels, not dp.
            if (i == choose) {
                paint.setColor(Color.parseColor("#FFFFFF"));
                cPaint.setColor(Color.parseColor("#0780ED"));
                cPaint.setAntiAlias(true);
                canvas.drawCircle(xPos + (float) 10, topPadding + yPos - (float) 10, 20,
                        cPaint);
            }
            canvas.drawText(letters[i], xPos, topPadding + yPos, paint);
            paint.reset();
            cPaint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // The row depends on topPadding and singleHeight from the last onDraw. With the numbers
        // above, a touch at y=300 gives (300 - 187) / 45 = 2.51, truncated to row 2. Touches above
        // the column give negative rows, which fail the range check.
        final int row = (int) ((y - topPadding) / singleHeight);


        switch (action) {
            // Only UP and CANCEL clear the choice and hide the dialog; DOWN, MOVE and any other
            // action go to the default branch.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // Repeated events on the same row are skipped, so the listener and the dialog
                // update once per row entered.
                if (oldChoose != row) {
                    if (row >= 0 && row < letters.length) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(letters[row]);
                        }
                        if (mTextDialog != null) {
                            // The dialog's y follows the row: the top of the row plus a quarter
                            // row, then lifted by 22dp.
                            mTextDialog.setText(letters[row]);
                            // 计算mTextDialog的位置
                            mTextDialog.setY(topPadding + singleHeight * row + singleHeight / 4 - DensityUtils.dipToPx(mContext, 22));
                            mTextDialog.setVisibility(View.VISIBLE);
                        }
                        choose = row;
                        invalidate();
                    }
                }
                break;
        }
        // Every event is consumed, so after DOWN the view keeps receiving MOVE and UP.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

}
