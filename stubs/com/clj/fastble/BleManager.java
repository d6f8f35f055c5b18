/*
 * STAND-IN for FastBle 1.x (not served by a registry): scan, connect, write and notify over Android's
 * own Bluetooth LE classes (BluetoothAdapter, BluetoothLeScanner, BluetoothGatt).
 */
package com.clj.fastble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.conn.BleCharacterCallback;
import com.clj.fastble.conn.BleGattCallback;
import com.clj.fastble.data.ScanResult;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.ListScanCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@SuppressWarnings("MissingPermission")
public class BleManager {
    private final Context context;
    private final BluetoothAdapter adapter;
    private final Handler main = new Handler(Looper.getMainLooper());
    private ScanCallback scanCallback;
    private BluetoothGatt gatt;
    private boolean connected;
    private BleCharacterCallback notifyCallback;

    public BleManager(Context context) {
        this.context = context.getApplicationContext();
        BluetoothManager bm = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = bm == null ? null : bm.getAdapter();
    }

    public boolean isSupportBle() {
        return adapter != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBlueEnable() {
        return adapter != null && adapter.isEnabled();
    }

    @SuppressWarnings("deprecation")
    public void enableBluetooth() {
        if (adapter != null && !adapter.isEnabled()) adapter.enable();
    }

    public boolean isConnected() {
        return connected;
    }

    /** Reports the bonded devices and what the LE scan finds, then the whole list after the timeout. */
    public boolean scanDevice(ListScanCallback callback) {
        if (!isBlueEnable()) return false;
        List<ScanResult> found = new ArrayList<>();
        for (BluetoothDevice d : adapter.getBondedDevices()) {
            ScanResult r = new ScanResult(d, 0);
            found.add(r);
            callback.onScanning(r);
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int type, android.bluetooth.le.ScanResult result) {
                ScanResult r = new ScanResult(result.getDevice(), result.getRssi());
                if (!found.contains(r)) {
                    found.add(r);
                    callback.onScanning(r);
                }
            }
        };
        if (scanner != null) scanner.startScan(scanCallback);
        main.postDelayed(() -> {
            cancelScan();
            callback.onScanComplete(found.toArray(new ScanResult[0]));
        }, callback.getTimeoutMillis());
        return true;
    }

    public void cancelScan() {
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner != null && scanCallback != null) scanner.stopScan(scanCallback);
        scanCallback = null;
    }

    public void connectDevice(ScanResult result, boolean autoConnect, BleGattCallback callback) {
        callback.onFoundDevice(result);
        gatt = result.getDevice().connectGatt(context, autoConnect, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    connected = true;
                    callback.onConnectSuccess(g, status);
                    g.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    boolean was = connected;
                    connected = false;
                    if (was) callback.onDisConnected(g, status, new BleException(status, "disconnected"));
                    else callback.onConnectFailure(new BleException(status, "connect failed"));
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                callback.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
                if (notifyCallback != null) notifyCallback.onSuccess(c);
            }
        });
    }

    private BluetoothGattCharacteristic find(String service, String characteristic) {
        if (gatt == null || gatt.getService(UUID.fromString(service)) == null) return null;
        return gatt.getService(UUID.fromString(service)).getCharacteristic(UUID.fromString(characteristic));
    }

    @SuppressWarnings("deprecation")
    public boolean writeDevice(String service, String characteristic, byte[] data, BleCharacterCallback callback) {
        BluetoothGattCharacteristic c = find(service, characteristic);
        if (c == null) {
            callback.onFailure(new BleException(-1, "characteristic not found"));
            return false;
        }
        c.setValue(data);
        boolean ok = gatt.writeCharacteristic(c);
        callback.onInitiatedResult(ok);
        if (ok) callback.onSuccess(c);
        else callback.onFailure(new BleException(-1, "write failed"));
        return ok;
    }

    public boolean notify(String service, String characteristic, BleCharacterCallback callback) {
        BluetoothGattCharacteristic c = find(service, characteristic);
        boolean ok = c != null && gatt.setCharacteristicNotification(c, true);
        callback.onInitiatedResult(ok);
        if (ok) notifyCallback = callback;
        else callback.onFailure(new BleException(-1, "notify failed"));
        return ok;
    }

    public void closeBluetoothGatt() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        gatt = null;
        connected = false;
    }
}
