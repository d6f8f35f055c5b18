package com.selvovel.glass3.core.camera.client;

/**
 * The moment the picture's frame is captured.
 */
public interface ShutterCallback {

    void onShutter();
}
