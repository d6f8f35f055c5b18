/*
 * Text-mode handler factory: each method hands ProtocolFactory one of the text print classes.
 */
package com.melbebex.www.jcprintersdk.protocol.command.mode.two;

import com.melbebex.www.jcprintersdk.print.text.TextCommandMode;
import com.melbebex.www.jcprintersdk.print.text.TextPrintMode;
import com.melbebex.www.jcprintersdk.print.text.TextStatusMode;
import com.melbebex.www.jcprintersdk.printing2.PrintRenderer;
import com.melbebex.www.jcprintersdk.printing2.PrintResultHandler;
import com.melbebex.www.jcprintersdk.printing2.PrintSession;
import com.melbebex.www.jcprintersdk.protocol.command.mode.ModeBase;

/**
 * 文本模式
 *
 */

public class ModeTwoDefault extends ModeBase {

    /**
     * Returns the object from TextPrintMode.getInstance(), while the two methods below build a new
     * TextStatusMode or TextCommandMode on every call.
     */
    @Override
    public PrintRenderer createStatusHandler() {
        return TextPrintMode.getInstance();
    }

    @Override
    public PrintSession createDataHandler() {
        return new TextStatusMode();
    }

    @Override
    public PrintResultHandler createJobHandler() {
        return new TextCommandMode();
    }
}
