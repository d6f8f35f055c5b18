package com.selvovel.stub.glass;

import com.selvovel.glass3.library.sensor.ISyncHeadGestureListener;
import com.selvovel.glass3.library.sensor.Sensor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native sensor-hub library: a hub exists on opened StandInGlasses, and the head
 * gestures they make reach the listener set here.
 */
@Implements(Sensor.class)
public class ShadowSensor {

    @Implementation
    protected static long nativeCreate(int deviceKey) {
        StandInGlasses g = StandInGlasses.current;
        return g != null && g.opened ? deviceKey | 1L << 32 : 0;
    }

    @Implementation
    protected static void nativeSetHeadGestureListener(long ptr, ISyncHeadGestureListener listener) {
        StandInGlasses.current.headGestures = listener;
    }

    @Implementation
    protected static void nativeDestroy(long ptr) {
    }
}
