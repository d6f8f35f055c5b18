/*
 * Supplies the Wi-Fi handler trio. The status handler comes from PrinterSession.getInstance(), and
 * each call returns a new WifiDataHandler and a new WifiHandshakeHandler.
 */
package factory;

import app.printer.raster.PrinterSession;
import app.printer.raster.WifiDataHandler;
import app.printer.raster.WifiHandshakeHandler;
import com.printer.sdk.core.handler.PrintCallbackInterface;
import com.printer.sdk.core.handler.DataHandler;
import com.printer.sdk.core.handler.HandshakeHandler;
import transport.ConnectionFactory;

/**
 * WifiFactory
 */
public class WifiFactory extends ConnectionFactory {
    @Override
    public PrintCallbackInterface createStatusHandler() {
        return PrinterSession.getInstance();
    }

    @Override
    public DataHandler createDataHandler() {
        return new WifiDataHandler();
    }

    @Override
    public HandshakeHandler createHandshakeHandler() {
        return new WifiHandshakeHandler();
    }
}
