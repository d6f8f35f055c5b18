package com.selvovel.glass3.library.camera;

import java.nio.ByteBuffer;

/**
 * A status report of the camera's USB interface.
 */
public interface IStatusCallback {

    void onStatus(int statusClass, int event, int selector, int statusAttribute, ByteBuffer data);
}
