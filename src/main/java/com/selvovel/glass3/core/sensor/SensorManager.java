/*
 * Keeps one Sensor per device key in a process-wide singleton whose methods all lock on that
 * instance. add returns the stored sensor for a known key; otherwise it creates a new one and
 * stores it only if it reports being created, returning null if not. release destroys every stored
 * sensor and then empties the map.
 */
package com.selvovel.glass3.core.sensor;

import android.util.SparseArray;

import com.selvovel.glass3.library.sensor.Sensor;

/**
 * The sensor hub of each connected pair of glasses, by device key.
 */
public class SensorManager {

    private static final SensorManager instance = new SensorManager();

    private final SparseArray<Sensor> sensors = new SparseArray<>();

    public static SensorManager getInstance() {
        return instance;
    }

    public synchronized Sensor add(int deviceKey) {
        Sensor sensor = sensors.get(deviceKey);
        if (sensor == null) {
            sensor = new Sensor(deviceKey);
            if (!sensor.isCreated()) {
                return null;
            }
            sensors.put(deviceKey, sensor);
        }
        return sensor;
    }

    public synchronized Sensor get(int deviceKey) {
        return sensors.get(deviceKey);
    }

    public synchronized void remove(int deviceKey) {
        sensors.remove(deviceKey);
    }

    public synchronized void release() {
        for (int i = 0; i < sensors.size(); i++) {
            sensors.valueAt(i).destroy();
        }
        sensors.clear();
    }
}
