/*
 * Draws a square scan window centered in the view, two thirds of the shorter side, dims the area
 * around it with four rectangles, and then draws either the result bitmap stretched into the
 * window or green corner brackets; clearResultBitmap switches back to the brackets.
 */
package com.torrelix.sweep.qrview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scan frame over the camera preview: a dimmed border around a square window with corner
 * marks.
 */
public final class ViewfinderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap resultBitmap;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clearResultBitmap() {
        resultBitmap = null;
        invalidate();
    }

    private Rect frame() {
        // E.g. a 1080x1920 view gives side 720, left 180 and top 600, so the window spans 180..900
        // across and 600..1320 down.
        int side = Math.min(getWidth(), getHeight()) * 2 / 3;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = frame();
        // The top, left, right and bottom bands tile the area outside the window without
        // overlapping, so no spot gets the translucent black twice.
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, getWidth(), frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
        if (resultBitmap != null) {
            // A null source rect scales the whole bitmap into the window; returning here skips the
            // corner marks.
            canvas.drawBitmap(resultBitmap, null, frame, paint);
            return;
        }
        paint.setColor(Color.GREEN);
        // Each bracket is two bars, a tenth of the window side long and 6 px thick; a 720 px
        // window gives 72 px arms.
        int corner = frame.width() / 10;
        int thick = 6;
        canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
        canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);
    }
}
