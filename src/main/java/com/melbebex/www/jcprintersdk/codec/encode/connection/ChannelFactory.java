/*
 * Returns a new PrintSession on each call: an anonymous StatusQuery subclass for connect type 0,
 * an anonymous RfidInfoQuery subclass for any other value.
 */
package com.melbebex.www.jcprintersdk.codec.encode.connection;

import com.melbebex.www.jcprintersdk.codec.raster.StatusQuery;
import com.melbebex.www.jcprintersdk.encode.RfidInfoQuery;
import com.melbebex.www.jcprintersdk.printing2.PrintSession;

public class ChannelFactory {
    public static PrintSession forMode(int connectType) {
        return connectType == 0 ? new StatusQuery() {} : new RfidInfoQuery() {};
    }
}
