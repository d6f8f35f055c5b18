/*
 * Tests the Mine tab as the home screen hosts it, and the settings, theme, about and security
 * screens it leads to. setUp signs in through MineTesting.start, stores an encoded display name
 * and a one-entry page menu, and registers an enterprise whose config URLs point at the stub
 * backend's pages. mineTab builds HomeActivity through a controller kept in homeScreen and waits
 * for the MineFragment to be attached. closeHome runs the controller through pause, stop and
 * destroy after each test. The tests then click the tab's entries and check what each one dials,
 * uploads, stores or starts, often waiting on asynchronous backend replies with
 * MineTesting.waitUntil.
 */
package com.torrelix.mine.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.mine.ui.MineFragment;
import com.torrelix.app.HomeActivity;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.ui.view.CheckPasswordDialog;
import com.torrelix.lib_common.utils.codec.SafeBase64;
import com.torrelix.login.ui.LoginActivity;
import com.torrelix.mine.R;
import com.torrelix.register.ui.activity.ChangePasswordActivity;
import com.torrelix.stub.backend.BackendServer;
import com.torrelix.stub.backend.LoginEndpoints;
import com.torrelix.stub.backend.StartEndpoints;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Mine tab as the home screen shows it, and the settings screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = MineTesting.start();
        // The name is stored encoded, and the tab is expected to show it decoded.
        SpUtils.putString("realName", SafeBase64.encodeSafe("管理员"));
        // the enterprise's menu has only the owner page, so the home screen's one tab is the Mine page
        SpUtils.putString("page_url", "[{\"uniqueKey\":\"APP_PAGE_OWNER\",\"description\":\"我的\",\"url\":\"\"}]");
        // the enterprise's config URLs as the server lists them, under the entId the config request carries
        StartEndpoints.Enterprise ent = StartEndpoints.addEnterprise(server, SafeBase64.encodeSafe(SpUtils.getString("company_id")), "示例企业", null);
        ent.configUrls.put("OWNER", PAGES + "owner");
        ent.configUrls.put("FEEDBACK", PAGES + "feedback");
    }

    /**
     * A static field is set when the class loads, so setUp can use it even though it is declared
     * below.
     */
    private static final String PAGES = "http://127.0.0.1:" + BackendServer.DEFAULT_PORT + "/pages/";

    private org.robolectric.android.controller.ActivityController<HomeActivity> homeScreen;

    /** The home screen leaves the event bus (the next test's events are not for it). */
    @org.junit.After
    public void closeHome() {
        // The lifecycle calls must run in this order. Tests that never build the home screen leave
        // homeScreen null, and the teardown is then skipped.
        if (homeScreen != null) homeScreen.pause().stop().destroy();
    }

    private MineFragment mineTab() throws InterruptedException {
        homeScreen = MineTesting.controller(HomeActivity.class, new Intent());
        HomeActivity home = homeScreen.get();
        // The fragment is attached after the home screen sets up its tabs, which can happen after
        // creation returns, so the test waits for it before looking it up.
        MineTesting.waitUntil(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MineFragment));
        // The first MineFragment found is returned. The error below is reached only if it
        // disappears between the wait and the lookup.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof MineFragment) return (MineFragment) f;
        throw new AssertionError();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheMineTabWithTheUserAndTheServersPages() throws Exception {
        View tab = mineTab().requireView();
        assertEquals("管理员", text(tab, R.id.tvCoName));
        assertEquals("示例企业", text(tab, R.id.tvMeName));
        MineTesting.waitUntil(() -> "使用说明".equals(text(tab.findViewById(R.id.tvwEvaluate), R.id.tv_left_txt)));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tvwEvaluate).getVisibility());
        tab.findViewById(R.id.tvwSetting).performClick();
        started(MineSettingActivity.class);
    }

    /**
     * Delegates to MineTesting.routed, which can be interrupted while waiting, hence the checked
     * InterruptedException.
     */
    private static Intent started(Class<?> type) throws InterruptedException {
        return MineTesting.routed(type);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aCroppedPhotoIsUploadedAndBecomesTheUsersAvatar() throws Exception {
        MineFragment tab = mineTab();
        File crop = new File(tab.requireContext().getCacheDir(), "crop.jpg");
        // bytes that are no UTF-8 text, and a CR LF and dashes inside the picture
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, (byte) 0x80, 13, 10, '-', '-', (byte) 0xC3, (byte) 0xFF, (byte) 0xD9};
        Files.write(crop.toPath(), picture);
        // Delivers the crop screen's result directly: request code TYPE_THREE, an OK result and
        // the cropped file's path.
        tab.onActivityResult(app.mine.ui.MineConstants.TYPE_THREE, Activity.RESULT_OK, new Intent().putExtra("filePath", crop.getPath()));
        // The upload is asynchronous. The stored avatar address becomes non-empty only once the
        // server has replied.
        MineTesting.waitUntil(() -> !SpUtils.getString("head_image_url", "").isEmpty());
        assertEquals(SpUtils.getString("head_image_url"), MineTesting.users(server).get("u1").get("headImageUrl"));
        // The sign argument 1 makes BigInteger treat the digest as positive. %032x restores any
        // leading zeros BigInteger drops; a digest whose first byte is 0x0a would otherwise give
        // 31 hex digits.
        String md5 = String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(picture)));
        assertTrue(SpUtils.getString("head_image_url").endsWith("/" + md5 + ".jpg"));
        // The server keeps uploads keyed by their MD5. A byte-exact comparison shows the multipart
        // body carried the raw bytes unchanged.
        assertTrue(java.util.Arrays.equals(picture, ((Map<String, byte[]>) server.store.get("mine.files")).get(md5)));
        // The cropped file is removed after the upload.
        assertFalse(crop.exists());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void logoutFromTheSheetTellsTheServerAndOpensTheLogin() throws Exception {
        MineFragment mine = mineTab();
        View tab = mine.requireView();
        tab.findViewById(R.id.btnQuitLogin).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.tv_quit_true).performClick();
        List<Map<String, Object>> devices = (List<Map<String, Object>>) server.store.get("mine.devices");
        MineTesting.waitUntil(mine.requireActivity()::isFinishing);
        assertTrue(SpUtils.getString("token", "").isEmpty());
        assertEquals(1.0, devices.get(devices.size() - 1).get("isDelete"));
        // Besides the delete flag, the last device record names the signed-in user's openid.
        assertEquals("u1", devices.get(devices.size() - 1).get("openid"));
        started(LoginActivity.class);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theServiceProviderListDialsTheProviderTapped() throws Exception {
        ((List<Map<String, Object>>) server.store.get("mine.companies")).get(1).put("mobile", "13900000002");
        View tab = mineTab().requireView();
        // The provider row becomes visible only after the provider list arrives, so the click
        // waits for it.
        MineTesting.waitUntil(() -> tab.findViewById(R.id.tvwServiceProvider).getVisibility() == View.VISIBLE);
        tab.findViewById(R.id.tvwServiceProvider).performClick();
        androidx.recyclerview.widget.RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview_list_dialog);
        assertEquals(2, list.getAdapter().getItemCount());
        View second = MineTesting.row(list, 1);
        assertEquals("乙公司", MineTesting.text(second, R.id.tv_providerName_item_service_provider));
        // The same masking as the safe phone: the first three and last four digits are kept and
        // the middle four become asterisks.
        assertEquals("139****0002", MineTesting.text(second, R.id.tv_phoneNO_item_service_provider));
        second.performClick();
        assertEquals("tel:13900000002", MineTesting.dialed());
        // Tapping a provider dials it and also closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theOperatorsDialogShowsTheNumberMaskedAndDialsIt() throws Exception {
        SpUtils.putString("operatorName", "王经理");
        SpUtils.putString("operatorMobile", "13812345678");
        mineTab().requireView().findViewById(R.id.tvwOm).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The expected title ends in a space, and the comparison is exact.
        assertEquals("联系示例运营经理 王经理 ", ((TextView) dialog.findViewById(R.id.call_dialog_title)).getText().toString());
        TextView call = dialog.findViewById(R.id.tv_select_call);
        assertEquals("呼叫 138****5678", call.getText().toString());
        call.performClick();
        assertEquals("tel:13812345678", MineTesting.dialed());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theOperatorsDialogShowsAShortNumberAsItIs() throws Exception {
        SpUtils.putString("operatorName", "王经理");
        SpUtils.putString("operatorMobile", "8001");
        mineTab().requireView().findViewById(R.id.tvwOm).performClick();
        // A four-digit number is shown unmasked, unlike the eleven-digit one in the previous test.
        assertEquals("呼叫 8001", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_call)).getText().toString());
    }

    @Test
    public void aShortOperatorHotlineIsShownAsItIs() throws Exception {
        SpUtils.putString("operatorName", "客服热线");
        SpUtils.putString("operatorMobile", "95598");
        MineFragment mine = mineTab();
        // Marking the tab visible makes it refresh the operator row, where the hotline shows
        // unmasked on the right.
        mine.setUserVisibleHint(true);
        assertEquals("95598", text(mine.requireView().findViewById(R.id.tvwOm), R.id.tv_right_txt));
    }

    @Test
    public void theCustomerServiceDialogDialsTheServiceLine() throws Exception {
        mineTab().requireView().findViewById(R.id.tvwCS).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("联系客服", ((TextView) dialog.findViewById(R.id.call_dialog_title)).getText().toString());
        dialog.findViewById(R.id.tv_select_call).performClick();
        // No operator preferences are set here. The service line dialed is the fixed one the
        // customer-service dialog carries.
        assertEquals("tel:400-123-4567", MineTesting.dialed());
    }

    @Test
    public void theScanButtonOpensTheScannerForTheMinePage() throws Exception {
        mineTab().requireView().findViewById(R.id.saoyisao).performClick();
        Intent scan = started(com.torrelix.sweep.qrview.QrActivity.class);
        // Using true as the default makes a missing homeSweep extra fail, so the scanner must be
        // told explicitly that the scan did not come from home.
        assertTrue(scan.getBooleanExtra("Mine", false));
        assertFalse(scan.getBooleanExtra("homeSweep", true));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theEntriesOpenTheServersInstructionsPageAndTheStaffDirectory() throws Exception {
        View tab = mineTab().requireView();
        tab.findViewById(R.id.tvwEvaluate).performClick();
        // The instructions page is the backend's first page. The opened address must add a query
        // string that includes the user's openId.
        String owner = (String) ((List<Map<String, Object>>) server.store.get("mine.pages")).get(0).get("url");
        String page = started(com.torrelix.webview.activity.WebViewActivity.class).getStringExtra("loadUrl");
        assertTrue(page, page.startsWith(owner + "?") && page.contains("openId=u1"));
        tab.findViewById(R.id.tvwManager).performClick();
        started(MineManagerActivity.class);
    }

    @Test
    public void feedbackRightAfterTheStartOpensTheFeedbackPage() throws Exception {
        // A stale url_evaluate is stored first, so the test shows the feedback entry waits for
        // feedback_url from this start's config rather than reusing older values.
        SpUtils.putString("url_evaluate", PAGES + "owner"); // kept from an earlier start
        View tab = mineTab().requireView();
        MineTesting.waitUntil(() -> !SpUtils.getString("feedback_url", "").isEmpty());
        tab.findViewById(R.id.tvwFeedBack).performClick();
        String page = started(com.torrelix.webview.activity.WebViewActivity.class).getStringExtra("loadUrl");
        assertTrue(page, page.startsWith(PAGES + "feedback?"));
    }

    @Test
    public void aPhotoPickedFromTheAlbumGoesToTheCropScreen() throws Exception {
        // With the storage permissions granted, picking the album option starts the album
        // directly, with no permission request first.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mineTab().requireView().findViewById(R.id.iv_me_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_pic).performClick();
        HomeActivity home = homeScreen.get();
        // The fragment's requests for a result go through its host activity, so they are read from
        // the home screen's shadow.
        Intent album = shadowOf(home).getNextStartedActivityForResult().intent;
        java.util.ArrayList<com.huantansheng.easyphotos.models.album.entity.Photo> picked = new java.util.ArrayList<>();
        picked.add(new com.huantansheng.easyphotos.models.album.entity.Photo("a.jpg", null, "/sdcard/DCIM/a.jpg"));
        // The album replies with one Photo under the picker's result key. Its path must be passed
        // on unchanged to the crop screen.
        shadowOf(home).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", picked));
        Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(com.torrelix.takephoto.ui.activity.ClipPictureActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/a.jpg", crop.getStringExtra("filePath"));
    }

    @Test
    public void aPhotoTakenWithTheCameraGoesToTheCropScreen() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // FileProvider keeps the roots it read first (an earlier test's data folder) for the whole run
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        mineTab().requireView().findViewById(R.id.iv_me_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo).performClick();
        HomeActivity home = homeScreen.get();
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app writes the shot where the page asked it to
        android.net.Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The shot is placed in the files folder under the output Uri's last path segment, the
        // path the crop intent is expected to carry.
        File shot = new File(home.getFilesDir(), output.getLastPathSegment());
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(shot)) {
            // An 8 by 8 PNG gives the page a real decodable image where the camera would have
            // written one.
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The data is null because a capture that uses EXTRA_OUTPUT returns its image through the
        // file, not the intent.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(com.torrelix.takephoto.ui.activity.ClipPictureActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(shot.getPath(), crop.getStringExtra("filePath"));
        Thread.sleep(100); // the album copy posts back to the main thread
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    @Test
    public void clearingTheCacheEmptiesTheCacheFolder() throws Exception {
        MineSettingActivity settings = MineTesting.open(MineSettingActivity.class, new Intent());
        File cached = new File(settings.getCacheDir(), "page.html");
        // 2048 bytes make the cache non-empty before clearing. Afterwards the file is gone and the
        // size label reads "0 B".
        Files.write(cached.toPath(), new byte[2048]);
        settings.findViewById(R.id.rlSettingClearCache).performClick();
        assertFalse(cached.exists());
        assertEquals("0 B", ((TextView) settings.findViewById(R.id.tvSettingCacheSize)).getText().toString());
    }

    @Test
    public void changingThePasswordFirstChecksTheOldOneWithTheServer() throws Exception {
        // The account's token is set to the session's, so the server checks the typed password
        // against this account.
        LoginEndpoints.addAccount(server, "admin", "13800000000", "Old#12345", 0).token = "token-u1";
        MineSettingActivity settings = MineTesting.open(MineSettingActivity.class, new Intent());
        settings.findViewById(R.id.rlUpdatePsw).performClick();
        CheckPasswordDialog dialog = (CheckPasswordDialog) ShadowDialog.getLatestDialog();
        EditText old = dialog.getEditText();
        old.setText("Wrong#1");
        dialog.findViewById(R.id.apply_affirm).performClick();
        // A wrong password brings a server-side error toast and leaves the dialog open for another
        // try.
        MineTesting.waitUntil(() -> "原密码验证错误！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        old.setText("Old#12345");
        dialog.findViewById(R.id.apply_affirm).performClick();
        MineTesting.waitUntil(() -> !dialog.isShowing());
        Intent next = started(ChangePasswordActivity.class);
        // After a successful check, the verified old password is passed to the change screen.
        assertEquals("Old#12345", next.getStringExtra("oldPwd"));
    }

    @Test
    public void pickingAThemeStoresTheSkinAndReopensTheScreen() throws Exception {
        SpUtils.putInt("skin_type", 0);
        ThemeActivity theme = MineTesting.open(ThemeActivity.class, new Intent());
        theme.findViewById(R.id.lR_darkGrey).performClick();
        // Choosing dark grey stores skin type 3. The theme screen then starts a new copy of itself
        // and finishes the current one, so the new skin applies.
        assertEquals(3, SpUtils.getInt("skin_type", 0));
        started(ThemeActivity.class);
        assertTrue(theme.isFinishing());
    }
    @Test
    public void aboutComparesTheInstalledVersionWithTheServers() throws Exception {
        // The server offers versionCode 1 named 1.0. With that reply the about page shows the
        // up-to-date label.
        server.store.put("device.appVersion", Map.of("versionCode", 1, "versionName", "1.0", "updateContent", "", "force", false));
        MeAboutOursActivity about = MineTesting.open(MeAboutOursActivity.class, new Intent());
        TextView state = about.findViewById(R.id.tvAboutEdition);
        // The version check is asynchronous. The state label stays empty until the reply arrives.
        MineTesting.waitUntil(() -> state.getText().length() > 0);
        assertEquals("版本介绍 v1.0", ((TextView) about.findViewById(R.id.tvAboutEditionName)).getText().toString());
        assertEquals("已是最新版本", state.getText().toString());
    }

    @Test
    public void fingerprintLoginStaysOffWithoutAFingerprintOnTheDevice() {
        SafeSettingActivity safe = MineTesting.open(SafeSettingActivity.class, new Intent());
        ((org.robolectric.shadows.ShadowBiometricManager) org.robolectric.shadow.api.Shadow.extract(
                safe.getSystemService(android.hardware.biometrics.BiometricManager.class))).setCanAuthenticate(false);
        com.torrelix.lib_common.ui.view.SwitchButton sw = safe.findViewById(R.id.sbSetting);
        sw.performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // With no fingerprint available, the switch stays off, a dialog explains why, and no
        // fingerprint login is stored for the saved mobile.
        assertFalse(sw.isChecked());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(app.common.util.LoginStore.isFingerPrint(SpUtils.getString("mobile")));
    }
}
