/*
 * Keeps one LCD per device key in a process-wide singleton whose methods all lock on that
 * instance, so add, get and remove from different threads see one consistent map. add stores a
 * display only when its construction reports success, and a repeated add for a stored key does
 * nothing; remove unmaps the display and destroys it, and an unknown key is ignored.
 */
package com.selvovel.glass3.core.lcd;

import android.util.SparseArray;

import com.selvovel.glass3.library.lcd.LCD;

/**
 * The display of each connected pair of glasses, by device key.
 */
public class LCDManager {

    private static final LCDManager instance = new LCDManager();

    private final SparseArray<LCD> displays = new SparseArray<>();

    public static LCDManager getInstance() {
        return instance;
    }

    public synchronized void add(int deviceKey) {
        if (displays.get(deviceKey) == null) {
            LCD lcd = new LCD(deviceKey);
            if (lcd.isCreated()) {
                displays.put(deviceKey, lcd);
            }
        }
    }

    public synchronized LCD get(int deviceKey) {
        return displays.get(deviceKey);
    }

    public synchronized void remove(int deviceKey) {
        LCD lcd = displays.get(deviceKey);
        if (lcd != null) {
            displays.remove(deviceKey);
            lcd.destroy();
        }
    }
}
