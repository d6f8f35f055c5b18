package com.selvovel.glass3.library.sensor;

/**
 * A head gesture the glasses' sensor hub recognised.
 */
public interface ISyncHeadGestureListener {

    void onHeadGestureChanged(int gesture);
}
