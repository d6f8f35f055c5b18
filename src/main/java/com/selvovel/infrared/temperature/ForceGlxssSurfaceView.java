/*
 * Draws on its own thread onto a SurfaceView. Each requested pass clears the surface, scales the
 * bitmap held in softBitmap to the view size and strokes the boxes in mNormalRectList. The thread
 * starts in surfaceCreated and sleeps on mDrawingObj until mPendingDraw is set or surfaceDestroyed
 * turns mIsDrawing false. onMeasure can shrink one side to keep aspectRatio. Both onMeasure and
 * surfaceChanged record mWidth and mHeight, which set where the scaled bitmap is drawn.
 */
package com.selvovel.infrared.temperature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.selvovel.android.library.common.utils.LogUtil;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ForceGlxssSurfaceView extends SurfaceView implements Runnable, SurfaceHolder.Callback {
    /**
     * Monitor shared by run, dissmissRect and surfaceDestroyed; both mPendingDraw and mIsDrawing
     * change under it, so a notify cannot slip in between the draw thread's check and its wait.
     */
    public Object mDrawingObj = new Object();
    // Set under mDrawingObj when a redraw is requested, cleared by the draw thread.
    private boolean mPendingDraw;
    public SurfaceHolder mSurfaceHolder;
    public Context mContext;
    /**
     * Loop flag of the draw thread, set true before the thread starts and false in
     * surfaceDestroyed.
     */
    public boolean mIsDrawing;
    public Thread mThread;
    public int mWidth;
    public int mHeight;
    public double aspectRatio;
    public int mVideoWidth, mVideoHeight;
    public Paint mNormalPaint;
    public CopyOnWriteArrayList<Rect> mRectList = new CopyOnWriteArrayList<>();
    public CopyOnWriteArrayList<Rect> mNormalRectList = new CopyOnWriteArrayList<>();
    public Paint paint;
    public boolean isDetect;
    /**
     * Held softly, so the bitmap may be reclaimed under memory pressure; run skips drawing it once
     * get returns null.
     */
    public SoftReference<Bitmap> softBitmap;
    public Paint mRectPaint;
    /**
     * Compared in drawRect with the current time in milliseconds to expire mRectList after 500 ms.
     */
    public long rectTime;

    public ForceGlxssSurfaceView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public ForceGlxssSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }


    public ForceGlxssSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(3);

        mRectPaint = new Paint();
        mRectPaint.setAntiAlias(true);
        mRectPaint.setDither(true);
        mRectPaint.setStrokeWidth(3);
        mRectPaint.setStyle(Paint.Style.STROKE);
        mRectPaint.setColor(Color.WHITE);

        // Copies mRectPaint's settings, so normal boxes are drawn with the same white 3-pixel
        // stroke.
        mNormalPaint = new Paint(mRectPaint);
    }

    /**
     * Replaces the boxes to draw only when the new list has items, so a null or empty list keeps
     * the previous boxes. It requests no redraw, so new boxes show on the next pass.
     */
    public void addRect(List<Rect> rectList) {
        if (rectList != null && rectList.size() > 0) {
            mNormalRectList.clear();
            mNormalRectList.addAll(rectList);
        }
    }


    /**
     * Shares this object's monitor with drawRect, so clearing here never overlaps a drawRect call.
     * A redraw is requested only when there was something to clear.
     */
    public synchronized void dissmissRect() {
        if (mRectList.size() > 0) {
            LogUtil.i("TempSurface", "tempsurface");
            mRectList.clear();
            synchronized (mDrawingObj) {
                mPendingDraw = true;
                mDrawingObj.notify();
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An aspectRatio of 0 turns the adjustment off and keeps the given sizes.
        if (aspectRatio > 0) {
            int specWidth = MeasureSpec.getSize(widthMeasureSpec);
            int specHeight = MeasureSpec.getSize(heightMeasureSpec);

            int horizontalPadding = getPaddingLeft() + getPaddingRight();
            int verticalPadding = getPaddingTop() + getPaddingBottom();
            specWidth -= horizontalPadding;
            specHeight -= verticalPadding;

            // Example without padding: aspectRatio 4/3 and a 1000x1000 spec give a view ratio of
            // 1.0 and a difference of about 0.33, so height becomes 1000 / 1.333 = 750. With
            // aspectRatio 0.5 the difference is -0.5, so width becomes 1000 * 0.5 = 500.
            double viewAspectRatio = (double) specWidth / (double) specHeight;
            double aspectDifference = aspectRatio / viewAspectRatio - 1;

            // Differences within 1% keep the parent's specs unchanged.
            if (Math.abs(aspectDifference) > 0.01) {
                if (aspectDifference > 0) {
                    specHeight = (int) (specWidth / aspectRatio);
                } else {
                    specWidth = (int) (specHeight * aspectRatio);
                }
                // Padding is added back because the ratio applies only to the content area.
                specWidth += horizontalPadding;
                specHeight += verticalPadding;
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(specWidth, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(specHeight, MeasureSpec.EXACTLY);
            }
        }
        // Recorded before super.onMeasure so run scales the bitmap to the measured size.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mIsDrawing = true;
        // A new thread per surface; run exits once surfaceDestroyed clears mIsDrawing.
        mThread = new Thread(this);
        mThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The surface's real size overrides the size measured in onMeasure.
        mWidth = width;
        mHeight = height;
        LogUtil.i("The view changed width:" + width + "height" + height + "code:" + this.hashCode());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag under the lock and calling notifyAll wakes the draw thread out of its
        // wait so it can leave the loop.
        synchronized (mDrawingObj) {
            mIsDrawing = false;
            mDrawingObj.notifyAll();
        }
        try {
            // Waits at most 10 ms for the draw thread before dropping the reference.
            mThread.join(10);
            mThread = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        // Each pass blocks until a redraw is requested. An interrupt is swallowed and leads to one
        // draw pass, not an exit.
        while (mIsDrawing) {
            Canvas canvas = null;
            synchronized (mDrawingObj) {
                try {
                    // Loops so that a wakeup without a pending request goes back to waiting, while
                    // a cleared mIsDrawing ends the wait.
                    while (mIsDrawing && !mPendingDraw) {
                        mDrawingObj.wait();
                    }
                    // Cleared before drawing, so a request made during this pass triggers one more
                    // pass.
                    mPendingDraw = false;
                } catch (InterruptedException e) {

                }
            }
            try {
                // Returns null when no surface is valid; that pass then draws nothing.
                canvas = mSurfaceHolder.lockCanvas(null);
                if (canvas != null) {
                    // Wipes the previous frame so that removed boxes do not stay on screen.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    Bitmap bitmap = softBitmap != null ? softBitmap.get() : null;
                    if (bitmap != null) {
                        // Maps the whole bitmap onto the whole view, stretching it if the ratios
                        // differ.
                        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        Rect dst = new Rect(0, 0, mWidth, mHeight);
                        canvas.drawBitmap(bitmap, src, dst, paint);
                    }
                    drawRect(canvas);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Posting happens in finally so the canvas is unlocked even when drawing throws,
                // and the exception itself is only printed.
                if (mSurfaceHolder != null && canvas != null) {
                    mSurfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    private synchronized void drawRect(Canvas canvas) throws Exception {
        for (int i = 0; i < mNormalRectList.size(); i++) {
            // Indexed access on the copy-on-write list; addRect can replace its contents while
            // this runs.
            canvas.drawRect(mNormalRectList.get(i), mNormalPaint);
        }
        if (mRectList.size() > 0) {
            // Entries older than 500 ms after rectTime are dropped here, on a draw pass.
            if (System.currentTimeMillis() - rectTime > 500) {
                mRectList.clear();

            }
        }
    }

    /**
     * Negative values throw; equal values skip the relayout; 0 disables the ratio in onMeasure.
     */
    public void setAspectRatio(double aspectRatio) {
        if (aspectRatio < 0) {
            throw new IllegalArgumentException();
        }
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }


    /**
     * Only stores the two sizes; nothing shown reads them.
     */
    public void setVideoForm(int mVideoWidth, int mVideoHeight) {
        this.mVideoHeight = mVideoHeight;
        this.mVideoWidth = mVideoWidth;
    }
}
