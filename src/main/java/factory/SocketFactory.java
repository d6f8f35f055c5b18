/*
 * Supplies handlers for this connection kind. The status handler comes from
 * D11PrintTask.getInstance(), while each call builds a new D11PrinterInfoGetter data handler and a
 * new PrintModeHandler handshake handler.
 */
package factory;

import app.printer.mode.D11PrintTask;
import app.printer.mode.D11PrinterInfoGetter;
import app.printer.mode.PrintModeHandler;
import com.printer.sdk.core.handler.PrintCallbackInterface;
import com.printer.sdk.core.handler.DataHandler;
import com.printer.sdk.core.handler.HandshakeHandler;
import transport.ConnectionFactory;

/**
 * SocketFactory
 */
public class SocketFactory extends ConnectionFactory {
    @Override
    public PrintCallbackInterface createStatusHandler() {
        return D11PrintTask.getInstance();
    }

    @Override
    public DataHandler createDataHandler() {
        return new D11PrinterInfoGetter();
    }

    @Override
    public HandshakeHandler createHandshakeHandler() {
        return new PrintModeHandler();
    }
}
