package com.selvovel.recordservice_app.utils;

import android.app.Activity;
import android.media.AudioManager;

/** The scan beep's settings for the record screen. */
public class BeepManager {
    public final Activity activity;

    public BeepManager(Activity activity) {
        this.activity = activity;
    }

    /** The screen's volume keys set the music stream, on which the beep sounds. */
    public synchronized void updatePrefs() {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
}
