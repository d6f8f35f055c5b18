/*
 * Reports a single error to every registered status callback when run. MqttImClient.postError
 * posts it to the main-thread handler. Each non-null callback receives the fixed code -1 and the
 * given message.
 */
package com.selvovel.im.imservice.client;

import com.selvovel.im.imservice.ImStatusCallBack;

final class ErrorNotifyTask implements Runnable {
    private final int errorCode;
    private final String message;
    final MqttImClient outer;

    ErrorNotifyTask(MqttImClient outer, final String messageIn) {
        super();
        this.outer = outer;
        this.errorCode = -1;
        this.message = messageIn;
    }

    @Override
    public final void run() {
        for (ImStatusCallBack callBack : this.outer.statusCallbacks) {
            if (callBack != null) {
                callBack.onError(this.errorCode, this.message);
            }
        }

    }
}
