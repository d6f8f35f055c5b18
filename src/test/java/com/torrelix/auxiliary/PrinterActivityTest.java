package com.torrelix.auxiliary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melbebex.www.jcprintersdk.imaging.CanvasUtils;
import com.torrelix.app.IApplication;
import com.torrelix.lib_common.utils.ARouterUtils;
import com.torrelix.auxiliary.activity.PrinterActivity;
import com.torrelix.stub.printer.LabelPrinterStandIn;
import com.torrelix.stub.printer.ShadowJcImageSdkApi;
import com.torrelix.webview.activity.WebViewActivity;
import com.torrelix.webview.webX5.js.WebViewJavascriptBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * The label a page sends with js_open_qrcode_printer (WebViewHandler opens /auxiliary/printer with
 * its "json") printed on the stand-in label printer over Robolectric's Bluetooth socket pipes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.LEGACY) // the page screen keeps drawing frames, so the main looper never idles in PAUSED mode
@Config(shadows = ShadowJcImageSdkApi.class)
public class PrinterActivityTest {
    private static final String LABEL = "{\"title\":\"Pump 7\",\"subTitle\":\"Hall B\",\"content\":\"ASSET-0042\"}";
    private BluetoothSocket socket;
    private LabelPrinterStandIn printer;

    /** Each test has a new Application: ARouter is set up again on it, and not left on it for the tests after. */
    private static void resetRouter() throws Exception {
        com.torrelix.register.UserFlows.resetRouter();
        java.lang.reflect.Field routerInit = ARouterUtils.class.getDeclaredField("initialized");
        routerInit.setAccessible(true);
        routerInit.set(null, false);
    }

    @Before
    public void setUp() throws Exception {
        resetRouter();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("LP-Label");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        // 0x0680: imaging / printer
        java.lang.reflect.Constructor<BluetoothClass> c = BluetoothClass.class.getDeclaredConstructor(int.class);
        c.setAccessible(true);
        shadowOf(device).setBluetoothClass(c.newInstance(0x0680));
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        printer = new LabelPrinterStandIn(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder(), 256);
        printer.start();
    }

    @After
    public void tearDown() throws Exception {
        printer.stop();
        resetRouter();
    }

    /** The page asks for the printer through its JS object "control"; the screen lists the bonded printer, the test taps it. */
    private PrinterActivity openAndConnect() throws InterruptedException {
        IApplication.Init();
        Intent page = new Intent().putExtra("loadUrl", "https://pages.example/asset");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).create().start().resume().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the bridge the page's WebView was given as its JS object "control"
        WebView view = (WebView) web.webViewFragment.mWebView.getView();
        ((WebViewJavascriptBridge) shadowOf(view).getJavascriptInterface("control"))
                .callHandler("js_open_qrcode_printer", LABEL);
        // WebViewHandler asks ARouter, which checks interceptors on its own thread, then starts the activity
        Intent started = null;
        for (int i = 0; i < 50 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started == null) Thread.sleep(20);
        }
        assertEquals(PrinterActivity.class.getName(), started.getComponent().getClassName());
        PrinterActivity activity = Robolectric.buildActivity(PrinterActivity.class, started).setup().get();
        activity.findViewById(R.id.tv_search_printerActivity).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView_printerActivity);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void printsTheLabelThePageSent() throws Exception {
        PrinterActivity activity = openAndConnect();
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
        assertEquals(14, activity.devices.get(0).getBondState());

        activity.findViewById(R.id.tv_print_printerActivity).performClick();
        await(() -> printer.getJobsEnded() == 1);

        assertEquals("二维码打印完成", ShadowToast.getTextOfLatestToast());
        List<List<BitSet>> pages = printer.getPages();
        assertEquals(1, pages.size());
        List<BitSet> page = pages.get(0);
        assertEquals(400, page.size()); // 50 mm at 8 dots/mm
        // the title line (4 mm down, 5 mm high) holds dots; the QR code (from 15 mm down) reads back
        int titleDots = 0;
        for (int y = 32; y < 72; y++) titleDots += page.get(y).cardinality();
        assertTrue(titleDots > 50);
        int[] pixels = new int[400 * 400];
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) pixels[y * 400 + x] = page.get(y).get(x) ? 0xFF000000 : 0xFFFFFFFF;
        }
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(400, 400, pixels)));
        assertEquals("ASSET-0042", new QRCodeReader().decode(image).getText());
        // dot for dot the label the SDK drew (the SDK passes it through JPEG, so a few edge dots may differ)
        Bitmap label = CanvasUtils.rotateLastBitmap(400, 400, 0);
        int differing = 0;
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                int c = label.getPixel(x, y);
                boolean dark = (Color.red(c) + Color.green(c) + Color.blue(c)) / 3 < 127;
                if (dark != page.get(y).get(x)) differing++;
            }
        }
        assertTrue("differing dots: " + differing, differing < 400 * 400 / 200);
    }

    /** The number of copies typed into the screen is printed. */
    @Test
    public void printsTheCopiesEntered() throws Exception {
        PrinterActivity activity = openAndConnect();
        ((EditText) activity.findViewById(R.id.et_copies_printerActivity)).setText("2");
        activity.findViewById(R.id.tv_print_printerActivity).performClick();
        await(() -> printer.getJobsEnded() == 1);

        assertEquals("二维码打印完成", ShadowToast.getTextOfLatestToast());
        assertEquals(2, printer.getPages().size());
    }

    /** A label one row past a full 200-row block (50.1 mm high is 401 rows) prints that last row too. */
    @Test
    public void printsTheRowPastTheLastFullBlock() throws Exception {
        PrinterActivity activity = openAndConnect();
        // the calls of the screen's print button, on a label 50.1 mm high whose QR code runs over its bottom edge
        activity.printerApi.drawGraphic(50, 50.1, 0, 0, 0, 0, 0);
        activity.printerApi.drawCanvas();
        activity.printerApi.drawBarcode("ASSET-0042", 10, 25, 30, 0);
        activity.printerApi.refreshCanvas();
        activity.printerApi.startPrinting(1, 1, 50, activity.printCallback);
        await(() -> printer.getJobsEnded() == 1);

        assertEquals("二维码打印完成", ShadowToast.getTextOfLatestToast());
        List<BitSet> page = printer.getPages().get(0);
        assertEquals(401, page.size());
        assertTrue(page.get(400).cardinality() > 0);
    }

    @Test
    public void printerErrorFrameAbortsThePrint() throws Exception {
        PrinterActivity activity = openAndConnect();
        printer.failOn(0x01, 2); // total start answered with status 2: paper fault
        activity.findViewById(R.id.tv_print_printerActivity).performClick();
        await(() -> printer.getJobsEnded() == 1);

        assertEquals("打印失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, printer.getPages().size());
        assertEquals(1, printer.getJobsEnded()); // error codes below 8 end the job
    }

    /** A new printer session, with no connection made before, for the bonded printer under this name. */
    private static void newPrinterSession(String printerName) throws Exception {
        java.lang.reflect.Field api = com.melbebex.www.jcprintersdk.JCAPI.class.getDeclaredField("instance");
        api.setAccessible(true);
        api.set(null, null);
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")).setName(printerName);
    }

    /** An RF-BHS printer is opened on a session's first connection; once it no longer answers, a new connect fails. */
    @Test
    public void rfBhsPrinterConnectsAndAFailedReconnectIsReported() throws Exception {
        newPrinterSession("RF-BHS");
        PrinterActivity activity = openAndConnect();
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
        assertEquals(14, activity.devices.get(0).getBondState());

        socket.close();
        shadowOf(socket).setConnectException(new IOException("no route"));
        openAndConnect();
        assertEquals("打印机连接失败", ShadowToast.getTextOfLatestToast());
    }

    /** A printer named RF-BHS with a suffix is opened as an RF-BHS printer, which does not answer the label frames. */
    @Test
    public void rfBhsPrinterWithSuffixedNameConnects() throws Exception {
        newPrinterSession("RF-BHS-A1B2");
        printer.stop();
        openAndConnect();
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedConnectionIsReported() throws Exception {
        socket.close(); // the printer does not answer: every connect attempt fails
        shadowOf(socket).setConnectException(new IOException("no route"));
        PrinterActivity activity = openAndConnect();

        assertEquals("打印机连接失败", ShadowToast.getTextOfLatestToast());
        assertEquals(BluetoothDevice.BOND_BONDED, activity.devices.get(0).getBondState());
    }
}
