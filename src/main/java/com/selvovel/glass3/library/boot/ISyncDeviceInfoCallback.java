package com.selvovel.glass3.library.boot;

/**
 * The device-information block the glasses answer.
 */
public interface ISyncDeviceInfoCallback {

    void onDeviceInfoCallback(byte[] buf);
}
