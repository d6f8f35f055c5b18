/*
 * Returns a new PrintResultHandler on each call: an anonymous RetryAdjuster subclass for connect
 * type 0, an anonymous CopyAndSpeedSettings subclass for any other value.
 */
package com.melbebex.www.jcprintersdk.codec.encode.connection;

import com.melbebex.www.jcprintersdk.codec.raster.RetryAdjuster;
import com.melbebex.www.jcprintersdk.encode.CopyAndSpeedSettings;
import com.melbebex.www.jcprintersdk.printing2.PrintResultHandler;

public class ServiceFactory {
    public static PrintResultHandler forMode(int connectType) {
        return connectType == 0 ? new RetryAdjuster() {} : new CopyAndSpeedSettings() {};
    }
}
