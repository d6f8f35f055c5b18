/*
 * Handler factory keyed by an int type: each method passes the stored type to the forMode lookup
 * of ConnectionManager, ChannelFactory or ServiceFactory and returns what it gives.
 */
package com.melbebex.www.jcprintersdk.protocol.command.mode.one;

import com.melbebex.www.jcprintersdk.codec.encode.connection.ChannelFactory;
import com.melbebex.www.jcprintersdk.codec.encode.connection.ConnectionManager;
import com.melbebex.www.jcprintersdk.codec.encode.connection.ServiceFactory;
import com.melbebex.www.jcprintersdk.printing2.PrintRenderer;
import com.melbebex.www.jcprintersdk.printing2.PrintResultHandler;
import com.melbebex.www.jcprintersdk.printing2.PrintSession;
import com.melbebex.www.jcprintersdk.protocol.command.mode.ModeIndexedBase;

/**
 * 按打印机型号选择实现
 *
 */

public class ModeOneIndexed extends ModeIndexedBase {

    /**
     * Assigned only in the constructor, so every handler this instance creates is looked up with
     * the same type.
     */
    private int type;

    public ModeOneIndexed(int type) {
        this.type = type;
    }


    @Override
    public PrintRenderer createStatusHandler() {
        return ConnectionManager.forMode(this.type);
    }

    @Override
    public PrintSession createDataHandler() {
        return ChannelFactory.forMode(this.type);
    }

    @Override
    public PrintResultHandler createJobHandler() {
        return ServiceFactory.forMode(this.type);
    }

}
