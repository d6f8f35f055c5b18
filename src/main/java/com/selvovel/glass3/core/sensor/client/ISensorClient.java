/*
 * Declares the sensor service client, which hands out the sensor hub opened for a given glasses
 * device.
 */
package com.selvovel.glass3.core.sensor.client;

import com.selvovel.glass3.library.IBaseClient;
import com.selvovel.glass3.library.IGlassDevice;
import com.selvovel.glxss.common.exception.BaseException;

/**
 * Client type 4: the sensor service.
 */
public interface ISensorClient extends IBaseClient {

    IGlassSensor getGlassSensor(IGlassDevice device) throws BaseException;
}
