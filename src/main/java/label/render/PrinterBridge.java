/*
 * Connects WebView JavaScript to a label printer. The methods marked JavascriptInterface connect,
 * check the connection, create a page and disconnect, while drawBitmap, sendPage and getInfo are
 * plain Java calls. A print runs createPage, then drawBitmap for each image, then sendPage.
 * sendPage ends the page on the shared renderer and passes that renderer to the device. Millimetre
 * values become hundredths of a millimetre before they reach the renderer.
 */
package label.render;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.syrovia.view.ViewInitializer;

import label.printer.PrinterDevice;

import java.math.BigDecimal;

public class PrinterBridge {

    protected final LabelRenderer renderer;
    protected final PrinterDevice device;

    protected PrinterBridge(PrinterBridgeCallback cb) {
        this(null, cb);
    }

    static public class PrinterBridgeFactory {
        static public PrinterBridge create(PrinterBridgeCallback cb) {
            return new PrinterBridge(cb);
        }
    }

    public interface PrinterBridgeCallback extends PrinterDevice.Callback {

    }

    @JavascriptInterface
    public boolean connect(String mac) {
        // An empty or null address opens the device's current default printer instead of
        // connecting by address.
        if (TextUtils.isEmpty(mac))
            return device.openPrinter(PrinterDevice.Defaults.currentPrinter()); // 为方便连接当前打印机.
        return device.connect(mac);
    }

    public PrinterDevice.PrinterInfo getInfo() {
        return device.getPrinterInfo();
    }

    @JavascriptInterface
    public boolean isConnected() {
        // Every state other than Disconnected and Connecting counts as connected.
        switch (device.getConnectionState()) {
            case Disconnected:
            case Connecting:
                return false;
            default:
                return true;
        }
    }

    /**
     * Without a device the default instance is used; the renderer is bound to the same device, so
     * page dpi follows that printer.
     */
    protected PrinterBridge(PrinterDevice device_con, PrinterBridgeCallback cb) {
        ViewInitializer.init();

        if (device_con == null) {
            device_con = PrinterDevice.Defaults.instance();
        }
        device = device_con;
        renderer = LabelRenderer.LabelRendererFactory.create(device_con);
        device.init(null, cb);
    }

    @JavascriptInterface
    public void disconnect() {
        device.disconnect();
    }

    /**
     * Length values are in mm and are converted to units of mm*100
     */
    @JavascriptInterface
    public boolean createPage(double widthMM, double heightMM, int direction) {
        // Resets orientation, alignment and mode so settings from an earlier page do not carry
        // over; the page has no margin and uses unit mode 1.
        renderer.setOrientation(0);
        renderer.setHorizontalAlign(0);
        renderer.setVerticalAlign(0);
        renderer.setMode(0);
        int res = renderer.beginPage(toHundredths(widthMM), toHundredths(heightMM), 0, direction, 1, null);
        return res == 0;
    }

    public boolean sendPage(Bundle parameters) {
        // Closes the page first, which also applies the page-direction rotation, before handing
        // the renderer to the device.
        renderer.endPage();
        return device.print(renderer, parameters);
    }

    public boolean drawBitmap(Bitmap bitmap, double leftMM, double topMM, double widthMM, double heightMM) {
        int res = renderer.drawBitmap(bitmap, toHundredths(leftMM), toHundredths(topMM), toHundredths(widthMM), toHundredths(heightMM));
        return res == 0;
    }

    static private int toHundredths(double mm) {
        // Moves the decimal point two places and truncates: 12.345 mm gives 1234.5, stored as
        // 1234. valueOf uses the double's decimal string, so 0.1 gives exactly 10.
        return BigDecimal.valueOf(mm).movePointRight(2).intValue();
    }

}
