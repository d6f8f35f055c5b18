/*
 * Receives FastBle connection events for one scanned device and passes them to the
 * WebViewFragment. Failures, disconnects and service discovery are posted to the UI thread as
 * ConnectFailRunnable, DisconnectRunnable and ConnectSuccessRunnable. Those update the fragment's
 * connection state, show a toast and notify the page. Success is reported only after services are
 * discovered, not when the link first connects.
 */
package com.torrelix.webview.fragment;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.conn.BleGattCallback;
import com.clj.fastble.data.ScanResult;
import com.clj.fastble.exception.BleException;

public class BleConnectCallback extends BleGattCallback {

    public final WebViewFragment fragment;
    public final ScanResult scanResult;

    public BleConnectCallback(WebViewFragment fragment, ScanResult scanResult) {
        this.fragment = fragment;
        this.scanResult = scanResult;
    }

    @Override
    public void onConnectError(BleException exception) {
        // A null activity means the fragment is no longer attached, so the event is dropped; the
        // runnables touch the WebView and toasts, which need the UI thread.
        if (fragment.getAppCompatActivity() != null){
            fragment.getAppCompatActivity().runOnUiThread(new ConnectFailRunnable(this));
        }
    }


    @Override
    public void onConnectSuccess(BluetoothGatt gatt, int status) {
        // Keeps the first GATT handle; a later connection does not replace one already stored.
        if (WebViewFragment.getBluetoothGatt(fragment) == null){
            WebViewFragment.setBluetoothGatt(fragment,gatt);
        }
    }

    @Override
    public void onDisConnected(BluetoothGatt gatt, int status, BleException exception) {
        if (fragment.getAppCompatActivity() != null){
            fragment.getAppCompatActivity().runOnUiThread(new DisconnectRunnable(this));
        }
    }

    @Override
    public void onFoundDevice(ScanResult scanResult) {
        super.onFoundDevice(scanResult);
        WebViewFragment.setBleDeviceName(fragment,scanResult.getDevice().getName());
        WebViewFragment.setBleDeviceAddress(fragment,scanResult.getDevice().getAddress());
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        if (fragment.getAppCompatActivity() != null){
            fragment.getAppCompatActivity().runOnUiThread(new ConnectSuccessRunnable(this));
        }
    }
}
