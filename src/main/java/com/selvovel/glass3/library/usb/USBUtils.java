/*
 * Derives the usbfs root from a device's name by dropping its bus and device parts, and falls back
 * to /dev/bus/usb when the name is empty or too short.
 */
package com.selvovel.glass3.library.usb;

import android.text.TextUtils;

public final class USBUtils {

    private static final String DEFAULT_USBFS = "/dev/bus/usb";

    private USBUtils() {
    }

    /**
     * The usbfs folder of the device: its name without the last two parts ("/dev/bus/usb/001/002" gives "/dev/bus/usb").
     */
    public static String getUSBFSName(USBMonitor.UsbControlBlock ctrlBlock) {
        String name = ctrlBlock.getDeviceName();
        if (!TextUtils.isEmpty(name)) {
            String[] parts = name.split("/");
            if (parts.length > 2) {
                StringBuilder builder = new StringBuilder();
                // Starts at 1 because the leading '/' leaves parts[0] empty, and stops before the
                // last two parts, the bus and device numbers.
                for (int i = 1; i < parts.length - 2; i++) {
                    builder.append('/').append(parts[i]);
                }
                // A name like "a/b/c" leaves nothing to join, so the default is returned.
                if (builder.length() > 0) {
                    return builder.toString();
                }
            }
        }
        return DEFAULT_USBFS;
    }
}
