/*
 * Runs on the UI thread after services are discovered. It records the device address as connected
 * and saves it under "connectedBluetoothAddress" when no address is stored. It then shows a toast
 * and calls getOneEquipmentData with 'true'.
 */
package com.torrelix.webview.fragment;

import android.text.TextUtils;

import lib.core.common.utils.SpUtils;
import lib.core.common.utils.ToastUtil;

/**
 * 蓝牙连接成功
 *
 */
public class ConnectSuccessRunnable implements Runnable {

    public final BleConnectCallback callback;

    public ConnectSuccessRunnable(BleConnectCallback callback) {
        this.callback = callback;
    }
    @Override
    public void run() {
        // Must come before the save below, which reads this value back.
        WebViewFragment.setConnectedAddress(callback.fragment,callback.scanResult.getDevice().getAddress());
        if(TextUtils.isEmpty(WebViewFragment.getBluetoothAddress(callback.fragment))){
            //已保存的MAC地址为空时才保存
            SpUtils.put("connectedBluetoothAddress",WebViewFragment.getConnectedAddress(callback.fragment));
        }

        ToastUtil.showToast("蓝牙连接成功");


        callback.fragment.mWebView.loadUrl("javascript:getOneEquipmentData('true')");

    }
}
