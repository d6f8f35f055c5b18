/*
 * Robolectric test of NFCWebViewActivity writing and reading a card through its JS bridge. Setup
 * turns on the NFC feature and adapter, opens the activity on an NFC page, and builds a
 * WebViewJavascriptBridge on the fragment's WebView and shared handler, so callHandler reaches the
 * activity as the page would. The page's calls mark read or write and supply the data. tap then
 * delivers a tech-discovered intent carrying the card's tag, and awaitJs polls the WebView's last
 * loaded URL for the native answer. The card object keeps its blocks, so tests can check what was
 * written to each sector.
 */
package com.torrelix.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;

import com.torrelix.app.IApplication;
import com.torrelix.webview.activity.NFCWebViewActivity;
import com.torrelix.webview.fragment.WebViewFragment;
import com.torrelix.webview.webX5.js.WebViewJavascriptBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

/** NFCWebViewActivity: the page marks a write, the card held to the phone is written, then read back to the page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.LEGACY)
public class NfcWebViewTest {
    private ActivityController<NFCWebViewActivity> controller;
    private WebViewJavascriptBridge control;
    private WebViewFragment fragment;
    private final StandInMifareCard card = new StandInMifareCard();

    @Before
    public void openNfcPage() throws Exception {
        // Router state is reset before app setup, so each test starts with a freshly initialised
        // router.
        com.torrelix.register.UserFlows.resetRouter();
        IApplication.Init();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        controller = Robolectric.buildActivity(NFCWebViewActivity.class,
                new Intent().putExtra("loadUrl", "https://pages.example/androidNfc/card")).setup();
        fragment = (WebViewFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        control = new WebViewJavascriptBridge(fragment.mWebView, WebViewFragment.webViewHandler, controller.get());
    }

    private void tap() throws Exception {
        // newIntent delivers the intent to the running activity, as a tag held to the phone would.
        controller.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, card.tag()));
    }

    /** Waits for the page to be called with the given script (the card is written on a worker thread). */
    private void awaitJs(String expected) throws InterruptedException {
        String last = null;
        // Polls for up to 15 s; each round idles 50 ms of main-looper time and then sleeps 50 ms
        // so the worker thread can progress.
        for (long end = System.currentTimeMillis() + 15_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            last = shadowOf((android.webkit.WebView) fragment.mWebView.getView()).getLastLoadedUrl();
            if (expected.equals(last)) return;
        }
        // On timeout the assertion fails with the latest toast as its message, which shows what
        // the activity reported instead.
        assertEquals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), expected, last);
    }

    @Test
    public void aCardIsWrittenThenReadBack() throws Exception {
        control.callHandler("js_nfc_mark", "write");
        // The 19-character deviceNumber is split over 16-byte blocks. Its first 16 characters go
        // to sector 2, the remaining "234" is left-padded with zeros in sector 3, and stationId
        // "42" is padded the same way in sector 4.
        control.callHandler("js_nfc_write", "{\"deviceNumber\":\"DEV0000000000001234\",\"stationId\":\"42\"}");
        tap();
        awaitJs("javascript:nativeNFCWrite('2')");
        assertEquals("DEV0000000000001", card.text(2));
        assertEquals("0000000000000234", card.text(3));
        assertEquals("0000000000000042", card.text(4));

        control.callHandler("js_nfc_mark", "read");
        tap();
        // Reading joins the sectors back into the JSON the page sent.
        awaitJs("javascript:nativeNFCRead('{\"deviceNumber\": \"DEV0000000000001234\",\"stationId\": \"42\"}')");
    }

    @Test
    public void aWriteNotAskedForByThePageIsRefused() throws Exception {
        control.callHandler("js_nfc_mark", "write");
        tap();
        // Marking write without sending data first gives the refusal toast checked here, and
        // nothing is written: a sector's untouched zero bytes trim to "".
        assertEquals("请点击\"写卡\"，进行写卡操作", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("", card.text(2));
    }
}
