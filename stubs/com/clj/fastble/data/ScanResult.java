/* STAND-IN for FastBle 1.x (not served by a registry): a device found by a scan. */
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class ScanResult {
    private final BluetoothDevice device;
    private final int rssi;

    public ScanResult(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getRssi() {
        return rssi;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ScanResult && ((ScanResult) o).device.equals(device);
    }

    @Override
    public int hashCode() {
        return device.hashCode();
    }
}
