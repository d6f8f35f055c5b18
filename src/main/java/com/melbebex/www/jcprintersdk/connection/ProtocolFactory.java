/*
 * Abstract factory whose subclasses each supply a PrintSession, a PrintRenderer and a
 * PrintResultHandler, so callers choose a whole set of collaborators by choosing one subclass.
 */
package com.melbebex.www.jcprintersdk.connection;

import com.melbebex.www.jcprintersdk.printing2.PrintRenderer;
import com.melbebex.www.jcprintersdk.printing2.PrintResultHandler;
import com.melbebex.www.jcprintersdk.printing2.PrintSession;

public abstract class ProtocolFactory {

    public abstract PrintSession createDataHandler();

    public abstract PrintRenderer createStatusHandler();

    public abstract PrintResultHandler createJobHandler();

}
