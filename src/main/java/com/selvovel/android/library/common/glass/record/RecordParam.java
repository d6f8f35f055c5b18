/*
 * Holds recording settings with defaults of 1280x720 at 30 fps and 16 kHz mono 16-bit audio;
 * RecordClient.prepare may overwrite the audio fields.
 */
package com.selvovel.android.library.common.glass.record;

import android.media.AudioFormat;

public class RecordParam {

    public boolean isEnableAudio = true;
    public int width = 1280;

    public int height = 720;

    /**
     * Integer arithmetic gives 2160 * 1024 * 4 / 3 = 2949120 bits per second.
     */
    public int videoBitRate = 2160 * 1024 *4 /3;

    public int frameRate = 30;

    public int audioSamplingRate = 16000;

    public int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    public int audioBitRate =  192000;

    public AudioChannelType  audioChannel = AudioChannelType.MONO;

    public  int  EnCoderType = 0;

    /**
     * Maps each choice to the matching AudioFormat input channel mask.
     */
    public enum AudioChannelType{
        MONO(AudioFormat.CHANNEL_IN_MONO),

        STEREO(AudioFormat.CHANNEL_IN_STEREO);

        public int value;
        AudioChannelType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
