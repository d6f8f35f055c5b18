/*
 * Scans the Bluetooth devices already bonded to the phone and adds each named printer that is not
 * yet listed to the PrinterActivity device list, then refreshes its adapter. It changes the
 * activity's deviceAddresses, devices and deviceAdapter directly, so it should run on the thread
 * that owns that adapter.
 */
package com.torrelix.auxiliary.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

import com.torrelix.auxiliary.device.DeviceInfo2;

import java.util.Set;

class BondedDevicesLoader implements Runnable {
    final PrinterActivity activity;

    BondedDevicesLoader(PrinterActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressLint("CheckResult")
    public void run() {
        final Set<BluetoothDevice> bondedDevices = activity.bluetoothAdapter.getBondedDevices();
        if (bondedDevices.size() > 0) {
            for (BluetoothDevice bd : bondedDevices) {
                String address = bd.getAddress();
                String name = bd.getName();
                int type = bd.getBluetoothClass().getDeviceClass();
                //设备类型 1664 (0x0680) 为打印机
                boolean isPrinter = type == 1664;
                // Recording the address in deviceAddresses keeps repeated runs from adding the
                // same device twice.
                if (!activity.deviceAddresses.contains(address) && name != null && isPrinter) {
                    activity.deviceAddresses.add(address);
                    DeviceInfo2 deviceInfo = null;
                    // The currently selected device gets state 14 only when printerApi reports
                    // status 0. Every other match is stored as BOND_BONDED.
                    if (activity.selectedDevice != null && activity.selectedDevice.getAddress().equals(address) && activity.printerApi.getStatus() == 0) {
                        deviceInfo = new DeviceInfo2(bd.getName(), bd.getAddress(), 14);
                    } else {
                        deviceInfo = new DeviceInfo2(bd.getName(), bd.getAddress(), BluetoothDevice.BOND_BONDED);
                    }
                    activity.devices.add(deviceInfo);
                }
            }
        }
        activity.deviceAdapter.notifyDataSetChanged();
    }
}
