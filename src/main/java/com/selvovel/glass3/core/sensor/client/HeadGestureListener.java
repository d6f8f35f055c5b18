package com.selvovel.glass3.core.sensor.client;

/**
 * Head gestures of the glasses' wearer, called on the sensor's thread.
 */
public interface HeadGestureListener {

    void onHeadGestureChanged(int gesture);
}
