/*
 * Constants for the mode passed to Audio.setAudioProfile; the music mode reuses Android's
 * MODE_NORMAL value.
 */
package com.selvovel.glass3.library.audio;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface AudioProfileMode {
    int AUDIO_MUSIC_MODE = android.media.AudioManager.MODE_NORMAL;
    int AUDIO_TALK_MODE = 1;
}
