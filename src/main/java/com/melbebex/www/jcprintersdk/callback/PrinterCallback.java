/*
 * onProgress is fed by ResponseParser.dispatchStatus and WifiResponseParser.dispatchStatus with a
 * value parsed from received data; a parse result of -1 is never reported.
 */
package com.melbebex.www.jcprintersdk.callback;

/**
 * 打印机数据通知接口
 * <p>状态变更、进度、错误码、断开连接回调在这里回传</p>
 */

public interface PrinterCallback {
    void onStatusChanged(int newStatus);

    void onDataReceived(String message, int errorCode);

    void onReady();

    void onProgress(int state);

    void onError(int errorType);

    void onDisConnect();
}
