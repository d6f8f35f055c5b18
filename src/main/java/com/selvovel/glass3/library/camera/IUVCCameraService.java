/*
 * Declares the operations a camera server performs on the glasses' UVC camera. These cover opening
 * it over a USB control block, sizing and running preview and capture, and delivering frames,
 * buttons and status through callbacks. They also cover reading and setting exposure, focus,
 * region of interest and face detection. Setters and most getters answer directly with a return
 * value. The getters that take an ISyncCameraInfoListener return nothing and answer through that
 * listener instead.
 */
package com.selvovel.glass3.library.camera;

import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbDevice;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.selvovel.glass3.library.camera.entity.CameraAeData;
import com.selvovel.glass3.library.camera.entity.CameraAfData;
import com.selvovel.glass3.library.camera.entity.CameraCapability;
import com.selvovel.glass3.library.camera.entity.CameraExif;
import com.selvovel.glass3.library.camera.entity.CameraFdData;
import com.selvovel.glass3.library.camera.entity.CameraRoi;
import com.selvovel.glass3.library.camera.entity.Size;
import com.selvovel.glass3.library.usb.USBMonitor;

import java.util.List;

/**
 * The glasses' UVC camera as the camera server drives it.
 */
public interface IUVCCameraService {

    void destroy();

    List<Size> getSupportedSizeList();

    Size getPreviewSize();

    String getSupportedSize();

    CameraCapability getCameraCapability();

    UsbDevice getDevice();

    String getDeviceName();

    USBMonitor.UsbControlBlock getUsbControlBlock();

    void open(USBMonitor.UsbControlBlock usbControlBlock);

    void close();

    void startCapture(Surface surface);

    void stopCapture();

    void startPreview();

    void stopPreview();

    int startCamera();

    int stopCamera();

    int startFaceDetection();

    int stopFaceDetection();

    void setPreviewDisplay(SurfaceHolder surfaceHolder);

    void setPreviewDisplay(Surface surface);

    void setPreviewTexture(SurfaceTexture surfaceTexture);

    /**
     * pixelFormat chooses the format of the ByteBuffer that each onFrame receives.
     */
    void setFrameCallback(IFrameCallback callback, int pixelFormat);

    void setButtonCallback(IButtonCallback callback);

    void setPreviewSize(int width, int height, int fps);

    void setPreviewSize(int width, int height, int format, int fps);

    void setPreviewSize(int width, int height, int format, float bandwidth, int fps);

    /**
     * The five-argument overloads order their values differently. This one takes min_fps and
     * max_fps before format and bandwidth, while the next one takes format first, so match
     * arguments by name.
     */
    void setPreviewSize(int width, int height, int min_fps, int max_fps, int format, float bandwidth);

    void setPreviewSize(int width, int height, int format, int min_fps, int max_fps);

    void setStatusCallback(IStatusCallback callback);

    int setAe(int mode);

    CameraAeData getAutoExposure();

    int setAutoExposure(CameraAeData data);

    int setRoi(CameraRoi roi);

    /**
     * Answers through the listener's getRoi(x, y, width, height). setRoi, by contrast, takes a
     * CameraRoi and returns an int.
     */
    void getRoi(ISyncCameraInfoListener cameraInfoListener);

    int setConfigCaf(CameraAfData data);

    CameraFdData getReportFdResult();

    int setAntibanding(int limit);

    int setEvBias(int bias);

    int setEc(int target);

    int getEvBias();

    void getAntibanding(ISyncCameraInfoListener cameraInfoListener);

    void getAe(ISyncCameraInfoListener cameraInfoListener);

    /**
     * Answers through the listener's getEc(int), whatever the parameter is called here.
     */
    void getEc(ISyncCameraInfoListener cameraEvBiasInfoListener);

    CameraExif getExif();

    int startCaf();

    int stopCaf();

    int startSaf(CameraAfData afData);

    int stopAf();

    int setAfLock(int lock);

    int setAeLock(int lock);

    int getAfLock();

    int getAeLock();

    int getAutoFocusStatus();
}
