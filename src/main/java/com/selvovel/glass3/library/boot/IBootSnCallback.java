package com.selvovel.glass3.library.boot;

/**
 * The serial number read from the glasses (null when none).
 */
public interface IBootSnCallback {

    void onSnCallback(int code, String sn);
}
