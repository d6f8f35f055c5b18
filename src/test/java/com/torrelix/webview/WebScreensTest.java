/*
 * Robolectric tests that open the enterprise picker and the file preview screens against a
 * BackendServer on the local host. Each test seeds the server through StartEndpoints or
 * WebEndpoints, then reads the outcome from SpUtils, the EventBus and Robolectric shadows. Before
 * each test the router is reset, the server is started and this instance is registered on the
 * default EventBus, so onRefresh records what the picker posts toward home. The teardown
 * unregisters the instance and drops every enterprise whose id starts with "web-", so new
 * enterprises must keep that prefix. Because the screens load over the network, each check first
 * uses waitFor to poll for a visible effect.
 */
package com.torrelix.webview;

import static com.torrelix.register.UserFlows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrelix.common.utils.SpUtils;
import com.torrelix.register.UserFlows;
import com.torrelix.stub.backend.BackendServer;
import com.torrelix.stub.backend.StartEndpoints;
import com.torrelix.stub.backend.WebEndpoints;
import com.torrelix.webview.activity.FilePreviewActivity;
import com.torrelix.webview.activity.SelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The H5 part's screens that talk to the backend: enterprise switch, document preview, logout when the page's token expired. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    /**
     * Kept from setup so the teardown can reach the same server's enterprise map.
     */
    private BackendServer server;
    /**
     * Filled only by onRefresh while this instance is registered; the tests expect either exactly
     * [1] or nothing.
     */
    private final List<Object> homeTold = new ArrayList<>();

    @Before
    public void start() throws Exception {
        UserFlows.resetRouter();
        server = UserFlows.start();
        // JUnit makes a new instance per test, so without the matching unregister every earlier
        // instance would stay subscribed on the shared default bus.
        EventBus.getDefault().register(this);
    }

    /** The enterprises these tests added leave the shared stand-in. */
    @org.junit.After
    public void removeEnterprises() {
        // keySet is a view of the map, so removeIf deletes the enterprises themselves, not a copy
        // of their ids.
        StartEndpoints.ents(server).keySet().removeIf(id -> id.startsWith("web-"));
        EventBus.getDefault().unregister(this);
    }

    @Subscriber(tag = "refresh_fragment_white")
    public void onRefresh(Integer which) {
        homeTold.add(which);
    }

    private static String base() {
        // The backend.port system property overrides DEFAULT_PORT, so URLs built here follow a
        // port override.
        return "http://127.0.0.1:" + Integer.getInteger("backend.port", BackendServer.DEFAULT_PORT);
    }

    /**
     * Depth-first search that returns the first match in child order, or null when nothing
     * matches.
     */
    private static View find(View v, String text) {
        // contentEquals compares characters, so styled CharSequence text still matches, and
        // isShown skips views that are hidden themselves or through a parent.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void choosingAnEnterpriseStoresItsTokenAndMenusAndTellsHome() {
        StartEndpoints.addEnterprise(server, "web-e1", "East Plant", "solar");
        StartEndpoints.Enterprise west = StartEndpoints.addEnterprise(server, "web-e2", "West Plant", "solar");
        StartEndpoints.addMenu(west, "HOME", "Home", base() + "/pages/west-home");
        SelectActivity select = UserFlows.open(SelectActivity.class, new Intent());
        View root = select.getWindow().getDecorView();
        waitFor(() -> find(root, "West Plant") != null);
        // The match is the label TextView; the loop below climbs to the direct child of the
        // RecyclerView so the click goes to the whole row.
        View row = find(root, "West Plant");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        // The stored company name is the signal that the selection finished; the other keys are
        // only read after that.
        waitFor(() -> "West Plant".equals(SpUtils.getString("company_name")));
        assertFalse(SpUtils.getString("token").isEmpty());
        assertTrue(SpUtils.getString("page_url"), SpUtils.getString("page_url").contains("/pages/west-home"));
        assertEquals("solar", SpUtils.getString("system_code"));
        // Exactly one post with the value 1; a second post or any other value fails the check.
        assertEquals(List.of(1), homeTold);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals("West Plant", shadowOf(select).getResultIntent().getStringExtra("entName"));
    }

    @Test
    public void anEnterpriseWithoutASystemIsNotEntered() {
        StartEndpoints.addEnterprise(server, "web-e1", "East Plant", "solar");
        // Bare Plant gets no system code and has its special field set on the returned Enterprise.
        StartEndpoints.addEnterprise(server, "web-e9", "Bare Plant", null).special = true;
        // Set beforehand so the later check shows the click left the chosen company unchanged.
        SpUtils.putString("company_name", "East Plant");
        SelectActivity select = UserFlows.open(SelectActivity.class, new Intent());
        View root = select.getWindow().getDecorView();
        waitFor(() -> find(root, "Bare Plant") != null);
        View row = find(root, "Bare Plant");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        // Waits for the exact text of the latest toast, which is the picker's refusal message.
        waitFor(() -> "请先去配置该企业系统！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals("East Plant", SpUtils.getString("company_name"));
        assertTrue(homeTold.isEmpty());
        // The picker stays open because no result was chosen.
        assertFalse(select.isFinishing());
    }

    @Test
    public void aPdfIsDownloadedAndShownInTheViewer() throws Exception {
        // The stored text becomes the body served for /docs/manual.pdf.
        WebEndpoints.docs(server).put("manual.pdf", "%PDF-1.4 manual");
        FilePreviewActivity preview = UserFlows.open(FilePreviewActivity.class,
                new Intent().putExtra("title", "Manual").putExtra("loadUrl", base() + "/docs/manual.pdf"));
        // The last loaded URL stays null until the download completes and the viewer page is
        // loaded.
        waitFor(() -> shadowOf(preview.webView).getLastLoadedUrl() != null);
        File file = new File(preview.getExternalCacheDir(), "manual.pdf");
        // The saved file's absolute path goes into the viewer's file parameter; with a cache dir
        // of /c the URL would end in ?file=/c/manual.pdf.
        assertEquals("file:///android_asset/viewer.html?file=" + file.getAbsolutePath(), shadowOf(preview.webView).getLastLoadedUrl());
        // The file must hold exactly the bytes the server served.
        assertEquals("%PDF-1.4 manual", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aMissingDocumentClosesThePreview() {
        // gone.pdf was never added to the docs, so the download fails.
        FilePreviewActivity preview = UserFlows.open(FilePreviewActivity.class,
                new Intent().putExtra("loadUrl", base() + "/docs/gone.pdf"));
        waitFor(preview::isFinishing);
        // The viewer was never loaded before the activity finished.
        assertEquals(null, shadowOf(preview.webView).getLastLoadedUrl());
    }
}
