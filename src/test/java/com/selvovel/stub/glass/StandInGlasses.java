package com.selvovel.stub.glass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.IBinder;
import android.os.Looper;

import com.selvovel.glass3.library.proxy.IDataCallback;
import com.selvovel.glass3.library.sensor.ISyncHeadGestureListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the AR glasses on the phone's USB port (a device, not rebuilt): a UsbDevice with the
 * vendor/product ids the SDK matches, put into Robolectric's UsbManager, and the glasses' answers on
 * the command channel (ShadowCommandProxy) computed from this state. It also plays the system: the
 * user's answer to the USB permission prompt and the binding of the SDK's services.
 */
public class StandInGlasses {

    private static final AtomicInteger DEVICE_NUMBER = new AtomicInteger(2);
    static volatile StandInGlasses current;

    public final int vendorId;
    public final int productId;
    public int firmwareVersion = 231;
    public String projectName = "R10";
    public long chip = 0x1A2B3C4DL;
    public String productName = "R10";
    public String bsn = "BSN-0001";
    public String psn = "PSN-0001";
    public byte[] customFields = "glxss:thermal:1.5:-2".getBytes(StandardCharsets.US_ASCII);
    public UsbDevice usbDevice;
    volatile boolean opened;
    volatile IDataCallback channel;
    volatile ISyncHeadGestureListener headGestures;
    public volatile boolean displayOn;
    /** The last frame the display got (RGBA, displayWidth x displayHeight), and how many it got. */
    public volatile byte[] displayFrame;
    public volatile int displayWidth;
    public volatile int displayFrames;

    public StandInGlasses(int vendorId, int productId) {
        this.vendorId = vendorId;
        this.productId = productId;
        current = this;
    }

    /** Whether the command channel accepts an open of these ids (the glasses answer only their own). */
    boolean open(int vid, int pid) {
        opened = vid == vendorId && pid == productId;
        return opened;
    }

    /** The device-information block: product id, BSN, PSN and glasses id in 32-byte fields. */
    byte[] deviceInfoBlock() {
        byte[] block = new byte[128];
        String[] fields = {productName, bsn, psn, "GLXSS-" + chip};
        for (int i = 0; i < fields.length; i++) {
            byte[] bytes = fields[i].getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(bytes, 0, block, i * 32, Math.min(32, bytes.length));
        }
        return block;
    }

    /** The Fn button: a key frame (status, key value) on the glasses' key channel 3. */
    public void fnKey(int status) {
        channel.updateData(3, ByteBuffer.wrap(new byte[]{(byte) status, 0}));
    }

    /** The wearer moves the head: the sensor hub reports the gesture. */
    public void headGesture(int gesture) {
        headGestures.onHeadGestureChanged(gesture);
    }

    synchronized void showFrame(int width, int height, byte[] pixels) {
        displayWidth = width;
        displayFrame = pixels;
        displayFrames++;
    }

    /** The colour of the display's pixel (x, y) as 0xRRGGBB. */
    public int displayPixel(int x, int y) {
        int i = (y * displayWidth + x) * 4;
        return (displayFrame[i] & 0xff) << 16 | (displayFrame[i + 1] & 0xff) << 8 | (displayFrame[i + 2] & 0xff);
    }

    /** The luma the camera sees (the scene is flat grey at this level). */
    public volatile int sceneLuma = 0xB4;

    /** The QR code held up in front of the camera (null: none). */
    public volatile String shownCode;

    /** One NV21 camera frame of the scene: every pixel at sceneLuma, no colour, and the code shown in the middle. */
    byte[] cameraFrameNv21(int width, int height) {
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, 0, width * height, (byte) sceneLuma);
        java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
        String code = shownCode;
        if (code != null) {
            drawCode(code, frame, width, height);
        }
        return frame;
    }

    /** The same frame in I420, the planes the glasses' AI chip reads (the chroma is neutral, so NV21 and I420 agree). */
    byte[] cameraFrameI420(int width, int height) {
        return cameraFrameNv21(width, height);
    }

    /** Draws the code's dark modules into the luma plane, centred, a third of the frame high. */
    public static void drawCode(String code, byte[] luma, int width, int height) {
        try {
            int size = height / 3;
            com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(code, com.google.zxing.BarcodeFormat.QR_CODE, size, size);
            int x0 = (width - m.getWidth()) / 2, y0 = (height - m.getHeight()) / 2;
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    if (m.get(x, y)) {
                        luma[(y0 + y) * width + x0 + x] = 0;
                    }
                }
            }
        } catch (com.google.zxing.WriterException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Plugs the glasses in: the system lists them, without permission yet. */
    public UsbDevice plugIn() {
        usbDevice = new UsbDevice.Builder("/dev/bus/usb/001/" + String.format("%03d", DEVICE_NUMBER.getAndIncrement()),
                vendorId, productId, 0xEF, 2, 1, "SelvoVel", "Glxss " + projectName, "1.0",
                new UsbConfiguration[0], "SN" + chip, false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "SN" + chip;
                    }
                });
        shadowOf(usbManager()).addOrUpdateUsbDevice(usbDevice, false);
        return usbDevice;
    }

    /** The user answers the USB permission prompt. */
    public void answerPermission(boolean allow) {
        if (allow) {
            shadowOf(usbManager()).addOrUpdateUsbDevice(usbDevice, true);
        }
        Intent answer = new Intent("com.selvovel.glass3.library.usb.USB_PERMISSION")
                .setPackage(app().getPackageName())
                .putExtra(UsbManager.EXTRA_DEVICE, usbDevice)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, allow);
        app().sendBroadcast(answer);
    }

    /** Pulls the cable. */
    public void unplug() {
        shadowOf(usbManager()).removeUsbDevice(usbDevice);
        app().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, usbDevice));
        opened = false;
    }

    private static UsbManager usbManager() {
        return (UsbManager) app().getSystemService(android.content.Context.USB_SERVICE);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Plays the system's part before an app uses the SDK: the permissions granted, and each service of
     * assets/service.properities created and bound when the SDK binds its action.
     */
    public static void prepareSystem() throws Exception {
        Application app = app();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
        Properties services = new Properties();
        services.load(app.getAssets().open("service.properities"));
        for (String key : services.stringPropertyNames()) {
            String action = services.getProperty(key).split("_")[0];
            Intent intent = new Intent(action).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentServices(intent, 0);
            if (found.isEmpty()) {
                throw new IllegalStateException("no service for " + action);
            }
            ComponentName name = new ComponentName(app, found.get(0).serviceInfo.name);
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(name.getClassName());
            Service service = Robolectric.buildService(type, intent).create().get();
            IBinder binder = service.onBind(intent);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, binder);
        }
    }

    /** Runs the main looper until the condition holds (background threads post to it), up to 10 s. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
