package com.selvovel.glass3.platform;

/**
 * Callbacks of the device operations.
 */
public class DeviceManager {

    private DeviceManager() {
    }

    public interface UpdateFirmWareCallBack {
        void onFail(int code);

        void onSuccess();
    }
}
