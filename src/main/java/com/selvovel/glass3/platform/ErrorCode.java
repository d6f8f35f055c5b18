/*
 * Maps integer status codes from the glasses services to fixed English messages, with one method
 * for connection errors and one for firmware upgrade results. Unknown codes get a generic text
 * that carries the number. The two methods share some codes but not all texts: code 9 means a
 * failed copy in one and an empty image in the other.
 */
package com.selvovel.glass3.platform;

import android.content.Context;

/**
 * Texts of the SDK's connection error codes (1-13) and of the firmware upgrade codes.
 */
public class ErrorCode {

    private ErrorCode() {
    }

    /**
     * Codes 1 to 13 have their own text, and GlassException takes its message from here, for
     * example code 6, which Glass3Device raises when service 1 is not bound. Any other value, such
     * as 42, gives "error code : 42".
     */
    public static String getErrorMessage(Context context, int code) {
        switch (code) {
            case 1:
                return "No permission to write the storage";
            case 2:
                return "No permission to record audio";
            case 3:
                return "No permission to draw over other apps";
            case 4:
                return "No permission to use the glasses' USB device";
            case 5:
                return "The glasses are used by another app";
            case 6:
                return "The glasses services are not connected";
            case 7:
                return "Unknown client type";
            case 8:
                return "No firmware image is named for these glasses";
            case 9:
                return "The firmware image could not be copied";
            case 10:
                return "The glasses could not be opened";
            case 11:
                return "The firmware upgrade timed out";
            case 12:
                return "The glasses' boot loader is not ready";
            case 13:
                return "The glasses did not answer their firmware version";
            default:
                return "error code : " + code;
        }
    }

    /**
     * Only 0, 8, 9, 11 and 12 have their own text, and 0 reports success. Any other code, such as
     * 10, gives "Firmware upgrade failed, code : 10".
     */
    public static String getFirmwareErrorMessage(Context context, int code) {
        switch (code) {
            case 0:
                return "Firmware upgraded";
            case 8:
                return "No firmware image is named for these glasses";
            case 9:
                return "The firmware image is empty";
            case 11:
                return "The firmware upgrade timed out";
            case 12:
                return "The glasses' boot loader is not ready";
            default:
                return "Firmware upgrade failed, code : " + code;
        }
    }
}
