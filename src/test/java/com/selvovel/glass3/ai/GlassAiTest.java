/*
 * Exercises the AI pool on connected glasses: reading QR codes from the camera, detecting from a
 * YUV file, and refusing a file that is not a model. setUp plugs in the glasses and initialises
 * the SDK with a listener that records the binding and each connected device. It then grants
 * permission, waits for a device, takes the pool client and copies the QRScanner.bin asset into
 * the cache directory, because the model calls take a file path. Each test uses connected.get(0)
 * and that path, and tearDown releases every pool client before destroying the SDK.
 */
package com.selvovel.glass3.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.selvovel.glass3.ai.client.IAiClient;
import com.selvovel.glass3.ai.client.IQRScannerClient;
import com.selvovel.glass3.ai.delegate.IAiPoolDelegate;
import com.selvovel.glass3.ai.exceptions.ParseModelException;
import com.selvovel.glass3.ai.model.DetectResult;
import com.selvovel.glass3.ai.model.NetConfigData;
import com.selvovel.glass3.ai.model.PreProcessLaffeParameter;
import com.selvovel.glass3.ai.qr.result.QRDetectResult;
import com.selvovel.glass3.ai.qr.result.QRScannerResult;
import com.selvovel.glass3.platform.ConnectionStatusListener;
import com.selvovel.glass3.platform.IGlass3Device;
import com.selvovel.glass3.platform.SelvoVelGlass3SDK;
import com.selvovel.stub.glass.ShadowAi;
import com.selvovel.stub.glass.ShadowCommandProxy;
import com.selvovel.stub.glass.ShadowLCD;
import com.selvovel.stub.glass.ShadowQrScannerResultParser;
import com.selvovel.stub.glass.ShadowSensor;
import com.selvovel.stub.glass.ShadowUVCCamera;
import com.selvovel.stub.glass.ShadowYuvUtils;
import com.selvovel.stub.glass.StandInGlasses;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, shadows = {ShadowCommandProxy.class, ShadowSensor.class, ShadowLCD.class,
        ShadowUVCCamera.class, ShadowAi.class, ShadowQrScannerResultParser.class, ShadowYuvUtils.class})
public class GlassAiTest {

    // JUnit makes a new instance for each test, so each test gets its own glasses object.
    private final StandInGlasses glasses = new StandInGlasses(11785, 49);
    // Copy-on-write lets the SDK's callback add devices while idleUntil's condition reads the
    // list.
    private final List<IGlass3Device> connected = new CopyOnWriteArrayList<>();
    private IAiPoolDelegate pool;
    private String model;

    @Before
    public void setUp() throws Exception {
        StandInGlasses.prepareSystem();
        glasses.plugIn();
        // A one-element array, since a local captured by the anonymous listener must be
        // effectively final yet has to be set inside it.
        boolean[] bound = new boolean[1];
        SelvoVelGlass3SDK.getInstance().init(RuntimeEnvironment.getApplication(), new ConnectionStatusListener() {
            public void onServiceConnected(List<IGlass3Device> devices) { bound[0] = true; }
            public void onServiceDisconnected() { }
            public void onDeviceConnect(IGlass3Device device) { connected.add(device); }
            public void onDeviceDisconnect(IGlass3Device device) { }
            public void onError(int code, String errorMessage) { }
        });
        StandInGlasses.idleUntil(() -> bound[0]);
        glasses.answerPermission(true);
        StandInGlasses.idleUntil(() -> !connected.isEmpty());
        // The cast fails with ClassCastException if the SDK returns another client type for this
        // index.
        pool = (IAiPoolDelegate) SelvoVelGlass3SDK.getInstance().getGlass3Client(6);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "QRScanner.bin");
        // Files.copy without REPLACE throws if QRScanner.bin is already in the cache directory.
        Files.copy(RuntimeEnvironment.getApplication().getAssets().open("QRScanner.bin"), file.toPath());
        model = file.getPath();
    }

    @After
    public void tearDown() {
        // Pool clients are released before the SDK is destroyed, the reverse of the order setUp
        // opened them in.
        pool.releaseAll();
        SelvoVelGlass3SDK.getInstance().destroy();
    }

    @Test
    public void qrScanOnTheGlassesReturnsTheCodeTheCameraShows() throws Exception {
        // shownCode sets the text the glasses' camera shows, which the scanner has to read back.
        glasses.shownCode = "WO-2024-0042";
        IQRScannerClient scanner = pool.openGlassQRScannerAI(connected.get(0), model);
        ((PreProcessLaffeParameter) scanner.getParameter()).getNetConfigData().setKeepCameraFrame(true);
        // Keeping camera frames is set on the net config before loadModel and start, so the
        // scanner runs with it.
        assertEquals(0, scanner.loadModel(model));
        assertEquals(0, scanner.start());
        List<String> codes = new CopyOnWriteArrayList<>();
        // Each QRScannerResult's text is appended; the wait below ends at the first one.
        scanner.setOnDetectResultListener(result -> {
            for (QRScannerResult found : ((QRDetectResult) result).list) {
                codes.add(found.result.getText());
            }
        });
        StandInGlasses.idleUntil(() -> !codes.isEmpty());
        assertEquals("WO-2024-0042", codes.get(0));
        assertEquals(0, scanner.stop());
    }

    @Test
    public void aiPoolLoadsStartsDetectsFromAFileAndStops() throws Exception {
        IAiClient ai = pool.openGlassAI(connected.get(0), model, 7);
        ((PreProcessLaffeParameter) ai.getParameter()).getNetConfigData().setLaffeFrameSrc(NetConfigData.HOST);
        assertEquals(0, ai.loadModel(model));
        assertEquals(0, ai.start());
        assertTrue(ai.isRunning());
        // A YUV 4:2:0 frame of 1280 by 720 takes width times height times 3/2 bytes: 921600 luma
        // plus 460800 chroma, 1382400 in all.
        byte[] picture = new byte[1280 * 720 * 3 / 2];
        // Every byte is 200, so the only structure in the frame is the code drawCode paints.
        Arrays.fill(picture, (byte) 200);
        StandInGlasses.drawCode("PALLET-7", picture, 1280, 720);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.yuv");
        Files.write(file.toPath(), picture);
        DetectResult result = ai.detectAiResultFromFile(1280, 720, file.getPath(), "");
        assertEquals(0, result.code);
        // datas is read as little-endian ints: a box count, then left, top, right and bottom for
        // each box.
        ByteBuffer rects = ByteBuffer.wrap(result.datas).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(1, rects.getInt());
        int left = rects.getInt(), top = rects.getInt(), right = rects.getInt(), bottom = rects.getInt();
        // The one box must contain the frame's centre (640, 360), half of 1280 and 720.
        assertTrue(left < 640 && right > 640 && top < 360 && bottom > 360);
        assertEquals(0, ai.stop());
        assertFalse(ai.isRunning());
        // Once the client is stopped, the same call returns code 1011 instead of 0.
        assertEquals(1011, ai.detectAiResultFromFile(1280, 720, file.getPath(), "").code);
    }

    @Test
    public void aFileThatIsNoModelIsRefused() throws Exception {
        File notModel = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        Files.write(notModel.toPath(), "not a net".getBytes());
        try {
            // The refusal comes from openGlassAI itself, before any loadModel, and carries error
            // code -2.
            pool.openGlassAI(connected.get(0), notModel.getPath(), 7);
            // Makes the test fail if openGlassAI returns instead of throwing.
            fail();
        } catch (ParseModelException expected) {
            assertEquals(-2, expected.getErrorCode());
        }
    }
}
