/*
 * Wraps a native display handle for the glasses: the constructor asks native code for a handle
 * from a device key, each public call forwards that handle with its arguments, and destroy
 * releases it. A zero handle means creation failed or destroy already ran; then the int calls
 * return -1 and the calibration read returns null without reaching native code. Display state is
 * not returned directly but delivered to the SyncLCDInfoListener passed to getLCDInfo.
 */
package com.selvovel.glass3.library.lcd;

import java.nio.ByteBuffer;

/**
 * The glasses' 640x400 display over USB (native): frames, switch, luminance, display mode and calibration.
 */
public class LCD {

    static {
        // Runs once when the class is first initialised; if the library cannot be loaded,
        // initialisation fails with UnsatisfiedLinkError before any handle exists.
        System.loadLibrary("selvovel_lcd");
    }

    /**
     * Opaque native handle; zero means no usable device, and every method checks it before
     * crossing into native code.
     */
    private long nativePtr;

    public LCD(int deviceKey) {
        // A zero result leaves the object unusable, which isCreated reports, so check it before
        // sending frames.
        nativePtr = nativeCreate(deviceKey);
    }

    public boolean isCreated() {
        return nativePtr != 0;
    }

    /**
     * Sends one frame of the given pixel format to the display; frames is how many of them the buffer holds.
     */
    public int transferScreen(int format, int width, int height, ByteBuffer frame, int frames) {
        // -1 is this class's own "no handle" result; any other value comes from native code. For
        // example, after destroy this returns -1 without reading the buffer.
        return nativePtr != 0 ? nativeTransferScreen(nativePtr, format, width, height, frame, frames) : -1;
    }

    public int transferScreen(int format, int width, int height, ByteBuffer frame) {
        // Same as passing frames = 1.
        return transferScreen(format, width, height, frame, 1);
    }

    public int setStatus(int status) {
        return nativePtr != 0 ? nativeSetStatus(nativePtr, status) : -1;
    }

    public int setLuminanceVersion(int version) {
        return nativePtr != 0 ? nativeSetLuminanceVersion(nativePtr, version) : -1;
    }

    public int setLuminance(int luminance) {
        return nativePtr != 0 ? nativeSetLuminance(nativePtr, luminance) : -1;
    }

    public int setDisplayPortNumber(int port, int number, int portNumber) {
        return nativePtr != 0 ? nativeSetDisplayPortNumber(nativePtr, port, number, portNumber) : -1;
    }

    public int setSwitch(boolean on) {
        return nativePtr != 0 ? nativeSetSwitch(nativePtr, on) : -1;
    }

    public int setBackLightAuto(boolean enable) {
        return nativePtr != 0 ? nativeSetBackLightAuto(nativePtr, enable) : -1;
    }

    public int setDisplayMode(int mode) {
        return nativePtr != 0 ? nativeSetDisplayMode(nativePtr, mode) : -1;
    }

    public OledInfo syncDeviceParaOledCalibration() {
        // Null rather than -1 because the result is an object; callers must null-check before
        // reading x, y, w and h.
        return nativePtr != 0 ? nativeSyncOledCalibration(nativePtr) : null;
    }

    public int setDeviceParaOledCalibration(int x, int y, int w, int h) {
        return nativePtr != 0 ? nativeSetDeviceOledCalibration(nativePtr, x, y, w, h) : -1;
    }

    public int setOledCalibration(int blackThreshold, int pupilCorrectionX, int pupilCorrectionY, int pupilDiameterStrength) {
        return nativePtr != 0 ? nativeSetOledCalibration(nativePtr, blackThreshold, pupilCorrectionX, pupilCorrectionY, pupilDiameterStrength) : -1;
    }

    public int getLCDInfo(SyncLCDInfoListener listener) {
        // The int is the native call's result; the display state itself arrives through
        // listener.getLCDInfo.
        return nativePtr != 0 ? nativeGetLCDInfo(nativePtr, listener) : -1;
    }

    public void destroy() {
        // Zeroing after release makes a second destroy a no-op and keeps later calls from passing
        // a freed handle to native code.
        if (nativePtr != 0) {
            nativeDestroy(nativePtr);
            nativePtr = 0;
        }
    }

    /**
     * Every native method is static and takes the handle as an argument instead of reading the
     * field.
     */
    private static native long nativeCreate(int deviceKey);

    private static native int nativeTransferScreen(long ptr, int format, int width, int height, ByteBuffer frame, int frames);

    private static native int nativeSetStatus(long ptr, int status);

    private static native int nativeSetLuminanceVersion(long ptr, int version);

    private static native int nativeSetLuminance(long ptr, int luminance);

    private static native int nativeSetDisplayPortNumber(long ptr, int port, int number, int portNumber);

    private static native int nativeSetSwitch(long ptr, boolean on);

    private static native int nativeSetBackLightAuto(long ptr, boolean enable);

    private static native int nativeSetDisplayMode(long ptr, int mode);

    private static native OledInfo nativeSyncOledCalibration(long ptr);

    private static native int nativeSetDeviceOledCalibration(long ptr, int x, int y, int w, int h);

    private static native int nativeSetOledCalibration(long ptr, int blackThreshold, int pupilCorrectionX, int pupilCorrectionY, int pupilDiameterStrength);

    private static native int nativeGetLCDInfo(long ptr, SyncLCDInfoListener listener);

    private static native void nativeDestroy(long ptr);
}
