/*
 * Runs the android.hardware.Camera through the activity lifecycle and this view's surface
 * callbacks. The preview needs both an open camera and a valid surface, so it is started by
 * whichever of onResume and surfaceCreated comes second. mCamera is the shared state: null means
 * closed, and the public and callback methods that use it check it first. A taken picture is
 * written inside the camera's callback, and the preview is restarted there afterwards.
 */
package com.selvovel.recordservice_app.view;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The phone's back camera shown in this view: onResume opens it and starts the preview, onPause
 * releases it, takePicture writes the JPEG it takes to the given file.
 */
public class CameraPreview extends ResizeAbleSurfaceView implements SurfaceHolder.Callback {
    public static final String TAG = "CameraPreview";

    public interface OnTakePictureCallBack {
        void onSaveSuccess(File file);
    }

    private Camera mCamera;

    public CameraPreview(Context context) {
        this(context, null);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registers this view for its own surface callbacks, so the preview follows the surface as
        // it is created and destroyed.
        getHolder().addCallback(this);
    }

    /** The preview keeps width:height inside the space its parent gives it. */
    public void setAspectRatio(int width, int height) {
        // Unlike resize in the superclass, this does not fix the surface buffer size; only the
        // measured aspect changes.
        mFrameWidth = width;
        mFrameHeight = height;
        requestLayout();
    }

    public void onResume(Activity activity) {
        // A second onResume without an onPause in between keeps the open camera instead of opening
        // it twice.
        if (mCamera != null) {
            return;
        }
        try {
            // Camera.open() returns null on a device with no back-facing camera and throws when
            // the camera is busy; both leave mCamera null.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            Log.e(TAG, "camera not available", e);
        }
        if (mCamera == null) {
            return;
        }
        mCamera.setDisplayOrientation(displayOrientation(activity));
        // If the surface is not ready yet, surfaceCreated starts the preview later.
        if (getHolder().getSurface().isValid()) {
            startPreview(getHolder());
        }
    }

    public void onPause() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            // Null lets the next onResume open the camera again.
            mCamera = null;
        }
    }

    public void takePicture(final File file, final OnTakePictureCallBack callBack) {
        if (mCamera == null) {
            return;
        }
        // The third callback receives the JPEG bytes. The camera stops its preview after a shot,
        // so both paths below restart it.
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                if (data == null) {
                    return;
                }
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(data);
                } catch (IOException e) {
                    Log.e(TAG, "picture not saved", e);
                    camera.startPreview();
                    return;
                }
                // The listener is told only after the bytes were written without an IOException.
                if (callBack != null) {
                    callBack.onSaveSuccess(file);
                }
                camera.startPreview();
            }
        });
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "preview not started", e);
        }
    }

    private static int displayOrientation(Activity activity) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
        // getRotation gives 0 to 3, so this is the screen turn in degrees. For example, a sensor
        // at 90 with the screen at rotation 1 gives (90 - 90 + 360) % 360 = 0, and with rotation 0
        // it gives 90.
        int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        return (info.orientation - degrees + 360) % 360;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            // Only the preview stops; the camera stays open until onPause, and surfaceCreated
            // restarts it on the next surface.
            mCamera.stopPreview();
        }
    }
}
