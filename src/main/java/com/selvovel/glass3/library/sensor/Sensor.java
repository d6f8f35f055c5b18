/*
 * Wraps a native sensor-hub handle: the constructor creates it from a device key, each call
 * forwards it, and destroy releases it. Samples and head gestures reach the caller only through
 * the listeners registered here. With a zero handle the listener setters do nothing, getSwitch
 * returns 0 and the other int calls return -1.
 */
package com.selvovel.glass3.library.sensor;

/**
 * The glasses' sensor hub (native): samples, head gestures, the switch of each sensor and calibration.
 */
public class Sensor {

    static {
        System.loadLibrary("selvovel_sensor");
    }

    /**
     * Zero means creation failed or destroy already ran.
     */
    private long nativePtr;

    public Sensor(int deviceKey) {
        nativePtr = nativeCreate(deviceKey);
    }

    public boolean isCreated() {
        return nativePtr != 0;
    }

    public void setSyncSensorListener(SyncSensorListener listener) {
        // Without a handle the listener is dropped silently, so register listeners only once
        // isCreated is true.
        if (nativePtr != 0) {
            nativeSetSensorListener(nativePtr, listener);
        }
    }

    public void setSyncHeadGestureListener(ISyncHeadGestureListener listener) {
        if (nativePtr != 0) {
            nativeSetHeadGestureListener(nativePtr, listener);
        }
    }

    public int getSwitch() {
        // Returns 0, not -1, when there is no handle, unlike the setters.
        return nativePtr != 0 ? nativeGetSwitch(nativePtr) : 0;
    }

    public int setSwitch(int sensorTypes) {
        return nativePtr != 0 ? nativeSetSwitch(nativePtr, sensorTypes) : -1;
    }

    public int resetHeadGesture() {
        return nativePtr != 0 ? nativeResetHeadGesture(nativePtr) : -1;
    }

    public int setSensorCalibration(float[] calibrationData) {
        // The array goes to native code as it is; its length and layout are not checked here.
        return nativePtr != 0 ? nativeSetCalibration(nativePtr, calibrationData) : -1;
    }

    public void destroy() {
        // Zeroing after release makes a second destroy a no-op and stops later calls from passing
        // a freed handle.
        if (nativePtr != 0) {
            nativeDestroy(nativePtr);
            nativePtr = 0;
        }
    }

    private static native long nativeCreate(int deviceKey);

    private static native void nativeSetSensorListener(long ptr, SyncSensorListener listener);

    private static native void nativeSetHeadGestureListener(long ptr, ISyncHeadGestureListener listener);

    private static native int nativeGetSwitch(long ptr);

    private static native int nativeSetSwitch(long ptr, int sensorTypes);

    private static native int nativeResetHeadGesture(long ptr);

    private static native int nativeSetCalibration(long ptr, float[] calibrationData);

    private static native void nativeDestroy(long ptr);
}
