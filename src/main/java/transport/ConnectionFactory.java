/*
 * Abstract source of the three handlers a connection kind needs, for status callbacks, data and
 * handshake; each subclass picks the concrete types.
 */
package transport;

import com.printer.sdk.core.handler.DataHandler;
import com.printer.sdk.core.handler.HandshakeHandler;
import com.printer.sdk.core.handler.PrintCallbackInterface;

/**
 * ConnectionFactory
 */
public abstract class ConnectionFactory {

    public abstract PrintCallbackInterface createStatusHandler();

    public abstract DataHandler createDataHandler();

    public abstract HandshakeHandler createHandshakeHandler();

}
