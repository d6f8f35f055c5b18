/*
 * Draws a scan-frame overlay over a fixed rectangle: normally four corner brackets, a rounded
 * label background centered under the frame and a prompt string, and in result mode a bitmap at
 * the frame's top-left corner instead. drawResultBitmap and drawViewfinder switch modes by setting
 * or clearing resultBitmap and then invalidate, so onDraw picks the mode on the next pass. All
 * coordinates are raw pixels.
 */
package com.selvovel.android.library.ui.glass;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.selvovel.android.library.ui.R;

public final class ViewfinderView extends View {


    // This constant is used to draw scanning results
    public static final int OPAQUE = 0xFF;

    // The frame to draw scanning results
    public Rect mFrameRect;

    /**
     * Label background size and its gap below the frame, in pixels; onDraw subtracts 7 from the
     * top, so the box starts 13 px below the frame.
     */
    public static final int TEXT_BG_HEIGHT = 47;
    public static final int TEXT_BG_WIDTH = 182;
    public static final int TEXT_PADDING_TOP = 20;


    public static final int TEXT_SIZE = 25;
    public static final int CORNER_WIDTH = 10;
    public static final int MIDDLE_LINE_WIDTH = 6;
    public static final int SPEEN_DISTANCE = 5;
    public static final int MIDDLE_LINE_PADDING = 5;

    public static final String TAG = "log";

    public Paint paint;

    public final int maskColor;
    public final int resultColor;

    public Bitmap resultBitmap;

    public boolean isFirst;

    public int ScreenRate;

    public int slideTop;

    // Sliding up and down boundaries of the scan area
    public int slideBottom;

    public static final long ANIMATION_DELAY = 10L;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.l_green_20bd88);
        resultColor = resources.getColor(R.color.l_green_20bd88);

        // The frame spans 550 by 200 px, from (45,112) to (595,312), whatever the view's size.
        mFrameRect = new Rect(45, 112, 595, 312); // Set scan frame area
    }


    public void drawResultBitmap(Bitmap barcode) {
        resultBitmap = barcode;
        invalidate();
    }


    public void drawViewfinder() {
        resultBitmap = null;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mFrameRect == null) {
            return;
        }
        if (!isFirst) {
            // Copies the frame's top and bottom into the slide bounds only on the first draw;
            // later passes keep whatever values they hold.
            isFirst = true;
            slideTop = mFrameRect.top;
            slideBottom = mFrameRect.bottom;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Reset on every pass because the text step below leaves the paint white.
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        if (resultBitmap != null) {
            // Full opacity so the bitmap is not faded by the alpha of the frame color.
            paint.setAlpha(OPAQUE);
            canvas.drawBitmap(resultBitmap, mFrameRect.left, mFrameRect.top, paint);
        } else {
            /**
             * Draw the 4 corners of the scan frame
             */
            paint.setStrokeWidth(3);
            // Each bracket arm is CORNER_WIDTH + 15 = 25 px long and sits 2 px outside the frame;
            // e.g. the top-left horizontal arm runs from (43,110) to (70,110) and its vertical arm
            // from (43,112) to (43,137).
            paint.setStyle(Paint.Style.FILL);
            // upper left angle
            canvas.drawLine(mFrameRect.left - 2, mFrameRect.top - 2, mFrameRect.left + CORNER_WIDTH + 15,
                    mFrameRect.top - 2, paint);
            canvas.drawLine(mFrameRect.left - 2, mFrameRect.top, mFrameRect.left - 2,
                    mFrameRect.top + CORNER_WIDTH + 15, paint);
            // lower left corner
            canvas.drawLine(mFrameRect.left - 2, mFrameRect.bottom - CORNER_WIDTH - 15,
                    mFrameRect.left - 2, mFrameRect.bottom, paint);
            canvas.drawLine(mFrameRect.left - 2, mFrameRect.bottom + 2, mFrameRect.left
                    + CORNER_WIDTH + 15, mFrameRect.bottom + 2, paint);
            // upper right angle
            canvas.drawLine(mFrameRect.right - CORNER_WIDTH - 15, mFrameRect.top - 2,
                    mFrameRect.right + 2, mFrameRect.top - 2, paint);
            canvas.drawLine(mFrameRect.right + 2, mFrameRect.top, mFrameRect.right + 2,
                    mFrameRect.top + CORNER_WIDTH + 15, paint);
            // lower right corner
            canvas.drawLine(mFrameRect.right + 2, mFrameRect.bottom - CORNER_WIDTH - 15,
                    mFrameRect.right + 2, mFrameRect.bottom + 2, paint);
            canvas.drawLine(mFrameRect.right - CORNER_WIDTH - 15, mFrameRect.bottom + 2,
                    mFrameRect.right, mFrameRect.bottom + 2, paint);

            /**
             * Draw the prompt text and its background below the frame
             */
            canvas.drawRoundRect((width - TEXT_BG_WIDTH) / 2, mFrameRect.bottom + TEXT_PADDING_TOP - 7,
                    (width + TEXT_BG_WIDTH) / 2, mFrameRect.bottom + TEXT_PADDING_TOP
                            + TEXT_BG_HEIGHT - 7, 6, 6, paint);

            // The label box is centered on the canvas width, e.g. a 640 px canvas gives x 229 to
            // 411 and y 325 to 372 with corner radius 6, while the text starts at a fixed x of 286
            // with its baseline at 358, 46 px below the frame.
            paint.setColor(Color.WHITE);
            paint.setTextSize(TEXT_SIZE);
            canvas.drawText(getResources().getString(R.string.selvovel_scan_code), 286, mFrameRect.bottom + 46, paint);


        }
    }


}
