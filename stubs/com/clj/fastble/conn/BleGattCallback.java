/* STAND-IN for FastBle 1.x (not served by a registry): the connection's events. */
package com.clj.fastble.conn;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.ScanResult;
import com.clj.fastble.exception.BleException;

public abstract class BleGattCallback {
    public void onNotFoundDevice() {
    }

    public void onFoundDevice(ScanResult scanResult) {
    }

    public abstract void onConnectSuccess(BluetoothGatt gatt, int status);

    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
    }

    public void onConnectFailure(BleException exception) {
    }

    public void onDisConnected(BluetoothGatt gatt, int status, BleException exception) {
    }
}
