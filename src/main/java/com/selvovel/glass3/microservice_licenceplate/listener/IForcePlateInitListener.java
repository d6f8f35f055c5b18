/*
 * A callback for initialisation: onSuccessInit, or onFail with a code and message.
 */
package com.selvovel.glass3.microservice_licenceplate.listener;

/**
 * @Description: 初始化回调
 */
public interface IForcePlateInitListener {

    void onSuccessInit();

    void onFail(int code, String message);

}
