package com.selvovel.glass3.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.selvovel.glass3.core.key.client.IGlassKeyEvent;
import com.selvovel.glass3.core.sensor.client.IGlassSensor;
import com.selvovel.glass3.core.sensor.client.ISensorClient;
import com.selvovel.glass3.core.key.client.IKeyEventClient;
import com.selvovel.glass3.library.boot.DeviceInfo;
import com.selvovel.glass3.platform.proxy.camera.CameraSession;
import com.selvovel.glass3.platform.proxy.camera.CameraSessionListener;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.selvovel.glass3.library.boot.FirmwareInfo;
import com.selvovel.stub.glass.ShadowCommandProxy;
import com.selvovel.stub.glass.ShadowLCD;
import com.selvovel.stub.glass.ShadowSensor;
import com.selvovel.stub.glass.ShadowUVCCamera;
import com.selvovel.stub.glass.StandInGlasses;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, shadows = {ShadowCommandProxy.class, ShadowSensor.class, ShadowLCD.class, ShadowUVCCamera.class})
public class Glass3ConnectTest {

    /** Records what the SDK reports, as an app's listener would. */
    static class Recorder implements ConnectionStatusListener {
        final List<IGlass3Device> connected = new ArrayList<>();
        final List<IGlass3Device> disconnected = new ArrayList<>();
        final List<Integer> errors = new ArrayList<>();
        boolean serviceConnected;

        public void onServiceConnected(List<IGlass3Device> devices) { serviceConnected = true; }
        public void onServiceDisconnected() { serviceConnected = false; }
        public void onDeviceConnect(IGlass3Device device) { connected.add(device); }
        public void onDeviceDisconnect(IGlass3Device device) { disconnected.add(device); }
        public void onError(int code, String errorMessage) { errors.add(code); }
    }

    private final Recorder app = new Recorder();
    private final StandInGlasses glasses = new StandInGlasses(11785, 49);
    private ActivityController<ConnectDialogActivity> dialog;

    @Before
    public void setUp() throws Exception {
        StandInGlasses.prepareSystem();
        glasses.plugIn();
        SelvoVelGlass3SDK.getInstance().init(RuntimeEnvironment.getApplication(), app);
        StandInGlasses.idleUntil(() -> app.serviceConnected);
    }

    @After
    public void tearDown() {
        if (dialog != null) {
            dialog.pause().stop().destroy();
        }
        SelvoVelGlass3SDK.getInstance().destroy();
    }

    /** The user allows the USB prompt; the SDK opens the connect dialog the platform asks for. */
    private void allowAndOpenDialog() throws Exception {
        glasses.answerPermission(true);
        StandInGlasses.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConnectDialogActivity.class.getName(), started.getComponent().getClassName());
        dialog = Robolectric.buildActivity(ConnectDialogActivity.class, started).setup();
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Connecting the glasses…", shadowOf(progress).getMessage().toString());
        StandInGlasses.idleUntil(() -> !app.connected.isEmpty());
    }

    @Test
    public void connectingShowsTheDialogThenReportsConnected() throws Exception {
        assertTrue(app.serviceConnected);
        allowAndOpenDialog();
        assertEquals(glasses.usbDevice, app.connected.get(0).getUsbDevice());
        assertEquals("Glasses connected", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.get().isFinishing());
    }

    @Test
    public void deviceInfoAndFirmwareComeFromTheGlasses() throws Exception {
        allowAndOpenDialog();
        IGlass3Device device = SelvoVelGlass3SDK.getInstance().getGlass3DeviceList().get(0);
        DeviceInfo info = device.getDeviceInfo();
        FirmwareInfo firmware = device.getFirmwareInfo();
        assertEquals("R10", info.getProductID());
        assertEquals("BSN-0001", info.getBsnID());
        assertEquals(231, firmware.version);
        assertEquals("1a2b3c4d", firmware.chipId);
    }

    @Test
    public void olderFirmwareAsksForAnUpdate() throws Exception {
        glasses.firmwareVersion = 230;
        allowAndOpenDialog();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Firmware update", shadowOf(ask).getTitle().toString());
        assertEquals("Update", ask.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void aFailedUpdateIsReportedAsFailed() throws Exception {
        glasses.firmwareVersion = 230;
        glasses.answerPermission(true);
        StandInGlasses.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        dialog = Robolectric.buildActivity(ConnectDialogActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        StandInGlasses.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Firmware update".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        new ConnectDialogActivity.DialogClickListener.UpdateFirmwareCallback(dialog.get()).onFail(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Firmware update failed", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.get().isFinishing());
    }

    @Test
    public void destroyingBeforeTheServicesConnectUnbindsThem() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        SelvoVelGlass3SDK.getInstance().destroy();
        int bound = shadowOf(context).getBoundServiceConnections().size();
        SelvoVelGlass3SDK.getInstance().init(context, new Recorder());
        assertTrue(shadowOf(context).getBoundServiceConnections().size() > bound);
        SelvoVelGlass3SDK.getInstance().destroy();
        assertEquals(bound, shadowOf(context).getBoundServiceConnections().size());
    }

    @Test
    public void unpluggingReportsTheDisconnect() throws Exception {
        allowAndOpenDialog();
        glasses.unplug();
        StandInGlasses.idleUntil(() -> !app.disconnected.isEmpty());
        assertEquals(glasses.usbDevice, app.disconnected.get(0).getUsbDevice());
        assertTrue(SelvoVelGlass3SDK.getInstance().getGlass3DeviceList().isEmpty());
    }

    @Test
    public void fnKeyClickReachesTheClickListener() throws Exception {
        allowAndOpenDialog();
        IKeyEventClient keys = (IKeyEventClient) SelvoVelGlass3SDK.getInstance().getGlass3Client(5);
        IGlassKeyEvent keyEvent = keys.getGlassKeyEvent(app.connected.get(0));
        List<Integer> clicks = new ArrayList<>();
        keyEvent.setOnGlxssFnClickListener(clicks::add);
        keyEvent.setOnGlxssFnLongClickListener(value -> clicks.add(-1));
        glasses.fnKey(IGlassKeyEvent.KEY_STATUS_SHOR_CLICK);
        StandInGlasses.idleUntil(() -> !clicks.isEmpty());
        assertEquals(Integer.valueOf(IGlassKeyEvent.KEY_CODE_GLXSS_BUTTON), clicks.get(0));
        assertEquals(1, clicks.size());
    }

    @Test
    public void askingTwiceForTheKeyEventsKeepsOneClickPerPress() throws Exception {
        allowAndOpenDialog();
        IKeyEventClient keys = (IKeyEventClient) SelvoVelGlass3SDK.getInstance().getGlass3Client(5);
        List<Integer> clicks = new ArrayList<>();
        keys.getGlassKeyEvent(app.connected.get(0)).setOnGlxssFnClickListener(clicks::add);
        keys.getGlassKeyEvent(app.connected.get(0)).setOnGlxssFnClickListener(clicks::add);
        glasses.fnKey(IGlassKeyEvent.KEY_STATUS_SHOR_CLICK);
        StandInGlasses.idleUntil(() -> !clicks.isEmpty());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicks.size());
    }

    @Test
    public void headGestureReachesTheGestureListener() throws Exception {
        allowAndOpenDialog();
        ISensorClient sensors = (ISensorClient) SelvoVelGlass3SDK.getInstance().getGlass3Client(4);
        IGlassSensor sensor = sensors.getGlassSensor(app.connected.get(0));
        List<Integer> gestures = new ArrayList<>();
        assertTrue(sensor.registerHeadGestureLister(gestures::add));
        glasses.headGesture(2);
        assertEquals(Integer.valueOf(2), gestures.get(0));
    }

    @Test
    public void connectedGlassesShowTheConnectedLogo() throws Exception {
        allowAndOpenDialog();
        StandInGlasses.idleUntil(() -> glasses.displayFrames > 0);
        assertEquals(640, glasses.displayWidth);
        assertEquals(0x3ca03c, glasses.displayPixel(320, 200));
    }

    @Test
    public void aPhotoIsTakenThroughTheCameraSession() throws Exception {
        allowAndOpenDialog();
        IGlass3Device device = app.connected.get(0);
        List<String> events = new ArrayList<>();
        CameraSession camera = new CameraSession();
        camera.initCamera(device, new CameraSessionListener() {
            public void onError(int error) { events.add("error " + error); }
            public void onCameraOpened() { events.add("opened"); }
            public void onCameraConnected() { events.add("connected"); }
            public void onCameraClosed() { events.add("closed"); }
            public void onResolutionChanged(int width, int height, int fps) { }
            public void onCameraAlreadyConnected(int width, int height, int fps) { events.add("connected"); }
        });
        camera.openCamera(device, 1280, 720, 30);
        StandInGlasses.idleUntil(() -> events.contains("connected") || events.toString().contains("error"));
        assertTrue(events.toString(), events.contains("connected"));
        byte[][] jpeg = new byte[1][];
        camera.takePicture(null, null, data -> jpeg[0] = data);
        StandInGlasses.idleUntil(() -> jpeg[0] != null);
        Bitmap photo = BitmapFactory.decodeByteArray(jpeg[0], 0, jpeg[0].length);
        assertEquals(1280, photo.getWidth());
        assertEquals(720, photo.getHeight());
        int grey = photo.getPixel(640, 360) & 0xff;
        assertTrue("grey " + grey, Math.abs(grey - (int) (1.164f * (0xB4 - 16))) < 6);
        camera.release();
    }

    @Test
    public void refusedUsbPermissionIsReported() throws Exception {
        glasses.answerPermission(false);
        StandInGlasses.idleUntil(() -> !app.errors.isEmpty());
        assertEquals(Integer.valueOf(4), app.errors.get(0));
        assertNotNull(SelvoVelGlass3SDK.getInstance().getGlass3DeviceList());
        assertTrue(app.connected.isEmpty());
    }
}
