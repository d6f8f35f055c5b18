package com.selvovel.glass3.core.key.client;

/**
 * The handler takes over the hardware keys (Fn) of the glasses, which works on all applications.
 */
public interface KeyEventListener {
    /**
     * Called when the hardware key (Fn) value is changed
     *
     * @param keyStatus value: Key event form:
     *                  KEY_STATUS_DOWN = 0;
     *                  KEY_STATUS_UP = 1;
     *                  KEY_STATUS_SHOR_CLICK = 2;
     *                  KEY_STATUS_DOUBLE_CLICK = 3;
     *                  KEY_STATUS_LONG_CLICK = 4;
     * @param keyValue  Key code:
     *                  KEY_CODE_GLXSS_BUTTON = 0;
     */
    void onKeyChanged(int keyStatus, int keyValue);
}
