/*
 * A callback for the result of a plate feedback upload: onSuccess, or onFail with a code and
 * message.
 */
package com.selvovel.glass3.microservice_licenceplate.listener;

/**
 * @Description: 车牌反馈回调
 */
public interface IForcePlateCustomResultListener {

    void onSuccess();

    void onFail(int code, String message);

}
