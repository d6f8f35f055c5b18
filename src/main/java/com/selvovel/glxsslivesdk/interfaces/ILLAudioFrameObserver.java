package com.selvovel.glxsslivesdk.interfaces;

/** PCM frames of a session stream. */
public interface ILLAudioFrameObserver {
    void onAudioFrame(byte[] pcm, long timestamp);
}
