package com.selvovel.glass3.library;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A client of one of the SDK's bound services, built by the client registry from its binder.
 */
public interface IBaseClient {

    /**
     * 1 platform, 2 camera, 3 display, 4 sensors, 5 keys, 6 AI pool.
     */
    @IntDef({1, 2, 3, 4, 5, 6})
    @Retention(RetentionPolicy.SOURCE)
    @interface ClientType {
    }

    void release(int deviceId, IDeviceAbility ability);

    void releaseAll();

    void releaseDevice(int deviceId);
}
