package com.selvovel.glass3.platform.proxy.camera;

/**
 * The preview the app asked for: size, frame rate, field of view, and whether the camera is still connecting.
 */
class PreviewState {

    int width;
    int height;
    int fps;
    int fov = -1;
    boolean connecting;

    PreviewState(int width, int height, int fps) {
        this.width = width;
        this.height = height;
        this.fps = fps;
    }
}
