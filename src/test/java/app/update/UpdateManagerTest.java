/*
 * Robolectric tests of UpdateManager's update check against a local BackendServer. Each test puts
 * a device.appVersion answer into server.store, runs a check and inspects the dialog that follows.
 * Together they cover an offered version that is shown, downloaded and handed to the installer, a
 * failed download reaching failureCallback, a forced update without a cancel button, and no dialog
 * when the offered version is not newer.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torrelix.app.IApplication;
import com.torrelix.app.R;
import com.torrelix.device.DeviceWait;
import com.torrelix.stub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    private BackendServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        IApplication.Init();
        // lastCheckTime is static and survives between tests, so it is set back to 0 before each
        // one.
        UpdateManager.UpdateRequest.lastCheckTime = 0;
    }

    private Dialog checkAndAwaitDialog() throws Exception {
        UpdateManager.checkUpdate(activity, true);
        // The check answers asynchronously, so the test polls with DeviceWait until a dialog
        // exists rather than asserting at once.
        DeviceWait.until(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void offeredVersionIsShownDownloadedAndInstalled() throws Exception {
        server.store.put("device.appVersion", Map.of("versionCode", 7, "versionName", "2.1.0", "updateContent", "扫码更快", "force", false));
        Dialog dialog = checkAndAwaitDialog();
        assertEquals("2.1.0", ((TextView) dialog.findViewById(R.id.tv_update_version)).getText().toString());
        assertEquals("扫码更快", ((TextView) dialog.findViewById(R.id.tv_update_content)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_update_no).getVisibility());

        // Tapping yes downloads the package; the install intent appears only after that, hence the
        // wait.
        dialog.findViewById(R.id.tv_update_yes).performClick();
        DeviceWait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The package reaches the installer as a content URI under the update FileProvider
        // authority.
        assertEquals("com.torrelix.app.updatefileprovider", install.getData().getAuthority());
        File apk = new File(activity.getCacheDir(), "update/torrelix-2.1.0.apk");
        // The expected text is what the BackendServer serves for that download path, so the saved
        // file must hold exactly the served bytes.
        assertEquals("APK /download/torrelix-2.1.0.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void failedDownloadReachesTheFailureCallback() throws Exception {
        server.store.put("device.appVersion", Map.of("versionCode", 9, "versionName", "4.0.0", "updateContent", "", "force", false));
        // The package download throws on the server side, so the tap on yes ends in the failure
        // callback instead of an install.
        server.on("torrelix-4.0.0.apk", r -> { throw new java.io.IOException("package gone"); });
        boolean[] failed = {false};
        UpdateManager.UpdateRequest request = UpdateManager.createChecker(activity);
        // The checker is made directly so that its failureCallback can be swapped for one that
        // only raises the flag.
        request.failureCallback = new com.torrelix.update.UpdateCallback() {
            public void update() { failed[0] = true; }
            public com.torrelix.update.UpdateChecker getUpdateInfo() { return null; }
        };
        request.check();
        DeviceWait.until(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_yes).performClick();
        DeviceWait.until(() -> failed[0]);
    }

    @Test
    public void forcedUpdateOffersNoWayOut() throws Exception {
        server.store.put("device.appVersion", Map.of("versionCode", 8, "versionName", "3.0.0", "updateContent", "必须更新", "force", true));
        Dialog dialog = checkAndAwaitDialog();
        // With force true, the cancel button is removed from the layout entirely (GONE).
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_update_no).getVisibility());
    }

    @Test
    public void installedVersionUpToDateShowsNothing() throws Exception {
        server.store.put("device.appVersion", Map.of("versionCode", 1, "versionName", "1.0", "updateContent", "", "force", false));
        UpdateManager.checkUpdate(activity, true);
        // Nothing signals that no dialog will come, so the test waits 1.5 s and drains the main
        // looper before checking.
        Thread.sleep(1500);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
