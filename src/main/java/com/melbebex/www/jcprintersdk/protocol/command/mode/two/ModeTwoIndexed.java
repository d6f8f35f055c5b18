/*
 * Handler factory keyed by an int type: each method passes the stored type to the forMode lookup
 * of SessionManager, SessionChannelFactory or SessionServiceFactory and returns what it gives.
 */
package com.melbebex.www.jcprintersdk.protocol.command.mode.two;

import com.melbebex.www.jcprintersdk.codec.encode.session.SessionChannelFactory;
import com.melbebex.www.jcprintersdk.codec.encode.session.SessionManager;
import com.melbebex.www.jcprintersdk.codec.encode.session.SessionServiceFactory;
import com.melbebex.www.jcprintersdk.printing2.PrintRenderer;
import com.melbebex.www.jcprintersdk.printing2.PrintResultHandler;
import com.melbebex.www.jcprintersdk.printing2.PrintSession;
import com.melbebex.www.jcprintersdk.protocol.command.mode.ModeIndexedBase;

/**
 *
 * 按打印机型号选择实现
 *
 */
public class ModeTwoIndexed extends ModeIndexedBase {
    /**
     * Assigned only in the constructor, so every handler this instance creates is looked up with
     * the same type.
     */
    private int type;

    public ModeTwoIndexed(int type) {
        this.type = type;
    }


    @Override
    public PrintRenderer createStatusHandler() {
        return SessionManager.forMode(this.type);
    }

    @Override
    public PrintSession createDataHandler() {
        return SessionChannelFactory.forMode(this.type);
    }

    @Override
    public PrintResultHandler createJobHandler() {
        return SessionServiceFactory.forMode(this.type);
    }
}
