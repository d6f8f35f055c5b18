package com.selvovel.glass3.platform;

import androidx.annotation.IntDef;

import com.selvovel.glass3.library.IGlassDevice;
import com.selvovel.glass3.library.boot.DeviceInfo;
import com.selvovel.glass3.library.boot.FirmwareInfo;
import com.selvovel.glxss.common.exception.BaseException;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A pair of connected glasses as the app sees it.
 */
public interface IGlass3Device extends IGlassDevice {

    /**
     * The clients SelvoVelGlass3SDK.getGlass3Client hands out: 2 camera, 3 display, 4 sensors, 5 keys, 6 AI.
     */
    @IntDef({2, 3, 4, 5, 6})
    @Retention(RetentionPolicy.SOURCE)
    @interface Glass3DeviceClient {
    }

    void release();

    FirmwareInfo getFirmwareInfo() throws BaseException;

    DeviceInfo getDeviceInfo() throws BaseException;

    byte[] getCustomFields() throws BaseException;

    boolean setAudioEchoCancelation(boolean open) throws BaseException;
}
