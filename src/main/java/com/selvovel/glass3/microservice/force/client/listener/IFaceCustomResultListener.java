/*
 * Callback with a failure carrying an integer code and message, or a no-argument success.
 */
package com.selvovel.glass3.microservice.force.client.listener;

public interface IFaceCustomResultListener {
    void onFail(int code, String msg);

    void onSuccess();

}
