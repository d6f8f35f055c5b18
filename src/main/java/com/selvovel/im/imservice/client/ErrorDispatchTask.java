/*
 * Runnable that reports one error message to every non-null status callback registered on the
 * given client, always with error code -1. It is posted to the client's main-thread handler by
 * notifyError, so callbacks run on the main looper.
 */
package com.selvovel.im.imservice.client;

import com.selvovel.im.imservice.ImStatusCallBack;

public final class ErrorDispatchTask implements Runnable {
    public final SelvoVelImClientImpl client;

    public final int errorCode;

    public final String message;

    public ErrorDispatchTask(SelvoVelImClientImpl client,String message){
        this.client =client;
        this.errorCode = -1;
        this.message = message;
    }

    @Override
    public void run() {
        // Iterating the client's copy-on-write set means callbacks added or removed meanwhile do
        // not disturb this loop.
        for (ImStatusCallBack callBack : client.callbacks) {
            if (callBack != null) {
                callBack.onError(errorCode, message);
            }
        }
    }
}
