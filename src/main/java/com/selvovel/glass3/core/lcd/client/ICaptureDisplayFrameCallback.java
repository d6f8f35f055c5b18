package com.selvovel.glass3.core.lcd.client;

/**
 * Called on the dispatcher thread, not the main thread.
 */
public interface ICaptureDisplayFrameCallback {

    /**
     * 捕获到的数据流
     * @param frame 每一帧数据
     * @param offset 数据起始位置
     * @param length 数据长度
     */
    void onFrameAvailable(byte[] frame, int offset, int length);
}
