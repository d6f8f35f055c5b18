package com.selvovel.stub.glass;

import com.selvovel.glass3.library.audio.Audio;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the glasses' native audio library: opens on connected StandInGlasses and keeps the
 * audio profile (echo cancellation) set last.
 */
@Implements(Audio.class)
public class ShadowGlassAudio {
    public static volatile int profile = -1;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long nativeCreate() {
        return StandInGlasses.current != null && StandInGlasses.current.opened ? 1 : 0;
    }

    @Implementation
    protected static int nativeSetAudioProfile(long nativeHandle, int mode) {
        profile = mode;
        return 0;
    }

    @Implementation
    protected static void nativeDestroy(long nativeHandle) {
    }
}
