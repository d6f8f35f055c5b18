/*
 * Receives one dispatched frame, whose first byte holds the channel number.
 */
package com.selvovel.glass3.library.proxy;

public interface IOnResultCallback {
    void onFrameAvailable(byte[] frame);
}
