/*
 * Reports a failed Bluetooth connection on the UI thread: shows a toast and calls the page's
 * getOneEquipmentData with 'false'.
 */
package com.torrelix.webview.fragment;

import lib.core.common.utils.ToastUtil;

/**
 * 蓝牙连接失败
 *
 */
public class ConnectFailRunnable implements Runnable {


    public final BleConnectCallback callback;

    public ConnectFailRunnable(BleConnectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ToastUtil.showToast("蓝牙连接失败，请重试");

        callback.fragment.mWebView.loadUrl("javascript:getOneEquipmentData('false')");
    }
}
