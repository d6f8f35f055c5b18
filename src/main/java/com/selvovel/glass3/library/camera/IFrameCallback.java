package com.selvovel.glass3.library.camera;

import java.nio.ByteBuffer;

/**
 * One camera frame from the native camera, in the pixel format asked for.
 */
public interface IFrameCallback {

    void onFrame(ByteBuffer frame);
}
