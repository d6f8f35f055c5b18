package com.selvovel.glass3.sdk.unify.temperature.usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;

/**
 * Tells the infrared thermal camera among the USB devices: a video-class device that is not the glasses.
 */
public class ThermoUsbFilter {

    private static final int GLASSES_VENDOR_ID = 11785;

    private ThermoUsbFilter() {
    }

    public static boolean isThermoDevice(UsbDevice device) {
        if (device == null || device.getVendorId() == GLASSES_VENDOR_ID) {
            return false;
        }
        if (device.getDeviceClass() == UsbConstants.USB_CLASS_VIDEO) {
            return true;
        }
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_VIDEO) {
                return true;
            }
        }
        return false;
    }
}
