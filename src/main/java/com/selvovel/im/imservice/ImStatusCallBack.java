package com.selvovel.im.imservice;

import androidx.annotation.Keep;
import androidx.annotation.MainThread;

/**
 * ImClientImpl posts every callback here, onError included, to the main looper.
 */
@Keep
public interface ImStatusCallBack {

    /**
     * 连接成功
     */
    @MainThread
     void onConnected();

    /**
     * 自动重新连接
     */
    @MainThread
     void onReConnected();


    /**
     * 网络错误
     * @param code 错误码(暂时不用)
     * @param str 错误说明
     */
     void onError( int code,String str);

    /**
     * 断开连接
     */
    @MainThread
     void connectionLost();
}
