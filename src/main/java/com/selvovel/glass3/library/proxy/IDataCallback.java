/*
 * Receives a data buffer from the native layer, tagged with its channel number.
 */
package com.selvovel.glass3.library.proxy;

import java.nio.ByteBuffer;

/**
 * 该接口用于回调上层，表示底层已拿到数据，可以拿出来使用了
 */
public interface IDataCallback {
    void updateData(int channel,ByteBuffer buffer);
}
