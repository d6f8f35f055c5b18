/*
 * Callback contract for a stream client: push start and stop, platform connection, login, loss and
 * failure.
 */
package com.example.ndkdemo;

/**
 * 推流回调
 */
public interface IStreamResultCallback {

    void onStartPushStream();

    void onStopPushStream();

    //连接平台
    void onConnect();

    //断开和平台连接
    void onDisConnect();

    void onLoginSuccess();

    void onConnectLost();

    void onConnectFail(int nErrCode, String strError);
}
