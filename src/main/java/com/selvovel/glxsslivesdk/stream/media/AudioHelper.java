/*
 * Wraps the system AudioManager to read and change the volume of one stream, voice call by
 * default, and to switch the speakerphone and microphone. Volume is read in device steps and
 * converted to and from a 0–100 percentage. The setters return the helper so calls can be chained.
 */
package com.selvovel.glxsslivesdk.stream.media;

import android.content.Context;
import android.media.AudioManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AudioHelper {

    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface FLAG {}

    public final String logTag = "AudioMngHelper";
    public final boolean enabled = true;
    public int streamType = AudioManager.STREAM_VOICE_CALL;
    public int flags = 0;
    public int step = 2;
    public AudioManager audioManager;

    public AudioHelper(Context context){
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // The speakerphone is forced off as soon as the helper is built.
        audioManager.setSpeakerphoneOn(false);
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(this.streamType);
    }

    public int getVolume() {
        return audioManager.getStreamVolume(this.streamType);
    }

    public void turnOffSpeaker(){
        audioManager.setSpeakerphoneOn(false);
    }

    public int getVolumePercent() {
        int cur = getVolume();
        int max = getMaxVolume();
        // Integer division truncates the result, so 8 of 15 steps gives 800 / 15 = 53 percent.
        return cur * 100 / max;
    }

    public AudioHelper volumeUp() {
        audioManager.adjustStreamVolume(this.streamType, AudioManager.ADJUST_RAISE, this.flags);

        return this;
    }

    public AudioHelper volumeDown() {
        audioManager.adjustStreamVolume(this.streamType, AudioManager.ADJUST_LOWER, this.flags);
        return this;
    }

    public AudioHelper setStreamType(@TYPE int streamType) {
        this.streamType = streamType;
        return this;
    }

    public int setVolumePercent(int percent) {
        int max = getMaxVolume();
        // Maps the percentage to a step index, rounding up. With max 15 at 50 percent this gives
        // 7.5, so the index is 8.
        int index = (int) Math.ceil((double) (max * percent * 0.01));
        index = index <= 0 ? 0 : index;
        index = index >= 100 ? 100 : index;
        if (this.enabled) {
            if (index > percent) {
                volumeDown();
            } else {
                volumeUp();
            }
        }
        // This absolute set with no flags runs after the one-step adjust above, so the final level
        // is index and not the adjusted one.
        audioManager.setStreamVolume(streamType, index, 0);

        return getVolumePercent();
    }

    public void setMicMute(boolean mute){
        audioManager.setMicrophoneMute(mute);
    }
}
