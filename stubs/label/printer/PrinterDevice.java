package label.printer;

import android.content.Context;
import android.os.Bundle;

import label.render.data.PrinterData;

/**
 * Stand-in for the vendor Bluetooth label driver (module "LPAPI") that PrinterBridge drives for the
 * B11/B50/U/S/T/JC-M90/DT60S/DP30S printers. The driver is not served by any registry and its
 * protocol is not in this code base, so this stand-in opens no printer: connect and print answer
 * false and the state stays Disconnected.
 */
public class PrinterDevice {

    /** Events of the driver, delivered to the callback given to init. */
    public interface Callback {
        void onConnectState(PrinterData.ProtocolEvent event, PrinterData.ConnectState state);

        void onReply(PrinterData.ProtocolEvent event, PrinterData.ReplyInfo info);

        void onResult(PrinterData.ProtocolEvent event, Object cmd, PrinterData.ResultState state, Object arg);

        void onNotice(PrinterData.NoticeInfo info, Object data);
    }

    /** The connected printer's info, with its resolution. */
    public static class PrinterInfo extends PrinterData.ReplyInfo {
        public int dpi = 203;
    }

    public static class Defaults {
        private static PrinterDevice device;

        public static synchronized PrinterDevice instance() {
            if (device == null) {
                device = new PrinterDevice();
            }
            return device;
        }

        /** The printer last opened; none here. */
        public static String currentPrinter() {
            return null;
        }
    }

    private Callback callback;
    private final PrinterInfo info = new PrinterInfo();

    public void init(Context context, Callback callback) {
        this.callback = callback;
    }

    public boolean connect(String name) {
        return false;
    }

    public boolean openPrinter(String name) {
        return name != null && connect(name);
    }

    public PrinterData.ConnectState getConnectionState() {
        return PrinterData.ConnectState.Disconnected;
    }

    public PrinterInfo getPrinterInfo() {
        return info;
    }

    public boolean print(PageProvider pages, Bundle parameters) {
        return false;
    }

    public void disconnect() {
        if (callback != null) {
            callback.onConnectState(PrinterData.ProtocolEvent.Disconnect, PrinterData.ConnectState.Disconnected);
        }
    }
}
