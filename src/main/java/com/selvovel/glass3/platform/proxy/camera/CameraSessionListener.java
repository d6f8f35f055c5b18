/*
 * Callbacks for a camera session: open, connect, close and error events, plus width, height and
 * frame rate reports.
 */
package com.selvovel.glass3.platform.proxy.camera;

/**
 * What a camera session tells the app.
 */
public interface CameraSessionListener {

    void onError(int error);

    void onCameraOpened();

    void onCameraConnected();

    void onCameraClosed();

    void onResolutionChanged(int width, int height, int fps);

    void onCameraAlreadyConnected(int width, int height, int fps);
}
