package com.selvovel.glass3.core.camera.client;

/**
 * One NV21 preview frame of the glasses' camera.
 */
public interface IFrameCallback {

    void onFrameAvailable(byte[] data);
}
