/*
 * Robolectric tests of HomeActivity's dialogs and file chooser, run against a local backend server
 * that holds one enterprise. Before each test the router is reset, the server is started and the
 * values the home screen reads are stored: the enterprise id SafeBase64-encoded, an open id and an
 * empty page list. Each test stores its own extra values or adverts before opening home, finds
 * dialogs through ShadowDialog, taps their views and checks the next started intent. The chooser
 * test hands activity results back by hand.
 */
package com.torrelix.app;

import static com.torrelix.register.UserFlows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ChangeInitialPwdDialog;
import app.dialog.HomepageAdsDialog;

import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.tencent.smtt.sdk.WebChromeClient;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.utils.codec.SafeBase64;
import com.torrelix.register.ui.activity.ForgetActivity;
import com.torrelix.register.ui.activity.ForgetNextActivity;
import com.torrelix.stub.backend.BackendServer;
import com.torrelix.stub.backend.StartEndpoints;
import com.torrelix.webview.activity.WebViewActivity;
import com.torrelix.webview.webX5.client.MyX5WebChromeClient;

import java.io.File;
import java.io.FileOutputStream;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The home screen's dialogs: the initial-password prompt and the popup advert; and its pages' image chooser. */
@RunWith(RobolectricTestRunner.class)
public class HomeDialogsTest {
    /**
     * The enterprise added in setUp; tests put advert URL lists into its adverts map under the
     * "popup" key before opening home.
     */
    private StartEndpoints.Enterprise ent;

    @Before
    public void setUp() throws Exception {
        resetRouter();
        BackendServer server = start();
        ent = StartEndpoints.addEnterprise(server, "ent-7", "Acme Energy", "SYS7");
        SpUtils.putString("company_id", SafeBase64.encodeSafe("ent-7"));
        SpUtils.putString("uac_open_id", "open-7");
        // An empty JSON list, so there are no menu pages unless a test stores its own.
        SpUtils.putString("page_url", "[]");
        app.startup.PushManagerKt.initUmeng(); // what the start does after consent
    }

    private HomeActivity home() {
        return open(HomeActivity.class, new Intent());
    }

    private Intent confirmInitialPassword(HomeActivity home) {
        // Filters all shown dialogs by type; orElseThrow fails the test when no
        // ChangeInitialPwdDialog was shown.
        Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ChangeInitialPwdDialog).findFirst().orElseThrow();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_change_initial_pwd_done).performClick();
        return next(home);
    }

    @Test
    public void anInitialPasswordIsChangedThroughTheCodeSentToTheSafePhone() {
        // The two password tests differ only in whether safeMobile is stored: with it the next
        // screen is ForgetNextActivity carrying that phone, and without it the next screen is
        // ForgetActivity.
        SpUtils.putInt("isInitialized", 1);
        SpUtils.putString("safeMobile", "13800000007");
        Intent next = confirmInitialPassword(home());
        assertEquals(ForgetNextActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000007", next.getStringExtra("phone"));
        assertTrue(next.getBooleanExtra("initialPwd", false));
    }

    @Test
    public void withoutASafePhoneTheAccountIsAskedFirst() {
        SpUtils.putInt("isInitialized", 1);
        Intent next = confirmInitialPassword(home());
        assertEquals(ForgetActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theWorkTabAskedOfAMenuWithoutOneLeavesHomeOnItsFirstTab() {
        // The menu list holds one entry, so the requested index 1 names no tab and the first menu
        // item must stay selected.
        SpUtils.putString("page_url", "[{\"uniqueKey\":\"APP_PAGE_INDEX\",\"description\":\"首页\"}]");
        HomeActivity home = open(HomeActivity.class, new Intent().putExtra("index", 1));
        assertTrue(((android.view.ViewGroup) home.findViewById(R.id.menu_layout)).getChildAt(0).isSelected());
    }

    private Dialog popupAdvert(HomeActivity home) {
        // Advances the main looper by 5 s so the delayed request is due; waitFor then waits until
        // the latest dialog is the advert dialog.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS); // the home screen asks 5 s after opening
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof HomepageAdsDialog);
        Dialog ads = ShadowDialog.getLatestDialog();
        assertTrue(ads.isShowing());
        return ads;
    }

    @Test
    public void thePopupAdvertCloses() {
        ent.adverts.put("popup", List.of("http://127.0.0.1/ads/spring.png"));
        Dialog ads = popupAdvert(home());
        // The click on pop_guanbi must dismiss the dialog.
        ads.findViewById(R.id.pop_guanbi).performClick();
        assertFalse(ads.isShowing());
    }

    @Test
    public void aTappedAdvertOpensItsLinkInTheWebPage() {
        ent.adverts.put("popup", List.of("http://127.0.0.1/ads/spring.html"));
        HomeActivity home = home();
        Dialog ads = popupAdvert(home);
        // Another 100 ms of looper time lets the carousel lay out its pages before bannerImage is
        // looked up.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); // lays the carousel out
        View page = ads.findViewById(R.id.bannerImage);
        while (!(page.getParent() instanceof RecyclerView)) page = (View) page.getParent();
        page.performClick();
        Intent web = next(home);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // startsWith lets the link carry anything after the advert URL.
        assertTrue(web.getStringExtra("loadUrl").startsWith("http://127.0.0.1/ads/spring.html"));
        assertFalse(ads.isShowing());
    }

    @Test
    public void severalImagesPickedForAPageAllGoToIt() throws Exception {
        HomeActivity home = home();
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // FileProvider keeps the roots it read first (an earlier test's data folder) for the whole run
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // A one-element array, so the lambda can store the chooser's answer from inside.
        Uri[][] answer = new Uri[1][];
        // The chooser is asked for several files with the accept types num/3 and image/selectonly,
        // and no web view is passed.
        new MyX5WebChromeClient(null, home, null).onShowFileChooser(null, uris -> answer[0] = uris, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN_MULTIPLE; }
            public String[] getAcceptTypes() { return new String[]{"num/3", "image/selectonly"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        // The chooser starts an album activity for result from home, and its intent is used to
        // build the EasyPhotosActivity picker.
        ShadowActivity.IntentForResult album = shadowOf(home).getNextStartedActivityForResult();
        EasyPhotosActivity picker = Robolectric.buildActivity(EasyPhotosActivity.class, album.intent).setup().get();
        ClipData picked = null;
        for (String name : new String[]{"a.png", "b.png"}) {
            File file = new File(home.getFilesDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The first file creates the ClipData and the second is added as an item, so a.png
            // comes first and b.png second.
            if (picked == null) picked = ClipData.newRawUri("", Uri.fromFile(file)); else picked.addItem(new ClipData.Item(Uri.fromFile(file)));
        }
        Intent result = new Intent();
        result.setClipData(picked);
        // The picker's own started activity returns RESULT_OK with both files; the picker's
        // resulting code and intent are then handed back to home for the album request.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        shadowOf(home).receiveResult(album.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Both URIs reach the chooser callback, in the order they were picked.
        assertEquals(2, answer[0].length);
        assertTrue(answer[0][1].toString(), answer[0][1].toString().endsWith("b.png"));
    }
}
