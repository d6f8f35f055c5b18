package com.selvovel.im.imservice.client;

import androidx.annotation.Keep;
import androidx.annotation.WorkerThread;

@Keep
public interface IMqttActionListener {

    /**
     * This method is invoked when an action succeeds.
     * @param asyncActionToken associated with the action that succeeded
     */
    @WorkerThread
    public abstract void onSuccess(IMqttToken asyncActionToken);

    /**
     * This method is invoked when an action fails.
     * @param asyncActionToken associated with the action that failed
     * @param exception thrown by the action that failed
     */
    @WorkerThread
    public abstract void onFailure(IMqttToken asyncActionToken, Throwable exception);
}
