/*
 * Draws rectangle outlines on a translucent SurfaceView kept above other windows, scaling them
 * from video coordinates to the view. addRects and clearPaint replace the list and signal
 * mDrawingObj; threads started in surfaceCreated wait for that signal and redraw the whole surface
 * each time. Every drawn frame posts a Handler check that clears the list once addRects has been
 * silent for DURATION_TIME. onMeasure can shrink the view to the ratio from setAspectRatio, and
 * setVideoForm supplies the source size used for scaling.
 */
package com.selvovel.infrared.temperature;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.ColorInt;

import java.util.ArrayList;
import java.util.List;

/**
 * 辅助显示区域的SurfaceView, 测温点等
 */
public class GlxssViewOverlay extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    public static final String TAG = GlxssViewOverlay.class.getSimpleName();

    /**
     * Age after which mRunnable clears rectangles that addRects has not refreshed.
     */
    public static final long DURATION_TIME = 1000L;

    public SurfaceHolder mSurfaceHolder;

    public volatile boolean mIsDrawing = false;

    public Paint mPaint;

    //取样区域矩形列表
    public List<Rect> mRectList = new ArrayList<>();

    public long rectTime;

    public double aspectRatio;

    public Thread mThread;

    /**
     * Monitor for mPendingDraw, shared by the producers and the drawing threads.
     */
    public Object mDrawingObj = new Object();

    // Set under mDrawingObj when a redraw is requested, cleared by the render thread that draws it.
    private boolean mPendingDraw;

    /**
     * Target size for scaling, set by onMeasure and again by surfaceChanged.
     */
    public int mHeight, mWidth;

    public int mVideoHeight, mVideoWidth;

    public Thread mClearThread;

    /**
     * Bound to the looper of the constructing thread, so mRunnable runs there.
     */
    public Handler mHandler = new Handler();

    public Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Each drawn frame posts this check, so it repeats about once a second; it clears only
            // after addRects has been silent longer than DURATION_TIME.
            if (System.currentTimeMillis() - rectTime > DURATION_TIME) {
                clearPaint();
            }
        }
    };

    public GlxssViewOverlay(Context context) {
        super(context);
        init();
    }

    public GlxssViewOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GlxssViewOverlay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Keeps the surface on top with a translucent format, so cleared pixels show whatever lies
        // beneath.
        setZOrderOnTop(true);
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        mPaint = new Paint();
        mPaint.setStrokeWidth(5.0f);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setDither(true);
        mPaint.setColor(Color.WHITE);
    }

    public synchronized void addRects(List<Rect> list, boolean flag) {
        // The list is copied and the field points to a new object, so the drawing thread iterates
        // a list that is no longer changed.
        mRectList = new ArrayList<>(list);
        synchronized (mDrawingObj) {
            mPendingDraw = true;
            mDrawingObj.notify();
        } //释放锁

        this.rectTime = System.currentTimeMillis();
    }

    public 	void clearPaint() {
        mRectList = new ArrayList<>();
        synchronized (mDrawingObj) {
            mPendingDraw = true;
            mDrawingObj.notify();
        } //释放锁
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: ratio 4/3 with a 1000 x 1000 content area gives a deviation of 0.33, so height
        // becomes 750; a 1000 x 500 area gives -0.33, so width becomes 666.
        if (aspectRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);

            int paddings = getPaddingLeft() + getPaddingRight();
            int h_paddings = getPaddingTop() + getPaddingBottom();

            width -= paddings;
            height -= h_paddings;

            double view_aspect_ratio = (double) width / height;
            double aspect_deviation = aspectRatio / view_aspect_ratio - 1.0;

            // Deviations within 1% keep the given specs.
            if (Math.abs(aspect_deviation) > 0.01) {
                if (aspect_deviation > 0) {
                    //减少view的高
                    height = (int) (width / aspectRatio);
                } else {
                    //减少width
                    width = (int) (height * aspectRatio);
                }

                // Padding is added back only after the content area has been fitted.
                height += h_paddings;
                width += paddings;

                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }

        // Taken from the final specs, so the scaling matches the measured size.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        mIsDrawing = true;
        mThread = new Thread(this);
        mThread.start();

        // A second thread runs the same loop; both wait on mDrawingObj, and whichever one wakes
        // handles the request.
        mClearThread = new Thread(this);
        mClearThread.start();

        // Requests an initial empty frame, so the new surface starts transparent.
        clearPaint();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // 同步所有的线程锁
        synchronized (mDrawingObj) {
            mIsDrawing = false;
            mDrawingObj.notifyAll();
        }
        try {
            // Each thread gets at most 10 ms to finish.
            mThread.join(10);
            mThread = null;
            mClearThread.join(10);
            mClearThread = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        while (mIsDrawing) {

            Canvas canvas = null;
            synchronized (mDrawingObj) {
                try {
                    // Waits until a redraw is requested or drawing stops; resetting the flag here
                    // lets a request made mid-frame trigger another pass.
                    while (mIsDrawing && !mPendingDraw) {
                        mDrawingObj.wait();
                    }
                    mPendingDraw = false;
                } catch (InterruptedException e) {
                }
            }

            try {
                canvas = mSurfaceHolder.lockCanvas(null);
                if (canvas != null) {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                    if (mRectList != null) {
                        for (Rect rect : mRectList) {
                            Rect temp = new Rect();
                            // Integer scaling: left 160 with video width 640 and view width 1280
                            // gives 320. A zero video size throws, and the catch ends that frame
                            // with only the cleared surface posted.
                            temp.left = (rect.left * mWidth) / mVideoWidth;
                            temp.top = (rect.top * mHeight) / mVideoHeight;
                            temp.right = (rect.right * mWidth) / mVideoWidth;
                            temp.bottom = (rect.bottom * mHeight) / mVideoHeight;
                            canvas.drawRect(temp, mPaint);
                        }
                    } else {
                        canvas.drawRect(new Rect(0, 0, 0, 0), mPaint);
                    }

                    // Schedules the staleness check after every frame.
                    mHandler.postDelayed(mRunnable, 1000);

                }

            } catch (Exception e) {
                // 绘制失败时跳过本帧
            } finally {
                if (mSurfaceHolder != null && canvas != null) {
                    mSurfaceHolder.unlockCanvasAndPost(canvas);
                }
            }

        }
    }

    /**
     * 设置矩形颜色
     *
     * @param color
     */
    public void setColor(@ColorInt int color) {

        if (mPaint != null) {
            mPaint.setColor(color);
            // invalidate does not signal mDrawingObj, so the new colour appears on the next frame
            // the loop draws.
            invalidate();
        }
    }

    /**
     * 设置矩形宽度
     *
     * @param width
     */
    public void setStrokeWidth(float width) {
        if (mPaint != null) {
            mPaint.setStrokeWidth(width);
        }
    }

    public void setAspectRatio(double aspectRatio) {
        // Negative ratios are rejected; 0 turns off aspect fitting in onMeasure.
        if (aspectRatio < 0) {
            throw new IllegalArgumentException();
        }

        // Requests a relayout only when the value changes.
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    public void setVideoForm(int videoWidth, int videoHeight) {
        // Source size the drawn rectangles are scaled from; it must be nonzero before any
        // rectangles are drawn.
        this.mVideoHeight = videoHeight;
        this.mVideoWidth = videoWidth;
    }

}
