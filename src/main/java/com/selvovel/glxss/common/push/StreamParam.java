package com.selvovel.glxss.common.push;

/**
 * How a stream is encoded: input (a Surface or NV frames), video size, rate and bit rate, audio and port.
 */
public class StreamParam {

    public enum EnCodeType {
        SURFACE, NV
    }

    public EnCodeType mEnCodeType = EnCodeType.SURFACE;
    public int width = 1280;
    public int height = 720;
    public int frameRate = 30;
    public int videoBitRate = 1024000;
    public int mAudioChannel = 1;
    public int samplingRate = 16000;
    public int audioBitRate = 64000;
    public int mPort;
}
