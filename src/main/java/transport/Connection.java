/*
 * Transport contract: open connects and reports success, the getters expose the link's streams,
 * isConnected reports link state and isAvailable checks usability.
 */
package transport;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Connection
 */
public abstract class Connection {

    public abstract boolean open();

    public abstract void close();

    public abstract InputStream getInputStream();

    public abstract OutputStream getOutputStream();

    public abstract boolean isConnected();

    public abstract boolean isAvailable(Context context);
}
