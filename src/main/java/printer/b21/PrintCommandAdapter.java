/*
 * Checks handshake settings before passing them to PrinterIo. setDelay rejects values below 1,
 * above 5 or equal to 4 with -2 without contacting the printer, while setRetryCount clamps its
 * value into 1..5 instead of rejecting it.
 */
package printer.b21;

import api.HandshakeHandler;
import callback.InfoCallback;
import command.PrinterIo;

import java.io.InputStream;
import java.io.OutputStream;

public class PrintCommandAdapter implements HandshakeHandler {
    @Override
    public int setDelay(int delay, String ip, OutputStream out, InputStream in, InfoCallback infoCallback) {
            if (delay == 4) {
                return -2;
            }

            if (delay > 5) {
                return -2;
            }

            if (delay < 1) {
                return -2;
            }

            // The printer's reply code is returned unchanged.
            int queryStatus = PrinterIo.sendDelay(delay, out, in, infoCallback,false);
            return queryStatus;
    }

    @Override
    public int setRetryCount(String ip, int retryCount, OutputStream out, InputStream in, InfoCallback infoCallback) {
            if (retryCount > 5) {
                retryCount = 5;
            }
            if (retryCount < 1) {
                retryCount = 1;
            }
            int result = PrinterIo.sendRetryCount(retryCount, out, in, infoCallback,false);
            return result;
    }
}
