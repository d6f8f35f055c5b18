/*
 * Describes a USB device by vendor and product id and reads a list of such entries from an XML
 * resource; USBMonitor uses the list to choose which plugged devices it reports.
 */
package com.selvovel.glass3.library.usb;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.hardware.usb.UsbDevice;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * One usb-device entry of a device filter xml: vendor id and product id (-1 matches any).
 */
public class DeviceFilter {

    public final int vendorId;
    public final int productId;

    public DeviceFilter(int vendorId, int productId) {
        this.vendorId = vendorId;
        this.productId = productId;
    }

    public boolean matches(UsbDevice device) {
        // Both ids must match; -1 is a wildcard. Example: filter (1234, -1) matches vendor 1234
        // with any product, and (-1, -1) matches every device.
        return (vendorId == -1 || vendorId == device.getVendorId())
                && (productId == -1 || productId == device.getProductId());
    }

    public static List<DeviceFilter> getDeviceFilters(Context context, int deviceFilterXmlId) {
        List<DeviceFilter> filters = new ArrayList<>();
        try (XmlResourceParser parser = context.getResources().getXml(deviceFilterXmlId)) {
            int event;
            // Visits every parser event; only usb-device start tags add an entry, and a missing
            // attribute becomes -1, the wildcard.
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "usb-device".equals(parser.getName())) {
                    filters.add(new DeviceFilter(parser.getAttributeIntValue(null, "vendor-id", -1),
                            parser.getAttributeIntValue(null, "product-id", -1)));
                }
            }
        } catch (Exception ignored) {
        }
        // Any parse error or missing resource ends the loop with the entries read so far, possibly
        // none; an empty list given to USBMonitor matches every device.
        return filters;
    }
}
