/*
 * Transport contract: a subclass opens a link with connect, reports it with isConnected, exposes
 * its read and write byte streams, and closes it with disconnect.
 */
package com.melbebex.www.jcprintersdk.connection;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class Connection {

    public abstract InputStream getInputStream();

    public abstract OutputStream getOutputStream();

    public abstract boolean connect();

    public abstract boolean isSupported(Context context);

    public abstract boolean isConnected();

    public abstract void disconnect();
}
