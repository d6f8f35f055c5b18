/*
 * Wraps one chunk of PCM audio: a byte array plus the offe and size values that the audio thread
 * passes on to the encoder.
 */
package com.selvovel.android.library.common.glass.record;

public class AudioFrame {
    public byte[] audioData;
    public int offe, size;
    public AudioFrame(byte[] audioData, int offe, int size) {
        this.audioData = audioData;
        this.offe = offe;
        this.size = size;
    }
}
