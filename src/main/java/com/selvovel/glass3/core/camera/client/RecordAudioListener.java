package com.selvovel.glass3.core.camera.client;

/**
 * The audio samples recorded with the video.
 */
public interface RecordAudioListener {

    void onAudioAvailable(byte[] data, int length);
}
