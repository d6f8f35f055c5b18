/*
 * Fills the factory's three slots from the printing package: the PrintRenderer comes from
 * PrintJob.getInstance, while every call for the other two builds a new RfidReader or
 * PrinterQuery.
 */
package com.melbebex.www.jcprintersdk.factory;

import com.melbebex.www.jcprintersdk.connection.ProtocolFactory;
import com.melbebex.www.jcprintersdk.printing2.PrintRenderer;
import com.melbebex.www.jcprintersdk.printing2.PrintResultHandler;
import com.melbebex.www.jcprintersdk.printing2.PrintSession;
import com.melbebex.www.jcprintersdk.printing.PrintJob;
import com.melbebex.www.jcprintersdk.printing.PrinterQuery;
import com.melbebex.www.jcprintersdk.printing.RfidReader;

public class ModelFourFactory extends ProtocolFactory {

    @Override
    public PrintRenderer createStatusHandler() {
        return PrintJob.getInstance();
    }

    @Override
    public PrintSession createDataHandler() {
        // This RfidReader is the printing package class, not the task.command one used by
        // ModelOneFactory.
        return new RfidReader();
    }

    @Override
    public PrintResultHandler createJobHandler() {
        return new PrinterQuery();
    }

}
