package com.selvovel.glxsslivesdk.interfaces;

/** Video frames of a session stream. */
public interface ILLVideoFrameObserver {
    void onVideoFrame(byte[] nv21, int width, int height);
}
