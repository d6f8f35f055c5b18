/*
 * Runs one Bluetooth LE device lookup for a WebViewFragment and sends each device to the page's
 * JavaScript by calling getDevicesList with a JSON string of name, address and state. It creates
 * the fragment's shared BleManager lazily and returns quietly when BLE is unsupported. When the
 * manager reports a connection, it replays the fragment's cached scanResults instead of scanning.
 * Otherwise it calls prepareBleScan and starts a list scan whose results are added to that cache
 * and pushed to the page on the UI thread.
 */
package com.torrelix.webview.fragment;

import android.text.TextUtils;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.ScanResult;
import com.clj.fastble.scan.ListScanCallback;
import com.torrelix.common.utils.ToastUtils2;

import org.json.JSONObject;

class BleDeviceScanTask implements Runnable {
    final WebViewFragment fragment;

    BleDeviceScanTask(WebViewFragment webViewFragment) {
        fragment = webViewFragment;
    }

    @Override
    public void run() {
        if (fragment.bleManager == null) {
            fragment.bleManager = new BleManager(fragment.getAppContext());
        }
        if (!fragment.bleManager.isSupportBle()) {
            return;
        }
        fragment.bleManager.enableBluetooth();
        // On the connected path only cached results are reported, so devices found by earlier
        // scans stay listed without scanning again.
        if (fragment.bleManager.isConnected()) {
            for (ScanResult scanResult : fragment.scanResults) {
                String address = scanResult.getDevice().getAddress();
                String bondState, name = scanResult.getDevice().getName();
                bondState = scanResult.getDevice().getBondState() + "";
                // A null or empty name falls back to the device address, so the page still gets a
                // label.
                name = TextUtils.isEmpty(name) ? address : name;
                // The device at connectedAddress reports the fixed state "12" in place of its own
                // bond state.
                if (TextUtils.equals(fragment.connectedAddress, address)) {
                    bondState = "12";
                }
                // device name quoted as JSON, then escaped for the single-quoted JS literal
                String safeName = WebViewFragment.escapeJsLiteral(JSONObject.quote(name));
                String json = "{\"name\":" + safeName + ",\"address\":\"" + address + "\",\"state\":\"" + bondState + "\"}";
                // Each device is its own getDevicesList call, so the page receives one call per
                // device rather than a single list.
                fragment.mWebView.loadUrl("javascript:getDevicesList('" + json + "')");
            }
            return;
        }
        fragment.prepareBleScan();
        // The callback is given 5 * 1000 = 5000, and since onScanning does nothing, devices reach
        // the page only when onScanComplete fires.
        fragment.bleManager.scanDevice(new ListScanCallback(5 * 1000) {
            @Override
            public void onScanning(ScanResult scanResult) {
            }

            @Override
            public void onScanComplete(final ScanResult[] results) {
                // A null host activity drops the results entirely, without caching them.
                if (fragment.getHostActivity() == null) {
                    return;
                }
                fragment.getHostActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty scan only shows a toast and leaves the page and cache
                        // unchanged.
                        if (results.length == 0)
                        {
                            ToastUtils2.show("未搜索到蓝牙设备");
                            return;
                        }
                        // Once gattConnected is set, late scan results are neither cached nor sent
                        // to the page.
                        if (fragment.gattConnected) {
                            return;
                        }
                        String name;
                        for (ScanResult scanResult : results) {
                            // contains relies on ScanResult equality to avoid duplicate cache
                            // entries, but a device that is already cached is still sent to the
                            // page again.
                            if (!fragment.scanResults.contains(scanResult)) {
                                fragment.scanResults.add(scanResult);
                            }
                            name = scanResult.getDevice().getName();
                            name = TextUtils.isEmpty(name) ? scanResult.getDevice().getAddress() : name;
                            // device name quoted as JSON, then escaped for the single-quoted JS literal
                            String safeName = WebViewFragment.escapeJsLiteral(JSONObject.quote(name));
                            String json = "{\"name\":" + safeName + ",\"address\":\"" + scanResult.getDevice().getAddress() + "\",\"state\":\"" + scanResult.getDevice().getBondState() + "\"}";
                            fragment.mWebView.loadUrl("javascript:getDevicesList('" + json + "')");
                        }
                    }
                });
            }
        });
    }
}
