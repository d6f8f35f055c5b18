/*
 * Holds a reference to a PCM byte array plus the offset and byte count of its data. The offset is
 * fixed at construction, while the array and size can be replaced.
 */
package com.selvovel.glxss.common.push.encoder.audio;

/**
 * PCM数据包装
 *
 */

public class DataTaken {

    private byte[] pcmBuffer;   //存放PCM数据
    private int offset;            //偏移量
    private int size;              //存放数量


    public DataTaken(byte[] buffer, int offs, int sizes)
    {
        this.pcmBuffer = buffer;
        this.offset = offs;
        this.size = sizes;
    }

    public int getOffset() {
        return offset;
    }

    public byte[] getPcmBuffer() {
        return pcmBuffer;
    }


    public int getSize() {
        return size;
    }

    public void setPcmBuffer(byte[] pcmBuffer) {
        this.pcmBuffer = pcmBuffer;
    }


    public void setSize(int size) {
        this.size = size;
    }
}
