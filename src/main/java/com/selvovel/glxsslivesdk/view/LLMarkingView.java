/*
 * Shows tracking marks on a transparent SurfaceView placed above the window, and lets the user
 * drag out a rectangle by touch. Marks given through addTracking are in 1280x720 space and are
 * scaled to the surface, while a rectangle being dragged is kept in view pixels in mDrawRect.
 * Touch handlers and callers only store the shape and raise a pending flag under mDrawingObj. A
 * drawing thread started in surfaceCreated then clears the surface and redraws on each request. A
 * finished drag is scaled back to 1280x720 and passed to the registered onDrawRectCallBack.
 */
package com.selvovel.glxsslivesdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.selvovel.glxsslivesdk.log.LiveLog;
import com.selvovel.glxsslivesdk.model.LLRect;

public class LLMarkingView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    public static final String TAG = LLMarkingView.class.getSimpleName();
    public SurfaceHolder mSurfaceHolder; //定义SurfaceHolder对象
    public volatile boolean mIsDrawing = false; // 线程控制开关
    public Paint paint;
    public volatile LLRect.ArrowRect arrowRect;
    public volatile LLRect mRect; //当前画的区域
    public Object mDrawingObj = new Object();
    /**
     * Set, with a notify on mDrawingObj, whenever something changes. The drawing thread clears it
     * before each frame, so several requests between frames give one redraw.
     */
    private boolean mDrawPending = false; // guarded by mDrawingObj
    public onDrawRectCallBack mCallback;
    public int mWidth;
    public int mHeight;
    public Thread mThread;
    public int bgColor = Color.TRANSPARENT;

    /**
     * Rectangle being dragged, in view pixels. It is drawn only while mRect is null.
     */
    public LLRect mDrawRect;
    public boolean arrowRectClosed = false;
    public boolean isDrawRect = false;
    /**
     * Touch-down point of the current drag, in view pixels, read by getDrawRect.
     */
    public int startX = 0;
    public int startY = 0;

    public LLMarkingView(Context context) {
        this(context,null);
    }

    public LLMarkingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setZOrderOnTop(true);
        //实例SurfaceHolder
        mSurfaceHolder = getHolder();// 给SurfaceView添加状态监听
        mSurfaceHolder.addCallback(this);
        //设置画布 背景透明
        //  --- PixelFormat.TRANSLUCENT
        mSurfaceHolder.setFormat(-3);
        initPaint();
    }
    public void addDrawRectCallBack(onDrawRectCallBack callback) {
        mCallback = callback;
    }
    /**
     * Only the touch handler stores here. It uses the same pending flag and notify as addTracking
     * to wake the drawing thread.
     */
    private void addDrawRect(LLRect rect) {
        mDrawRect = rect;
        synchronized (mDrawingObj) {
            mDrawPending = true;
            mDrawingObj.notify();
        }
    }
    /**
     * 绘制箭头
     *
     * @param sx 开始x坐标
     * @param sy 开始y坐标
     * @param ex
     * @param ey
     * @param len
     * @param paint2
     * @param canvas
     */
    private void drawArrow(float sx, float sy, float ex, float ey, int len, Paint paint2, Canvas canvas) {
        int a, b, c;//箭头的边长
        paint2.setStyle(Paint.Style.FILL);
        // Only 0, 5 and 10 select a specific size. The caller passes 20, which gets the default
        // 20/10/5 head.
        switch (len) {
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

        // 水平方向矢量
        // 垂直方向矢量
        float vecX = ex - sx;
        float vecY = ey - sy;

        // 摸A0
        double vecAO = Math.sqrt(vecX * vecX + vecY * vecY);
        //点B坐标
        float bx = (float) (ex - vecX * a / vecAO);
        float by = (float) (ey - a * vecY / vecAO);

        float frontX = bx;
        float frontY = by;
        float vec2X = frontX - sx;
        float vec2Y = frontY - sy;

        double vec2Module = Math.sqrt(vec2X * vec2X + vec2Y * vec2Y);


        // 绘制箭尖
        Path path = new Path();
        path.moveTo(sx, sy);// 起始点

        // Adding c or b times the unit normal (vec2Y, -vec2X) / length moves the point sideways,
        // giving a shaft 2c wide and a head 2b wide at its base.
        path.lineTo((float) (frontX + c * vec2Y / vec2Module),
                (float) (frontY - c * vec2X / vec2Module));

        path.lineTo((float) (frontX + b * vec2Y / vec2Module),
                (float) (frontY - b * vec2X / vec2Module));

        path.lineTo(ex, ey);// 定点为箭头的顶点


        path.lineTo((float) (frontX - b * vec2Y / vec2Module), (float) (frontY + b * vec2X / vec2Module));

        path.lineTo((float) (frontX - c * vec2Y / vec2Module), (float) (frontY + c * vec2X / vec2Module));

        path.close();
        canvas.drawPath(path, paint2);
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

    /**
     * Turns the drag from (startX, startY) to (x, y) into a rect with a top-left corner and a
     * positive size. It returns null when the point is at or past the right or bottom edge, when x
     * or y is at or below zero while dragging back, or when the move is under 3 pixels on either
     * axis. Example: start (100,50) and point (40,80) give dx -60 and dy 30, so x 40, y 50, width
     * 60, height 30.
     */
    private LLRect getDrawRect(int x, int y) {
        int dx_w = x - startX;
        int dy_h = y - startY;
        if (x >= getWidth()) {
            return null;
        }
        if (y >= getHeight()) {
            return null;
        }
        if (dx_w < 0 && Math.abs(dx_w) >= startX) {
            return null;
        }
        if (dy_h < 0 && Math.abs(dy_h) >= startY) {
            return null;
        }
        if ((dx_w < 3 && dx_w > -3) || (dy_h < 3 && dy_h > -3)) {
            return null;
        }
        int rx = startX;
        int ry = startY;
        if (dx_w < 0) {
            // Dragging left or up makes the current point the left or top edge.
            rx =  Math.abs(x);
        }
        if (dy_h < 0) {
            ry = Math.abs(y);
        }

        return new LLRect(rx , ry , Math.abs(dx_w) , Math.abs(dy_h) );
    }
    public void setDrawRect(boolean enable){
        this.isDrawRect = enable;
    }

    /**
     * 将画的图显示出来，调用线程
     * @param rect
     */
    public void addTracking(LLRect rect) {
        mRect = rect;
        if (null != mRect && mRect.style == 1) {
            arrowRect = mRect.arrowRect;
        } else {
            // A zero-height rect that is not an arrow schedules a clear after 300 ms. That clear
            // is unconditional, so a mark added within those 300 ms is wiped too.
            if (mRect != null && mRect.height == 0) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearPaint();
                    }
                }, 300);
            }
        }
        synchronized (mDrawingObj) {
            mDrawPending = true;
            mDrawingObj.notify();
        }
    }
    /**
     * Drops both the tracking mark and the dragged rect, then asks for a frame so the surface is
     * emptied.
     */
    public  void clearPaint(){
        mRect = null;
        mDrawRect = null;
        synchronized (mDrawingObj) {
            mDrawPending = true;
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
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With drawing off, events go to the normal view handling. With drawing on, every event is
        // consumed by returning true.
        if (!isDrawRect){
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int)event.getX();
                startY = (int)event.getY();
                break;
            case MotionEvent.ACTION_UP:
                LLRect rect = getDrawRect((int)event.getX(), (int)event.getY());
                if (rect != null) {
                    if (null != mCallback) {
                        // Converts view pixels to 1280x720 space before the callback: with mWidth
                        // 1920, x 960 becomes 960 * 1280 / 1920 = 640. Move callbacks get view
                        // pixels instead.
                        rect.x = rect.x * 1280 / mWidth;
                        rect.y = rect.y * 720 / mHeight;
                        rect.width = rect.width * 1280 / mWidth;
                        rect.height = rect.height * 720 / mHeight;
                        mCallback.onRectUp(rect);
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                rect = getDrawRect((int)event.getX(), (int)event.getY());
                if (rect != null) {
                    // The dragged rect is shown in view pixels, without scaling.
                    addDrawRect(rect);
                    if (null != mCallback) {
                        mCallback.onRectMove(rect);
                    }
                }
                break;

            default:

                break;
        }
        return true;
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
                    // Waits until a frame is asked for or the view stops drawing. mDrawPending is
                    // reset even when the wait is interrupted, so an interrupt yields one frame
                    // without a new request.
                    while (!mDrawPending && mIsDrawing) {
                        mDrawingObj.wait();
                    }
                } catch (InterruptedException e) {
                }
                mDrawPending = false;
            }
            try {
                canvas = mSurfaceHolder.lockCanvas(null);
                if (canvas != null) {
                    // CLEAR mode wipes every pixel to transparent, so only the current mark shows
                    // above the content underneath.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    // An incoming tracking mark takes precedence over a rect being dragged.
                    if (mRect != null) {
                        if (mRect.style == 0) {
                            Rect r = mRect.toRect();
                            // Scales 1280x720 coordinates to the surface size. Bottom 360 on a
                            // 1080-pixel tall surface becomes 360 * 1080 / 720 = 540.
                            r.left = r.left * mWidth / 1280;
                            r.right = r.right * mWidth / 1280;
                            r.top = r.top * mHeight / 720;
                            r.bottom = r.bottom * mHeight / 720;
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
                    } else if (mDrawRect != null) {

                        Rect r = mDrawRect.toRect();
                        paint.setStyle(Paint.Style.STROKE);
                        canvas.drawRect(r, paint);
                    }  else {

                        Rect r = new Rect(0, 0, 0, 0);
                        canvas.drawRect(r, paint);
                    }
                }
            } catch (Exception e) {
                LiveLog.e(TAG,  e.getMessage());
            } finally {
                // Posting in finally keeps every lockCanvas paired with an unlock, even when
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
        // Sizes are only stored here and nothing is drawn. The next frame uses them for scaling.
        mWidth = width;
        mHeight = height;
    }

    /**
     * 当surfaceview创建的时候，开启绘图线程
     *
     * @param holder
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        mIsDrawing = true;
        mThread = new Thread(this);
        mThread.start();
        // The pending request from clearPaint makes the new thread draw one clear frame right
        // away.
        clearPaint();
        LiveLog.i(TAG,  "create rect Thread");
    }

    /**
     * 当销毁后关闭线程
     *
     * @param holder
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (mDrawingObj) {
            // Wakes a waiting thread, which then rechecks mIsDrawing. That flag is set just after,
            // and the interrupt below also breaks any later wait.
            mDrawingObj.notifyAll();
        }
        mIsDrawing = false;
        // 阻塞线程，等待结束。
        try {
            mThread.interrupt();
            // Waits at most 10 ms, so this can return while the thread is still finishing its
            // frame.
            mThread.join(10);
            mThread = null;
            LiveLog.i(TAG,  "stop rect Thread");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * Receives dragged rectangles: onRectMove in view pixels during the drag, and onRectUp in
     * 1280x720 space when the finger lifts.
     */
    public interface onDrawRectCallBack {
        void onRectMove(LLRect rect);
        void onRectUp(LLRect rect);
    }
}
