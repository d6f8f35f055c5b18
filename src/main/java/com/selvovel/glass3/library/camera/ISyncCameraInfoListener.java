package com.selvovel.glass3.library.camera;

/**
 * The camera settings the glasses answer asynchronously.
 */
public interface ISyncCameraInfoListener {

    void getAntibanding(int antibanding);

    void getEc(int ec);

    void getAe(int ae);

    void getRoi(int x, int y, int width, int height);
}
