/*
 * ResponseParser and WifiResponseParser report printer error-status frames to this listener
 * through onResultCode.
 */
package com.melbebex.www.jcprintersdk.callback;

/**
 * 打印机打印结果通知接口
 * <p>打印进度、完成、取消、错误码、结果码在这里回传</p>
 */

public interface PrintCallback {

    void onProgressUpdate(double progress);

    void onComplete();

    void onResultCode(int code);

    void onCancel();

    void onErrorCode(int code);
}
