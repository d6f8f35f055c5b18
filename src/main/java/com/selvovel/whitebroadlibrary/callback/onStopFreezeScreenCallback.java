/*
 * Reports whether the cancel-freeze-screen request succeeded; neither method receives any data.
 */
package com.selvovel.whitebroadlibrary.callback;

public interface onStopFreezeScreenCallback {

    void onSuccess();

    void onError();
}
