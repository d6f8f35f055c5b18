package com.selvovel.glxsslivesdk.stream;

/** One video frame handed to the live stream from outside (NV21 bytes and its size). */
public class StreamStub {
    public byte[] data;
    public int width;
    public int height;
}
