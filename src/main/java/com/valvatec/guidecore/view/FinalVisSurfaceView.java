/*
 * A transparent SurfaceView that draws a supplied bitmap through a transform matrix.
 * surfaceCreated marks the surface drawable and draws a scaled black background. After that,
 * doDraw clears the surface and draws each bitmap through mMatrix. resetMatrix sets scale and
 * offset and saves that result as the base, and rotate rebuilds from the saved base, so repeated
 * rotations do not accumulate.
 */
package com.valvatec.guidecore.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.valvatec.guidecore.R;

public class FinalVisSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "FinalVisSurfaceView";

    private Paint paint;
    private Matrix mMatrix;
    private Bitmap bgBitmap;
    private Canvas mCanvas;
    private SurfaceHolder mHolder;

    // Surface 是否可绘制
    private boolean isPrepare = false;
    private int currentAlpha;

    /**
     * Snapshot taken by resetMatrix; rotate restores it so that each rotation starts from the same
     * scaled and offset base.
     */
    private float[] mBeforeRotateMatrixValues = new float[9];
    private Matrix mSrcMatrix = new Matrix();

    public FinalVisSurfaceView(Context context) {
        super(context);
        init();
    }

    public FinalVisSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mHolder = getHolder();
        mHolder.addCallback(this);
        //SurfaceView背景透明
        mHolder.setFormat(PixelFormat.TRANSPARENT);
        paint = new Paint();
        mMatrix = new Matrix();
        mMatrix.setScale(1.0f, 1.0f);
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    public void doDraw(Bitmap bitmap) {
        // Skipped before surfaceCreated and after surfaceDestroyed, because lockCanvas has no
        // usable surface then.
        if (isPrepare && bitmap != null) {
            Log.v(TAG, "FinalVisSurfaceView doDraw bitmap" +
                    " currentAlpha=" + currentAlpha);
            mCanvas = mHolder.lockCanvas();
            // Cleared first so that transparent areas of the new bitmap do not show the previous
            // frame.
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);  //清空画布
            mCanvas.drawBitmap(bitmap, mMatrix, paint);
            mHolder.unlockCanvasAndPost(mCanvas);
        }
    }

    public void resetMatrix(float mScale, float mDx, float mDy) {
        mMatrix.reset();
        mMatrix.setScale(mScale, mScale);
        // The offset is applied after scaling, so it is in view pixels: with scale 2 and dx 10,
        // the point (5,0) maps to (20,0).
        mMatrix.postTranslate(mDx, mDy);
        mMatrix.getValues(mBeforeRotateMatrixValues);
    }

    public void rotate(float degrees,Point pivot, int mDx, int mDy) {
        mMatrix.reset();
        mMatrix.setValues(mBeforeRotateMatrixValues);
        // Rotates about the pivot in view coordinates, then shifts by the extra offset without
        // changing the saved base.
        mMatrix.postRotate(degrees,pivot.x, pivot.y);
        mMatrix.postTranslate(mDx, mDy);
    }

    //透明度
    public void setAlpha(int alpha) {
        // Only recorded; doDraw writes it to the log.
        currentAlpha = alpha;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Set before doDraw below; otherwise the background draw would be skipped.
        isPrepare = true;

        bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.black_bg);

        //获取屏幕密度
        float density = getContext().getResources().getDisplayMetrics().density;

        //宽、高 dp 转像素
        int toDpWidth = (int) (480 * density + 0.5f);
        int toDpHeight = (int) (640 * density + 0.5f);
        bgBitmap = Bitmap.createScaledBitmap(bgBitmap, toDpWidth, toDpHeight, false);

        doDraw(bgBitmap);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The background has already been posted, so its bitmap is released on the first surface
        // change.
        if (bgBitmap != null) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isPrepare = false;
    }
}
