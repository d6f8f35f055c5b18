/*
 * Connects to and drives label printers along three paths keyed by the static printerType: a
 * vendor SDK printer (99), a printer behind an RfidReader (52993), or a stream-connected printer
 * whose code is read after a handshake and wrapped in the ConnectionFactory held in device.
 * connect chooses Bluetooth or socket and sets printerType, dotsPerMm, connectionType and
 * connected, and disconnect clears them. A page runs through beginPage, the draw methods,
 * captureCanvas or renderCanvas, then printPage. printPage hands the page to device, commits SDK
 * jobs whose results come back through sdkListener, or starts a PrintCopiesThread. Stream queries
 * pause the HeartbeatMonitor while they use the connection, and cached printer details live in the
 * static printerInfo.
 */
package app.printer;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import labelkit.client.sdk.core.Commands;
import labelkit.client.sdk.core.callback.InfoCallback;
import labelkit.client.sdk.core.callback.PrintCallback;
import transport.Connection;
import transport.ConnectionFactory;
import connection.BluetoothConnection;
import connection.SocketConnection;
import factory.DefaultFactory;
import labelkit.client.sdk.core.device.model.Series1024Device;
import labelkit.client.sdk.core.device.model.Series255Device;
import labelkit.client.sdk.core.device.model.Series256Device;
import labelkit.client.sdk.core.device.model.Series512Device;
import labelkit.client.sdk.core.device.model.family.basic.Series768Device;
import labelkit.client.sdk.core.device.model.family.basic.Series770Device;
import labelkit.client.sdk.core.device.model.family.plus.Series771Device;
import labelkit.client.sdk.core.device.model.family.plus.Series772Device;
import labelkit.client.sdk.core.device.model.family.pro.Series773Device;
import labelkit.client.sdk.core.device.model.family.pro.Series774Device;
import labelkit.client.sdk.core.model.ConsumableInfo;
import command.CommandHelper;
import command.CommandIo;
import command.MessageBuilder;
import command.PrinterIo;
import command.ProtocolCodecV2;
import command.StatusCommandsV2;
import labelkit.client.sdk.core.task.HeartbeatMonitor;
import labelkit.client.sdk.core.task.PrintTask;
import labelkit.client.sdk.core.util.CanvasDrawer;
import labelkit.client.sdk.core.util.ImageRenderer;
import labelkit.client.sdk.core.util.NetworkChecker;
import labelkit.client.sdk.core.util.PrintLog;
import labelkit.client.sdk.core.util.TaskExecutor;
import labelkit.vendor.api.PrinterSdk;
import labelkit.vendor.model.state.SdkConnectionState;
import labelkit.vendor.model.state.SdkEvent;
import labelkit.vendor.model.state.SdkMessage;
import labelkit.vendor.model.state.SdkPrinterInfo;
import labelkit.vendor.model.state.SdkResult;
import rfidkit.reader.RfidReader;

import java.util.HashMap;
import java.util.regex.Pattern;

/*
 * Printer types: 99 is a printer driven by the vendor SDK, 52993 a printer driven
 * through the RfidReader, other values are codes read from the printer itself.
 */
public class PrinterController {
    /**
     * Marks a printer detail that has not been read yet; readVersion and readSerialNumber query
     * the printer again while the cached value equals this or "-3".
     */
    public static String defaultValue = "-1";
    /**
     * Shared link flag written by the connect paths, the SDK listener and isConnected2;
     * connectBluetooth polls it while the SDK opens the printer, so it is volatile.
     */
    public static volatile boolean connected;
    public static int dotsPerMm = 8;
    /**
     * Set only when RfidReader.connect succeeds, so disconnect calls the reader's disconnect only
     * for a link it opened.
     */
    public static boolean rfidConnected;
    /**
     * Lets the SDK failure handler and printPage report just the first error of a job. It is
     * cleared after one onError call and set again by beginPage for type 99.
     */
    public static boolean errorReportable = true;
    /**
     * The one heartbeat task shared by all instances; startPrintTask replaces it and disconnect
     * stops it.
     */
    public static PrintTask printTask;
    /**
     * 0 for Bluetooth links and the legacy command set, 1 for the socket path and the V2 protocol.
     * printPage, checkConnection and createPrinterDevice branch on it.
     */
    public static int connectionType;
    /**
     * -1 when nothing is connected, 99 for the SDK printer and 52993 for the RfidReader. Otherwise
     * it holds the code from readPrinterCode or a value set by connectBluetooth.
     */
    public static volatile int printerType = -1;
    /**
     * Static cache of version, serial number, protocol version and consumable data; reset clears
     * it on a new stream connection and on disconnect.
     */
    public static ConsumableInfo printerInfo = new ConsumableInfo();
    /**
     * Non-null only for stream printers, because the SDK and RFID paths set it to null. Each
     * drawing and query method branches on it first.
     */
    public volatile ConnectionFactory device;
    public volatile Connection connection;
    /**
     * Callback of the current printPage call; the SDK listener reports progress and errors through
     * it.
     */
    public PrintCallback printCallback;
    public PrinterSdk.PrinterSdkListener sdkListener;
    public Canvas canvas;
    /**
     * True from beginPage on a device printer until that page's first print submission. printPage
     * checks the link and sends darkness only while it holds.
     */
    public boolean pageStarted;
    public Context context;
    public int marginTop;
    public int marginLeft;
    public int marginBottom;
    public int marginRight;
    /**
     * Created by captureCanvas on the SDK and RFID paths and replaced by ImageRenderer.renderPage
     * before each submission.
     */
    public Bitmap pageBitmap;
    /**
     * Set when the SDK reports "Cancelled". printPage, printCopies and the result handler stop or
     * skip work while it holds.
     */
    public boolean cancelled;
    /**
     * Set when an SDK result arrives after cancellation; such a result is not counted.
     */
    public boolean cancelAcknowledged;
    /**
     * printedPages counts SDK pages confirmed by the listener, or copies queued on the RFID path.
     * totalPages counts SDK pages submitted since beginPage.
     */
    public int printedPages;
    public int totalPages;
    public volatile String deviceName;
    /**
     * Page rotation in degrees from beginPage; 90 and 270 swap width and height for SDK jobs.
     */
    public int rotation = 0;
    public String address = "";
    /**
     * Page size in dots for the SDK and RFID paths, set in beginPage.
     */
    public int pageWidth = 0;
    public int pageHeight = 0;
    /**
     * Created once by initSdkListeners and reused for every SDK connection.
     */
    public PrinterSdk sdk = null;
    public RfidReader rfidReader = null;
    public InfoCallback infoCallback;

    /**
     * Builds the SDK listener, the SDK instance and the RfidReader before any connect call,
     * because connectBluetooth uses all three.
     */
    public PrinterController(InfoCallback infoCallback) {
        this.infoCallback = infoCallback;
        this.initSdkListeners();
        this.initRfidReader();
    }

    /**
     * The static setters and getters below let the anonymous SDK listener reach this instance's
     * fields. Each setter returns the value it stored.
     */
    public static ConnectionFactory setDevice(PrinterController printerController, ConnectionFactory connectionFactory) {
        printerController.device = connectionFactory;
        return connectionFactory;
    }

    public static boolean setCancelAcknowledged(PrinterController printerController, boolean bl) {
        printerController.cancelAcknowledged = bl;
        return bl;
    }

    public static int setPrinterType(int n) {
        printerType = n;
        return n;
    }

    public static int getPrintedPages(PrinterController printerController) {
        return printerController.printedPages;
    }

    /**
     * Post-increment, so the value returned is the count before this page.
     */
    public static int incrementPrintedPages(PrinterController printerController) {
        return printerController.printedPages++;
    }

    public static PrintCallback getPrintCallback(PrinterController printerController) {
        return printerController.printCallback;
    }

    public static int getTotalPages(PrinterController printerController) {
        return printerController.totalPages;
    }

    public static boolean isErrorReportable() {
        return errorReportable;
    }

    public static boolean setErrorReportable(boolean bl) {
        errorReportable = bl;
        return bl;
    }

    /**
     * Entry point used by PrintCopiesThread to run printCopies on its own thread.
     */
    public static void runPrintCopies(PrinterController printerController, int n, int n2, int n3, PrintCallback printCallback) {
        printerController.printCopies(n, n2, n3, printCallback);
    }

    public static PrinterSdk getSdk(PrinterController printerController) {
        return printerController.sdk;
    }

    public static int setDotsPerMm(int n) {
        dotsPerMm = n;
        return n;
    }

    public static String getAddress(PrinterController printerController) {
        return printerController.address;
    }

    public static String setAddress(PrinterController printerController, String string) {
        printerController.address = string;
        return string;
    }

    public static int getConnectionType() {
        return connectionType;
    }

    public static InfoCallback getInfoCallback(PrinterController printerController) {
        return printerController.infoCallback;
    }

    public static String setDeviceName(PrinterController printerController, String string) {
        printerController.deviceName = string;
        return string;
    }

    public static boolean setConnected(boolean bl) {
        connected = bl;
        return bl;
    }

    public static boolean isCancelled(PrinterController printerController) {
        return printerController.cancelled;
    }

    public static boolean setCancelled(PrinterController printerController, boolean bl) {
        printerController.cancelled = bl;
        return bl;
    }

    public final void startPrintTask(Connection connection, InfoCallback infoCallback, byte[] byArray, int n, int n2) {
        // An existing task is dropped and connected cleared before the new task takes the shared
        // slot.
        if (printTask != null) {
            connected = false;
            printTask = null;
        }
        // The status fields in Commands go back to -1 so values left from an earlier link are not
        // reported for this one.
        Commands.batteryState = -1;
        Commands.paperState = -1;
        Commands.coverState = -1;
        Commands.errorState = -1;
        Commands.rfidState = -1;
        printTask = new PrintTask(connection, infoCallback, byArray, n, n2);
        connected = true;
        // The new task's running flag follows connected, which is true at this point, and the task
        // runs on TaskExecutor with the heartbeat enabled.
        printTask.setRunning(connected);
        HeartbeatMonitor.getInstance().setEnabled(true);
        TaskExecutor.getInstance().execute(printTask);
    }

    /**
     * Device printers get the raw coordinates and do their own drawing. SDK and RFID pages are
     * drawn on the canvas after conversion to dots, e.g. x = 10 mm at 8 dots/mm becomes 80.
     * Nothing is drawn before beginPage creates the canvas, or when no path matches.
     */
    public void drawText(String string, double d, double d2, double d3, int n) {
        if (this.canvas != null) {
            if (this.device != null) {
                this.device.getPrintOperation().drawText(this.canvas, string, d, d2, d3, this.normalizeRotation(n));
            } else if (printerType == 99 || printerType == 52993) {
                double d4 = this.toDots(d);
                double d5 = this.toDots(d2);
                CanvasDrawer.drawText(this.canvas, string, d4, d5, this.toDots(d3), this.normalizeRotation(n));
            }
        }
    }

    /**
     * Same routing as drawText. On the SDK and RFID paths all six coordinate values are converted
     * to dots, while the float, byte and int style values and the typeface pass through unchanged.
     */
    public void drawTextStyled(String string, double d, double d2, double d3, double d4, double d5, double d6, float f, byte by, int n, int n2, boolean bl, Typeface typeface) {
        if (this.canvas != null) {
            if (this.device != null) {
                this.device.getPrintOperation().drawTextStyled(this.canvas, string, d, d2, d3, d4, d5, d6, f, by, n, this.normalizeRotation(n2), bl, typeface);
            } else if (printerType == 99 || printerType == 52993) {
                double d7 = this.toDots(d);
                double d8 = this.toDots(d2);
                double d9 = this.toDots(d3);
                double d10 = this.toDots(d4);
                double d11 = this.toDots(d5);
                double d12 = this.toDots(d6);
                CanvasDrawer.drawTextStyled(this.canvas, string, d7, d8, d9, d10, d11, d12, f, by, n, this.normalizeRotation(n2), bl, typeface);
            }
        }
    }

    /**
     * False when no SDK instance exists; otherwise it returns the SDK's own open state.
     */
    public final boolean isSdkPrinterOpened() {
        PrinterSdk printerSdk = this.sdk;
        if (printerSdk == null) {
            return false;
        }
        return printerSdk.isPrinterOpened();
    }

    /**
     * For a connected device printer with a print callback, sends the end-of-job command with the
     * heartbeat paused and turns the heartbeat back on only when the command succeeds. Otherwise
     * it returns true for the SDK and RFID types, for which nothing is sent, and false for any
     * other type.
     */
    public boolean endJob() {
        PrintLog.info("LabelSdk", "SDK-功能测试-调用endJob方法");
        if (!(this.device == null || !this.isConnected2() || this.printCallback == null)) {
            PrintLog.info("LabelSdk", "SDK-调用endJob方法指令发送前：心跳状态：" + HeartbeatMonitor.getInstance().isEnabled());
            HeartbeatMonitor.getInstance().setEnabled(false);
            boolean bl = this.device.getPrintOperation().endJob(this.connection.getOutputStream(), this.connection.getInputStream(), this.printCallback);
            PrintLog.info("LabelSdk", "SDK-调用endJob方法指令发送完成：心跳状态：" + HeartbeatMonitor.getInstance().isEnabled());
            if (bl) {
                HeartbeatMonitor.getInstance().setEnabled(true);
            }
            return bl;
        }
        return printerType == 99 || printerType == 52993;
    }

    /**
     * Device printers capture their own canvas. On the SDK and RFID paths a bitmap of the page
     * size in dots and the current rotation becomes pageBitmap, which printPage and printCopies
     * render later.
     */
    public void captureCanvas() {
        if (this.canvas != null) {
            if (this.device != null) {
                this.device.getPrintOperation().captureCanvas(this.rotation);
            } else if (printerType == 99 || printerType == 52993) {
                this.pageBitmap = CanvasDrawer.createBitmap(this.pageWidth, this.pageHeight, this.rotation);
            }
        }
    }

    /**
     * Types 256, 512 and 1536 use 8 dots per mm and 1024 uses 12. Any other type keeps the current
     * value, such as the one taken from the SDK's dpi. The result also goes to
     * ImageRenderer.renderPage.
     */
    public int resolveDensity() {
        if (printerType != 256 && printerType != 512 && printerType != 1536) {
            if (printerType == 1024) {
                dotsPerMm = 12;
            }
        } else {
            dotsPerMm = 8;
        }
        return dotsPerMm;
    }

    /**
     * A negative argument leaves its key out. For example (2, 0) gives GAP_TYPE 2 and
     * PRINT_DENSITY 0, while (-1, 3) gives only PRINT_DENSITY 3.
     */
    public final Bundle buildJobParams(int n, int n2) {
        Bundle bundle = new Bundle();
        if (n >= 0) {
            bundle.putInt("GAP_TYPE", n);
        }
        if (n2 >= 0) {
            bundle.putInt("PRINT_DENSITY", n2);
        }
        return bundle;
    }

    /**
     * Maps the code in printerType to a device; n is the connection kind, 1 meaning socket. Types
     * 768, 769, 771 and 773 return null on a socket link, which makes initConnection disconnect.
     * Types 770, 772 and 774 pick the heartbeat command and connectionType by n. Types 255, 256
     * and 1536 start no heartbeat task, and an unlisted code returns null.
     */
    public final ConnectionFactory createPrinterDevice(int n, InfoCallback infoCallback) {
        switch (printerType) {
            case 768: 
            case 769: {
                if (n == 1) {
                    return null;
                }
                connectionType = 0;
                this.startPrintTask(this.connection, infoCallback, Commands.heartbeatCommand, printerType, n);
                return new Series768Device();
            }
            case 255: {
                return new Series255Device();
            }
            case 256: {
                return new Series256Device();
            }
            case 512: {
                this.startPrintTask(this.connection, infoCallback, Commands.heartbeatCommand, printerType, n);
                return new Series512Device();
            }
            case 1024: {
                this.startPrintTask(this.connection, infoCallback, Commands.heartbeatCommand, printerType, n);
                return new Series1024Device();
            }
            case 771: {
                if (n == 1) {
                    return null;
                }
                connectionType = 0;
                this.startPrintTask(this.connection, infoCallback, Commands.heartbeatCommand, printerType, n);
                return new Series771Device();
            }
            case 773: {
                if (n == 1) {
                    return null;
                }
                connectionType = 0;
                this.startPrintTask(this.connection, infoCallback, Commands.heartbeatCommand, printerType, n);
                return new Series773Device();
            }
            case 770: {
                if (n == 1) {
                    connectionType = 1;
                    // Socket links send the V2 heartbeat from MessageBuilder; the other branch
                    // sends the legacy command.
                    this.startPrintTask(this.connection, infoCallback, MessageBuilder.getInstance().getHeartbeatCommand(), printerType, n);
                } else {
                    connectionType = 0;
                    this.startPrintTask(this.connection, infoCallback, Commands.heartbeatCommand, printerType, n);
                }
                return new Series770Device(n);
            }
            case 772: {
                if (n == 1) {
                    connectionType = 1;
                    this.startPrintTask(this.connection, infoCallback, MessageBuilder.getInstance().getHeartbeatCommand(), printerType, n);
                } else {
                    connectionType = 0;
                    this.startPrintTask(this.connection, infoCallback, Commands.heartbeatCommand, printerType, n);
                }
                return new Series772Device(n);
            }
            case 774: {
                if (n == 1) {
                    connectionType = 1;
                    this.startPrintTask(this.connection, infoCallback, MessageBuilder.getInstance().getHeartbeatCommand(), printerType, n);
                } else {
                    connectionType = 0;
                    this.startPrintTask(this.connection, infoCallback, Commands.heartbeatCommand, printerType, n);
                }
                return new Series774Device(n);
            }
            case 1536: {
                return new DefaultFactory();
            }
        }
        return null;
    }

    /**
     * Returns the cached version unless it is still "-1" (defaultValue) or "-3". The RFID type
     * always answers "-2". Synchronized, so only one caller at a time can query through this
     * instance.
     */
    public synchronized String readVersion() {
        if (printerType == 52993) {
            return "-2";
        }
        if (printerInfo.getVersion().equals(defaultValue) || printerInfo.getVersion().equals("-3")) {
            if (printerType == 99) {
                // SDK printers report the version in their info. An empty value leaves the cache
                // unchanged, so the next call asks again.
                String string = this.sdk.getPrinterInfo().version;
                if (!TextUtils.isEmpty((CharSequence)string)) {
                    printerInfo.setVersion(string);
                }
            } else if (this.device != null && this.isConnected2()) {
                // The consumable query fills the whole cache at once, and a result code of -2
                // falls back to a version-only read. The heartbeat is paused while this exchange
                // uses the connection's streams.
                HeartbeatMonitor.getInstance().setEnabled(false);
                ConsumableInfo consumableInfo = this.queryConsumableInfo();
                if (consumableInfo.getResultCode() == -2) {
                    printerInfo.setVersion(this.device.getInfoOperation().readVersion(this.connection.getOutputStream(), this.connection.getInputStream(), this.infoCallback));
                } else {
                    printerInfo.copyFrom(consumableInfo);
                }
                HeartbeatMonitor.getInstance().setEnabled(true);
            }
            // With no connected device the cached value, still "-1" or "-3", is returned.
            return printerInfo.getVersion();
        }
        return printerInfo.getVersion();
    }

    /**
     * Needs a non-null device and connection; each caller shown checks isConnected2 first.
     */
    public final ConsumableInfo queryConsumableInfo() {
        return this.device.getInfoOperation().readConsumableInfo(this.connection.getOutputStream(), this.connection.getInputStream(), this.infoCallback);
    }

    /**
     * Always returns the same seven keys. The SDK and RFID types get empty strings and -2, and an
     * unconnected device gets empty strings and -1.
     */
    public HashMap<String, Object> getRfidInfo() {
        HeartbeatMonitor.getInstance().setEnabled(false);
        HashMap<String, Object> hashMap = new HashMap<String, Object>(7);
        if (printerType == 99 || printerType == 52993) {
            hashMap.put("RfidUuid", "");
            hashMap.put("RfidBarCode", "");
            hashMap.put("RfidBatchSerialNumber", "");
            hashMap.put("RfidAllPaperMetres", -2);
            hashMap.put("RfidUsedPaperMetres", -2);
            hashMap.put("RfidConsumablesType", -2);
            hashMap.put("RfidDefaultState", -2);
        } else if (this.device != null && this.isConnected2()) {
            // readVersion turns the heartbeat back on, so it is paused again before the RFID read,
            // which takes the cached version.
            this.readVersion();
            HeartbeatMonitor.getInstance().setEnabled(false);
            hashMap = this.device.getInfoOperation().readRfidInfo(this.connection.getOutputStream(), this.connection.getInputStream(), this.infoCallback, printerInfo.getVersion());
            HeartbeatMonitor.getInstance().setEnabled(true);
            return hashMap;
        } else {
            hashMap.put("RfidUuid", "");
            hashMap.put("RfidBarCode", "");
            hashMap.put("RfidBatchSerialNumber", "");
            hashMap.put("RfidAllPaperMetres", -1);
            hashMap.put("RfidUsedPaperMetres", -1);
            hashMap.put("RfidConsumablesType", -1);
            hashMap.put("RfidDefaultState", -1);
        }
        HeartbeatMonitor.getInstance().setEnabled(true);
        return hashMap;
    }

    /**
     * Same caching rules as readVersion, applied to the serial number. This includes "-2" for the
     * RFID type and a serial-only read when the consumable query returns -2.
     */
    public synchronized String readSerialNumber() {
        if (printerType == 52993) {
            return "-2";
        }
        if (printerInfo.getSerialNumber().equals(defaultValue) || printerInfo.getSerialNumber().equals("-3")) {
            if (printerType == 99) {
                String string = this.sdk.getPrinterInfo().serialNumber;
                if (!TextUtils.isEmpty((CharSequence)string)) {
                    printerInfo.setSerialNumber(string);
                }
            } else if (this.device != null && this.isConnected2()) {
                HeartbeatMonitor.getInstance().setEnabled(false);
                ConsumableInfo consumableInfo = this.queryConsumableInfo();
                if (consumableInfo.getResultCode() == -2) {
                    printerInfo.setSerialNumber(this.device.getInfoOperation().readSerialNumber(this.connection.getOutputStream(), this.connection.getInputStream(), this.infoCallback));
                } else {
                    printerInfo.copyFrom(consumableInfo);
                }
                HeartbeatMonitor.getInstance().setEnabled(true);
                return printerInfo.getSerialNumber();
            }
            // Reached for the SDK type or when no device is connected; either way the heartbeat is
            // turned on.
            HeartbeatMonitor.getInstance().setEnabled(true);
            return printerInfo.getSerialNumber();
        }
        return printerInfo.getSerialNumber();
    }

    /**
     * n is the connection kind: 1 sends the V2 printer-code command and anything else sends the
     * legacy one. Both strip the reply to its payload and parse the code. A missing payload gives
     * -1, which initConnection treats as a failed connection.
     */
    public final int readPrinterCode(int n) {
        byte[] byArray;
        if (1 == n) {
            byArray = StatusCommandsV2.sendCommand(this.connection.getOutputStream(), this.connection.getInputStream(), MessageBuilder.getInstance().getPrinterCodeCommand(), 8, this.infoCallback, false);
            byArray = ProtocolCodecV2.extractPayload(byArray, MessageBuilder.getInstance().getPrinterCodeCommand());
        } else {
            byArray = PrinterIo.sendCommand(this.connection.getOutputStream(), this.connection.getInputStream(), Commands.printerCodeCommand, 8, this.infoCallback, false);
            byArray = CommandHelper.extractPayload(byArray, Commands.printerCodeCommand);
        }
        return byArray == null ? -1 : CommandHelper.parsePrinterCode(byArray);
    }

    public final void initSdkListeners() {
        if (this.printCallback == null) {
            // The listener turns SDK events into calls on printCallback and infoCallback and into
            // changes of the static state.
            this.sdkListener = new PrinterSdk.PrinterSdkListener(){

                // On Success each page raises printedPages and reports it. When the count reaches
                // totalPages the handler waits 500 ms and calls onComplete. For example, printPage
                // with 3 copies sets totalPages to 3, and the third Success ends the job. Results
                // that arrive after cancellation are only acknowledged.
                @Override
                public void onPrintResult(SdkEvent sdkEvent, Object object, SdkResult sdkResult, Object object2) {
                    switch (sdkResult) {
                        case Success: {
                            if (PrinterController.isCancelled(PrinterController.this)) {
                                PrinterController.setCancelAcknowledged(PrinterController.this, true);
                                break;
                            }
                            PrinterController.incrementPrintedPages(PrinterController.this);
                            if (PrinterController.getPrintCallback(PrinterController.this) != null) {
                                PrinterController.getPrintCallback(PrinterController.this).onProgress(PrinterController.getPrintedPages(PrinterController.this));
                                if (PrinterController.getPrintedPages(PrinterController.this) == PrinterController.getTotalPages(PrinterController.this)) {
                                    try {
                                        Thread.sleep(500L);
                                    }
                                    catch (InterruptedException interruptedException) {
                                        interruptedException.printStackTrace();
                                    }
                                    PrinterController.getPrintCallback(PrinterController.this).onComplete();
                                }
                            }
                            break;
                        }
                        // Failed maps the SDK's error name to an onError code, e.g. "No_Paper" to
                        // 1 and "TphTooHot" to 6. errorReportable lets only the first error of a
                        // job through until beginPage sets it again.
                        case Failed: {
                            if (PrinterController.isCancelled(PrinterController.this)) {
                                PrinterController.setCancelAcknowledged(PrinterController.this, true);
                                break;
                            }
                            // Without a print callback there is nobody to notify, so the error is
                            // dropped.
                            if (PrinterController.getPrintCallback(PrinterController.this) == null) break;
                            switch (object2.toString()) {
                                case "CoverOpened": {
                                    if (PrinterController.isErrorReportable()) {
                                        PrinterController.getPrintCallback(PrinterController.this).onError(0);
                                        PrinterController.setErrorReportable(false);
                                    }
                                    break;
                                }
                                case "No_Paper": {
                                    if (PrinterController.isErrorReportable()) {
                                        PrinterController.getPrintCallback(PrinterController.this).onError(1);
                                        PrinterController.setErrorReportable(false);
                                    }
                                    break;
                                }
                                case "No_Ribbon": {
                                    if (PrinterController.isErrorReportable()) {
                                        PrinterController.getPrintCallback(PrinterController.this).onError(13);
                                        PrinterController.setErrorReportable(false);
                                    }
                                    break;
                                }
                                case "Unmatched_Ribbon": {
                                    if (PrinterController.isErrorReportable()) {
                                        PrinterController.getPrintCallback(PrinterController.this).onError(14);
                                        PrinterController.setErrorReportable(false);
                                    }
                                    break;
                                }
                                // Both ribbon-used-up names share code 15.
                                case "Usedup_Ribbon": 
                                case "Usedup_Ribbon2": {
                                    if (PrinterController.isErrorReportable()) {
                                        PrinterController.getPrintCallback(PrinterController.this).onError(15);
                                        PrinterController.setErrorReportable(false);
                                    }
                                    break;
                                }
                                case "VolTooLow": {
                                    if (PrinterController.isErrorReportable()) {
                                        PrinterController.getPrintCallback(PrinterController.this).onError(2);
                                        PrinterController.setErrorReportable(false);
                                    }
                                    break;
                                }
                                case "VolTooHigh": {
                                    if (PrinterController.isErrorReportable()) {
                                        PrinterController.getPrintCallback(PrinterController.this).onError(3);
                                        PrinterController.setErrorReportable(false);
                                    }
                                    break;
                                }
                                case "TphNotFound": {
                                    if (PrinterController.isErrorReportable()) {
                                        PrinterController.getPrintCallback(PrinterController.this).onError(10);
                                        PrinterController.setErrorReportable(false);
                                    }
                                    break;
                                }
                                case "TphTooHot": {
                                    if (PrinterController.isErrorReportable()) {
                                        PrinterController.getPrintCallback(PrinterController.this).onError(6);
                                        PrinterController.setErrorReportable(false);
                                    }
                                    break;
                                }
                                case "TphTooCold": {
                                    if (PrinterController.isErrorReportable()) {
                                        PrinterController.getPrintCallback(PrinterController.this).onError(11);
                                        PrinterController.setErrorReportable(false);
                                    }
                                    break;
                                }
                                case "TphOpened": {
                                    if (PrinterController.isErrorReportable()) {
                                        PrinterController.getPrintCallback(PrinterController.this).onError(12);
                                        PrinterController.setErrorReportable(false);
                                    }
                                    break;
                                }
                                case "IsRotating": {
                                    if (PrinterController.isErrorReportable()) {
                                        PrinterController.getPrintCallback(PrinterController.this).onError(9);
                                        PrinterController.setErrorReportable(false);
                                    }
                                    break;
                                }
                                case "IsPrinting": {
                                    if (PrinterController.isErrorReportable()) {
                                        PrinterController.getPrintCallback(PrinterController.this).onError(8);
                                        PrinterController.setErrorReportable(false);
                                    }
                                    break;
                                }
                                // When reported, a cancellation is error 4 and also sets
                                // cancelled, which stops printPage's copy loop and makes later
                                // results count only as acknowledgements.
                                case "Cancelled": {
                                    if (PrinterController.isErrorReportable()) {
                                        PrinterController.getPrintCallback(PrinterController.this).onError(4);
                                        PrinterController.setErrorReportable(false);
                                        PrinterController.setCancelled(PrinterController.this, true);
                                    }
                                    break;
                                }
                                // "Other" and any name not listed both give code 17.
                                case "Other": {
                                    if (!PrinterController.isErrorReportable()) break;
                                    PrinterController.getPrintCallback(PrinterController.this).onError(17);
                                    PrinterController.setErrorReportable(false);
                                    break;
                                }
                                case "Timeout": {
                                    if (PrinterController.isErrorReportable()) {
                                        PrinterController.getPrintCallback(PrinterController.this).onError(16);
                                        PrinterController.setErrorReportable(false);
                                    }
                                    break;
                                }
                                default: {
                                    if (!PrinterController.isErrorReportable()) break;
                                    PrinterController.getPrintCallback(PrinterController.this).onError(17);
                                    PrinterController.setErrorReportable(false);
                                    break;
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }

                @Override
                public void onMessage(SdkMessage sdkMessage, Object object) {
                }

                @Override
                public void onPrinterInfo(SdkEvent sdkEvent, SdkPrinterInfo sdkPrinterInfo) {
                }

                // Either connected state marks this as an SDK printer: device is dropped and the
                // type becomes 99. dotsPerMm follows the reported dpi, 203 giving 8 and 300 giving
                // 12, and any other dpi keeps the previous value. The address is stored before
                // onConnectSuccess reports it. Setting connected also ends connectBluetooth's
                // polling loop.
                @Override
                public void onConnectionStateChanged(SdkEvent sdkEvent, SdkConnectionState sdkConnectionState) {
                    switch (sdkConnectionState) {
                        case Connected: 
                        case Connected2: {
                            PrinterController.setDevice(PrinterController.this, null);
                            PrinterController.setPrinterType(99);
                            SdkPrinterInfo sdkPrinterInfo = PrinterController.getSdk(PrinterController.this).getPrinterInfo();
                            int n = sdkPrinterInfo.dpi;
                            String string = sdkPrinterInfo.address;
                            if (203 == n) {
                                PrinterController.setDotsPerMm(8);
                            } else if (300 == n) {
                                PrinterController.setDotsPerMm(12);
                            }
                            PrinterController.setAddress(PrinterController.this, string);
                            PrinterController.getInfoCallback(PrinterController.this).onConnectSuccess(PrinterController.getAddress(PrinterController.this), PrinterController.getConnectionType());
                            PrinterController.setDeviceName(PrinterController.this, sdkPrinterInfo.deviceName);
                            PrinterController.setConnected(true);
                            break;
                        }
                        case Disconnected: {
                            // a disconnect started by this controller is not reported
                            if (Commands.disconnectFlag == 0) {
                                PrinterController.getInfoCallback(PrinterController.this).onDisConnect();
                            } else {
                                // The flag is consumed here, so the next disconnect this
                                // controller did not start is reported again.
                                Commands.disconnectFlag = 0;
                            }
                            // connected is cleared whether or not the disconnect was reported.
                            PrinterController.setConnected(false);
                            break;
                        }
                        default:
                            break;
                    }
                }
            };
        }
        // Created once with the listener and reused whenever the SDK printer reconnects.
        if (this.sdk == null) {
            this.sdk = PrinterSdk.Factory.create(this.sdkListener);
        }
    }

    public final void initRfidReader() {
        // Created once; connectBluetooth connects it to each address in turn.
        if (this.rfidReader == null) {
            this.rfidReader = new RfidReader(null);
        }
    }

    /**
     * Integer division selects codes 768 through 1023, e.g. 770 / 256 = 3 while 512 / 256 = 2;
     * 52993 gives 207, so it is not included.
     */
    public final boolean isRfidPresent() {
        return printerType / 256 == 3;
    }

    /**
     * Returns 0 when the link answers and -1 otherwise. Stream printers on the V2 or legacy path
     * return the state code of their status check, which printPage also tests for -3. Type 255
     * only checks that the peer is alive.
     */
    @RequiresApi(api=5)
    public int checkConnection() {
        if (printerType == 99) {
            return this.isSdkPrinterOpened() ? 0 : -1;
        }
        if (printerType == 52993) {
            return this.isRfidPresentState() ? 0 : -1;
        }
        if (this.isConnected2()) {
            if (printerType == 255) {
                return CommandIo.isAlive(this.connection.getOutputStream(), this.connection.getInputStream()) ? 0 : -1;
            }
            if (connectionType == 1) {
                return StatusCommandsV2.checkPrinterState(this.connection.getOutputStream(), this.connection.getInputStream(), this.infoCallback, false);
            }
            return PrinterIo.checkPrinterState(this.connection.getOutputStream(), this.connection.getInputStream(), this.infoCallback, false);
        }
        return -1;
    }

    /**
     * Needs an open connection with both streams, and a closed link also clears connected. A
     * socket link from connectSocket, which stores context, is asked about availability through
     * that context. Without a context the result is whether the default Bluetooth adapter is
     * enabled.
     */
    public final boolean isConnected2() {
        if (this.connection == null) {
            return false;
        }
        if (!this.connection.isConnected() || this.connection.getOutputStream() == null || this.connection.getInputStream() == null) {
            PrintLog.error("LabelSdk", "SDK-功能测试-socket连接状态为未连接；socket状态:" + this.connection.isConnected() + "socketOutput状态:" + this.connection.getOutputStream() + "socketInput状态:" + this.connection.getInputStream());
            connected = false;
            return false;
        }
        if (this.context != null) {
            return this.connection.isAvailable(this.context);
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter.isEnabled();
    }

    public final boolean hasPaper() {
        boolean bl = false;
        if (printerType == 512) {
            this.readVersion();
            if (printerInfo.getProtocolVersion() >= 3.0) {
                bl = true;
            }
            return bl;
        }
        if (this.isRfidPresent()) {
            if (printerInfo.getResultCode() == 0) {
                bl = printerInfo.isRfidEnabled();
            } else {
                bl = true;
            }
            return bl;
        }
        return printerType == 1024;
    }

    /**
     * Millimetres to dots, rounding any fraction up. At 8 dots/mm, 2.5 mm gives exactly 20 dots
     * and 2.55 mm gives 20.4, which becomes 21. A product less than 1e-10 above a whole number
     * stays at that whole number.
     */
    public int toDots(double d) {
        double d2 = (double)dotsPerMm * d;
        // a fractional dot count is rounded up
        if (d2 - Math.floor(d2) >= 1.0E-10) {
            return (int)d2 + 1;
        }
        return (int)d2;
    }

    /**
     * Kind 0 is Bluetooth, with string as a device address, and kind 1 is a socket, with string as
     * its target. Any other kind returns -1. Synchronized, so two connects on this instance cannot
     * interleave.
     */
    public synchronized int connect(Application application, String string, int n) {
        switch (n) {
            case 0: {
                return this.connectBluetooth(string);
            }
            case 1: {
                return this.connectSocket(string, application);
            }
        }
        return -1;
    }

    /**
     * The device name picks the path. Names in the first group open through the vendor SDK and
     * names matching the next pattern through the RfidReader. A name equal to RF-BHS uses the
     * existing connection as type 255, and any other name gets a new BluetoothConnection with a
     * handshake. Returns 0 on success and -1 otherwise.
     */
    public final int connectBluetooth(String string) {
        this.address = string;
        connected = false;
        BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(string);
        boolean bl2 = bluetoothDevice.getBondState() != 10;
        String string2 = bluetoothDevice.getName();
        // A device whose bond state is 10, or one with no name, is refused with onDisConnect
        // before any link is tried.
        if (!bl2) {
            connected = false;
            this.infoCallback.onDisConnect();
            return -1;
        }
        if (TextUtils.isEmpty((CharSequence)string2)) {
            this.infoCallback.onDisConnect();
            return -1;
        }
        // The patterns use flag 2, Pattern.CASE_INSENSITIVE, while the two prefix checks are
        // case-sensitive. matches() needs the whole name to fit, so the RF-BHS pattern accepts
        // only that exact name in any letter case.
        boolean bl3 = Pattern.compile("^B[1]{2}[a-zA-Z]?-\\d{8,12}$", 2).matcher(string2).matches() || Pattern.compile("^B[5][0][a-zA-Z]?-\\d{8,12}$", 2).matcher(string2).matches() || Pattern.compile("^U\\d{2}[a-zA-Z]?-\\d{8,12}$", 2).matcher(string2).matches() || Pattern.compile("^[ST]\\d-\\d{8,12}$", 2).matcher(string2).matches() || Pattern.compile("^JC-M[9][0]-\\d{8,12}$", 2).matcher(string2).matches() || string2.startsWith("DT60S") || string2.startsWith("DP30S");
        boolean bl4 = Pattern.compile("^B[3]_\\d{4,6}$", 2).matcher(string2).matches();
        boolean bl5 = Pattern.compile("^RF-BHS", 2).matcher(string2).matches();
        if (bl3) {
            // DP30S names set a head width of 72 for SDK rendering and the other names 48.
            if (string2.startsWith("DP30S")) {
                ImageRenderer.sdkHeadWidth = 72;
            } else {
                ImageRenderer.sdkHeadWidth = 48;
            }
            // A link that still answers is torn down before the SDK opens this printer.
            if (this.checkConnection() == 0) {
                connectionType = 0;
                this.disconnect();
                this.address = string;
                connected = this.sdk.openPrinter(string2);
                printerType = 99;
                // The listener also sets connected on a Connected event, so the loop waits for it:
                // up to 50 checks of 100 ms, five seconds in all.
                int n = 0;
                try {
                    while (n < 50 && !connected) {
                        Thread.sleep(100L);
                        ++n;
                    }
                }
                catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
                // On timeout disconnect closes the SDK side and resets printerType.
                if (!connected) {
                    this.device = null;
                    this.disconnect();
                } else {
                    printerType = 99;
                    this.address = string;
                }
            } else {
                connectionType = 0;
                connected = this.sdk.openPrinter(string2);
                int n = 0;
                try {
                    while (n < 50 && !connected) {
                        Thread.sleep(100L);
                        ++n;
                    }
                }
                catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
                if (!connected) {
                    this.device = null;
                    this.disconnect();
                } else {
                    printerType = 99;
                    this.address = string;
                }
            }
        } else if (bl4) {
            // On success the device is dropped, the type becomes 52993 with 8 dots per mm, and
            // onConnectSuccess fires. On failure disconnect closes the reader link only if
            // rfidConnected was set earlier.
            if (this.checkConnection() == 0) {
                connectionType = 0;
                this.disconnect();
                if (this.rfidReader.connect(string)) {
                    this.device = null;
                    this.address = string;
                    rfidConnected = true;
                    connected = true;
                    printerType = 52993;
                    dotsPerMm = 8;
                    this.infoCallback.onConnectSuccess(this.address, connectionType);
                } else {
                    this.device = null;
                    this.disconnect();
                }
            } else {
                connectionType = 0;
                boolean bl = this.rfidReader.connect(string);
                printerType = 52993;
                if (bl) {
                    this.device = null;
                    this.address = string;
                    rfidConnected = true;
                    connected = true;
                    printerType = 52993;
                    dotsPerMm = 8;
                    this.infoCallback.onConnectSuccess(this.address, connectionType);
                } else {
                    this.device = null;
                    this.disconnect();
                }
            }
        } else if (bl5) {
            // Reuses the existing connection object, closing and reconnecting it; a thrown
            // exception repeats the attempt once in the catch. The type 255 is passed as
            // createPrinterDevice's connection kind, which case 255 does not read.
            connectionType = 0;
            try {
                if (this.connection != null) {
                    this.connection.close();
                }
                this.connection.connect();
                connected = true;
                printerType = 255;
                this.device = this.createPrinterDevice(printerType, this.infoCallback);
                if (this.device == null) {
                    this.disconnect();
                    this.infoCallback.onDisConnect();
                    return -1;
                }
                connected = true;
                this.address = string;
                this.infoCallback.onConnectSuccess(this.address, connectionType);
            }
            catch (Exception exception) {
                connectionType = 0;
                try {
                    if (this.connection != null) {
                        this.connection.close();
                    }
                    this.connection.connect();
                    printerType = 255;
                    this.device = this.createPrinterDevice(printerType, this.infoCallback);
                    if (this.device == null) {
                        this.disconnect();
                        this.infoCallback.onDisConnect();
                        return -1;
                    }
                    connected = true;
                    this.address = string;
                    this.infoCallback.onConnectSuccess(this.address, connectionType);
                }
                catch (Exception exception2) {
                    exception2.printStackTrace();
                }
            }
            // connected stays false when both attempts failed, which gives -1.
            return !connected ? -1 : 0;
        } else {
            // Any current link is closed first. 256 is only a provisional type until
            // initConnection(0) runs the legacy handshake and reads the real code.
            this.disconnect();
            connectionType = 0;
            this.address = string;
            this.connection = new BluetoothConnection(string);
            printerType = 256;
            if (this.connection.connect()) {
                return this.initConnection(0);
            }
            connected = false;
            this.infoCallback.onDisConnect();
            return -1;
        }
        // The SDK and RFID branches end here and report the final state of connected.
        if (!connected) {
            return -1;
        }
        return 0;
    }

    /**
     * Drops any old link first and stores the Application as context, so isConnected2 checks
     * availability through it. An empty target, a null application or no network fail early with
     * onDisConnect. After the socket connects, MessageBuilder reads its version and
     * initConnection(1) runs the V2 handshake. connected mirrors whether that returned 0.
     */
    public final int connectSocket(String string, Application application) {
        this.disconnect();
        connectionType = 1;
        this.address = string;
        connected = false;
        if (TextUtils.isEmpty((CharSequence)string) || application == null) {
            this.infoCallback.onDisConnect();
            return -1;
        }
        SocketConnection socketConnection = new SocketConnection(string);
        this.connection = socketConnection;
        this.context = application;
        if (!NetworkChecker.isNetworkAvailable(application)) {
            this.infoCallback.onDisConnect();
            return -1;
        }
        if (socketConnection.getSocket() != null && socketConnection.getSocket().isConnected()) {
            socketConnection.close();
        }
        boolean bl = socketConnection.connect();
        if (!bl) {
            this.infoCallback.onDisConnect();
            return -1;
        }
        MessageBuilder.getInstance().readVersion();
        int n = this.initConnection(1);
        connected = n == 0;
        return n;
    }

    /**
     * Dots to millimetres, e.g. 400 dots at 8 dots/mm is 50.0 mm.
     */
    public final double toMillimetres(int n) {
        return (double)n / (double)dotsPerMm;
    }

    /**
     * Returns -2 for the SDK and RFID types and -1 without a connected device; otherwise it
     * returns the device's answer. Version and serial number are read first because type 512
     * decides by them and every query passes the serial number. printPage stops with error 21 when
     * this returns -2.
     */
    public final int queryRibbonState(int n) {
        if (printerType == 99 || printerType == 52993) {
            return -2;
        }
        if (this.device != null && this.isConnected2()) {
            HeartbeatMonitor.getInstance().setEnabled(false);
            this.readVersion();
            this.readSerialNumber();
            if (printerType == 512) {
                // For type 512 and n 5, the query is sent when the protocol version is 2.0 or
                // higher and the serial number parses to at least 1.1; otherwise the result is -2.
                // A serial number that is not a number throws NumberFormatException.
                if (n == 5) {
                    if (printerInfo.getProtocolVersion() >= 2.0) {
                        if (Double.parseDouble(printerInfo.getSerialNumber()) >= 1.0 && Double.parseDouble(printerInfo.getSerialNumber()) >= 1.1) {
                            int n2 = this.device.getSettingOperation().queryRibbonState(n, printerInfo.getSerialNumber(), this.connection.getOutputStream(), this.connection.getInputStream(), this.infoCallback);
                            HeartbeatMonitor.getInstance().setEnabled(true);
                            return n2;
                        }
                        if (Double.parseDouble(printerInfo.getSerialNumber()) >= 2.0 && Double.parseDouble(printerInfo.getSerialNumber()) >= 2.1) {
                            int n3 = this.device.getSettingOperation().queryRibbonState(n, printerInfo.getSerialNumber(), this.connection.getOutputStream(), this.connection.getInputStream(), this.infoCallback);
                            HeartbeatMonitor.getInstance().setEnabled(true);
                            return n3;
                        }
                    }
                    HeartbeatMonitor.getInstance().setEnabled(true);
                    return -2;
                }
                // For n 1, a version starting with "1" answers 0 without a query and protocol 2.0
                // or higher sends one. Anything else falls through to the general query below.
                if (n == 1) {
                    if (printerInfo.getVersion().startsWith("1")) {
                        HeartbeatMonitor.getInstance().setEnabled(true);
                        return 0;
                    }
                    if (printerInfo.getProtocolVersion() >= 2.0) {
                        int n4 = this.device.getSettingOperation().queryRibbonState(n, printerInfo.getSerialNumber(), this.connection.getOutputStream(), this.connection.getInputStream(), this.infoCallback);
                        HeartbeatMonitor.getInstance().setEnabled(true);
                        return n4;
                    }
                }
            }
            int n5 = this.device.getSettingOperation().queryRibbonState(n, printerInfo.getSerialNumber(), this.connection.getOutputStream(), this.connection.getInputStream(), this.infoCallback);
            HeartbeatMonitor.getInstance().setEnabled(true);
            return n5;
        }
        HeartbeatMonitor.getInstance().setEnabled(true);
        return -1;
    }

    /**
     * The SDK type returns -2 because its density travels with each job in printPage. The RFID
     * type clamps to 1..5, so 9 becomes 5 and 0 becomes 1, and returns 0. A connected device gets
     * the cached version with the value and returns its own result; otherwise the result is -1.
     */
    public int setPrintDarkness(int n) {
        if (printerType == 99) {
            return -2;
        }
        if (printerType == 52993) {
            if (n > 5) {
                n = 5;
            }
            if (n < 1) {
                n = 1;
            }
            this.rfidReader.setDarkness(n);
            return 0;
        }
        if (this.device != null && this.isConnected2()) {
            this.readVersion();
            HeartbeatMonitor.getInstance().setEnabled(false);
            n = this.device.getSettingOperation().setPrintDarkness(printerInfo.getVersion(), n, this.connection.getOutputStream(), this.connection.getInputStream(), this.infoCallback);
            HeartbeatMonitor.getInstance().setEnabled(true);
            return n;
        }
        HeartbeatMonitor.getInstance().setEnabled(true);
        return -1;
    }

    /**
     * Sizes and margins arrive in millimetres. Device printers receive them unchanged, with a
     * fresh canvas and jobCancelled cleared. The SDK and RFID paths store them as dots, e.g. a 40
     * mm width at 8 dots/mm gives pageWidth 320, and reset their counters. Only the SDK path
     * resets errorReportable and totalPages.
     */
    public void beginPage(double d, double d2, int n, double d3, double d4, double d5, double d6) {
        if (this.device != null) {
            Commands.jobCancelled = false;
            this.pageStarted = true;
            this.canvas = new Canvas();
            this.rotation = n;
            this.device.getPrintOperation().beginPage(d, d2, n, d3, d4, d5, d6);
        } else if (printerType == 99) {
            errorReportable = true;
            this.cancelled = false;
            this.canvas = new Canvas();
            this.pageWidth = this.toDots(d);
            this.pageHeight = this.toDots(d2);
            this.marginTop = this.toDots(d3);
            this.marginBottom = this.toDots(d4);
            this.marginLeft = this.toDots(d5);
            this.marginRight = this.toDots(d6);
            this.rotation = n;
            this.totalPages = 0;
            this.printedPages = 0;
        } else if (printerType == 52993) {
            this.cancelled = false;
            this.canvas = new Canvas();
            this.pageWidth = this.toDots(d);
            this.pageHeight = this.toDots(d2);
            this.marginTop = this.toDots(d3);
            this.marginBottom = this.toDots(d4);
            this.marginLeft = this.toDots(d5);
            this.marginRight = this.toDots(d6);
            this.rotation = n;
            this.printedPages = 0;
        }
    }

    /**
     * Same routing as captureCanvas: the device renders its own canvas, or CanvasDrawer renders at
     * the stored page size and rotation.
     */
    public void renderCanvas() {
        if (this.canvas != null) {
            if (this.device != null) {
                this.device.getPrintOperation().renderCanvas(this.canvas, this.rotation);
            } else if (printerType == 99 || printerType == 52993) {
                CanvasDrawer.render(this.canvas, this.pageWidth, this.pageHeight, this.rotation);
            }
        }
    }

    /**
     * For the SDK type, disconnectFlag 1 marks the close as started here, so the listener's
     * Disconnected branch skips onDisConnect. The SDK and RFID branches set printerType to -1 but
     * keep printerInfo and context. Stream links stop the heartbeat task, close the connection if
     * it is open, drop device and call resetState.
     */
    public final void disconnect() {
        this.address = "";
        if (printerType == 99) {
            Commands.disconnectFlag = 1;
            this.sdk.closePrinter();
            printerType = -1;
            return;
        }
        if (printerType == 52993) {
            if (rfidConnected) {
                this.rfidReader.disconnect();
            }
            printerType = -1;
            return;
        }
        if (this.connection == null) {
            this.resetState();
            return;
        }
        PrintTask task = printTask;
        if (task != null) {
            task.setRunning(false);
            printTask = null;
        }
        if (this.connection.isConnected()) {
            this.connection.close();
            this.connection = null;
        }
        if (this.device != null) {
            this.device = null;
        }
        this.resetState();
    }

    /**
     * checkConnection reports 0 for the RFID type only when the reader's state is 3.
     */
    public final boolean isRfidPresentState() {
        return this.rfidReader.getState() == 3;
    }

    /**
     * Runs on a PrintCopiesThread for the RFID type and needs pageBitmap from captureCanvas, else
     * error 5. Darkness is sent first. n2 chooses the mode passed to printBitmap: 1 gives 1, 2
     * keeps 5, 3 gives 0 and 4 gives 4, while any other value is error 21. The bitmap is rendered
     * once and printed n times, stopping at the first failure with error 20. Cancellation returns
     * without a callback.
     */
    public final void printCopies(int n, int n2, int n3, PrintCallback printCallback) {
        if (this.cancelled) {
            return;
        }
        Bitmap bitmap = this.pageBitmap;
        int n4 = 5;
        if (bitmap != null) {
            this.setPrintDarkness(n3);
            int n5 = 0;
            switch (n2) {
                case 1: {
                    n4 = 1;
                    break;
                }
                case 2: {
                    break;
                }
                case 3: {
                    n4 = 0;
                    break;
                }
                case 4: {
                    n4 = 4;
                    break;
                }
                default: {
                    printCallback.onError(21);
                    return;
                }
            }
            this.pageBitmap = ImageRenderer.renderPage(this.rotation, this.pageWidth, this.pageHeight, this.pageBitmap, this.marginTop, this.marginBottom, this.marginLeft, this.marginRight, this.resolveDensity(), ImageRenderer.rfidHeadWidth, ImageRenderer.rfidOffset);
            boolean bl = true;
            for (; n5 < n; n5++) {
                bl = this.rfidReader.printBitmap(this.pageBitmap, 0, 0, this.pageWidth, this.pageHeight, 0, n4);
                if (bl) {
                    // printPage has already raised printedPages by n, so progress counts on from
                    // the earlier total. Starting from 0 with 3 copies, printedPages is 3 and the
                    // copies report 1, 2 and 3.
                    printCallback.onProgress(this.printedPages - n + n5 + 1);
                }
                int lastIndex = n - 1;
                if (this.cancelled) {
                    return;
                }
                if (!bl) {
                    break;
                }
                try {
                    // Waits 4 ms per dot row between copies, e.g. 960 ms for a 240-dot page.
                    Thread.sleep(this.pageHeight * 4);
                }
                catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
            }
            if (bl) {
                if (this.cancelled) {
                    return;
                }
                printCallback.onComplete();
                return;
            }
            printCallback.onError(20);
            return;
        }
        printCallback.onError(5);
    }

    /**
     * n is the connection kind. The handshake result becomes 0 for the OK reply, -3 for a reply
     * starting like the busy reply, -4 for the legacy warning reply, and -1 for anything else. -4
     * is accepted like 0, while -1 and -3 close the connection and are returned.
     */
    public final int initConnection(int n) {
        if (!this.isConnected2()) {
            this.infoCallback.onDisConnect();
            return -1;
        }
        int n2 = 0;
        if (1 == n) {
            byte[] byArray = StatusCommandsV2.handshake(this.connection.getOutputStream(), this.connection.getInputStream());
            if (!ProtocolCodecV2.matches(byArray, MessageBuilder.getInstance().getHandshakeOkResponse())) {
                n2 = !ProtocolCodecV2.startsWith(byArray, MessageBuilder.getInstance().getBusyResponse(), 8) ? -1 : -3;
            }
        } else {
            byte[] byArray = PrinterIo.handshake(this.connection.getOutputStream(), this.connection.getInputStream());
            if (!CommandHelper.matches(byArray, Commands.handshakeOkResponse)) {
                n2 = !CommandHelper.startsWith(byArray, Commands.busyResponse, 8) ? (!CommandHelper.matches(byArray, Commands.handshakeWarningResponse) ? -1 : -4) : -3;
            }
        }
        if (n2 != 0 && n2 != -4) {
            if (-1 == n2) {
                this.closeConnection();
                return -1;
            }
            PrintLog.error("LabelSdk", "SDK-功能测试-打印机忙碌-退出连接");
            this.closeConnection();
            return -3;
        }
        // connected is set before the printer code is read, and cleared again if that read gives
        // -1.
        connected = true;
        printerType = this.readPrinterCode(n);
        if (printerType == -1) {
            connected = false;
            this.closeConnection();
            return -1;
        }
        // createPrinterDevice may start the heartbeat task on this connection, and it returns null
        // for codes it does not handle.
        this.device = this.createPrinterDevice(n, this.infoCallback);
        if (this.device == null) {
            this.disconnect();
            this.infoCallback.onDisConnect();
            return -1;
        }
        // The cache is cleared so that version and serial number are read from this printer on
        // first use.
        printerInfo.reset();
        this.infoCallback.onConnectSuccess(this.address, connectionType);
        return 0;
    }

    /**
     * Clears the per-link state for stream printers; disconnect calls it after the connection and
     * device are released.
     */
    public final void resetState() {
        this.address = "";
        printerInfo.reset();
        printerType = -1;
        this.context = null;
        connected = false;
    }

    /**
     * n is the copy count. n2 is a mode that the device path passes to queryRibbonState and the
     * SDK path sends as GAP_TYPE. n3 is the darkness. Device printers print directly, SDK printers
     * commit one job per copy, and the RFID type starts a PrintCopiesThread.
     */
    public void printPage(int n, int n2, int n3, PrintCallback printCallback) {
        // The cancel flag of the codec in use is cleared so a previous cancel does not stop this
        // job.
        if (1 == connectionType) {
            ProtocolCodecV2.cancelled = false;
        } else {
            CommandHelper.cancelled = false;
        }
        int n4 = -1;
        // Only the first submission of a page checks the link. -1 gives error 19 and -3 gives
        // error 22, and both turn the heartbeat back on.
        if (this.pageStarted) {
            int n5 = this.checkConnection();
            if (n5 == -1) {
                PrintLog.error("LabelSdk", "SDK-功能测试-打印提交检查打印机是否连接-打印机断开连接");
                printCallback.onError(19);
                HeartbeatMonitor.getInstance().setEnabled(true);
                return;
            }
            if (n5 == -3) {
                printCallback.onError(22);
                HeartbeatMonitor.getInstance().setEnabled(true);
                return;
            }
        }
        this.printCallback = printCallback;
        if (this.device != null) {
            if (this.pageStarted) {
                if (this.queryRibbonState(n2) == -2) {
                    PrinterIo.aborted = true;
                    printCallback.onError(21);
                    return;
                }
                // Example: 500 total and 120 used metres send n3, while 500 and 500 leave n4 at
                // -1, which still goes to setPrintDarkness. Without hasPaper, n3 is always sent.
                if (this.hasPaper()) {
                    HashMap<String, Object> hashMap = this.getRfidInfo();
                    if (hashMap != null) {
                        Integer number = (Integer)hashMap.get("RfidAllPaperMetres");
                        Integer number2 = (Integer)hashMap.get("RfidUsedPaperMetres");
                        // density is only sent while paper remains
                        if (number != null && number2 != null && number2.intValue() < number.intValue()) {
                            n4 = n3;
                        }
                    }
                } else {
                    n4 = n3;
                }
                this.setPrintDarkness(n4);
            }
            // A copy count below 1 becomes 1 on every path.
            if (n < 1) {
                n = 1;
            }
            this.readVersion();
            if (this.pageStarted) {
                // pageStarted true is passed only with the first print of a page and then cleared,
                // so later calls for the same page pass false.
                this.device.getPrintOperation().print(this.pageStarted, n, this.rotation, printerInfo.getVersion(), this.connection.getOutputStream(), this.connection.getInputStream(), printCallback);
                this.pageStarted = false;
            } else {
                this.device.getPrintOperation().print(this.pageStarted, n, this.rotation, printerInfo.getVersion(), this.connection.getOutputStream(), this.connection.getInputStream(), printCallback);
            }
        } else {
            if (printerType == 99) {
                // Margins that CanvasDrawer rejects for this rotation and size stop the job with
                // error 24 before anything is counted.
                if (CanvasDrawer.hasInvalidMargins(this.rotation, this.marginTop, this.marginBottom, this.marginLeft, this.marginRight, this.pageWidth, this.pageHeight)) {
                    printCallback.onError(24);
                    return;
                }
                if (this.cancelled) {
                    return;
                }
                if (n < 1) {
                    n = 1;
                }
                // totalPages accumulates across calls since beginPage, so the listener fires
                // onComplete only after the last page of all submissions.
                this.totalPages += n;
                int n6;
                // n2 values 1, 2 and 3 become GAP_TYPE 2, 3 and 0. Any other value is error 21,
                // and the pages already added to totalPages stay counted.
                switch (n2) {
                    case 1: {
                        n6 = 2;
                        break;
                    }
                    case 2: {
                        n6 = 3;
                        break;
                    }
                    case 3: {
                        n6 = 0;
                        break;
                    }
                    default: {
                        printCallback.onError(21);
                        return;
                    }
                }
                // Darkness is clamped to 1..15 and lowered by one for PRINT_DENSITY, so 20 gives
                // 14, 8 gives 7 and 0 gives 0.
                int n7 = n3 <= 15 ? n3 : 15;
                int n8 = (n7 >= 1 ? n7 : 1) - 1;
                // Rendered with the head width chosen in connectBluetooth. A null result is
                // reported once as error 5.
                this.pageBitmap = ImageRenderer.renderPage(this.rotation, this.pageWidth, this.pageHeight, this.pageBitmap, this.marginTop, this.marginBottom, this.marginLeft, this.marginRight, this.resolveDensity(), ImageRenderer.sdkHeadWidth, ImageRenderer.sdkOffset);
                if (this.pageBitmap == null) {
                    if (errorReportable) {
                        printCallback.onError(5);
                        errorReportable = false;
                    }
                    return;
                }
                int n9;
                int n10;
                // A 320×240-dot page rotated 90 gives a job 240 dots wide and 320 high.
                if (this.rotation != 90 && this.rotation != 270) {
                    n9 = this.pageWidth;
                    n10 = this.pageHeight;
                } else {
                    n9 = this.pageHeight;
                    n10 = this.pageWidth;
                }
                for (int n11 = 0; n11 < n; n11++) {
                    if (this.cancelled) {
                        return;
                    }
                    int lastIndex = n - 1;
                    // Each copy is a separate SDK job whose result arrives in sdkListener. A
                    // commit that returns false stops the remaining copies without a callback.
                    this.sdk.startJob(this.toMillimetres(n9), this.toMillimetres(n10), 0);
                    this.sdk.drawBitmap(this.pageBitmap, 0.0, 0.0, this.toMillimetres(n9), this.toMillimetres(n10));
                    if (!this.sdk.commitJob(this.buildJobParams(n6, n8))) {
                        return;
                    }
                }
                return;
            }
            if (printerType == 52993) {
                if (CanvasDrawer.hasInvalidMargins(this.rotation, this.marginTop, this.marginBottom, this.marginLeft, this.marginRight, this.pageWidth, this.pageHeight)) {
                    printCallback.onError(24);
                    return;
                }
                if (n < 1) {
                    n = 1;
                }
                // printedPages is raised before the thread starts; printCopies reports progress
                // from this new total.
                this.printedPages += n;
                if (this.cancelled) {
                    return;
                }
                new PrintCopiesThread(n, n2, n3, printCallback).start();
            } else {
                // No device and neither SDK nor RFID type means there is no printer to send to,
                // reported as 17.
                printCallback.onError(17);
                HeartbeatMonitor.getInstance().setEnabled(true);
            }
        }
    }

    /**
     * Notifies onDisConnect, and clears the cache and context, only when the connection was still
     * open; otherwise it just clears connected. device and printerType are left as they are.
     */
    public final void closeConnection() {
        if (!this.connection.isConnected()) {
            connected = false;
            return;
        }
        this.connection.close();
        printerInfo.reset();
        connected = false;
        this.context = null;
        this.infoCallback.onDisConnect();
    }

    /**
     * Keeps only right angles, e.g. 45 and -90 both become 0.
     */
    public final int normalizeRotation(int n) {
        if (n == 0 || n == 90 || n == 180 || n == 270) {
            return n;
        }
        return 0;
    }

    /**
     * Holds printPage's arguments and runs printCopies off the calling thread, with a as the copy
     * count, b as the mode, c as the darkness and d as the callback.
     */
    public class PrintCopiesThread
    extends Thread {
        public int a;
        public int b;
        public int c;
        public PrintCallback d;

        public PrintCopiesThread(int n, int n2, int n3, PrintCallback printCallback) {
            this.a = n;
            this.b = n2;
            this.c = n3;
            this.d = printCallback;
        }

        @Override
        public void run() {
            super.run();
            PrinterController.runPrintCopies(PrinterController.this, this.a, this.b, this.c, this.d);
        }
    }

}
