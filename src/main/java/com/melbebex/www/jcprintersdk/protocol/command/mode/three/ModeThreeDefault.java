/*
 * Label-mode handler factory: each method hands ProtocolFactory one of the label print classes.
 */
package com.melbebex.www.jcprintersdk.protocol.command.mode.three;

import com.melbebex.www.jcprintersdk.print.label.LabelCommandMode;
import com.melbebex.www.jcprintersdk.print.label.LabelPrintMode;
import com.melbebex.www.jcprintersdk.print.label.LabelStatusMode;
import com.melbebex.www.jcprintersdk.printing2.PrintRenderer;
import com.melbebex.www.jcprintersdk.printing2.PrintResultHandler;
import com.melbebex.www.jcprintersdk.printing2.PrintSession;
import com.melbebex.www.jcprintersdk.protocol.command.mode.ModeBase;

/**
 *
 * 标签模式
 *
 */

public class ModeThreeDefault extends ModeBase {

    /**
     * Returns the object from LabelPrintMode.getInstance(), while the two methods below build a
     * new LabelStatusMode or LabelCommandMode on every call.
     */
    @Override
    public PrintRenderer createStatusHandler() {
        return LabelPrintMode.getInstance();
    }

    @Override
    public PrintSession createDataHandler() {
        return new LabelStatusMode();
    }

    @Override
    public PrintResultHandler createJobHandler() {
        return new LabelCommandMode();
    }
}
