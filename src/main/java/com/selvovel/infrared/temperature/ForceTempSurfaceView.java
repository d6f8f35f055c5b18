/*
 * Draws infrared frames with temperature-sample rectangles and labels on a SurfaceView from a
 * dedicated render thread. Producers call addBitmap, addRect, addTempView or dissmissRect. Each
 * stores its data in shared fields, then sets a pending flag under mDrawingObj and notifies it.
 * The thread started in surfaceCreated waits for that flag, clears the surface, scales the latest
 * bitmap to the whole view and calls drawRect for the overlays. Temperature rectangles arrive in
 * bitmap coordinates, so setBitmapSize needs a nonzero size before they are drawn, and they expire
 * 500 ms after the last addTempView.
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
import com.selvovel.glass3.sdk.unify.temperature.beans.TemperatureInfo;
import com.selvovel.infrared.temperature.listener.IForceTempValueListener;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * force temperature glasses  绘制项目 temperaturesurfaceview
 */
public class ForceTempSurfaceView extends SurfaceView implements Runnable, SurfaceHolder.Callback {

    public SurfaceHolder mSurfaceHolder;

    public Context mContext;

    /**
     * Loop flag for the render thread; set in surfaceCreated and cleared under mDrawingObj in
     * surfaceDestroyed, and volatile so the outer loop sees the change.
     */
    public volatile boolean mIsDrawing;

    public Paint paint;

    //绘制图像
    public SoftReference<Bitmap> softBitmap;

    public Paint mRectPaint;

    public Paint mColorRectPaint;

    public Paint mNormalPaint;

    public Paint mTemperaturePaint;

    //取样区域矩形列表
    public CopyOnWriteArrayList<Rect> mRectList = new CopyOnWriteArrayList<>();

    /**
     * Rectangles already in view coordinates, drawn unscaled with mNormalPaint on every frame
     * until a non-empty list replaces them.
     */
    public CopyOnWriteArrayList<Rect> mNormalRectList = new CopyOnWriteArrayList<>();

    /**
     * Last accepted info; drawRect reads its flag lists by the same index as mRectList.
     */
    public TemperatureInfo mTemperatureInfo;

    /**
     * Raw readings kept parallel to mRectList by index and filtered through
     * TempUtils.getGlxssTemperature when drawn.
     */
    public CopyOnWriteArrayList<Float> temperatures = new CopyOnWriteArrayList<>();

    /**
     * Time of the latest addTempView call; drawRect drops the temperature rectangles once more
     * than 500 ms have passed since it.
     */
    public long rectTime;

    public double aspectRatio;
    public int bitmapWidth;
    public int bitmapHeigth;

    public int mVideoWidth;
    public int mVideoHeight;

    /**
     * Compared with the temperature after conversion to the tempType unit, so it must be given in
     * that same unit.
     */
    public float threshold;

    public int tempType;

    /**
     * Scratch value reused for each rectangle inside drawRect.
     */
    public float mTemp = 0f;

    public boolean isDetect;

    public Thread mThread;

    /**
     * Monitor shared by every producer and the render thread; mPendingDraw is read and written
     * only while holding it.
     */
    public Object mDrawingObj = new Object();

    // Set under mDrawingObj when a redraw is requested, cleared by the render thread.
    private boolean mPendingDraw;

    /**
     * Surface size from surfaceChanged, the target of the bitmap-to-view scaling.
     */
    public int mHeight, mWidth;

    public int mTempSize;

    /**
     * Height of the label box drawn directly above each temperature rectangle.
     */
    public int mTempRectHeigt;

    public IForceTempValueListener mTempValueListener;

    public ForceTempSurfaceView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ForceTempSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ForceTempSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;

        init();

    }

    public void setTempRectHeight(int mTempRectHeigt) {
        this.mTempRectHeigt = mTempRectHeigt;
    }

    public void setTempSize(int mTempSize) {
        this.mTempSize = mTempSize;
        // The paint is built in init while mTempSize is still 0, so a text size only takes effect
        // through this setter.
        mTemperaturePaint.setTextSize(mTempSize);
    }

    /**
     * 设置温度阈值
     *
     * @param threshold 温度阈值
     */
    public void setInfraredConfig(float threshold, int tempType) {
        // Both values are read on the render thread for each labelled rectangle; tempType 1 keeps
        // Celsius and any other value converts to Fahrenheit in TempUtils.getTemp2UnitInfo.
        this.threshold = threshold;
        this.tempType = tempType;
    }

    /**
     * 初始化surfaceview
     */
    private void init() {

        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(3f);

        mRectPaint = new Paint();
        mRectPaint.setAntiAlias(true);
        mRectPaint.setDither(true);
        mRectPaint.setStrokeWidth(3.0f);
        mRectPaint.setStyle(Paint.Style.STROKE);
        mRectPaint.setColor(Color.WHITE);

        // Copies the outline paint, then switches it to fill for the label background behind the
        // temperature text.
        mColorRectPaint = new Paint(mRectPaint);
        mColorRectPaint.setAntiAlias(true);
        mColorRectPaint.setDither(true);
        mColorRectPaint.setStyle(Paint.Style.FILL);
        mColorRectPaint.setColor(Color.RED);

        mTemperaturePaint = new Paint();
        mTemperaturePaint.setStyle(Paint.Style.FILL);
        mTemperaturePaint.setColor(Color.WHITE);
        mTemperaturePaint.setTextSize(mTempSize);
        mTemperaturePaint.setTextAlign(Paint.Align.CENTER);

        //字体加粗
        mTemperaturePaint.setFakeBoldText(true);

        // Copied after mRectPaint is set up, so view-space rectangles keep a white outline even
        // when drawRect recolours mRectPaint.
        mNormalPaint = new Paint(mRectPaint);

    }

    /**
     * 设置图像大小
     *
     * @param width
     * @param heigth
     */
    public void setBitmapSize(int width, int heigth) {
        // Source size of the temperature rectangle coordinates; drawRect divides by these, so zero
        // values make a frame with rectangles throw and end its drawing early.
        bitmapWidth = width;
        bitmapHeigth = heigth;
    }

    /**
     * 添加一个图像显示
     *
     * @param bitmap
     */
    public synchronized void addBitmap(Bitmap bitmap) {
        // Held softly so the collector may reclaim the frame under memory pressure; the render
        // thread then draws only the overlays.
        softBitmap = new SoftReference<>(bitmap);
        synchronized (mDrawingObj) {
            mPendingDraw = true;
            mDrawingObj.notify();
        }
    }

    /**
     * 显示范围
     *
     * @param rectList
     */
    public void addRect(List<Rect> rectList) {
        // A null or empty list keeps the previous rectangles but still requests a redraw.
        if (rectList != null && rectList.size() > 0) {
            mNormalRectList.clear();
            mNormalRectList.addAll(rectList);
        }

        synchronized (mDrawingObj) {
            mPendingDraw = true;
            mDrawingObj.notify();
        } //释放锁
    }

    /**
     * 增加一个温度view
     *
     * @param temperatureInfo
     */
    public synchronized void addTempView(TemperatureInfo temperatureInfo, boolean isDetect) {


        if (temperatureInfo != null) {

            // An info with no rectangles is ignored entirely: no redraw and no refresh of
            // rectTime, so existing rectangles still expire on schedule.
            if (temperatureInfo.subRectList.size() == 0) {

                return;

            }

            // Lists are replaced rather than appended, which keeps rectangle i aligned with
            // temperature i.
            mRectList.clear();
            mRectList.addAll(temperatureInfo.subRectList);

            temperatures.clear();
            temperatures.addAll(temperatureInfo.temperatures);

            this.isDetect = isDetect;

            this.mTemperatureInfo = temperatureInfo;

        }

        // A null info still requests a redraw and refreshes rectTime, which keeps the current
        // rectangles for another 500 ms.
        synchronized (mDrawingObj) {
            mPendingDraw = true;
            mDrawingObj.notify();
        }

        rectTime = System.currentTimeMillis();

    }

    /**
     * 清理温度绘制界面
     */
    public synchronized void dissmissRect() {

        // Requests a redraw only when there is something to clear.
        if (mRectList.size() > 0) {

            LogUtil.i("TempSurface", "tempsurface");

            mRectList.clear();

            synchronized (mDrawingObj) {

                mPendingDraw = true;
                mDrawingObj.notify();

            }

        }

    }

    /**
     * 设置温度回调
     *
     * @param valueListener
     */
    public void setTemperatureValueListener(IForceTempValueListener valueListener) {

        mTempValueListener = valueListener;

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Each surface creation starts a fresh render thread; nothing is drawn until a producer
        // requests a frame.
        mIsDrawing = true;
        mThread = new Thread(this);
        mThread.start();

    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        // drawRect uses these to scale bitmap-space rectangles to the surface.
        mWidth = width;
        mHeight = height;

        LogUtil.i("The view changed width:" + width + "height" + height + "code:" + hashCode());

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        // 同步所有的线程锁
        synchronized (mDrawingObj) {
            // Cleared under the monitor and followed by notifyAll, so a render thread blocked in
            // wait wakes and leaves its loop.
            mIsDrawing = false;
            mDrawingObj.notifyAll();
        }

        try {

            if (softBitmap != null)
                softBitmap.clear();

            // Waits at most 10 ms for the render thread before dropping the reference.
            mThread.join(10);
            mThread = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Each pass blocks until a redraw is requested, then draws one frame. Nothing is drawn until
     * the first notify arrives.
     */
    @Override
    public void run() {

        while (mIsDrawing) {
            Canvas canvas = null;
            synchronized (mDrawingObj) {
                try {
                    // The loop guards against spurious wakeups and also exits when drawing stops;
                    // resetting the flag here means a request made during this frame triggers
                    // another pass.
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

                    // PorterDuff CLEAR wipes the whole surface, so no earlier frame or rectangle
                    // remains.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                    // The soft reference is read once into a local, so the bitmap cannot vanish
                    // between the null check and the draw.
                    Bitmap bitmap = softBitmap != null ? softBitmap.get() : null;
                    if (bitmap != null) {

                        // The whole bitmap is used as the source rect and scaled to the full view.
                        int backWidth = bitmap.getWidth();
                        int backHeight = bitmap.getHeight();

                        Rect srcRect = new Rect(0, 0, backWidth, backHeight);

                        android.graphics.Rect dstRect = new android.graphics.Rect(0, 0, getWidth(), getHeight());
                        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);//画出位图

                    }
                    drawRect(canvas);

                }

            } catch (Exception e) {
                // 绘制失败时跳过本帧
            } finally {
                // Posting in finally returns the locked canvas even when drawing threw.
                if (mSurfaceHolder != null && canvas != null) {
                    mSurfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }


    }

    /**
     * 绘制屏幕
     *
     * @param canvas
     * @throws Exception
     */
    private synchronized void drawRect(Canvas canvas) throws Exception {

        // View-space rectangles are drawn without scaling.
        for (int nIdx = 0; nIdx < mNormalRectList.size(); nIdx++) {

            canvas.drawRect(mNormalRectList.get(nIdx), mNormalPaint);

        }


        if (mRectList != null && mRectList.size() > 0) {


            // Rectangles that addTempView has not refreshed within 500 ms are dropped, so the
            // overlay disappears when readings stop.
            if (System.currentTimeMillis() - rectTime > 500) {

                mRectList.clear();

            }

        }

        for (int i = 0; i < mRectList.size(); i++) {

            // When not detecting, or when a reading falls outside 30 to 42, mTemp is 0 and the
            // rectangle gets a plain white outline.
            if (isDetect && temperatures != null && temperatures.size() > 0) {
                mTemp = TempUtils.getGlxssTemperature(temperatures.get(i));
            } else {
                mTemp = 0f;
            }


            android.graphics.Rect temRect = new android.graphics.Rect(mRectList.get(i));
            // Integer scaling from bitmap to surface with the multiply first: left 80, bitmap
            // width 320 and surface width 1280 give 320.
            temRect.left = (temRect.left * mWidth) / bitmapWidth;
            temRect.right = (temRect.right * mWidth) / bitmapWidth;

            temRect.top = (temRect.top * mHeight) / bitmapHeigth;
            temRect.bottom = (temRect.bottom * mHeight) / bitmapHeigth;

            // 画文字部分
            android.graphics.Rect strRect = new android.graphics.Rect(temRect.left - 2, temRect.top - mTempRectHeigt,
                    temRect.right + 2, temRect.top);

            // Only positive readings can get a label.
            if (mTemp > 0f && String.valueOf(mTemp) != null) {

                // A label is drawn only when temporalFlag is 1 and this rectangle is flagged as
                // skin and not beyond the border; otherwise the outline stays white.
                if (mTemperatureInfo.temporalFlag == 1 && mTemperatureInfo.skinThermoFlag.get(i) == 1
                        && !mTemperatureInfo.beyondBorder.get(i)) {

                    float threshold = this.threshold;

                    // 大于温度以上 显示红色矩形
                    mTemp = Float.valueOf(TempUtils.getTemp2UnitInfo(mContext, tempType, mTemp, false));

                    // The reading is converted through its string form, so 37.0 with tempType 2
                    // becomes 98.6, and that converted value is the one compared with the
                    // threshold.
                    if (mTemp >= threshold) {

                        // Both paints are shared and recoloured per rectangle, so each branch sets
                        // them before drawing.
                        mRectPaint.setColor(Color.RED);
                        mColorRectPaint.setColor(Color.RED);
                        if (mTempValueListener != null) {

                            // Called on the render thread once per labelled rectangle in every
                            // frame.
                            mTempValueListener.onTemperatureValue(true, mTemp);

                        }


                    } else {

                        mRectPaint.setColor(Color.WHITE);
                        mColorRectPaint.setColor(Color.parseColor("#60000000"));
                        if (mTempValueListener != null) {
                            mTempValueListener.onTemperatureValue(false, mTemp);
                        }

                    }

                    canvas.drawRect(temRect, mRectPaint);

                    // The label box spans the rectangle plus 2 px on each side and sits
                    // mTempRectHeigt pixels above its top.
                    canvas.drawRect(strRect, mColorRectPaint);

                    // 由于drawText()函数的参数y指定的是文字的baseline的位置,所以如果想把text中心放在矩形区域中间,那么
                    // 就得做一下换算
                    Paint.FontMetrics fontMetrics = mTemperaturePaint.getFontMetrics();
                    // Example: with font top -30 and bottom 8, the baseline lands (38 / 2 - 8) =
                    // 11 px below the box centre, which centres the glyphs.
                    float baseline = strRect.centerY() + ((fontMetrics.bottom - fontMetrics.top)
                            / 2 - fontMetrics.bottom);

                    canvas.drawText(String.valueOf(mTemp), strRect.centerX(),
                            baseline, mTemperaturePaint);

                } else {

                    mRectPaint.setColor(Color.WHITE);
                    canvas.drawRect(temRect, mRectPaint);

                }

            } else {

                mRectPaint.setColor(Color.WHITE);
                canvas.drawRect(temRect, mRectPaint);
            }

        }


    }


}
