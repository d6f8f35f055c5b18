/*
 * Declares the preview, picture and streaming operations of an opened camera; CameraDevice
 * implements each one as calls to the camera service, and failures reach the caller as
 * CameraException.
 */
package com.selvovel.glass3.core.camera.client;

import android.view.View;

import com.selvovel.glass3.library.camera.entity.CameraCapability;
import com.selvovel.glass3.library.camera.entity.Size;

import java.util.List;

/**
 * Preview, picture and stream operations of an opened camera.
 */
public interface ICameraBase {

    CameraCapability getCameraCapability() throws CameraException;

    List<Size> getSupportedPreviewSizeList() throws CameraException;

    void setFrameCallback(IFrameCallback callback, int pixelFormat) throws CameraException;

    boolean isCameraOpened();

    void setPreviewSize(int width, int height, int fps) throws CameraException;

    /**
     * CameraDevice sets the size and FPS first, then the FOV, as two separate steps.
     */
    void setPreviewSize(int width, int height, int fps, int fov) throws CameraException;

    void connect() throws CameraException;

    void resize(int width, int height, int fps) throws CameraException;

    void setFov(int fov) throws CameraException;

    void takePicture(String path) throws CameraException;

    void takePicture(ShutterCallback shutterCallback, PictureCallback rawCallback, PictureCallback jpegCallback) throws CameraException;

    /**
     * The callback receives each frame with the size last set by setPreviewSize or resize.
     */
    void startRenderCameraStream(View view, IRenderFrameCallback callback, int fps) throws CameraException;
}
