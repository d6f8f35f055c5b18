/*
 * Caches the first device reported by the platform SDK, along with a product name and chip id
 * derived from it, and classifies the device by product name. getGlassDeviceInfo fetches the
 * device through getGlass3Device when none is cached. The is…Device checks fetch the info through
 * getGlassDeviceInfo. GlassDisconnect clears both cached fields so the next call queries the SDK
 * again. The state lives in the two public fields of the shared instance.
 */
package com.selvovel.glass3.microservice.force.client.helper;

import android.text.TextUtils;

import com.selvovel.glass3.library.boot.DeviceInfo;
import com.selvovel.glass3.library.boot.FirmwareInfo;
import com.selvovel.glass3.microservice.force.entity.GlassDeviceInfo;
import com.selvovel.glass3.microservice.force.utils.log.FaceLog;
import com.selvovel.glass3.platform.IGlass3Device;
import com.selvovel.glass3.platform.SelvoVelGlass3SDK;
import com.selvovel.glxss.common.exception.BaseException;

import java.util.List;

public class GlassDeviceHelper {
    public final static String TAG = GlassDeviceHelper.class.getName();

    public IGlass3Device glass3Device = null;

    public GlassDeviceInfo glassDeviceInfo = null;

    public static GlassDeviceHelper instance = new GlassDeviceHelper();

    public static GlassDeviceHelper getInstance() {
        if (instance == null) {
            instance = new GlassDeviceHelper();
        }
        return instance;
    }

    public void GlassDisconnect() {
        glass3Device = null;
        glassDeviceInfo = null;
    }

    /**
     * A cached device is returned as is. Otherwise the first entry of the SDK list is taken. The
     * result is null when the list is empty or the SDK throws, and nothing is cached then, so a
     * later call retries.
     */
    public IGlass3Device getGlass3Device() {
        if (glass3Device != null) {
            return glass3Device;
        }
        try {
            List<IGlass3Device> list = SelvoVelGlass3SDK.getInstance().getGlass3DeviceList();
            if (list != null && list.size() > 0) {
                glass3Device = list.get(0);
            }
        } catch (Exception e) {
            FaceLog.e(TAG, "getGlass3Device", e);
        }
        return glass3Device;
    }

    /**
     * The info is cached only after chip id and product name are read. If no device is found or a
     * BaseException occurs, null is returned and nothing is stored, so later calls try again.
     */
    public synchronized GlassDeviceInfo getGlassDeviceInfo() {
        if (glassDeviceInfo != null) {
            return glassDeviceInfo;
        }

        if (glass3Device == null) {
            getGlass3Device();
        }
        GlassDeviceInfo info = new GlassDeviceInfo();
        if (glass3Device != null) {
            try {
                String chipId = null;
                String productName = null;
                DeviceInfo deviceInfo = glass3Device.getDeviceInfo();
                FirmwareInfo firmwareInfo = glass3Device.getFirmwareInfo();
                // A non-empty product ID is preferred; otherwise the firmware project name is
                // used.
                if (!TextUtils.isEmpty(deviceInfo.getProductID())) {
                    productName = deviceInfo.getProductID();
                } else {
                    productName = firmwareInfo.projectName;
                }
                //G40、G30、G26X使用BSN作为chipId
                if (productName.contains("G40") || productName.contains("G30") ||
                        productName.contains("G26X")) {
                    chipId = deviceInfo.getBsnID();
                } else {
                    chipId = firmwareInfo.chipId;
                }
                info.chipId = chipId;
                info.productName = productName;
                glassDeviceInfo = info;

                return glassDeviceInfo;
            } catch (BaseException e) {
                e.printStackTrace();
            }
            return null;
        }
        return null;
    }

    /***
     * 是否是G40设备
     * @return
     */
    public synchronized boolean isG40GlassDevice() {
        if (glassDeviceInfo == null) {
            getGlassDeviceInfo();
        }
        // Reports false whenever the info cannot be obtained or has no product name.
        if (glassDeviceInfo == null || TextUtils.isEmpty(glassDeviceInfo.productName)) {
            return false;
        }
        if (glassDeviceInfo.productName.contains("G40")) {
            return true;
        } else {
            return false;
        }
    }

    /***
     * 是否是新款设备(G40/G30/G26X)
     * @return
     */
    public synchronized boolean isNewGlassDevice() {
        if (glassDeviceInfo == null) {
            getGlassDeviceInfo();
        }
        // Matching is by substring, so any product name containing G40, G30 or G26X counts. A name
        // containing G40 is also reported by isG40GlassDevice.
        if (glassDeviceInfo != null && !TextUtils.isEmpty(glassDeviceInfo.productName)) {
            if (glassDeviceInfo.productName.contains("G40")) {
                return true;
            } else if (glassDeviceInfo.productName.contains("G30")) {
                return true;
            } else if (glassDeviceInfo.productName.contains("G26X")) {
                return true;
            }
            return false;
        }
        return false;
    }
}
