/*
 * Fills the factory's three slots from the encoding package: the PrintRenderer comes from
 * D11PrintTask.getInstance, while the data and job methods build a new D11PrinterInfoGetter or
 * PrinterParamSetter on every call.
 */
package com.melbebex.www.jcprintersdk.factory;

import com.melbebex.www.jcprintersdk.connection.ProtocolFactory;
import com.melbebex.www.jcprintersdk.printing2.PrintRenderer;
import com.melbebex.www.jcprintersdk.printing2.PrintResultHandler;
import com.melbebex.www.jcprintersdk.printing2.PrintSession;
import com.melbebex.www.jcprintersdk.encoding.D11PrintTask;
import com.melbebex.www.jcprintersdk.encoding.D11PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.encoding.PrinterParamSetter;

public class ModelTwoFactory extends ProtocolFactory {

    @Override
    public PrintRenderer createStatusHandler() {
        return D11PrintTask.getInstance();
    }

    @Override
    public PrintSession createDataHandler() {
        return new D11PrinterInfoGetter();
    }

    @Override
    public PrintResultHandler createJobHandler() {
        // A fresh PrinterParamSetter per call; no state carries over from an earlier request.
        return new PrinterParamSetter();
    }

}
