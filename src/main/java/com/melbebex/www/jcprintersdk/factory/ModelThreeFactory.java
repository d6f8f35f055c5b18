/*
 * Fills the factory's three slots from the print.job package: the PrintRenderer comes from
 * BitmapPrintJob.getInstance, while the data and job methods build a new RfidInfoReader or
 * PrinterCommandSender on every call.
 */
package com.melbebex.www.jcprintersdk.factory;

import com.melbebex.www.jcprintersdk.connection.ProtocolFactory;
import com.melbebex.www.jcprintersdk.printing2.PrintRenderer;
import com.melbebex.www.jcprintersdk.printing2.PrintResultHandler;
import com.melbebex.www.jcprintersdk.printing2.PrintSession;
import com.melbebex.www.jcprintersdk.print.job.BitmapPrintJob;
import com.melbebex.www.jcprintersdk.print.job.PrinterCommandSender;
import com.melbebex.www.jcprintersdk.print.job.RfidInfoReader;

public class ModelThreeFactory extends ProtocolFactory {

    @Override
    public PrintRenderer createStatusHandler() {
        return BitmapPrintJob.getInstance();
    }

    @Override
    public PrintSession createDataHandler() {
        return new RfidInfoReader();
    }

    @Override
    public PrintResultHandler createJobHandler() {
        // Each call returns its own PrinterCommandSender, so this method never hands the same
        // object to two callers.
        return new PrinterCommandSender();
    }

}
