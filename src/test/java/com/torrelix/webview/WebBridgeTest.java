/*
 * Robolectric tests of the WebView bridge in WebViewActivity. setUp resets the router, initialises
 * the app, clears FileProvider's cached roots and opens the activity on a home URL. It then builds
 * a WebViewJavascriptBridge on the fragment's WebView and its static handler. Most tests call send
 * with an action name and the payload a page would pass, then check the effect: the javascript:
 * URL last loaded into the shadow WebView, a started activity or service, a dialog, a toast or a
 * stored preference. Others drive the WebView's client callbacks or touch events directly, and a
 * shadow of the WeChat SDK's entry records the request made to it.
 */
package com.torrelix.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.torrelix.app.IApplication;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.ui.service.MyLocationService;
import com.torrelix.sweep.qrview.QrActivity;
import com.torrelix.webview.activity.NFCWebViewActivity;
import com.torrelix.webview.activity.WebViewActivity;
import com.torrelix.webview.fragment.WebViewFragment;
import com.torrelix.webview.webX5.js.WebViewJavascriptBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.UUID;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.torrelix.auxiliary.activity.PrinterActivity;
import com.torrelix.mine.ui.activity.AddPersonActivity;
import com.torrelix.mine.ui.activity.MineInvitationActivity;

/** The page's JS object "control": each action, sent with the JSON a page sends, reaches its native job. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.LEGACY)
public class WebBridgeTest {
    private Application app;
    /**
     * Set afresh in setUp for each test; pullingDownReloadsAPageOpenedWithRefresh replaces
     * activity and fragment with its own.
     */
    private WebViewActivity activity;
    private WebViewFragment fragment;
    private WebViewJavascriptBridge control;

    @Before
    public void openPage() throws Exception {
        app = RuntimeEnvironment.getApplication();
        com.torrelix.register.UserFlows.resetRouter();
        IApplication.Init();
        // FileProvider keeps its roots from the first test's data folder: each test has its own
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // The cache field is private and static, so it is opened by reflection and cleared in
        // place; the next FileProvider call then builds roots for this test's folders.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        Intent intent = new Intent().putExtra("loadUrl", "https://pages.example/home");
        // The activity is created, started and resumed but not made visible; the idle lets the
        // fragment's posted work, such as the first load, run before the fragment is read.
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).create().start().resume().get();
        idle();
        fragment = activity.webViewFragment;
        control = new WebViewJavascriptBridge(fragment.mWebView, WebViewFragment.webViewHandler, activity);
    }

    private static void idle() {
        // In legacy looper mode this runs every main-looper task due within the next 200 ms of
        // shadow time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Every action goes through the same bridge and is followed by an idle, so the handler's
     * message is processed before the test checks anything.
     */
    private void send(String action, String info) {
        control.callHandler(action, info);
        idle();
    }

    /** The last javascript: URL the native side sent to the page. */
    private String lastJs() {
        // The shadow records each URL passed to loadUrl, including javascript: calls, so the last
        // one is the page's most recent answer.
        return shadowOf((android.webkit.WebView) fragment.mWebView.getView()).getLastLoadedUrl();
    }

    /** The next screen asked for (ARouter asks from its interceptor thread, so this waits up to 2 s). */
    private Intent nextStarted() {
        // Forty tries of 50 ms give the 2 s. Each try checks the activity's starts first, then
        // starts made through the application context. It returns null on timeout or interrupt, so
        // a caller then fails on the null.
        for (int tries = 0; tries < 40; tries++) {
            Intent i = shadowOf(activity).getNextStartedActivity();
            if (i == null) i = shadowOf(app).getNextStartedActivity();
            if (i != null) return i;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return null;
            }
            idle();
        }
        return null;
    }

    @Test
    public void jsNativeOpensAnotherPage() {
        send("js_native", "{\"url\":\"https://pages.example/detail?id=7\"}");
        Intent next = nextStarted();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // Checked with startsWith, since the opened URL may carry more after the page's own.
        assertTrue(next.getStringExtra("loadUrl").startsWith("https://pages.example/detail?id=7"));
    }

    @Test
    public void aPageOpenedAfterAHiddenTitleLocationPageHasItsTitleBarAndNoLocation() {
        // A page opened with no title bar and isOpenLocation=1 gets hideTitleBar and type 1001;
        // the plain page opened next must not carry either over.
        send("js_push_noNavibar", "{\"url\":\"https://pages.example/map?isOpenLocation=1\"}");
        Intent first = nextStarted();
        assertTrue(first.getBooleanExtra("hideTitleBar", false));
        assertEquals(1001, first.getIntExtra("type", 0));
        send("js_native", "{\"url\":\"https://pages.example/detail?title_background=\"}");
        Intent next = nextStarted();
        assertFalse(next.getBooleanExtra("hideTitleBar", false));
        assertEquals(0, next.getIntExtra("type", 0));
    }

    @Test
    public void anNfcPageOpensTheNfcScreen() {
        send("js_native", "{\"url\":\"https://pages.example/androidNfc/read\"}");
        // An androidNfc URL opens the NFC screen instead of the usual web screen and stores
        // need_nef as true.
        assertEquals(NFCWebViewActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(SpUtils.getBoolean("need_nef"));
    }

    @Test
    public void theReportEntryOpensTheLocalReportPage() {
        // The stored token must appear in the report URL; for dailyReport that URL points at the
        // bundled asset page with messageType=day.
        SpUtils.putString("token", "tk-1");
        send("js_native", "{\"name\":\"dailyReport\"}");
        String url = nextStarted().getStringExtra("loadUrl");
        assertTrue(url, url.startsWith("file:///android_asset/index.html#/tableInfo?"));
        assertTrue(url, url.contains("messageType=day") && url.contains("token=tk-1"));
    }

    @Test
    public void sweepCodeOpensTheScannerAndHandsTheCodeToThePage() {
        send("js_sweep_code", "{\"type\":\"fire\",\"closeSystemPhotoBtn\":true}");
        org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(QrActivity.class.getName(), r.intent.getComponent().getClassName());
        // The scanner opens for request code 100 with the page's closeSystemPhotoBtn flag and its
        // payload in "content".
        assertEquals(100, r.requestCode);
        assertTrue(r.intent.getBooleanExtra("closeSystemPhotoBtn", false));
        assertTrue(r.intent.getStringExtra("content").contains("fire"));
        shadowOf(activity).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra("result", "EQ-7 'valve'"));
        idle();
        // The scanned text contains single quotes; the page receives it inside a double-quoted
        // argument, so they come through unchanged.
        assertEquals("javascript:sweepCode(\"EQ-7 'valve'\")", lastJs());
    }

    @Test
    public void positioningStartsAndStopsTheLocationService() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The payload here is a plain string, passed to the location service as its "code" extra.
        send("js_start_app_positioning", "task-42");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyLocationService.class.getName(), started.getComponent().getClassName());
        assertEquals("task-42", started.getStringExtra("code"));
        send("js_end_app_positioning", "");
        assertEquals(MyLocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void recordingStartsAndStopsWithTheCallbackAnswered() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        send("js_open_recording", "{\"callBackFuncName\":\"onRec\"}");
        // With the permissions granted, opening and starting answer '1' through the named
        // callbacks, and stopping answers '0'.
        assertEquals("javascript:onRec('1')", lastJs());
        send("js_start_recording", "{\"callBackFuncName\":\"onStart\"}");
        assertEquals("javascript:onStart('1')", lastJs());
        send("js_stop_recording", "{\"callBackFuncName\":\"onStop\"}");
        assertEquals("javascript:onStop('0')", lastJs());
    }

    @Test
    public void recordingWithoutPermissionAnswersZero() {
        // No permission is granted in this test, so opening answers '0'.
        send("js_open_recording", "{\"callBackFuncName\":\"onRec\"}");
        assertEquals("javascript:onRec('0')", lastJs());
    }

    @Test
    public void aDocumentIsHandedToTheDownloadManager() {
        send("js_download_h5_document", "{\"fileName\":\"daily\",\"fileUrl\":\"https://files.example/r/daily.pdf\"}");
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // A plain file name gives exactly one request queued with the download manager.
        assertEquals(1, shadowOf(dm).getRequestCount());
    }

    @Test
    public void aFileNameLeavingTheDownloadsFolderIsRefused() {
        // A name that climbs out with ../ queues no request.
        send("js_download_h5_document", "{\"fileName\":\"../../x\",\"fileUrl\":\"https://files.example/a.pdf\"}");
        assertEquals(0, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void anExpiredTokenLogsOutToTheLoginScreen() throws Exception {
        com.torrelix.register.UserFlows.start();
        SpUtils.putString("token", "tk-expired");
        send("token_invalid", "");
        // The dialog's cancel button is the one that leads to the login screen; afterwards the
        // stored token is "".
        ShadowDialog.getLatestDialog().findViewById(com.torrelix.lib_common.R.id.tv_cancel).performClick();
        Intent login = nextStarted();
        assertEquals("com.torrelix.login.ui.LoginActivity", login.getComponent().getClassName());
        assertEquals("", SpUtils.getString("token"));
    }

    @Test
    public void theCacheAPageSavesIsReadBack() {
        send("js_cache", "{\"tab\":2}");
        // The cached payload is read back through the same bridge exactly as it was sent.
        assertEquals("{\"tab\":2}", control.getCache());
    }

    @Test
    public void locationAuthStatusIsAnswered() {
        send("js_LocationAuthStatus", "{\"callBackFuncName\":\"onAuth\"}");
        // No location permission is granted here, so the page is answered '0'.
        assertEquals("javascript:onAuth('0')", lastJs());
    }

    @Test
    public void targetPagesOpenTheirScreens() {
        // The payload names the screen to open; the printer action instead passes its whole JSON
        // payload on under "json".
        send("js_open_target_page", "AddPersonActivity");
        assertEquals(AddPersonActivity.class.getName(), nextStarted().getComponent().getClassName());
        send("js_open_target_page", "MineInvitationActivity");
        assertEquals(MineInvitationActivity.class.getName(), nextStarted().getComponent().getClassName());
        send("js_open_qrcode_printer", "{\"code\":\"A-17\"}");
        Intent printer = nextStarted();
        assertEquals(PrinterActivity.class.getName(), printer.getComponent().getClassName());
        assertEquals("{\"code\":\"A-17\"}", printer.getStringExtra("json"));
    }

    @Test
    public void aPickedPhotoGoesBackToThePageAsBase64() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picked = new File(app.getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Payload "1" opens the choice dialog, and its select-picture entry starts the album for
        // request code 111.
        send("js_openphotolib", "1");
        ShadowDialog.getLatestDialog().findViewById(com.torrelix.lib_common.R.id.tv_select_pic).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(111, album.requestCode);
        // the album screen: the user picks the image in the system's picker
        EasyPhotosActivity picker = Robolectric.buildActivity(EasyPhotosActivity.class, album.intent).setup().get();
        Intent system = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, system.getAction());
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        shadowOf(activity).receiveResult(album.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        String js = lastJs();
        assertTrue(js, js.startsWith("javascript:getIosImage('"));
        // The prefix javascript:getIosImage(' is 24 characters and the closing ') is 2, so what
        // lies between them is the Base64 image.
        byte[] image = Base64.decode(js.substring(24, js.length() - 2), Base64.DEFAULT);
        Bitmap sent = BitmapFactory.decodeByteArray(image, 0, image.length);
        // The 40-pixel width survives, so the image was sent at its own size.
        assertEquals(40, sent.getWidth());
    }

    @Test
    public void aCameraPhotoGoesBackToThePageAsBase64() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        send("js_open_photo_camera", "");
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(110, camera.requestCode);
        // No camera runs; the test writes the JPEG where the activity expects the camera app to
        // save it, then answers RESULT_OK with an empty intent.
        File shot = new File(WebViewActivity.cameraImagePath);
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) { // what the camera app writes
            Bitmap.createBitmap(60, 45, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        idle();
        String js = lastJs();
        assertTrue(js, js.startsWith("javascript:getIosImage('"));
        byte[] image = Base64.decode(js.substring(24, js.length() - 2), Base64.DEFAULT);
        assertNotNull(BitmapFactory.decodeByteArray(image, 0, image.length));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aRichCameraPhotoGoesBackWatermarkedToTheNamedCallback() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        send("js_take_rich_photo_only_camera", "{\"callBackFuncName\":\"onRich\"}");
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(110, camera.requestCode);
        File shot = new File(WebViewActivity.cameraImagePath);
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) { // a black photo from the camera app
            Bitmap black = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            black.eraseColor(android.graphics.Color.BLACK);
            black.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        idle();
        String js = lastJs();
        assertTrue(js, js.startsWith("javascript:onRich('"));
        // javascript:onRich(' is 19 characters: 11 for the scheme, 6 for the name and 2 for the
        // opening.
        byte[] image = Base64.decode(js.substring(19, js.length() - 2), Base64.DEFAULT);
        Bitmap sent = BitmapFactory.decodeByteArray(image, 0, image.length);
        int bright = 0; // the time and address drawn at the bottom right
        // Only the bottom-right quarter is scanned; a black JPEG stays far below 128 red, so a
        // pixel above that points to drawn content.
        for (int x = sent.getWidth() / 2; x < sent.getWidth(); x++) {
            for (int y = sent.getHeight() / 2; y < sent.getHeight(); y++) {
                if (android.graphics.Color.red(sent.getPixel(x, y)) > 128) bright++;
            }
        }
        assertTrue("no watermark", bright > 0);
    }

    @Test
    public void aMapAppIsOpenedAtTheGivenPlace() {
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Installing the map app's package lets the bridge find it; the URI takes dlat from
        // latitude, dlon from longitude and dname from address.
        shadowOf(app.getPackageManager()).installPackage(amap);
        send("js_open_map_app", "{\"address\":\"East Gate\",\"longitude\":\"116.40\",\"latitude\":\"39.90\"}");
        Intent map = nextStarted();
        assertEquals("com.autonavi.minimap", map.getPackage());
        assertTrue(map.getDataString(), map.getDataString().startsWith("amapuri://route/plan/?dlat=39.90&dlon=116.40&dname=East Gate"));
    }

    @Test
    public void withoutAMapAppNothingIsOpened() {
        send("js_open_map_app", "{\"address\":\"East Gate\",\"longitude\":\"116.40\",\"latitude\":\"39.90\"}");
        // No map app is installed, so nothing starts and the toast checked here is shown.
        assertEquals("请先安装高德或者百度、腾讯地图", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPlaceWithADefaultPositionInDecimalsStillReachesTheMapChoice() {
        // defaultValue carries numbers rather than strings; the action must still get as far as
        // choosing an app, shown here by the same toast.
        send("js_open_map_app", "{\"address\":\"East Gate\",\"longitude\":\"116.40\",\"latitude\":\"39.90\","
                + "\"defaultValue\":{\"longitude\":116.40,\"latitude\":39.90}}");
        assertEquals("请先安装高德或者百度、腾讯地图", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAlertCloseButtonActionIsSentWithItsMessageType() {
        java.util.List<Integer> sent = new java.util.ArrayList<>();
        // A separate bridge whose handler only records each message's what, so the message the
        // action sends is seen without the activity reacting to it.
        new WebViewJavascriptBridge(fragment.mWebView, new android.os.Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                sent.add(msg.what);
            }
        }).callHandler("js_show_alert_closeBtn", "{}");
        idle();
        // Exactly one message is sent, and it carries JS_SHOW_ALERT_CLOSEBTN.
        assertEquals(Collections.singletonList(WebViewJavascriptBridge.JS_SHOW_ALERT_CLOSEBTN), sent);
    }

    @Test
    public void bluetoothScanConnectAndWriteReachTheDevice() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        // The LE feature and an enabled adapter with one bonded device, Meter, give the scan
        // something to list.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        adapter.enable();
        BluetoothDevice meter = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(meter).setName("Meter");
        shadowOf(adapter).setBondedDevices(Collections.singleton(meter));
        send("js_open_bluetooth", "");
        // Six seconds of main-looper time let delayed work posted by the scan run before the list
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(lastJs(), lastJs().startsWith("javascript:getDevicesList(") && lastJs().contains("Meter") && lastJs().contains("00:11:22:33:44:55"));

        send("js_connect_bluetooth", "{\"name\":\"Meter\",\"address\":\"00:11:22:33:44:55\",\"state\":10}");
        // Connecting opens one GATT on the device. The test then gives it service fff0, with a
        // write characteristic fff2 and a notify characteristic fff1, and reports the connection,
        // after which the page hears success.
        BluetoothGatt gatt = shadowOf(meter).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"), 0);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notify);
        shadowOf(gatt).notifyConnection("00:11:22:33:44:55");
        idle();
        assertEquals("javascript:bluetoothAppStatusSuccess('true')", lastJs());

        send("Js_bluetooth_sendData", "A1B2");
        // The page's hex string A1B2 is written as the bytes 0xA1 0xB2; HexUtil turns them back
        // into hex for the check.
        assertEquals("a1b2", new String(com.clj.fastble.utils.HexUtil.encodeHex(shadowOf(gatt).getLatestWrittenBytes())).toLowerCase());
        notify.setValue(new byte[]{0x01, 0x2c});
        // A notification with the bytes 0x01 0x2C reaches the page as the hex text 012c.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        idle();
        assertEquals("javascript:postOneEquipmentData('012c')", lastJs());
    }

    @Test
    public void thePageIsLoadedWithTheDeviceJsonInTheUserAgent() throws Exception {
        // The first load is the loadUrl extra, unchanged.
        assertEquals("https://pages.example/home", shadowOf((android.webkit.WebView) fragment.mWebView.getView()).getLastLoadedUrl());
        String ua = fragment.mWebView.getSettings().getUserAgentString();
        // torrelixApp-- is 13 characters, so the JSON starts right after it.
        org.json.JSONObject device = new org.json.JSONObject(ua.substring(ua.indexOf("torrelixApp--") + 13));
        assertEquals("android", device.getString("equipSystem"));
        assertEquals(SpUtils.getString("token"), device.getString("ticket"));
    }

    @Test
    public void aPageAskingForATransparentTitleHidesTheToolbar() {
        android.webkit.WebView page = (android.webkit.WebView) fragment.mWebView.getView();
        assertEquals(android.view.View.VISIBLE, fragment.toolbar.getVisibility());
        // onPageFinished is called directly; transparentTitle=1 in the URL swaps the toolbar for
        // the transparent one, and transparentTitle=0 brings it back.
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://pages.example/p?transparentTitle=1");
        assertEquals(android.view.View.GONE, fragment.toolbar.getVisibility());
        assertEquals(android.view.View.VISIBLE, fragment.transparentToolbar.getVisibility());
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://pages.example/p?transparentTitle=0");
        assertEquals(android.view.View.VISIBLE, fragment.toolbar.getVisibility());
    }

    @Test
    public void pullingDownReloadsAPageOpenedWithRefresh() {
        activity = Robolectric.buildActivity(WebViewActivity.class, new Intent()
                .putExtra("loadUrl", "https://pages.example/list").putExtra("isRefresh", true)).setup().get();
        fragment = activity.webViewFragment;
        android.view.ViewGroup layout = fragment.pullToRefreshLayout;
        // 100 dp in pixels at the test display's density, so the pull has the same length in dp at
        // any density.
        float pull = 100 * app.getResources().getDisplayMetrics().density;
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP}) {
            // Action 0 is ACTION_DOWN at y 10; MOVE and UP are at 10 plus the pull, making one
            // drag straight down.
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 10, action == 0 ? 10 : 10 + pull, 0));
        }
        assertEquals(1, shadowOf((android.webkit.WebView) fragment.mWebView.getView()).getReloadInvocations());
    }

    @Test
    public void theNetworkStateIsToldToThePageAndFollowsChanges() {
        send("js_networkStatus", "");
        // The first answer is '2'; after a connected Wi-Fi network is set and the connectivity
        // broadcast is sent, the page is told '3' without asking again.
        assertEquals("javascript:getNetworkStatus('2')", lastJs());
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        idle();
        assertEquals("javascript:getNetworkStatus('3')", lastJs());
    }

    @Test
    public void theFileChooserHandsThePickedImageToThePage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picked = new File(app.getFilesDir(), "form.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        android.webkit.WebView page = (android.webkit.WebView) fragment.mWebView.getView();
        android.net.Uri[][] answer = new android.net.Uri[1][];
        // Accept type image/selectonly sends the chooser to the album; the callback stores the
        // Uris it is given so the test can read them.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, uris -> answer[0] = uris, new android.webkit.WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/selectonly"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        org.robolectric.shadows.ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        EasyPhotosActivity picker = Robolectric.buildActivity(EasyPhotosActivity.class, album.intent).setup().get();
        Intent system = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        shadowOf(activity).receiveResult(album.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        // One Uri comes back, and it is the picked file's.
        assertEquals(1, answer[0].length);
        assertTrue(answer[0][0].toString(), answer[0][0].toString().endsWith("form.png"));
    }

    @Test
    public void aPageAskingForLocationGetsItWhenTheUserAllows() {
        android.webkit.WebView page = (android.webkit.WebView) fragment.mWebView.getView();
        java.util.List<Object> answer = new java.util.ArrayList<>();
        shadowOf(page).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://pages.example",
                (origin, allow, retain) -> Collections.addAll(answer, origin, allow, retain));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(java.util.Arrays.asList("https://pages.example", true, false), answer);
    }

    /** Asks for one fix in the page's coordinate system; returns the location service, its GPS on. */
    private android.location.LocationManager askForLocation(String type) {
        // Grants both location permissions and enables the GPS provider, then sends the page's
        // one-time request with its chosen type.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager manager = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        send("js_get_once_location", "{\"locationType\":\"" + type + "\"}");
        return manager;
    }

    @Test
    public void aPageAskingForWgs84GetsTheGcj02FixTurnedIntoWgs84() throws Exception {
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        // The fix of 31.23, 121.47 is expected back as about 31.2319, 121.4655, a shift of +0.0019
        // and −0.0045, so a fix passed through unchanged fails.
        shadowOf(askForLocation("WGS-84")).simulateLocation(fix);
        idle();
        String js = lastJs();
        // The JSON is whatever lies between the first (' and the last ').
        org.json.JSONObject sent = new org.json.JSONObject(js.substring(js.indexOf("('") + 2, js.lastIndexOf("')")));
        assertEquals(31.2319, sent.getDouble("latreg"), 0.0002);
        assertEquals(121.4655, sent.getDouble("longreg"), 0.0002);
    }

    @Test
    public void aPageWhoseLocationFailsTenTimesIsToldItFailed() {
        askForLocation("GCJ-02");
        // Ten location results with error code 4 go straight to the fragment's listener; after the
        // tenth, the page gets a JSON answer with code 500.
        for (int i = 0; i < 10; i++) fragment.onLocationChanged(new com.amap.api.location.AMapLocation(4, "network"));
        assertTrue(lastJs(), lastJs().contains("\"code\":500"));
    }

    /**
     * The mini-program action reaches WeChat's SDK with the page's mini program. The SDK hands a request to WeChat
     * only when the installed com.tencent.mm carries Tencent's signing certificate, which a test can't have without
     * forging it, so the request is taken where the SDK receives it.
     */
    @Test
    @Config(shadows = WeChatSdkEntry.class)
    public void theMiniProgramActionAsksWeChatToLaunchIt() {
        send("js_open_pull_up_the_mini", "{\"userName\":\"gh_5a1b2c\",\"path\":\"pages/order/detail?id=9\"}");
        // The request is read from the shadow, which recorded what the app passed to sendReq.
        WXLaunchMiniProgram.Req req = (WXLaunchMiniProgram.Req) WeChatSdkEntry.sent;
        assertEquals("gh_5a1b2c", req.userName);
        assertEquals("pages/order/detail?id=9", req.path);
        // The request must use the release type and pass the SDK's own argument check.
        assertEquals(WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE, req.miniprogramType);
        assertTrue(req.checkArgs());
    }

    /** Test-only: the WeChat SDK's entry, recording the request the app hands to IWXAPI.sendReq. */
    @Implements(className = "com.tencent.mm.opensdk.openapi.WXAPIFactory", isInAndroidSdk = false)
    public static class WeChatSdkEntry {
        /**
         * Holds the last request passed to sendReq; it is static, so it keeps its value between
         * calls.
         */
        static BaseReq sent;

        /**
         * Replaces the SDK's factory method. The returned IWXAPI is a proxy that records sendReq's
         * request and answers true for boolean methods, 0 for int methods and null for everything
         * else.
         */
        @Implementation
        protected static com.tencent.mm.opensdk.openapi.IWXAPI createWXAPI(Context context, String appId) {
            return (com.tencent.mm.opensdk.openapi.IWXAPI) java.lang.reflect.Proxy.newProxyInstance(WeChatSdkEntry.class.getClassLoader(),
                    new Class<?>[]{com.tencent.mm.opensdk.openapi.IWXAPI.class}, (proxy, method, args) -> {
                        if (method.getName().equals("sendReq")) sent = (BaseReq) args[0];
                        return method.getReturnType() == boolean.class ? Boolean.TRUE : method.getReturnType() == int.class ? 0 : null;
                    });
        }
    }
}
