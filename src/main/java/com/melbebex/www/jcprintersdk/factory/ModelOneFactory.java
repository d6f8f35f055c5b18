/*
 * Fills the factory's three slots from the task.command package: the PrintRenderer comes from
 * B3sPrintTask.getInstance, while every call for the other two builds a new RfidReader or
 * ParamQuery.
 */
package com.melbebex.www.jcprintersdk.factory;

import com.melbebex.www.jcprintersdk.connection.ProtocolFactory;
import com.melbebex.www.jcprintersdk.printing2.PrintRenderer;
import com.melbebex.www.jcprintersdk.printing2.PrintResultHandler;
import com.melbebex.www.jcprintersdk.printing2.PrintSession;
import com.melbebex.www.jcprintersdk.task.command.B3sPrintTask;
import com.melbebex.www.jcprintersdk.task.command.ParamQuery;
import com.melbebex.www.jcprintersdk.task.command.RfidReader;

public class ModelOneFactory extends ProtocolFactory {

    @Override
    public PrintRenderer createStatusHandler() {
        return B3sPrintTask.getInstance();
    }

    @Override
    public PrintSession createDataHandler() {
        // This RfidReader is the task.command class, a different type from the one
        // ModelFourFactory imports.
        return new RfidReader();
    }

    @Override
    public PrintResultHandler createJobHandler() {
        return new ParamQuery();
    }

}
