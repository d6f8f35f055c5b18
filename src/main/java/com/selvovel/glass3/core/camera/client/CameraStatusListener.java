package com.selvovel.glass3.core.camera.client;

/**
 * The camera's life: opened, connected (streaming), disconnected, closed, or an error.
 */
public interface CameraStatusListener {

    void onError(int error);

    void onCameraOpened();

    void onCameraConnected();

    void onCameraDisconnected();

    void onCameraClosed();
}
