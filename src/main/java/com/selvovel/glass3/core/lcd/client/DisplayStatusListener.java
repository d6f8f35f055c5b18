package com.selvovel.glass3.core.lcd.client;

/**
 * Every callback carries the display id, so one listener can follow several displays.
 */
public interface DisplayStatusListener {
    /**
     * Call when LCD presentation start
     * @param displayId Id of display
     */
    void onStarted(int displayId);

    /**
     * Call when LCD presentation stop
     * @param displayId Id of display
     */
    void onStopped(int displayId);

    /**
     * Call when LCD presentation ready
     * @param displayId Id of display
     */
    void onPrepare(int displayId);

    /**
     * Call when LCD presentation create error
     * @param displayId Id of display
     * @param errorCode error code
     */
    void onError(int displayId, int errorCode);
}
