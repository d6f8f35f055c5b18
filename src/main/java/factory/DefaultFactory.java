/*
 * Supplies the USB handler trio. The status handler is obtained from
 * UsbStatusHandler.getInstance(), and every call creates a fresh UsbDataHandler and a fresh
 * UsbHandshakeHandler.
 */
package factory;

import com.printer.sdk.core.device.usb.UsbDataHandler;
import com.printer.sdk.core.device.usb.UsbHandshakeHandler;
import com.printer.sdk.core.device.usb.UsbStatusHandler;
import com.printer.sdk.core.handler.PrintCallbackInterface;
import com.printer.sdk.core.handler.DataHandler;
import com.printer.sdk.core.handler.HandshakeHandler;
import transport.ConnectionFactory;

/**
 * DefaultFactory
 */
public class DefaultFactory extends ConnectionFactory {
    @Override
    public PrintCallbackInterface createStatusHandler() {
        return UsbStatusHandler.getInstance();
    }

    @Override
    public DataHandler createDataHandler() {
        return new UsbDataHandler();
    }

    @Override
    public HandshakeHandler createHandshakeHandler() {
        return new UsbHandshakeHandler();
    }
}
