/*
 * Receives each frame's RGBA bytes, one array per onFrame call.
 */
package com.selvovel.glass3.core.lcd;

public interface IFrameCallback {
    void onFrame(byte[] rgbaData);
}
