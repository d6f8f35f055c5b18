/*
 * Draws tracking marks, a stroked rectangle and an optional filled arrow, onto a SurfaceView from
 * a dedicated drawing thread. Callers hand in an LLRect through addTracking or remove it with
 * clearPaint. Both set a pending flag under mDrawingObj and notify the thread, which repaints the
 * whole surface with a near-black fill and the current mark. Incoming coordinates are in a
 * 1280x720 space and are scaled to the surface size recorded in surfaceChanged, or, when the G40
 * flag is set, mapped corner by corner through the native library. surfaceCreated sets up native
 * state before starting the thread, and surfaceDestroyed stops and joins the thread before
 * releasing that state.
 */
package com.selvovel.glxsslivesdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.selvovel.glxsslivesdk.log.LiveLog;
import com.selvovel.glxsslivesdk.model.LLRect;

public class LLMarkingGlassView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    public static final String TAG = LLMarkingView.class.getSimpleName();
    public SurfaceHolder mSurfaceHolder; //定义SurfaceHolder对象
    public volatile boolean mIsDrawing = false; // 线程控制开关
    public Paint paint;
    public volatile LLRect.ArrowRect arrowRect;
    public volatile LLRect mRect; //当前画的区域
    /**
     * Monitor shared by the callers and the drawing thread. mPending records that a repaint was
     * asked for, so a notify sent while the thread is busy drawing is not lost.
     */
    public Object mDrawingObj = new Object();
    private boolean mPending; // guarded by mDrawingObj
    public int mWidth;
    public int mHeight;
    public Thread mThread;
    public int bgColor = Color.TRANSPARENT;
    /**
     * When true, rectangle corners go through nAffineTransformation instead of plain 1280x720
     * scaling.
     */
    public boolean isG40 ;

    /**
     * Arrows are drawn only while this is true; it is set through setArrowRectOpened.
     */
    public boolean arrowRectClosed = false;
    public int mCameraWidth = 1280;
    public int mCameraHeight = 720;
    public LLMarkingGlassView(Context context) {
        this(context,null);
    }

    public LLMarkingGlassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setZOrderOnTop(false);
        setZOrderMediaOverlay(false);
        //实例SurfaceHolder
        mSurfaceHolder = getHolder();// 给SurfaceView添加状态监听
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setFormat(PixelFormat.RGBA_8888);
        initPaint();
    }
    static { System.loadLibrary("glxsslive"); }

    public final native int nInit();

    public final native void nDestroy();

    public native void fovValue(float horizontal,float vertical);
    public final native float nGetDistanceByCoordinateAndRealSize(int x, int y, int pixelSize, float realSize);
    public final native Point nAffineTransformation(int x, int y, float distance);



    /**
     * Builds one closed polygon: a shaft that tapers from the start point to a width of 2c where
     * the head begins, then a head of length a and half-width b that ends at the end point.
     * Example with start (0,0), end (100,0) and a, b, c of 20, 10, 5: the head base is (80,0) and
     * the outline runs (0,0), (80,-5), (80,-10), (100,0), (80,10), (80,5).
     */
    private void drawArrow(float startX, float startY, float endX, float endY, int radius,
                           Paint paint, Canvas canvas) {
        int a, b, c;//箭头的边长
        paint.setStyle(Paint.Style.FILL);
        // Only radius 0, 5 or 10 selects a specific head size. The caller here passes 20, which
        // falls to the default sizes.
        switch (radius) {
            case 0:
                a = 20;
                b = 10;
                c = 5;
                break;
            case 5:
                a = 30;
                b = 16;
                c = 8;
                break;
            case 10:
                a = 40;
                b = 22;
                c = 11;
                break;
            default:
                a = 20;
                b = 10;
                c = 5;
                break;
        }
        float vecX = endX - startX;// 水平方向矢量
        float vecY = endY - startY;// 垂直方向矢量

        double vecModule = Math.sqrt(vecX * vecX + vecY * vecY);// 矢量摸长

        // 箭头底部中点坐标
        float frontX = (float) (endX - vecX * a / vecModule);
        float frontY = (float) (endY - a * vecY / vecModule);

        float vec2X = frontX - startX;
        float vec2Y = frontY - startY;
        double vec2Module = Math.sqrt(vec2X * vec2X + vec2Y * vec2Y);
        Path path = new Path();
        path.moveTo(startX, startY);// 起始点

        // (vec2Y, -vec2X) divided by its length is the unit normal to the shaft, so adding c or b
        // times it moves the point sideways by that many pixels.
        path.lineTo((float) (frontX + c * vec2Y / vec2Module),
                (float) (frontY - c * vec2X / vec2Module));

        path.lineTo((float) (frontX + b * vec2Y / vec2Module),
                (float) (frontY - b * vec2X / vec2Module));

        path.lineTo(endX, endY);// 定点为箭头的顶点


        path.lineTo((float) (frontX - b * vec2Y / vec2Module),
                (float) (frontY + b * vec2X / vec2Module));

        path.lineTo((float) (frontX - c * vec2Y / vec2Module),
                (float) (frontY + c * vec2X / vec2Module));

        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(3);
    }

    private final synchronized float[] transform(float x, float y, float z) {
        android.renderscript.Matrix4f internal = new android.renderscript.Matrix4f();
        internal.rotate(z, 0, 0, 1);
        internal.rotate(x, 1, 0, 0);
        internal.rotate(y, 0, 1, 0);
        return internal.getArray();
    }
    /**
     * 将画的图显示出来，调用线程
     * @param rect
     */
    public void addTracking(LLRect rect) {
        mRect = rect;
        // Style 1 carries an arrow, which is kept in arrowRect so it stays drawn after later
        // rectangles. Other styles with zero height schedule a clear.
        if (null != mRect && mRect.style == 1) {
            arrowRect = mRect.arrowRect;
        } else {
            if (mRect != null && mRect.height == 0) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The clear runs only if no newer rect has arrived within the 300 ms, so
                        // an old timer does not wipe a fresh mark.
                        if (mRect == rect) {
                            clearPaint();
                        }
                    }
                }, 300);
            }
        }
        synchronized (mDrawingObj) {
            mPending = true;
            mDrawingObj.notify();
        }

    }
    public  void clearPaint(){
        mRect = null;
        synchronized (mDrawingObj) {
            mPending = true;
            mDrawingObj.notify();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * 线程运行
     */

    @Override
    public void run() {
        while (mIsDrawing) {
            Canvas canvas = null;
            synchronized (mDrawingObj) {
                try {
                    // The wait loops on the flag, so a spurious wakeup does not cause an extra
                    // frame, and a request made during drawing is served at once. If the wait is
                    // interrupted, mPending is left as it is and one frame is still drawn.
                    while (mIsDrawing && !mPending) {
                        mDrawingObj.wait();
                    }
                    mPending = false;
                } catch (InterruptedException e) {
                }
            }
            try {
                canvas = mSurfaceHolder.lockCanvas(null);
                if (canvas != null) {
                    // Each frame starts from a full near-black fill, which erases the previous
                    // mark before the current one is drawn.
                    canvas.drawColor(Color.parseColor("#010101"));
                    if (mRect != null) {
                        if (mRect.style == 0) {
                            Rect r = mRect.toRect();
                            if (isG40) {
                                // Each corner is mapped through the native transform with a fixed
                                // distance of 3, and the mapped points form the new rect.
                                Point p1 = nAffineTransformation(r.left, r.top, 3f);
                                Point p2 = nAffineTransformation(r.right, r.bottom, 3f);
                                r = new Rect(p1.x, p1.y, p2.x, p2.y);
                            }else{
                                // Scales from 1280x720 into the surface. On a 1920-pixel wide
                                // surface, left 640 becomes 640 * 1920 / 1280 = 960.
                                r.left = r.left * mWidth / 1280;
                                r.right = r.right * mWidth / 1280;
                                r.top = r.top * mHeight / 720;
                                r.bottom = r.bottom * mHeight / 720;
                            }
                            // 画画
                            paint.setStyle(Paint.Style.STROKE);
                            canvas.drawRect(r, paint);
                        }

                        // 画箭头
                        if (arrowRect != null && arrowRectClosed) {
                            int startX = arrowRect.startX * mWidth / 1280;
                            int endX = arrowRect.endX   * mWidth / 1280;
                            int radius = 20;
                            int startY = arrowRect.startY * mHeight / 720;
                            int endY = arrowRect. endY * mHeight / 720;
                            drawArrow(startX, startY, endX, endY, radius, paint, canvas);
                        }
                    } else {

                        // With no rect only the background fill remains, because the empty rect
                        // draws nothing.
                        Rect r = new Rect(0, 0, 0, 0);
                        canvas.drawRect(r, paint);
                    }
                }
            } catch (Exception e) {
                LiveLog.e(TAG,  e.getMessage());
            } finally {
                // Posting in finally keeps every locked canvas paired with an unlock, even when
                // drawing throws.
                if (mSurfaceHolder != null && canvas != null) {

                    mSurfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }
    public void setArrowRectOpened( boolean opened) {
        this.arrowRectClosed = opened;
    }
    public void setG40 (boolean isG40) {
        this.isG40 = isG40;
    }

    /**
     * 画布的大小发生改变
     *
     * @param holder
     * @param format
     * @param width
     * @param height
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mWidth = width;
        mHeight = height;

        // Clears the resized surface to the same near-black the drawing thread uses, before any
        // mark is drawn.
        Canvas canvas = holder.lockCanvas();
        canvas.drawColor(Color.parseColor("#010101"));
        holder.unlockCanvasAndPost(canvas);
    }

    /**
     * 当surfaceview创建的时候，开启绘图线程
     *
     * @param holder
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Native state is set up before the thread starts, because G40 frames call
        // nAffineTransformation.
        nInit();
        mIsDrawing = true;
        mThread = new Thread(this);
        mThread.start();
    }

    /**
     * 当销毁后关闭线程
     *
     * @param holder
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (mDrawingObj) {
            // The flag is cleared under the monitor and followed by notifyAll, so a thread waiting
            // for work wakes, sees it false and leaves its loop.
            mIsDrawing = false;
            mDrawingObj.notifyAll();
        }
        // 阻塞线程，等待结束。
        try {
            // Waits for the drawing thread to finish before releasing native state.
            mThread.join();
            mThread = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        nDestroy();
    }
}
