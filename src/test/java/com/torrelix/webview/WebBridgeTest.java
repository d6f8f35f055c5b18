package com.torrelix.webview;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The page's JS object "control": each action, sent with the JSON a page sends, reaches its native job. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.LEGACY)
public class WebBridgeTest {
    private Application app;
    private WebViewActivity activity;
    private WebViewFragment fragment;
    private WebViewJavascriptBridge control;

    @Before
    public void openPage() throws Exception {
        app = RuntimeEnvironment.getApplication();
        IApplication.Init();
        Intent intent = new Intent().putExtra("loadUrl", "https://pages.example/home");
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).create().start().resume().get();
        idle();
        fragment = activity.webViewFragment;
        control = new WebViewJavascriptBridge(fragment.mWebView, WebViewFragment.webViewHandler, activity);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private void send(String action, String info) {
        control.callHandler(action, info);
        idle();
    }

    /** The last javascript: URL the native side sent to the page. */
    private String lastJs() {
        return shadowOf((android.webkit.WebView) fragment.mWebView.getView()).getLastLoadedUrl();
    }

    /** The next screen asked for (ARouter asks from its interceptor thread, so this waits up to 2 s). */
    private Intent nextStarted() {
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
        assertTrue(next.getStringExtra("loadUrl").startsWith("https://pages.example/detail?id=7"));
    }

    @Test
    public void anNfcPageOpensTheNfcScreen() {
        send("js_native", "{\"url\":\"https://pages.example/androidNfc/read\"}");
        assertEquals(NFCWebViewActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(SpUtils.getBoolean("need_nef"));
    }

    @Test
    public void theReportEntryOpensTheLocalReportPage() {
        SpUtils.putString("token", "tk-1");
        send("js_native", "{\"name\":\"dailyReport\"}");
        String url = nextStarted().getStringExtra("loadUrl");
        assertTrue(url, url.startsWith("file:///android_asset/index.html#/tableInfo?"));
        assertTrue(url, url.contains("messageType=day") && url.contains("token=tk-1"));
    }

    @Test
    public void sweepCodeOpensTheScannerForAResult() {
        send("js_sweep_code", "{\"type\":\"fire\",\"closeSystemPhotoBtn\":true}");
        org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(QrActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(100, r.requestCode);
        assertTrue(r.intent.getBooleanExtra("closeSystemPhotoBtn", false));
        assertTrue(r.intent.getStringExtra("content").contains("fire"));
    }

    @Test
    public void positioningStartsAndStopsTheLocationService() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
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
        assertEquals("javascript:onRec('1')", lastJs());
        send("js_start_recording", "{\"callBackFuncName\":\"onStart\"}");
        assertEquals("javascript:onStart('1')", lastJs());
        send("js_stop_recording", "{\"callBackFuncName\":\"onStop\"}");
        assertEquals("javascript:onStop('0')", lastJs());
    }

    @Test
    public void recordingWithoutPermissionAnswersZero() {
        send("js_open_recording", "{\"callBackFuncName\":\"onRec\"}");
        assertEquals("javascript:onRec('0')", lastJs());
    }

    @Test
    public void aDocumentIsHandedToTheDownloadManager() {
        send("js_download_h5_document", "{\"fileName\":\"daily\",\"fileUrl\":\"https://files.example/r/daily.pdf\"}");
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
    }

    @Test
    public void aFileNameLeavingTheDownloadsFolderIsRefused() {
        send("js_download_h5_document", "{\"fileName\":\"../../x\",\"fileUrl\":\"https://files.example/a.pdf\"}");
        assertEquals(0, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void tokenInvalidAsksToLogInAgain() {
        send("token_invalid", "");
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theCacheAPageSavesIsReadBack() {
        send("js_cache", "{\"tab\":2}");
        assertEquals("{\"tab\":2}", control.getCache());
    }

    @Test
    public void locationAuthStatusIsAnswered() {
        send("js_LocationAuthStatus", "{\"callBackFuncName\":\"onAuth\"}");
        assertEquals("javascript:onAuth('0')", lastJs());
    }
}
