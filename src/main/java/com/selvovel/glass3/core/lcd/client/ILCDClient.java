/*
 * Contract for a client that turns a connected glasses device into an IGlassDisplay, reporting
 * failures through BaseException.
 */
package com.selvovel.glass3.core.lcd.client;

import com.selvovel.glass3.library.IBaseClient;
import com.selvovel.glass3.library.IGlassDevice;
import com.selvovel.glxss.common.exception.BaseException;

public interface ILCDClient extends IBaseClient {
    /**
     * 获取Glass 显示设备
     */
    IGlassDisplay getGlassDisplay(IGlassDevice usbDevice) throws BaseException;
}
