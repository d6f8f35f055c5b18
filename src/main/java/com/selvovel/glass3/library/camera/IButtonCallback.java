package com.selvovel.glass3.library.camera;

/**
 * A button on the camera's USB interface.
 */
public interface IButtonCallback {

    void onButton(int button, int state);
}
