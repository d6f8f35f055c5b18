/*
 * Holds one native boot-loader session. bootInit stores a native handle, and the reboot, upgrade
 * and forced-download calls pass that handle to native code. bootRelease frees the handle. While
 * no handle is held, every operation returns -1 without calling native code.
 */
package com.selvovel.glass3.library.boot;

/**
 * The glasses' boot loader over USB: reboot, firmware upgrade and forced image download (native).
 */
public class Boot {

    static {
        // The library loads when the class is first initialised, so a missing library fails there
        // rather than at a native call.
        System.loadLibrary("selvovel_boot");
    }

    private long nativePtr;

    public int bootInit(int vid, int pid, int fd, int busNum, int devNum, String usbfs) {
        nativePtr = nativeBootInit(vid, pid, fd, busNum, devNum, usbfs);
        // A zero handle means native init failed and maps to -1; a non-zero handle maps to 0.
        return nativePtr != 0 ? 0 : -1;
    }

    public boolean bootIsInited() {
        return nativePtr != 0;
    }

    public int bootReboot(int delayMillis) {
        return bootIsInited() ? nativeBootReboot(nativePtr, delayMillis) : -1;
    }

    public int bootUpgrade(boolean useBundledFirmware, byte[] firmware, int length, IBootUpgradeCallback callback) {
        return bootIsInited() ? nativeBootUpgrade(nativePtr, useBundledFirmware, firmware, length, callback) : -1;
    }

    public int bootForceDownloaderDownload(String imagePath, IBootUpgradeCallback callback) {
        return bootIsInited() ? nativeBootForceDownload(nativePtr, imagePath, callback) : -1;
    }

    public void bootRelease() {
        if (nativePtr != 0) {
            nativeBootRelease(nativePtr);
            // Clearing the handle makes a second release do nothing and turns later operations
            // into -1.
            nativePtr = 0;
        }
    }

    private static native long nativeBootInit(int vid, int pid, int fd, int busNum, int devNum, String usbfs);

    private static native int nativeBootReboot(long ptr, int delayMillis);

    private static native int nativeBootUpgrade(long ptr, boolean useBundledFirmware, byte[] firmware, int length, IBootUpgradeCallback callback);

    private static native int nativeBootForceDownload(long ptr, String imagePath, IBootUpgradeCallback callback);

    private static native void nativeBootRelease(long ptr);
}
