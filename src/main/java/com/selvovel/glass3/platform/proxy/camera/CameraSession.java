/*
 * Gives one client a handle on the shared camera: initCamera, or the two-argument constructor,
 * registers the session with the CameraProxy singleton, and most other methods forward to it.
 * Frames that the proxy fans out arrive in mCallBack, are buffered in a ten-slot queue and are
 * handed to the client's IFrameCallback on a dedicated FrameThread, so the proxy's delivery does
 * not wait on client code. closeCamera or release unregisters the session, lets the proxy free the
 * camera once no sessions remain, and stops the frame thread.
 */
package com.selvovel.glass3.platform.proxy.camera;

import android.os.Build;
import android.view.Surface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.selvovel.glass3.core.camera.client.CameraException;
import com.selvovel.glass3.core.camera.client.IFrameCallback;
import com.selvovel.glass3.core.camera.client.IRenderFrameCallback;
import com.selvovel.glass3.core.camera.client.PictureCallback;
import com.selvovel.glass3.core.camera.client.RecordAudioListener;
import com.selvovel.glass3.core.camera.client.RecordStatusListener;
import com.selvovel.glass3.core.camera.client.ShutterCallback;
import com.selvovel.glass3.library.camera.entity.CameraCapability;
import com.selvovel.glass3.library.camera.entity.RecordParameter;
import com.selvovel.glass3.library.camera.entity.Size;
import com.selvovel.glass3.platform.IGlass3Device;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * 封装CameraProxy
 *
 */
public class CameraSession implements ICameraSession {
    /**
     * 接口回调
     */
    protected ICameraSession.IDataCallBack mCallBack = new ICameraSession.IDataCallBack() {
        @Override
        public void onFrame(byte[] frame) {
            // offer never blocks: when the queue already holds ten frames the new one is dropped,
            // and with no IFrameCallback set every frame is discarded.
            if (mFrameCallback != null) {
                frameQueue.offer(frame);
            }
        }
    };
    /**
     * camera状态回调
     */
    protected CameraSessionListener mCameraSessionListener;

    /**
     * Null until initCamera and again after release; most methods use it without a check, so the
     * no-argument constructor must be followed by initCamera.
     */
    private CameraProxy proxy;

    protected IFrameCallback mFrameCallback;

    /**
     * Bounded buffer between mCallBack, filled on the proxy's thread, and FrameThread, which
     * drains it.
     */
    private ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<>(10);
    private FrameThread frameThread;

    public CameraSession() {
    }


    public void addSurface(Surface surface, boolean surfaceOnly) {
        try {
            proxy.addSurface(surface, surfaceOnly);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the checked CameraException into an unchecked IllegalStateException.
     */
    public void changeReesolution(int width, int height, int fps) {
        try {
            proxy.changeResolution(width, height, fps);
        } catch (CameraException e) {
            throw new IllegalStateException(e);
        }
    }

    public void closeCamera() {
        try {
            // Removed before releaseCamera because the proxy frees the camera only when its
            // session table is empty.
            proxy.removeSession(this);
            proxy.releaseCamera();
            if (frameThread != null) {
                // Clearing running is not enough on its own, because the thread may be blocked in
                // take; the interrupt makes take throw, which ends the loop.
                frameThread.running = false;
                frameThread.interrupt();
                frameThread = null;
            }
            // Leftover frames are dropped so that a later setFrameCallback does not deliver stale
            // ones.
            frameQueue.clear();
        } catch (CameraException e) {
            e.printStackTrace();
        }
    }

    public CameraCapability getCameraCapability() throws CameraException {
        return proxy.getCameraCapability();
    }

    public List<Size> getSupportedPreviewSizeList() {
        // Goes through the singleton rather than proxy, and returns null when the camera is not
        // opened.
        return com.selvovel.glass3.platform.proxy.camera.CameraProxy.getInstance().getSupportedPreviewSizeList();
    }

    public void initCamera(@NonNull IGlass3Device device, @NonNull CameraSessionListener cameraSessionListener) {
        // Stored before addSession because connectCamera may call this listener at once with
        // onCameraOpened or onError.
        this.mCameraSessionListener = cameraSessionListener;

        // 获取CameraProxy单例
        proxy = CameraProxy.getInstance();

        proxy.addSession(this, device);
    }


    public boolean isCameraConnected() {
        return proxy.isCameraConnected();
    }


    public boolean isCameraOpened() {
        return proxy.isCameraOpened();
    }

    public boolean isRecording() {
        return proxy.isRecording();
    }

    public void openCamera(@NonNull IGlass3Device device, int width, int height, int fps) {
        proxy.openCamera(this, device, width, height, fps);
    }

    public void pauseRecording() {
        proxy.pauseRecording();
    }

    public void reStartRecording() {
        proxy.resumeRecording();
    }

    /**
     * A second call finds proxy null and does nothing.
     */
    public void release() {
        if (proxy != null) {
            closeCamera();
        }
        proxy = null;
    }

    public void removeSurface(Surface surface) {
        try {
            proxy.removeSurface(surface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFov(int fov) {
        try {
            proxy.setFov(fov);
        } catch (CameraException e) {
            e.printStackTrace();
        }
    }

    public void setFrameCallback(IFrameCallback callback) throws CameraException {
        // Throws CameraException(2) when not connected, leaving any earlier callback in place.
        if (proxy.isCameraConnected()) {
            mFrameCallback = callback;
            // A new FrameThread starts only when none is running; replacing the callback on a
            // running thread takes effect from the next frame taken.
            if (frameThread == null || frameThread.isInterrupted()) {
                frameThread = new FrameThread();
                frameThread.running = true;
                frameThread.start();
            }
            // A nonzero result, -4 from registerFrameCallback, is passed to this session's
            // listener as an error.
            int ret = proxy.registerFrameCallback();
            if (ret != 0) {
                if (mCallBack != null) {
                    mCameraSessionListener.onError(ret);
                }
            }
        } else {
            throw new CameraException(2);
        }
    }

    public void setRecordBitRate(int bitRate) {
        proxy.setRecordBitRate(bitRate);
    }

    public void setRecordParameter(RecordParameter parameter) throws CameraException {
        proxy.setRecordParameter(parameter);
    }

    public void setRecordSampleRate(int sampleRate) throws CameraException {
        proxy.setRecordSampleRate(sampleRate);
    }

    /**
     * Always returns 0: the proxy's -1 for a recording already running is dropped, and exceptions
     * are only printed.
     */
    public int startRecording() {
        try {
            proxy.startRecording();
        } catch (CameraException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public void startRenderCameraStream(@NonNull View previewWindow, @Nullable IRenderFrameCallback callback,
                                        int previewOption) throws CameraException {
        proxy.startRenderCameraStream(previewWindow, callback, previewOption);
    }

    public int stopRecording() {
        // Read into a local so the null check and the call use the same reference; returns 0 once
        // released.
        CameraProxy currentProxy = proxy;
        if (currentProxy != null) {
            return currentProxy.stopRecording();
        }
        return 0;
    }

    public void stopRenderStream() {
        if (proxy.isCameraConnected()) {
            proxy.stopRenderStream();
        }
    }

    public void takePicture(String path) throws CameraException {
        proxy.takePicture(path);
    }

    public void openCamera(@NonNull IGlass3Device device, int width, int height, int fps, int fov) throws CameraException {
        proxy.openCamera(this, device, width, height, fps, fov);
    }

    public void takePicture(ShutterCallback shutterCallback, PictureCallback rawCallback, PictureCallback jpegCallback) throws CameraException {
        proxy.takePicture(shutterCallback, rawCallback, jpegCallback);
    }

    /**
     * Returns 0 even when the proxy returned -1, and rethrows a CameraException as
     * IllegalStateException.
     */
    public int startRecording(RecordStatusListener listener) {
        try {
            proxy.startRecording(listener);
        } catch (CameraException e) {
            throw new IllegalStateException(e);
        }
        return 0;
    }

    public int startRecording(RecordStatusListener recordStatusListener, RecordAudioListener encryptCallback) throws CameraException {
        return proxy.startRecording(recordStatusListener, encryptCallback);
    }

    /**
     * Passes on the proxy's -1 or 0 and returns 0 once released or when a CameraException was
     * printed.
     */
    public int startRecording(String path, RecordStatusListener recordStatusListener) {
        CameraProxy currentProxy = proxy;
        if (currentProxy != null) {
            try {
                return currentProxy.startRecording(path, recordStatusListener);
            } catch (CameraException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    public int startRecording(String path, RecordStatusListener recordStatusListener, RecordAudioListener encryptCallback) throws CameraException {
        return proxy.startRecording(path, recordStatusListener, encryptCallback);
    }

    /**
     * Inner thread that reads this session's frameQueue and mFrameCallback, one frame at a time.
     */
    class FrameThread extends Thread {
        /**
         * 该线程是否正在运行
         */
        private boolean running = true;

        @Override
        public void run() {
            while (running) {
                try {
                    // take blocks until a frame arrives; an interrupt from closeCamera makes it
                    // throw, and the loop ends.
                    byte[] frame = frameQueue.take();
                    if (mFrameCallback != null) {
                        mFrameCallback.onFrameAvailable(frame);
                    }
                } catch (InterruptedException e) {
                    running = false;
                }
            }
        }
    }

    /**
     * Same as the no-argument constructor followed by initCamera.
     */
    public CameraSession(@NonNull IGlass3Device device, @NonNull CameraSessionListener cameraSessionListener) {
        initCamera(device, cameraSessionListener);
    }
}
