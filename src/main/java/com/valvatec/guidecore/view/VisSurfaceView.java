/*
 * Shows the preview of camera 0 on this SurfaceView and passes each preview frame's bytes to a
 * registered callback. The camera is opened and set to 640x480 at 25 fps when the surface is
 * created, and released when the surface is destroyed. isPrepare decides whether a callback can be
 * attached at once; if the surface does not exist yet, the callback is kept in mCallBack and
 * attached in surfaceCreated.
 */
package com.valvatec.guidecore.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.valvatec.guidecore.Logger;

import java.io.IOException;

public class VisSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "VisSurfaceView";

    private SurfaceHolder mHolder;
    private Camera mCamera;

    private Matrix mMatrix;

    //开关状态
    private boolean isPrepare = false;
    private IVisCameraPreviewCallBack mCallBack;

    //预览回调接口
    public interface IVisCameraPreviewCallBack {
        /**
         * Receives the raw preview buffer passed to Camera.PreviewCallback for each frame.
         */
        void onVisCameraPreviewCallBack(byte[] data);
    }

    public VisSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHolder = getHolder();
        mHolder.addCallback(this);
        mHolder.setFormat(PixelFormat.TRANSLUCENT);

        mMatrix = new Matrix();
        mMatrix.setScale(1, 1);
    }

    public void startPreviewCallBack(IVisCameraPreviewCallBack callBack) {
        Log.v(TAG, "visSurfaceView startPreviewCallBack");
        // Before the surface exists the callback is only stored, and surfaceCreated attaches it
        // later.
        if (isPrepare) {
            Log.v(TAG, "visSurfaceView setPreviewCallback");
            mCamera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    Log.v(TAG, "onPreviewFrame");
                    callBack.onVisCameraPreviewCallBack(data);
                }
            });
        }
        mCallBack = callBack;
    }

    public void stopPreviewCallBack() {
        if (mCamera != null){
            mCamera.setPreviewCallback(null);
        }
        // Cleared so that a later surfaceCreated does not attach it again.
        mCallBack = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opened only when no camera is held; surfaceDestroyed nulls mCamera, so a recreated
        // surface opens it again.
        if (mCamera == null) {
            Logger.d(TAG, "COUNT = " + Camera.getNumberOfCameras());
            mCamera = Camera.open(0);

            Camera.Parameters params = mCamera.getParameters();
            params.setPreviewSize(640, 480);
            params.setPictureSize(640, 480);
            params.setPreviewFrameRate(25);
            mCamera.setParameters(params);

            mCamera.startPreview();
            try {
                // An IOException here is only printed, and setup continues.
                mCamera.setPreviewDisplay(mHolder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Set only after the camera exists, because startPreviewCallBack uses mCamera without a
        // null check.
        isPrepare = true;
        if (null != mCallBack){
            startPreviewCallBack(mCallBack);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera != null) {
            Log.v(TAG, "surfaceChanged 开启预览");
            mCamera.startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.v(TAG, " surfaceDestroyed");
        if (mCamera != null) {
            // Detached before release; this also clears mCallBack, so a callback must be
            // registered again after the surface is recreated.
            stopPreviewCallBack();
            mCamera.release();
            mCamera = null;
        }

        isPrepare = false;
    }

}
