package com.selvovel.glass3.core.camera.client;

/**
 * One NV21 frame of the camera stream rendered to a view, with its size.
 */
public interface IRenderFrameCallback {

    void onFrameAvailable(byte[] data, int width, int height);
}
