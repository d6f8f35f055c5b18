/*
 * Owns one native audio handle, created in the constructor and freed once by destroy.
 * setAudioProfile forwards a mode to it and returns -1 after the handle is gone.
 */
package com.selvovel.glass3.library.audio;

public class Audio {
    public long nativeHandle;

    static {
        System.loadLibrary("selvovel_audio");
    }

    public Audio() {
        nativeHandle = nativeCreate();
    }

    public synchronized void destroy() {
        if (nativeHandle != 0) {
            nativeDestroy(nativeHandle);
            nativeHandle = 0;
        }
    }

    /**
     * Synchronized with destroy so the handle cannot be freed during the native call.
     */
    public synchronized int setAudioProfile(@AudioProfileMode int mode) {
        int ret = -1;
        if (nativeHandle != 0) {
            ret = nativeSetAudioProfile(nativeHandle, mode);
        }
        return ret;
    }

    public static final native int nativeSetAudioProfile(long nativeHandle, int mode);

    public static final native long nativeCreate();

    public static final native void nativeDestroy(long nativeHandle);
}
