/*
 * Static lookups for the connected glasses. getGlass3Device takes the first device from the SDK
 * list, getGlassDeviceInfo turns it into a GlassDeviceInfo, and the two type checks test its
 * product ID by substring. Every call queries the SDK again, with nothing cached, and a missing
 * device yields null or false.
 */
package com.selvovel.glass3.microservice_licenceplate.helper;

import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.glass3.library.boot.DeviceInfo;
import com.selvovel.glass3.library.boot.FirmwareInfo;
import com.selvovel.glass3.microservice_licenceplate.constant.CarPlateConstant;
import com.selvovel.glass3.microservice_licenceplate.entity.GlassDeviceInfo;
import com.selvovel.glass3.platform.IGlass3Device;
import com.selvovel.glass3.platform.SelvoVelGlass3SDK;
import com.selvovel.glxss.common.exception.BaseException;

import java.util.List;

public class GlassDeviceHelper {

	private static final String TAG = GlassDeviceHelper.class.getName();


    public static IGlass3Device getGlass3Device() {
        IGlass3Device device = null;
        try {
            List<IGlass3Device> glass3DeviceList = SelvoVelGlass3SDK.getInstance().getGlass3DeviceList();
            if (glass3DeviceList != null && glass3DeviceList.size() > 0) {
                // Only the first listed device is used. A null or empty list, or any exception
                // from the SDK, returns null.
                device = glass3DeviceList.get(0);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getGlass3Device" ,e);
        }
        return device;
    }


    public static GlassDeviceInfo getGlassDeviceInfo() {
        GlassDeviceInfo infoEntity = new GlassDeviceInfo();
        IGlass3Device glass3Device = getGlass3Device();
        if (glass3Device == null) {
            return null;
        }
        try {
            DeviceInfo deviceInfo = glass3Device.getDeviceInfo();
            FirmwareInfo firmwareInfo = glass3Device.getFirmwareInfo();
            String productId = deviceInfo.getProductID();
            boolean containG40 = productId.contains(CarPlateConstant.G40_PRODUCT_TYPE);
            boolean containG30 = productId.contains(CarPlateConstant.G30_PRODUCT_TYPE);
            boolean containG26x = productId.contains(CarPlateConstant.G26X_PRODUCT_TYPE);
            String chipId = null;
            // G40, G30 and G26X products report the BSN ID as chipId, while all others use the
            // firmware chip ID. For example, a product ID containing G30 takes getBsnID.
            if (containG40 || containG30 || containG26x) {
                // bsnID
                chipId = deviceInfo.getBsnID();
            } else {
                chipId = firmwareInfo.chipId;
            }
            infoEntity.chipId = chipId;
            infoEntity.productName = productId;
            LogUtil.i(TAG, "productId=" + deviceInfo.getProductID() + ",glxssId=" + deviceInfo.glxssId + ",BsnID=" + deviceInfo.getBsnID()
                    + ",PsnID=" + deviceInfo.getPsnID() + ",chipId=" + firmwareInfo.chipId);
            return infoEntity;
        } catch (BaseException e) {
            e.printStackTrace();
        }
        return null;
    }

	/**
	 * Calls getGlassDeviceInfo, so each check queries the device again; returns false when no
	 * device is found.
	 */
	public static boolean isG40GlassDevice() {
        GlassDeviceInfo entity = getGlassDeviceInfo();
        if (entity == null) {
            return false;
        }
        String type = entity.productName;
        return type.contains(CarPlateConstant.G40_PRODUCT_TYPE);
    }

    /**
     * True for the same three product families that use the BSN ID in getGlassDeviceInfo.
     */
    public static boolean isNewGlassDevice() {
        GlassDeviceInfo entity = getGlassDeviceInfo();
        if (entity == null) {
            return false;
        }
        String type = entity.productName;
        return type.contains(CarPlateConstant.G40_PRODUCT_TYPE) || type.contains(CarPlateConstant.G30_PRODUCT_TYPE) || type.contains(CarPlateConstant.G26X_PRODUCT_TYPE);
    }
}
