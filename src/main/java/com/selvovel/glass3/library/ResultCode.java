/*
 * Maps a service result code to a fixed English message, with its own text for each of the listed
 * codes.
 */
package com.selvovel.glass3.library;

import android.content.Context;

/**
 * Messages for the result codes of the glasses' services.
 */
public class ResultCode {

    public static final int SUCCESS = 0;
    public static final int DEVICE_NOT_OPENED = -2;

    private ResultCode() {
    }

    public static String getErrorMessage(Context context, int code) {
        switch (code) {
            case SUCCESS:
                return "success";
            case DEVICE_NOT_OPENED:
                return "the glasses are not opened for this service";
            case -104:
                return "the glasses display could not be opened";
            case -105:
                return "the display service is not available";
            case -304:
                return "the glasses key channel could not be opened";
            case -305:
                return "the key service is not available";
            case -912:
                return "the overlay permission is not granted";
            // Any other code falls through to a generic message; for example, -7 yields "error
            // code : -7".
            default:
                return "error code : " + code;
        }
    }
}
