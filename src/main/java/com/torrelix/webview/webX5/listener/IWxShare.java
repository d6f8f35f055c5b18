package com.torrelix.webview.webX5.listener;

/**
 * No-argument listener, which WxShareWork invokes for callback id 1007 when the handler holds one.
 */
public interface IWxShare {

    void onWxShare();
}
