/*
 * Undoes ConnectSuccessRunnable's state on disconnect: clears the connected address and deletes
 * the saved address key if the fragment reports one. It then shows a toast and calls
 * getOneEquipmentData with 'false'.
 */
package com.torrelix.webview.fragment;

import android.text.TextUtils;

import lib.core.common.utils.SpUtils;
import lib.core.common.utils.ToastUtil;

/**
 * 蓝牙断开连接
 *
 */
public class DisconnectRunnable implements Runnable {


    public final BleConnectCallback callback;

    public DisconnectRunnable(BleConnectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {

        //清除参数
        if(!TextUtils.isEmpty(WebViewFragment.getConnectedAddress(callback.fragment))){
            WebViewFragment.setConnectedAddress(callback.fragment,null);
        }
        // Removal depends on the fragment's stored address, not on the connected one cleared
        // above.
        if(!TextUtils.isEmpty(WebViewFragment.getBluetoothAddress(callback.fragment))){
            SpUtils.remove("connectedBluetoothAddress");
        }
        ToastUtil.showToast("蓝牙未连接，请连接蓝牙");

        callback.fragment.mWebView.loadUrl("javascript:getOneEquipmentData('false')");

    }
}
