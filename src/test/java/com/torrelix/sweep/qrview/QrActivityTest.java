/*
 * Robolectric tests of QrActivity, the QR scanner, covering each way it is entered and each place
 * a decoded code goes. Tests grant or deny camera permission on the shadow application and build
 * the activity through openScanner. They then paint a QR code with ZXing's QRCodeWriter into an
 * NV21 preview buffer and push it through the shadow camera's preview callback with showToCamera.
 * The extras chosen when opening decide the outcome: with none the text returns as a result, while
 * homeSweep or Mine starts SweepResultActivity instead. Other tests feed a saved QR image through
 * the photo picker's result and check that the router path resolves to the scanner.
 */
package com.torrelix.sweep.qrview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.torrelix.app.IApplication;
import com.torrelix.device.DeviceWait;
import com.torrelix.lib_common.ui.view.CheckPermissionDialog;
import com.torrelix.sweep.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.base.sweep.qr.camera.CameraManager;
import app.common.util.RouterHelper;

@RunWith(RobolectricTestRunner.class)
public class QrActivityTest {
    /**
     * Preview size forced onto the camera and also the size of every buffer that frame builds; the
     * two must agree, since an NV21 frame is parsed row by row at this width.
     */
    private static final int WIDTH = 320, HEIGHT = 240;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    /**
     * Runs create, start and resume, then calls the surface callback by hand with the view's
     * holder, so the scanner's surface work runs before any frame is sent; showToCamera reads the
     * camera from CameraManager afterwards.
     */
    private QrActivity openScanner(Intent intent) {
        QrActivity activity = Robolectric.buildActivity(QrActivity.class, intent).setup().get();
        activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.activity_qr_surface_view)).getHolder());
        return activity;
    }

    /** A camera preview frame (NV21) showing the given text as a QR code, or blank for null. */
    private static byte[] frame(String text) throws Exception {
        // NV21 holds a full-size luma plane followed by interleaved chroma at a quarter of that
        // size: 320 × 240 = 76800 luma bytes plus 38400, so 115200 in all.
        byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
        // Every luma byte starts white; the second fill then sets the chroma to 128, the neutral
        // value, so the frame carries no colour.
        java.util.Arrays.fill(nv21, (byte) 0xFF);
        java.util.Arrays.fill(nv21, WIDTH * HEIGHT, nv21.length, (byte) 128);
        if (text != null) {
            // The 200 × 200 code is drawn 60 pixels in and 20 down, so its last column lands at
            // 259 and its last row at 219, both inside 320 × 240; no module wraps onto another
            // row.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            for (int y = 0; y < 200; y++) {
                for (int x = 0; x < 200; x++) {
                    if (code.get(x, y)) {
                        // Only the luma plane is written; a dark module becomes luma 0 at row y +
                        // 20, column x + 60.
                        nv21[(y + 20) * WIDTH + x + 60] = 0;
                    }
                }
            }
        }
        return nv21;
    }

    private static void showToCamera(byte[] frame) {
        // Reads the private camera field of the CameraManager singleton by reflection; it must
        // already be open, which openScanner arranges.
        Camera camera = ReflectionHelpers.getField(CameraManager.getInstance(), "camera");
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(WIDTH, HEIGHT);
        camera.setParameters(parameters);
        // Delivers the buffer to the preview callback the scanner registered, as if the camera had
        // captured it.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void routeFromAPageOpensTheScannerForAResult() {
        // App setup runs first so the router knows its paths; navigating with request code 100
        // makes this a for-result start, which getNextStartedActivityForResult reads back.
        IApplication.Init();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        RouterHelper.getRouter().build("/qrview/activity").navigation(page, 100);
        Intent started = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(QrActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void scannedCodeGoesBackToTheCaller() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        QrActivity activity = openScanner(new Intent());
        showToCamera(frame("https://example.com/device/42"));
        // The decode may finish after this call returns, so the test polls until the activity
        // finishes before reading its result.
        DeviceWait.until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("https://example.com/device/42", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void frameWithoutCodeKeepsScanning() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        QrActivity activity = openScanner(new Intent());
        showToCamera(frame(null));
        // A blank frame gives no result; the pause and the looper idle let any work it queued run,
        // so isFinishing staying false shows the scanner kept going and still accepts the next
        // frame.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        showToCamera(frame("A-18"));
        DeviceWait.until(activity::isFinishing);
        assertEquals("A-18", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void homeScanOfANumberShowsItOnTheResultPage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // With homeSweep set, a decoded number is not returned as a result; it opens
        // SweepResultActivity, which carries the number under "result".
        QrActivity activity = openScanner(new Intent().putExtra("homeSweep", true));
        showToCamera(frame("6901234567892"));
        DeviceWait.until(activity::isFinishing);
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(SweepResultActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("6901234567892", shown.getStringExtra("result"));
    }

    @Test
    public void withoutCameraPermissionAsksToOpenSettings() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        QrActivity activity = Robolectric.buildActivity(QrActivity.class, new Intent()).setup().get();
        // With the camera denied, the activity shows CheckPermissionDialog, and its cancel button
        // ends the scanner.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CheckPermissionDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void codeInPickedPhotoOpensTheResultPageFromMine() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        QrActivity activity = openScanner(new Intent().putExtra("Mine", true));
        // A 240 × 240 code is copied pixel by pixel into a bitmap, dark modules black and the rest
        // white, then saved as a PNG that the picker can hand back.
        BitMatrix code = new QRCodeWriter().encode("WO-A17", BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                bitmap.setPixel(x, y, code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        File photo = new File(app.getFilesDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The choose-picture button starts the photo picker for a result; the test answers it with
        // a one-item Photo list, under the key the picker library uses, pointing at the saved
        // file.
        activity.findViewById(R.id.btn_choose_pic).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        ArrayList<Photo> picked = new ArrayList<>();
        picked.add(new Photo("qr.png", null, photo.getPath()));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", picked));

        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(SweepResultActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("WO-A17", shown.getStringExtra("result"));
        // The Mine extra passed in is forwarded to the result page as "mine".
        assertTrue(shown.getBooleanExtra("mine", false));
    }
}
