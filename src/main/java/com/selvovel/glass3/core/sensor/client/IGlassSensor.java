package com.selvovel.glass3.core.sensor.client;

import com.selvovel.glass3.library.IDeviceAbility;

/**
 * The sensor hub of one pair of glasses.
 */
public interface IGlassSensor extends IDeviceAbility {

    boolean registerHeadGestureLister(HeadGestureListener listener);

    boolean unregisterHeadGestureListener(HeadGestureListener listener);

    boolean resetHeadGesture();
}
