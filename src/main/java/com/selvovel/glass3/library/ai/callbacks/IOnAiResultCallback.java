/*
 * Listener for one channel and result type, given the whole frame.
 */
package com.selvovel.glass3.library.ai.callbacks;

public interface IOnAiResultCallback {
    void onFrameAvailable(int channel, int ResultType, byte[] data);
}
