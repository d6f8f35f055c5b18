/*
 * Tests the screens reached from the settings screen by clicking their rows and checking what each
 * one starts, shows or stores. Each test begins from MineTesting.start, which returns the stub
 * backend whose store the logout test reads back. Routed screens are started on the application,
 * so the started helper drains the application's queue of started intents until it finds the
 * wanted class. Screens a test drives further are taken with MineTesting.started or opened
 * directly with MineTesting.open. Preferences written through SpUtils choose which branch the
 * settings screen takes, such as an enterprise account with or without a stored phone.
 */
package com.torrelix.mine.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.login.ui.LoginActivity;
import com.torrelix.mine.R;
import com.torrelix.register.ui.activity.ForgetActivity;
import com.torrelix.register.ui.activity.ForgetNextActivity;
import com.torrelix.stub.backend.BackendServer;
import com.torrelix.webview.activity.FilePreviewActivity;
import com.torrelix.webview.activity.WebViewActivity;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The screens the settings screen opens: DNS test, help, safe phone, permissions, the hidden web gate, and logout. */
@RunWith(RobolectricTestRunner.class)
public class MineSettingScreensTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = MineTesting.start(); // sets ARouter up again on this test's Application
    }

    /** The next started screen of that class, skipping others (routes start on the application). */
    private static Intent started(Class<?> type) {
        // Every intent read here leaves the queue, including those of other classes that are
        // skipped. A second call for the same class therefore finds only a later start, never one
        // already passed over.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        }
        // Reaching the end of the queue fails the test, so calling started with no assertion
        // around it still proves that the screen opened.
        throw new AssertionError(type.getName() + " was not started");
    }

    private static MineSettingActivity settings() {
        return MineTesting.open(MineSettingActivity.class, new Intent());
    }

    @Test
    public void theDnsTestTimesEachHostsLookup() throws Exception {
        MineSettingActivity settings = settings();
        settings.findViewById(R.id.rlSpeedTest).performClick();
        NetworkSpeedTestActivity test = MineTesting.started(settings, NetworkSpeedTestActivity.class);
        Button start = test.findViewById(R.id.btnStartTest);
        start.performClick();
        // The button is disabled while the lookups run, and waitUntil then blocks until it is
        // enabled again, marking the end of the run.
        assertEquals(false, start.isEnabled());
        MineTesting.waitUntil(start::isEnabled);
        assertEquals("重新测速", start.getText().toString());
        RecyclerView list = test.findViewById(R.id.rvDomainList);
        // Ten hosts are expected, so index 9 is the last row. Its second text must be digits
        // followed by "ms", the lookup's timing.
        assertEquals(10, list.getAdapter().getItemCount());
        android.view.View last = MineTesting.row(list, 9);
        assertEquals("static.group.example", MineTesting.text(last, android.R.id.text1));
        assertTrue(MineTesting.text(last, android.R.id.text2), MineTesting.text(last, android.R.id.text2).matches("\\d+ms"));
    }

    @Test
    public void theNetworkSpeedRowOpensTheSpeedPageWithoutTitle() {
        settings().findViewById(R.id.rlNetworkSpeedTest).performClick();
        Intent web = started(WebViewActivity.class);
        assertEquals("https://www.speedtest.cn/", web.getStringExtra("loadUrl"));
        assertTrue(web.getBooleanExtra("isHideTitle", false));
    }

    @Test
    public void helpRowsOpenHtmlInTheWebViewAndPdfInTheFilePreview() throws Exception {
        MineSettingActivity settings = settings();
        settings.findViewById(R.id.rlHelpInfo).performClick();
        HelpActivity help = MineTesting.started(settings, HelpActivity.class);
        help.findViewById(R.id.rlAccountHelp).performClick();
        Intent web = started(WebViewActivity.class);
        // Only the end of the address is checked: the help page's path with download=0. Its host
        // comes from the configured server.
        assertTrue(web.getStringExtra("loadUrl").endsWith("/help-center/app_员工管理.html?download=0"));
        assertTrue(web.getBooleanExtra("isShowToolBar", false));
        help.findViewById(R.id.rlAppHelp).performClick();
        Intent pdf = started(FilePreviewActivity.class);
        assertEquals("应用服务使用介绍", pdf.getStringExtra("title"));
        assertTrue(pdf.getStringExtra("loadUrl").endsWith("/nativeapp/appUseIntroduce.pdf?download=0"));

        // downloaded before: the preview shows the kept file in the assets' viewer, whose scripts the build put there
        java.io.File kept = new java.io.File(help.getExternalCacheDir(), "appUseIntroduce.pdf");
        // A few bytes written under the expected name in the external cache make the preview treat
        // the PDF as already downloaded.
        java.nio.file.Files.write(kept.toPath(), "%PDF-1.4".getBytes());
        FilePreviewActivity preview = MineTesting.open(FilePreviewActivity.class, pdf);
        assertEquals("file:///android_asset/viewer.html?file=" + kept.getAbsolutePath(), shadowOf(preview.webView).getLastLoadedUrl());
        String viewer = new String(preview.getAssets().open("viewer.html").readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        // Group 1 captures each script path, either from a src="..." attribute or from the
        // workerSrc = '...' assignment, stopping at the first quote of either kind.
        java.util.regex.Matcher named = java.util.regex.Pattern.compile("(?:src=\"|workerSrc = ')([^\"']+)").matcher(viewer);
        List<String> scripts = new java.util.ArrayList<>();
        while (named.find()) {
            // Opening each named asset throws if it is missing, so the loop also checks that every
            // script the viewer names is packaged.
            preview.getAssets().open(named.group(1)).close();
            scripts.add(named.group(1));
        }
        // Both the count and the order of appearance are checked: exactly these two scripts, in
        // this order.
        assertEquals(List.of("build/pdf.js", "build/pdf.worker.js"), scripts);
    }

    @Test
    public void aBoundSafePhoneIsShownMaskedAndChangedThroughTheCodeCheck() {
        SpUtils.putInt("isEntAccount", 1);
        SpUtils.put("safeMobile", "13812345678");
        MineSettingActivity settings = settings();
        // An eleven-digit number is shown with its first three and last four digits kept and the
        // middle four replaced by asterisks. The safe phone page then shows the full number.
        assertEquals("138****5678", ((TextView) settings.findViewById(R.id.tvSettingSafePhoneNO)).getText().toString());
        settings.findViewById(R.id.rlSettingSafePhone).performClick();
        SafePhoneActivity safe = MineTesting.started(settings, SafePhoneActivity.class);
        assertEquals("13812345678", ((TextView) safe.findViewById(R.id.tv_safePhone_number)).getText().toString());
        safe.findViewById(R.id.btn_change_phone).performClick();
        Intent next = started(ForgetNextActivity.class);
        assertEquals("13812345678", next.getStringExtra("phone"));
        // Both flags must be set, since the getBooleanExtra default is false and a missing extra
        // would fail.
        assertTrue(next.getBooleanExtra("isFromSetting", false));
        assertTrue(next.getBooleanExtra("isFromSafePhoneActivity", false));
        // the new number's binding ends by closing the pages of the change
        org.simple.eventbus.EventBus.getDefault().post("finish", "finish_forget_page");
        // Idling the main looper delivers the posted event before finishing is checked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(safe.isFinishing());
    }

    @Test
    public void aSafePhoneThatIsNoPhoneNumberIsNotChanged() {
        // A five-digit value fails the phone format check. A toast is shown and no intent reaches
        // the application's queue.
        SafePhoneActivity safe = MineTesting.open(SafePhoneActivity.class, new Intent().putExtra("phone", "12345"));
        safe.findViewById(R.id.btn_change_phone).performClick();
        assertEquals("请输入正确格式的手机号！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anInitialEnterprisePasswordGoesStraightToTheResetWithTheSafePhone() {
        // With an enterprise account that is marked initialized and has a stored phone, the
        // password row skips the old-password dialog. In MineTabTest's password test, where these
        // flags are not set, the dialog is shown.
        SpUtils.putInt("isEntAccount", 1);
        SpUtils.putInt("isInitialized", 1);
        SpUtils.put("safeMobile", "13812345678");
        MineSettingActivity settings = settings();
        settings.findViewById(R.id.rlUpdatePsw).performClick();
        Intent next = started(ForgetNextActivity.class);
        assertEquals("13812345678", next.getStringExtra("phone"));
        assertTrue(next.getBooleanExtra("initialPwd", false));
    }

    @Test
    public void withoutASafePhoneTheRowOpensTheBinding() {
        SpUtils.putInt("isEntAccount", 1);
        MineSettingActivity settings = settings();
        assertEquals("建议绑定", ((TextView) settings.findViewById(R.id.tvSettingSafePhoneNO)).getText().toString());
        settings.findViewById(R.id.rlSettingSafePhone).performClick();
        assertTrue(started(ForgetActivity.class).getBooleanExtra("isFromSetting", false));
    }

    @Test
    public void permissionsShowTheirStateAndOpenTheSystemSettings() {
        // Only the camera permission is granted, so camera and location show different labels.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MineSettingActivity settings = settings();
        settings.findViewById(R.id.rlPermission).performClick();
        PermissionActivity permissions = MineTesting.started(settings, PermissionActivity.class);
        assertEquals("已开启", permissions.cameraStatusText.getText().toString());
        assertEquals("去设置", permissions.locationStatusText.getText().toString());
        permissions.findViewById(R.id.rL_notification).performClick();
        // These system settings intents are read from the activity's own queue, not through the
        // started helper.
        Intent notification = shadowOf(permissions).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notification.getAction());
        assertEquals(permissions.getPackageName(), notification.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        permissions.findViewById(R.id.rL_location_permission).performClick();
        Intent app = shadowOf(permissions).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, app.getAction());
        assertEquals("package:" + permissions.getPackageName(), app.getDataString());
    }

    @Test
    public void recallingThePrivacyAgreementLogsOut() {
        PermissionActivity permissions = MineTesting.open(PermissionActivity.class, new Intent());
        permissions.findViewById(R.id.rL_recall_privacy).performClick();
        // The confirm button of the dialog that the recall row opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertTrue(permissions.isFinishing());
        assertTrue(SpUtils.getString("token", "").isEmpty());
        started(LoginActivity.class);
    }

    @Test
    public void theHiddenGateOpensTheTypedAddressRawOrWithTheSession() {
        MeAboutOursActivity about = MineTesting.open(MeAboutOursActivity.class, new Intent());
        // A long click on this text view is the only way into the gate page.
        about.findViewById(R.id.torrelix_tv).performLongClick();
        H5AnyGateActivity gate = MineTesting.started(about, H5AnyGateActivity.class);
        gate.findViewById(R.id.torrelix_but1).performClick();
        // A click with the address field empty only shows a toast.
        assertEquals("请输入跳转地址", ShadowToast.getTextOfLatestToast());
        ((EditText) gate.findViewById(R.id.torrelix_et)).setText("http://127.0.0.1/page");
        gate.findViewById(R.id.torrelix_but1).performClick();
        assertEquals("http://127.0.0.1/page", started(WebViewActivity.class).getStringExtra("loadUrl"));
        gate.findViewById(R.id.torrelix_but2).performClick();
        String url = started(WebViewActivity.class).getStringExtra("loadUrl");
        // The second button appends session parameters to the typed address: openId, cid and
        // ticket. The expected values are those of the signed-in test user.
        assertTrue(url, url.startsWith("http://127.0.0.1/page?1=1&openId=u1&cid=ent1&ticket=token-u1"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void logoutFromTheSettingsTellsTheServerAndOpensTheLogin() throws Exception {
        MineSettingActivity settings = settings();
        settings.findViewById(R.id.tvQuitLogin).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_quit_true).performClick();
        MineTesting.waitUntil(settings::isFinishing);
        // The last device record is the one the logout wrote. The flag is compared with the Double
        // 1.0, so an Integer 1 in the store would not be equal.
        List<Map<String, Object>> devices = (List<Map<String, Object>>) server.store.get("mine.devices");
        assertEquals(1.0, devices.get(devices.size() - 1).get("isDelete"));
        assertTrue(SpUtils.getString("token", "").isEmpty());
        started(LoginActivity.class);
    }
}
