/*
 * Supplies the handler trio for one connection kind. The status handler comes from
 * B3sPrintJob.getInstance(), while each call returns a new RfidReader data handler and a new
 * PrintParamChecker handshake handler.
 */
package factory;

import app.print.job.B3sPrintJob;
import app.print.job.RfidReader;
import app.print.job.PrintParamChecker;
import com.printer.sdk.core.handler.PrintCallbackInterface;
import com.printer.sdk.core.handler.DataHandler;
import com.printer.sdk.core.handler.HandshakeHandler;
import transport.ConnectionFactory;

/**
 * BluetoothFactory
 */
public class BluetoothFactory extends ConnectionFactory {

    @Override
    public PrintCallbackInterface createStatusHandler() {
        return B3sPrintJob.getInstance();
    }

    @Override
    public DataHandler createDataHandler() {
        return new RfidReader();
    }

    @Override
    public HandshakeHandler createHandshakeHandler() {
        return new PrintParamChecker();
    }
}
