/*
 * Callback with a no-argument success, or a failure with an integer code and message.
 */
package com.selvovel.glass3.microservice.force.client.listener;

public interface IFaceAddListener {
    void onSuccess();

    void onAddFaceErro(int code, String msg);
}
