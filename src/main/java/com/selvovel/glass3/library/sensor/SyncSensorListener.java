package com.selvovel.glass3.library.sensor;

/**
 * One sample of the glasses' sensor hub.
 */
public interface SyncSensorListener {

    void onSensorChanged(SensorInfo sensorInfo);
}
