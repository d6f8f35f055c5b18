/*
 * Robolectric tests that drive the glasses app's screens against a local GlassServer. The server
 * records each request in received and keeps users, sessions, stored objects, marks, templates and
 * voice files for the assertions. setUp clears the app's singletons by reflection, points the HTTP
 * worker at the server, empties received and binds UploadService, so each test starts from fresh
 * app state. Helpers walk the app's own routes: login stores a user, home runs the splash into
 * MainActivity, historyTab and workList open the tabs, and connectGlasses plugs in StandInGlasses.
 * Background work is awaited, and tests that connect glasses destroy the SDK in finally.
 */
package cn.com.alvavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.alvavia.activity.main.CreateSessionActivity;
import cn.com.alvavia.activity.main.CustomMainActivity;
import cn.com.alvavia.activity.main.JoinSessionActivity;
import com.selvovel.recordservice_app.activity.WorkListFragment;
import com.selvovel.recordservice_app.activity.main.StepsActivity;
import com.selvovel.recordservice_app.activity.main.CheckImageActivity;
import com.selvovel.recordservice_app.activity.main.RecordItemContentActivity;
import com.selvovel.recordservice_app.activity.media.TakePictureActivity;
import com.selvovel.recordservice_app.activity.media.RecordActivity;
import com.selvovel.recordservice_app.activity.media.PlayVideoActivity;
import com.selvovel.recordservice_app.utils.VoiceUtils;
import com.selvovel.stub.glass.ShadowAi;
import com.selvovel.stub.glass.ShadowGlassAudio;
import com.selvovel.stub.glass.ShadowLCD;
import com.selvovel.stub.glass.ShadowQrScannerResultParser;
import com.selvovel.stub.glass.ShadowUVCCamera;
import com.selvovel.stub.glass.ShadowYuvUtils;
import cn.com.alvavia.activity.main.MainActivity;
import cn.com.alvavia.activity.main.MainLoadingActivity;
import cn.com.alvavia.activity.set.EditUserInfoActivity;
import cn.com.alvavia.application.MyApplication;
import cn.com.alvavia.bean.AccountInfo;
import cn.com.alvavia.http.AriseRequestWorker;
import cn.com.alvavia.http.IUserRequest;
import cn.com.alvavia.stub.GlassServer;
import com.selvovel.android.library.ui.base.BaseActivity;
import com.selvovel.glass3.platform.ConnectDialogActivity;
import com.selvovel.glass3.platform.SelvoVelGlass3SDK;
import com.selvovel.stub.glass.ShadowCommandProxy;
import com.selvovel.stub.glass.ShadowSensor;
import com.selvovel.stub.glass.StandInGlasses;
import com.google.gson.JsonObject;
import com.selvovel.android.core.service.http.bean.CommonRequestInfo;
import com.selvovel.android.library.common.utils.SharedPreferencesHelper;
import com.selvovel.android.library.common.glass.GlassAudioManager;
import com.selvovel.glxsslivesdk.LLGlxssLiveClient;
import com.selvovel.glxsslivesdk.http.msp.MspClient;
import com.selvovel.glxsslivesdk.http.msp.bean.ResponseList;
import com.selvovel.glxsslivesdk.im.interfaces.LLSessionMessageCallback;
import com.selvovel.glxsslivesdk.im.model.LLQuerySessionMessageModel;
import com.selvovel.glxsslivesdk.im.model.LLSessionMessage;
import com.selvovel.im.imservice.IMessageActionListener;
import com.selvovel.im.imservice.ImStatusCallBack;
import com.selvovel.im.imservice.SelvoVelImClient;
import com.selvovel.im.imservice.client.IMqttToken;
import com.selvovel.im.imservice.dao.UserDao;
import com.selvovel.im.imservice.model.UserInfo;
import com.selvovel.recordservice.LLRecordClient;
import com.selvovel.recordservice.http.bean.TaskRecordInfo;
import com.selvovel.recordservice.bean.RecordConfigInfo;
import com.selvovel.recordservice.impl.RecordTaskManager;
import com.selvovel.recordservice_app.activity.HistoryListFragment;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The glasses app (started with its own MyApplication) against its servers' stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class GlassAppTest {
    /**
     * Set from GlassServer.start in each setUp; tests read what it recorded and stored to check
     * what the app sent.
     */
    private GlassServer server;

    @Before
    public void setUp() throws Exception {
        server = GlassServer.start();
        // The app's singletons hold the previous test's database and headers: start them afresh.
        for (String[] f : new String[][]{{"com.selvovel.im.imservice.dao.UserDao", "mUserDao"},
                {"com.selvovel.im.imservice.dao.DatabaseManager", "instance"},
                {"com.selvovel.recordservice.dao.TaskTemplateDao", "mTaskTemplateDao"},
                {"com.selvovel.recordservice.LLRecordClient", "INSTANCE"},
                {"cn.com.alvavia.http.UserHostRequestWorker", "INSTANCE"}}) {
            // These fields are private statics; setAccessible lets the test set them to null so
            // that each singleton is built again on its next use.
            java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // The HTTP worker is torn down and initialised again for each test, using this run's
        // server.base joined to JAVA_URL_SOCIAL.
        AriseRequestWorker.getInstance().destroy();
        // the stand-in's port may be moved off the setting's (glass.port) when several runs share a machine
        AriseRequestWorker.getInstance().init(server.base + cn.com.alvavia.http.ConstantData.JAVA_URL_SOCIAL);
        // The live and MSP clients from an earlier test are dropped so that no connection or token
        // carries over.
        LLGlxssLiveClient.onDestroy();
        MspClient.INSTANCE = null;
        // Emptied so that requested() and the request lookups see only this test's traffic.
        server.received.clear();
        GlassAppLauncher.bindUploadService(); // as the app's start does
    }

    /** Logs the glasses in with the chip id and stores the user, as CreateSessionActivity does. */
    private UserInfo login(String chipId) throws Exception {
        // The chip id doubles as the account name, and the full name is built from it: e.g.
        // chip-live gives "Glasses chip-live", which the join test later reads back in the status
        // line.
        AccountInfo account = new AccountInfo();
        account.name = chipId;
        account.fullName = "Glasses " + chipId;
        // executeOrigin runs the call on the test thread, so the user is in hand when login
        // returns; body() is the server's user record.
        UserInfo user = AriseRequestWorker.getInstance().createRequest(IUserRequest.class)
                .loginCustom(new CommonRequestInfo<>(account)).executeOrigin().body();
        // The save must succeed, because UserDao's stored user is what the screens and the later
        // assertions read as the logged-in user.
        assertTrue(UserDao.getInstance().saveUser(user));
        return user;
    }

    /**
     * Polls the condition for up to 15 s. Each pass idles the main looper so posted callbacks run,
     * then sleeps 20 ms so background threads can progress. The condition is tested before the
     * clock, so one that is still unmet past the deadline fails with "timed out".
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Does what the system would do: takes the next activity started from 'from', checks its
     * class, and builds that activity from the same intent. Taking it consumes it, so a second
     * call sees the one after.
     */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private boolean requested(String pathSuffix) {
        // Reads under the list's lock, which the reopen test also holds, so the stream does not
        // race with additions; requests are matched by path suffix.
        synchronized (server.received) {
            return server.received.stream().anyMatch(r -> r.path.endsWith(pathSuffix));
        }
    }

    @Test
    public void startReachesHomeWithTabsForStoredUser() throws Exception {
        UserInfo user = login("chip-start");
        MainActivity home = home();

        RecyclerView tabs = home.findViewById(R.id.main_tab_list);
        tabs.measure(0, 0);
        tabs.layout(0, 0, 1000, 200);
        // Two tabs are expected: the work list shown first and the history tab that historyTab
        // opens at index 1.
        assertEquals(2, tabs.getAdapter().getItemCount());
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        assertTrue(shown instanceof WorkListFragment);
        // Opening home sets up LLRecordClient for the stored user.
        assertEquals(user.userId, LLRecordClient.getInstance().getConfigInfo().userId);
        // the app config with the storage host is fetched for the user and stored
        await(() -> server.base.equals(UserDao.getInstance().getConfigInfo().storageHost));
    }

    @Test
    public void homeWithoutStoredUserOpensSessionMenu() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no stored user, home starts CustomMainActivity; next fails if anything else starts.
        next(home, CustomMainActivity.class);
    }

    @Test
    public void olderDatabaseIsUpgradedAndResetsStoredUsersFaceStatus() throws Exception {
        UserInfo user = login("chip-upgrade");
        // faceStatus is saved as 1 so that the upgrade's reset to 0 can be seen.
        user.faceStatus = 1;
        assertTrue(UserDao.getInstance().saveUser(user));
        // the database as the app's previous version (schema 4) left it, opened by the next start
        android.database.sqlite.SQLiteDatabase db = RuntimeEnvironment.getApplication()
                .openOrCreateDatabase("selvovel.db", android.content.Context.MODE_PRIVATE, null);
        // Marking the file as schema 4 makes the next open see an older database and run the
        // upgrade.
        db.setVersion(4);
        db.close();
        // Only the database singletons are cleared, so the next getInstance reopens the file
        // through the upgrade path.
        for (String[] f : new String[][]{{"com.selvovel.im.imservice.dao.UserDao", "mUserDao"},
                {"com.selvovel.im.imservice.dao.DatabaseManager", "instance"}}) {
            java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // After the reopen, the stored user's faceStatus is 0 again.
        assertEquals(0, UserDao.getInstance().getLoginUser().faceStatus);
    }

    @Test
    public void pluginStoredWithThatVersionCountsAsSaved() {
        cn.com.alvavia.bean.MainAppItem item = new cn.com.alvavia.bean.MainAppItem();
        item.id = 7;
        item.version = "1.2";
        cn.com.alvavia.dao.PluginsDao plugins = new cn.com.alvavia.dao.PluginsDao();
        plugins.savePlugin(item);
        // The saved entry matches on id and version as strings: "7" with "1.2" counts, "7" with
        // "1.3" does not.
        assertTrue(plugins.isPluginSaved("7", "1.2"));
        assertFalse(plugins.isPluginSaved("7", "1.3"));
    }

    /** The glasses plugged in and connected, as the app's start finds them. */
    private static StandInGlasses connectGlasses() throws Exception {
        StandInGlasses glasses = new StandInGlasses(11785, 49);
        // prepareSystem runs before plugIn, and the SDK is started only after the glasses are
        // plugged in.
        StandInGlasses.prepareSystem();
        glasses.plugIn();
        // the next start of the app, now with the permissions the SDK asks for
        SelvoVelGlass3SDK.getInstance().init(RuntimeEnvironment.getApplication(), null);
        StandInGlasses.idleUntil(() -> SelvoVelGlass3SDK.getInstance().isServiceConnected());
        // The permission is answered only once the SDK's service is connected.
        glasses.answerPermission(true);
        // Granting starts an activity from the application context; that intent is used to build
        // ConnectDialogActivity the way the system would start it.
        StandInGlasses.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Robolectric.buildActivity(ConnectDialogActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // Returns only once BaseActivity reports the glasses connected. Callers can then open
        // screens that need them and use the returned glasses to unplug them or show a code.
        StandInGlasses.idleUntil(BaseActivity::isGlassConnected);
        return glasses;
    }

    @Test
    @Config(shadows = {ShadowCommandProxy.class, ShadowSensor.class, ShadowLCD.class})
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the glasses' logo
    public void createSessionLogsInWithGlassesChipAndSavesUser() throws Exception {
        StandInGlasses glasses = connectGlasses();
        try {
            CreateSessionActivity screen = Robolectric.buildActivity(CreateSessionActivity.class).setup().get();
            // With the glasses connected, the disconnect panel is hidden from the start.
            assertEquals(View.GONE, screen.findViewById(R.id.rl_glass_disconnect).getVisibility());
            ((EditText) screen.findViewById(R.id.edit_join_name)).setText("Inspector");
            screen.findViewById(R.id.create_session_tv).performClick();
            // The login completes asynchronously, so await polls until UserDao holds the user.
            await(() -> UserDao.getInstance().getLoginUser() != null);
            UserInfo user = UserDao.getInstance().getLoginUser();
            // The user name comes from the glasses' chip id, not from the typed text; the typed
            // text becomes the full name.
            assertEquals("1a2b3c4d", user.userName);
            assertEquals("Inspector", user.fullName);
            // The stored token is the one the server issued for that chip id.
            assertEquals(server.users.get("1a2b3c4d").get("token").getAsString(), user.token);
            // the base screen follows the glasses: unplugged, the screen shows its disconnect panel
            glasses.unplug();
            await(() -> screen.findViewById(R.id.rl_glass_disconnect).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, screen.findViewById(R.id.rl_content).getVisibility());
        } finally {
            // Destroyed in finally so the next test starts with an uninitialised SDK even when an
            // assertion here fails.
            SelvoVelGlass3SDK.getInstance().destroy();
        }
    }

    @Test
    @Config(shadows = {ShadowCommandProxy.class, ShadowSensor.class, ShadowLCD.class})
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the glasses' logo
    public void launcherSessionMenuLogsGlassesInAndReturnsToSessionEntry() throws Exception {
        connectGlasses();
        try {
            // No user is stored yet, so home leads to the session menu.
            CustomMainActivity menu = next(home(), CustomMainActivity.class);
            for (int id : new int[]{R.id.custom_back, R.id.join_session_tv, R.id.create_session_tv, R.id.note_more_tv, R.id.contact_us_tv}) {
                // Each of the five labels must have text.
                assertTrue(((TextView) menu.findViewById(id)).length() > 0);
            }
            menu.findViewById(R.id.create_session_tv).performClick();
            // Built through a controller rather than next() because the test pauses and resumes it
            // later.
            ActivityController<JoinSessionActivity> entry = Robolectric.buildActivity(JoinSessionActivity.class,
                    shadowOf(menu).getNextStartedActivity()).setup();
            // Before login the join area is hidden.
            assertEquals(View.GONE, entry.get().findViewById(R.id.join_session_layout).getVisibility());
            entry.get().findViewById(R.id.join_create_session_tv).performClick();
            CreateSessionActivity create = next(entry.get(), CreateSessionActivity.class);
            // Paused while CreateSessionActivity is on top, so the later resume mirrors coming
            // back to it.
            entry.pause();
            create.findViewById(R.id.create_session_tv).performClick();
            // The loading dialog shows as soon as the login starts and is gone once the screen
            // finishes.
            assertTrue(create.loadingDialog.isShowing());
            await(create::isFinishing);
            assertFalse(create.loadingDialog.isShowing());
            entry.resume();
            // Back on the entry screen, now logged in, the join area shows and the create button
            // is gone.
            assertEquals(View.VISIBLE, entry.get().findViewById(R.id.join_session_layout).getVisibility());
            assertEquals(View.GONE, entry.get().findViewById(R.id.join_create_session_tv).getVisibility());
        } finally {
            SelvoVelGlass3SDK.getInstance().destroy();
        }
    }

    @Test
    public void createSessionRefusedWithoutGlasses() {
        CreateSessionActivity screen = Robolectric.buildActivity(CreateSessionActivity.class).setup().get();
        // Without glasses, the disconnect panel replaces the content.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_glass_disconnect).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_content).getVisibility());
        ((EditText) screen.findViewById(R.id.edit_join_name)).setText("Inspector");
        screen.findViewById(R.id.create_session_tv).performClick();
        // Idling lets any posted work run before the test checks that no login was requested.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("no chip id, no login", requested("/arise/user/v5/login"));
    }

    private EditUserInfoActivity openProfile() throws Exception {
        login("chip-edit");
        // MainActivity is built directly, without the splash, because a user is already stored.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the app config with its storageHost has arrived before opening the profile.
        await(() -> UserDao.getInstance().getConfigInfo().storageHost != null);
        // The title bar's right view opens the profile editor.
        home.getRightView().performClick();
        return next(home, EditUserInfoActivity.class);
    }

    private static void typePhone(EditUserInfoActivity screen, String phone) throws InterruptedException {
        Thread.sleep(1100); // the screen ignores a second tap within a second
        // The phone row is tapped before typing into et_phone, then the title's right text is
        // tapped to save.
        screen.findViewById(R.id.phone_layout).performClick();
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        Thread.sleep(1100);
        screen.getRightTv().performClick();
    }

    @Test
    public void editUserInfoRefusesBadPhoneThenSaves() throws Exception {
        EditUserInfoActivity screen = openProfile();
        ((EditText) screen.findViewById(R.id.et_introduction)).setText("Night shift");

        // Five digits are refused: a toast shows the phone error and no user update is requested.
        typePhone(screen, "12345");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.phone_number_error), ShadowToast.getTextOfLatestToast());
        assertFalse(requested("/arise/user/v1/user"));

        // An 11-digit number passes. The screen finishes after the save, and both the server's
        // user and the local one carry the new values.
        typePhone(screen, "13800138000");
        await(screen::isFinishing);
        JsonObject stored = server.users.get("chip-edit");
        assertEquals("13800138000", stored.get("mobile").getAsString());
        assertEquals("Night shift", stored.get("description").getAsString());
        assertEquals("13800138000", UserDao.getInstance().getLoginUser().mobile);
    }

    /** A finished recording in the local store: its video, its thumbnail (none when the name is empty), no marked step. */
    private TaskRecordInfo record(UserInfo user, String video, String thumbnail) throws Exception {
        // All records share files/videos; the files hold short fixed text, and the tests only
        // check that they exist and are uploaded.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "videos");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, video))) {
            out.write("video-bytes".getBytes());
        }
        // An empty thumbnail name writes no thumbnail file, as for a recording that was stopped
        // early.
        if (!thumbnail.isEmpty()) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, thumbnail))) {
                out.write("thumb-bytes".getBytes());
            }
        }
        TaskRecordInfo info = new TaskRecordInfo();
        info.userId = user.userId;
        info.userName = user.userName;
        info.groupId = user.groupId;
        // An empty step list, so the record has no marks.
        info.processList = new ArrayList<>();
        info.fileInfo = new TaskRecordInfo.FileInfo();
        // Directories and file names are stored separately: videoPath plus url and bigImagePath
        // plus bigImage give the two files.
        info.fileInfo.videoPath = dir.getPath();
        info.fileInfo.url = video;
        info.fileInfo.bigImagePath = dir.getPath();
        info.fileInfo.bigImage = thumbnail;
        info.fileInfo.name = "Pump check";
        // createTime is the current time in milliseconds, as a string.
        info.fileInfo.createTime = String.valueOf(System.currentTimeMillis());
        // Saved through a new RecordTaskManager into the local store that the history tab lists.
        new RecordTaskManager(RuntimeEnvironment.getApplication(), new RecordConfigInfo()).saveTaskInfo(info);
        return info;
    }

    /** The home screen as the app's start opens it: the splash, its 3 s fade, then MainActivity. */
    private static MainActivity home() {
        MainLoadingActivity splash = Robolectric.buildActivity(MainLoadingActivity.class).setup().get();
        // Advancing the looper clock by 3 s lets the splash's delayed start of MainActivity fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return next(splash, MainActivity.class);
    }

    /** The home screen's history tab, from the app's start, over one local record, the upload service bound. */
    private HistoryListFragment history(UserInfo user) throws Exception {
        record(user, "r1.mp4", "r1.jpg");
        return historyTab(home(), 1);
    }

    /** The history tab of a home screen, once the group's storage config has come (uploads allowed). */
    private static HistoryListFragment historyTab(MainActivity home, int records) throws Exception {
        // The tab is opened only after this preference turns true, so uploads are already allowed
        // when a test taps them.
        await(() -> (boolean) new SharedPreferencesHelper(home, "0").getSharedPreference("12345", false));
        // Selecting tab 1 shows HistoryListFragment in the shared container.
        home.onItemClick(null, 1);
        HistoryListFragment fragment = (HistoryListFragment) home.getSupportFragmentManager()
                .findFragmentById(R.id.main_fragment_container);
        // The binder arrives through the UploadService binding registered in setUp; after that,
        // the list must hold exactly the expected number of records.
        await(() -> fragment.mUploadBinder != null);
        await(() -> fragment.mAdapter.getItemCount() == records);
        return fragment;
    }

    private static void uploadAll(HistoryListFragment fragment) throws InterruptedException {
        // mUpLoad enters selection mode. The first tap on mUpLoadAll connects to the store. Once
        // it is connected or already uploading, a second tap more than a second later starts the
        // upload, since taps within a second are dropped.
        fragment.mUpLoad.performClick();
        Thread.sleep(1100);
        fragment.mUpLoadAll.performClick();
        await(() -> fragment.mUploadBinder.isConnected() || fragment.mUploadBinder.isUploading());
        Thread.sleep(1100);
        fragment.mUpLoadAll.performClick();
    }

    /** Measures and lays the list out at the test screen's size, as the window would. */
    private static RecyclerView layOutAtScreenSize(RecyclerView list) {
        // Exact specs at the display's size. Without this layout the list has no children and
        // findViewHolderForAdapterPosition returns null; the list is returned for chaining.
        android.util.DisplayMetrics screen = list.getResources().getDisplayMetrics();
        list.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, screen.widthPixels, screen.heightPixels);
        return list;
    }

    @Test
    public void historyUploadsRecordToStore() throws Exception {
        UserInfo user = login("chip-history");
        record(user, "r1.mp4", "r1.jpg");
        record(user, "r2.mp4", "r2.jpg");
        HistoryListFragment fragment = historyTab(home(), 2);
        RecyclerView list = fragment.mListView.getRecyclerView();
        assertTrue(layOutAtScreenSize(list).getChildCount() > 1); // rows as tall as their content, not the list
        uploadAll(fragment);
        // Waits until a mark has been posted and every row has status 3, the value the test
        // expects after an upload.
        await(() -> server.marks.size() > 0 && fragment.mAdapter.getData().stream().allMatch(r -> r.status == 3));
        // Laid out again so the row's holder reflects the new status.
        android.widget.ImageView uploaded = layOutAtScreenSize(list).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.iv_uploaded);
        assertEquals(View.VISIBLE, uploaded.getVisibility());
        assertNotNull(uploaded.getDrawable());
        // The video is stored under a key that starts with records/ and the thumbnail under one
        // ending with its name; the last posted mark carries the record's name.
        assertTrue(server.objects.keySet().stream().anyMatch(k -> k.startsWith("records/") && k.endsWith("r1.mp4")));
        assertTrue(server.objects.keySet().stream().anyMatch(k -> k.endsWith("r1.jpg")));
        assertEquals("Pump check", server.marks.get(server.marks.size() - 1)
                .getAsJsonObject("fileInfo").get("name").getAsString());
        // The local store reaches status 3 as well, not only the adapter.
        await(() -> LLRecordClient.getInstance().getTaskManager().getTaskInfoDesc(user.userId).get(0).status == 3);
    }

    @Test
    public void historyReopenedWhileOneRecordUploadsKeepsTheOtherOut() throws Exception {
        UserInfo user = login("chip-reopen");
        record(user, "r1.mp4", "r1.jpg");
        record(user, "r2.mp4", "r2.jpg");
        MainActivity home = home();
        HistoryListFragment fragment = historyTab(home, 2);
        // Enters selection mode before any row is tapped.
        fragment.mUpLoad.performClick();
        // lastClickTime is a static shared by the fragments; zeroing it keeps this tap from being
        // dropped as too soon after an earlier one.
        com.selvovel.android.library.ui.base.BaseFragment.lastClickTime = 0;
        fragment.onItemClick(null, 0); // the first tap connects to the store
        // its "connecting" dialog closes once the connect has reached the service on the main thread
        await(() -> fragment.mUploadBinder.isConnected() && !ShadowDialog.getLatestDialog().isShowing());
        synchronized (server.received) { // the store answers nothing meanwhile: the upload stays running
            com.selvovel.android.library.ui.base.BaseFragment.lastClickTime = 0;
            // The second tap on the row starts its upload, which stays running while the lock is
            // held.
            fragment.onItemClick(null, 0);
            assertTrue(fragment.mUploadBinder.isUploading());
            // Leaving for tab 0 and returning to tab 1 is the reopening under test.
            home.onItemClick(null, 0);
            home.onItemClick(null, 1); // back on the tab, which binds the service again
            await(() -> fragment.mAdapter.getItemCount() == 2);
            // The tab comes back in selection mode with both rows, and row 1 still has status 0,
            // so it was not added to the running upload.
            assertEquals(HistoryListFragment.ActiveMode.UploadSelect, fragment.mCurrentActiveMode);
            assertEquals(0, fragment.mAdapter.getItem(1).status);
        }
        // Once the lock is released the server answers; the test waits until the upload has ended
        // so none is left running for the next test.
        await(() -> !fragment.mUploadBinder.isUploading());
    }

    /** Points the storage config at a port nothing listens on; returns the config to put back. */
    private JsonObject takeStoreDown() {
        JsonObject saved = server.storageConfig;
        // The edit goes to a deep copy, so the returned config stays untouched; putting it back in
        // finally undoes the change.
        server.storageConfig = saved.deepCopy();
        server.storageConfig.getAsJsonObject("minio").addProperty("endpoint", "http://127.0.0.1:9");
        return saved;
    }

    @Test
    public void uploadToUnreachableStoreFailsAndKeepsRecord() throws Exception {
        UserInfo user = login("chip-fail");
        JsonObject saved = takeStoreDown();
        try {
            HistoryListFragment fragment = history(user);
            fragment.mUpLoad.performClick();
            Thread.sleep(1100);
            fragment.mUpLoadAll.performClick();
            assertNotNull(fragment.mDialog); // connecting to the storage server
            // The dialog goes away once the connection attempt has failed.
            await(() -> fragment.mDialog == null);
            assertFalse(fragment.mUploadBinder.isConnected());
            // marks may hold earlier tests' entries, so only this user's marks are checked for
            // absence.
            assertTrue(server.marks.isEmpty() || server.marks.stream().noneMatch(
                    m -> m.get("userId").getAsString().equals(user.userId)));
            // The record is kept locally with status 0.
            assertEquals(0, LLRecordClient.getInstance().getTaskManager().getTaskInfoDesc(user.userId).get(0).status);
        } finally {
            server.storageConfig = saved;
        }
    }

    @Test
    public void uploadRefusedWhileStoreDownLeavesTheNextOneAnswered() throws Exception {
        UserInfo user = login("chip-down");
        JsonObject saved = takeStoreDown();
        try {
            TaskRecordInfo info = record(user, "r1.mp4", "r1.jpg");
            // Runs the app's start so that LLRecordClient is set up before an upload task is taken
            // from it.
            home();
            com.selvovel.recordservice.impl.UpLoadTask upload = LLRecordClient.getInstance().startUpLoadTask();
            ArrayList<Integer> errors = new ArrayList<>();
            com.selvovel.recordservice.interfaces.onTaskUpdateCallBack callBack = new com.selvovel.recordservice.interfaces.onTaskUpdateCallBack() {
                @Override
                public void onSuccess(int type, TaskRecordInfo taskInfo) {
                }

                @Override
                public void onError(int code, String type, TaskRecordInfo taskInfo) {
                    errors.add(code);
                }
            };
            // No await follows, so the test requires each attempt to report through onError before
            // upLoadTask returns, both with the same code -6.
            upload.upLoadTask(info, callBack);
            upload.upLoadTask(info, callBack); // the user tries again
            assertEquals(java.util.Arrays.asList(-6, -6), errors);
            // No upload is left marked as running after the refused attempts, which is why the
            // second attempt is answered too.
            assertFalse(upload.isUpLoading());
        } finally {
            server.storageConfig = saved;
        }
    }

    /** The player over the history's first row, opened by a tap as the tab opens it. */
    private static PlayVideoActivity play(HistoryListFragment fragment) {
        com.selvovel.android.library.ui.base.BaseFragment.lastClickTime = 0; // an earlier tap
        fragment.onItemClick(null, 0);
        // Peeking leaves the started intent in place, so menu() can take it later and pair the
        // player's result with it.
        return Robolectric.buildActivity(PlayVideoActivity.class,
                shadowOf(fragment.getActivity()).peekNextStartedActivityForResult().intent).setup().get();
    }

    /** The player's menu entry, then the dialog it opens (typed into when a name is given), confirmed; the result goes to the tab. */
    private static void menu(HistoryListFragment fragment, PlayVideoActivity player, int entry, String name, int confirm) {
        // iv_more opens a popup menu, and the entry is clicked in the latest popup window's
        // content.
        player.findViewById(R.id.iv_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (name != null) {
            ((EditText) dialog.findViewById(R.id.create_project_content)).setText(name);
        }
        // The confirm button closes the dialog and makes the player finish with a result.
        dialog.findViewById(confirm).performClick();
        assertTrue(player.isFinishing());
        // The player's result code and intent are delivered to the tab's activity against the
        // intent that started the player, as the system would do.
        shadowOf(fragment.getActivity()).receiveResult(shadowOf(fragment.getActivity()).getNextStartedActivityForResult().intent,
                shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
    }

    @Test
    public void historyRecordPlaysThenRenamesAndDeletes() throws Exception {
        UserInfo user = login("chip-play");
        HistoryListFragment fragment = history(user);
        PlayVideoActivity player = play(fragment);
        assertEquals("Pump check", ((TextView) player.findViewById(R.id.mvideoname)).getText().toString());
        menu(fragment, player, R.id.menu_rename, "Pump check 2", R.id.create_project_ok);
        // The new name reaches both the adapter row and the local store.
        assertEquals("Pump check 2", fragment.mAdapter.getItem(0).fileInfo.name);
        assertEquals("Pump check 2", LLRecordClient.getInstance().getTaskManager().getTaskInfoDesc(user.userId).get(0).fileInfo.name);

        player = play(fragment);
        assertEquals("Pump check 2", ((TextView) player.findViewById(R.id.mvideoname)).getText().toString());
        // Deleting from the player removes both the row and the stored record.
        menu(fragment, player, R.id.menu_del, null, R.id.tv_retry);
        assertEquals(0, fragment.mAdapter.getItemCount());
        assertTrue(LLRecordClient.getInstance().getTaskManager().getTaskInfoDesc(user.userId).isEmpty());
    }

    @Test
    public void historyPlayerBackArrowHandsEditedMarkBack() throws Exception {
        UserInfo user = login("chip-mark");
        TaskRecordInfo info = record(user, "r1.mp4", "r1.jpg");
        TaskRecordInfo.MarkInfo mark = new TaskRecordInfo.MarkInfo();
        mark.type = "picture";
        mark.description = "Valve";
        TaskRecordInfo.ProcessInfo step = new TaskRecordInfo.ProcessInfo();
        step.markList = new ArrayList<>();
        step.markList.add(mark);
        info.processList.add(step);
        // Saved again with the marked step; historyTab waits for exactly one row, so this save
        // must replace the earlier one.
        new RecordTaskManager(RuntimeEnvironment.getApplication(), new RecordConfigInfo()).saveTaskInfo(info);
        HistoryListFragment fragment = historyTab(home(), 1);
        PlayVideoActivity player = play(fragment);
        player.mMarkClickListener.onEditClick(0, "Valve"); // the mark's edit button
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.create_project_content)).setText("Valve closed");
        // tv_retry confirms the edit dialog here.
        dialog.findViewById(R.id.tv_retry).performClick();
        // Leaving by the back arrow still hands the edited record back as the player's result.
        player.findViewById(R.id.iv_back).performClick();
        assertTrue(player.isFinishing());
        shadowOf(fragment.getActivity()).receiveResult(shadowOf(fragment.getActivity()).getNextStartedActivityForResult().intent,
                shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        // The tab's row now carries the edited mark text.
        assertEquals("Valve closed", fragment.mAdapter.getItem(0).processList.get(0).markList.get(0).description);
    }

    @Test
    public void historyLongPressDeletesOnlyThatRecordsFiles() throws Exception {
        UserInfo user = login("chip-delete");
        TaskRecordInfo[] kept = {record(user, "r1.mp4", "r1.jpg"), record(user, "r2.mp4", "r2.jpg")};
        record(user, "r3.mp4", ""); // stopped before a thumbnail was made: its thumbnail's name is empty
        HistoryListFragment fragment = historyTab(home(), 3);
        // The test does not fix the row order, so r3's row is found by its video name.
        int row = 0;
        while (!fragment.mAdapter.getItem(row).fileInfo.url.equals("r3.mp4")) {
            row++;
        }
        // All records share one directory, so r3's path is built from kept[0]'s videoPath.
        File video = new File(kept[0].fileInfo.videoPath, "r3.mp4");
        assertTrue(video.exists());
        // a long press on the row asks first; the confirm button deletes
        fragment.mAdapter.mLongClickListener.onItemLongClick(null, row);
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The confirm dialog is titled with the record's name.
        assertEquals("Pump check", ((android.widget.TextView) ask.findViewById(R.id.title)).getText().toString());
        ask.findViewById(R.id.tv_retry).performClick();
        assertEquals(2, fragment.mAdapter.getItemCount());
        assertEquals(2, LLRecordClient.getInstance().getTaskManager().getTaskInfoDesc(user.userId).size());
        // Files are removed off the main thread, so the test waits until the video is gone.
        await(() -> !video.exists());
        Thread.sleep(200); // the worker's other deletions after the video
        // With an empty bigImage, new File(bigImagePath, "") is the videos directory itself, which
        // also holds the kept records' files; each of those must still be a file.
        for (TaskRecordInfo other : kept) {
            assertTrue(new File(other.fileInfo.videoPath, other.fileInfo.url).isFile());
            assertTrue(new File(other.fileInfo.bigImagePath, other.fileInfo.bigImage).isFile());
        }
    }

    @Test
    public void joinSessionCreatesJoinsAndListsOnlineUsers() throws Exception {
        UserInfo user = login("chip-live");
        JoinSessionActivity screen = Robolectric.buildActivity(JoinSessionActivity.class).setup().get();
        android.widget.TextView status = screen.findViewById(R.id.join_session_status_tv);
        EditText id = screen.findViewById(R.id.join_session_id_et);
        // The new-session button logs in to the live service, then creates and joins a session;
        // the status line is filled once that is done.
        screen.findViewById(R.id.join_new_session_btn).performClick();
        await(() -> status.length() > 0);
        assertEquals("Joined session Glasses chip-live", status.getText().toString());
        // The created session's id is written into the id field, and the server's session lists
        // this user first.
        JsonObject session = server.sessions.get(id.getText().toString());
        assertEquals(user.userId, session.getAsJsonArray("users").get(0).getAsString());
        // The live client keeps the joined session under that id.
        assertTrue(LLGlxssLiveClient.getInstance().getJoinedSessions().containsKey(id.getText().toString()));

        // the record screen asks for the users online as it starts (it closes at once without glasses)
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class,
                new Intent().putExtra("work_type", "QUICK_WORK")).setup().get();
        await(() -> record.mStatusText.getText().toString().matches("[1-9][0-9]* users online")); // this user, and earlier tests'

        status.setText("");
        // An id the server does not know is refused, with the server's message shown in the status
        // line.
        id.setText("session-none");
        screen.findViewById(R.id.join_session_btn).performClick();
        await(() -> status.length() > 0);
        assertEquals("No session: no such session", status.getText().toString());
    }

    @Test
    public void joinSessionRefusedWithStaleToken() throws Exception {
        login("chip-stale");
        // Changing the server's token makes the stored one stale: there is no live connection and
        // no session is created.
        server.users.get("chip-stale").addProperty("token", "other");
        JoinSessionActivity screen = Robolectric.buildActivity(JoinSessionActivity.class).setup().get();
        android.widget.TextView status = screen.findViewById(R.id.join_session_status_tv);
        screen.findViewById(R.id.join_new_session_btn).performClick();
        await(() -> status.length() > 0);
        assertFalse(LLGlxssLiveClient.getInstance().isConnected());
        assertTrue(server.sessions.isEmpty());
    }

    @Test
    public void joinSessionRefusedForStoredUserWithoutToken() throws Exception {
        UserInfo user = login("chip-notoken");
        // An empty stored token means there is no live connection.
        user.token = "";
        assertTrue(UserDao.getInstance().saveUser(user));
        JoinSessionActivity screen = Robolectric.buildActivity(JoinSessionActivity.class).setup().get();
        android.widget.TextView status = screen.findViewById(R.id.join_session_status_tv);
        screen.findViewById(R.id.join_new_session_btn).performClick();
        await(() -> status.length() > 0);
        assertFalse(LLGlxssLiveClient.getInstance().isConnected());
    }

    @Test
    public void liveLoginDroppedWhenServerAnswersTokenInvalid() throws Exception {
        login("chip-expire");
        JoinSessionActivity screen = Robolectric.buildActivity(JoinSessionActivity.class).setup().get();
        android.widget.TextView status = screen.findViewById(R.id.join_session_status_tv);
        screen.findViewById(R.id.join_new_session_btn).performClick();
        await(() -> status.length() > 0);
        assertTrue(LLGlxssLiveClient.getInstance().isConnected());
        // The session count before the second attempt, which must not grow.
        int sessions = server.sessions.size();
        server.users.get("chip-expire").addProperty("token", "other"); // the login ended on the server
        status.setText("");
        screen.findViewById(R.id.join_new_session_btn).performClick();
        // The client disconnects once the server answers that the token is invalid.
        await(() -> !LLGlxssLiveClient.getInstance().isConnected());
        assertEquals("No session: token invalid", status.getText().toString());
        assertEquals(sessions, server.sessions.size());
    }

    /** The work tab of the home screen, its first page loaded. */
    private WorkListFragment workList() throws Exception {
        // Built directly: with a stored user, the work tab shows first.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        WorkListFragment work = (WorkListFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        // The loading dialog clears once the first page has arrived.
        await(() -> work.mDialog == null);
        return work;
    }

    /** A tap on a row: the first one fetches the voice pack, the next one opens the row. */
    private static void tapRow(WorkListFragment work, int row) throws Exception {
        // The server holds this voice file, so the first tap has a pack to fetch.
        server().voiceFiles.put("wakeup.txt", "wake");
        // 100 MB free for the recording
        org.robolectric.shadows.ShadowStatFs.registerStats(work.getContext().getFilesDir(), 25600, 25600, 25600);
        com.selvovel.android.library.ui.base.BaseFragment.lastClickTime = 0; // an earlier test's tap
        // The first tap fetches the voice pack; the wait below makes sure it is in place before
        // the second tap opens the row.
        work.onItemClick(work.mView, work.mWorkAdapter.list.get(row), row);
        await(() -> VoiceUtils.getInstance().voiceFileIsDown(work.getContext()));
        Thread.sleep(1100); // the list ignores a second tap within a second
        work.onItemClick(work.mView, work.mWorkAdapter.list.get(row), row);
    }

    @Test
    public void firstTapDownloadsVoicePackWithProgress() throws Exception {
        login("chip-voice");
        server.voiceFiles.put("wakeup.txt", "wake");
        WorkListFragment work = workList();
        String dir = com.selvovel.recordservice_app.constant.StringConstant.VOICE_ASSETS_PATH + "/VoiceFiles/";
        new File(dir, "selvovelVoice_1.0.zip").delete(); // an earlier test's pack
        new File(dir, "wakeup.txt").delete();
        com.selvovel.android.library.ui.base.BaseFragment.lastClickTime = 0; // an earlier test's tap
        // With the pack deleted, the tap shows the progress dialog at once and starts the
        // download.
        work.onItemClick(work.mView, work.mWorkAdapter.list.get(0), 0);
        assertTrue(work.mProgressDialog.isShowing());
        await(() -> !work.mProgressDialog.isShowing());
        android.widget.ProgressBar bar = (android.widget.ProgressBar) ((android.view.ViewGroup)
                work.mProgressDialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(100, bar.getProgress());
        await(() -> VoiceUtils.getInstance().voiceFileIsDown(work.getContext()));
        File unpacked = new File(dir, "wakeup.txt");
        // The pack is unpacked, so the served text appears as a file in the voice directory.
        assertEquals("wake", new String(java.nio.file.Files.readAllBytes(unpacked.toPath())));
    }

    /**
     * Gives static helpers access to the server through GlassServer.start.
     */
    private static GlassServer server() throws Exception {
        return GlassServer.start();
    }

    /** A quick recording from the work list's first row, the glasses connected (SDK destroyed by the caller). */
    private RecordActivity startRecording(String chip) throws Exception {
        UserInfo user = login(chip);
        // Kept in the glasses field so the caller can show a code to them.
        glasses = connectGlasses();
        // Location permission is granted before the recording starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        WorkListFragment work = workList();
        tapRow(work, 0);
        RecordActivity record = next(work.getActivity(), RecordActivity.class);
        await(() -> record.isRecording() || record.isFinishing());
        // The latest toast serves as the failure message, so a refused start shows why.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), record.isRecording());
        return record;
    }

    /**
     * Set only by startRecording.
     */
    private StandInGlasses glasses;

    /** A finger drag on a view (laid out 320x480) from one height to another. */
    private static void drag(View view, float from, float to) {
        // Laid out at 320x480 so the touch points fall inside the view.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 480);
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, from, 0));
        // Four moves in equal steps, 10 ms apart, then the lift at 50 ms; e.g. a drag from 400 to
        // 100 moves through 325, 250, 175 and 100.
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, android.view.MotionEvent.ACTION_MOVE,
                    50, from + (to - from) * i / 4, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 50, to, 0));
    }

    /** The marks of the user's last record, once the record screen has stopped and saved it. */
    private static ArrayList<TaskRecordInfo.MarkInfo> stop(RecordActivity record) throws Exception {
        record.findViewById(R.id.record_stop_tv).performClick();
        await(record::isFinishing);
        // get(0) of the descending list is taken as the last record, and its first step holds the
        // marks.
        return LLRecordClient.getInstance().getTaskManager().getTaskInfoDesc(
                UserDao.getInstance().getLoginUser().userId).get(0).processList.get(0).markList;
    }

    @Test
    @Config(shadows = {ShadowCommandProxy.class, ShadowSensor.class, ShadowLCD.class, ShadowUVCCamera.class,
            ShadowAi.class, ShadowQrScannerResultParser.class, ShadowYuvUtils.class, ShadowGlassAudio.class})
    public void workListPagesThenQuickRecordRecordsMarksAndStops() throws Exception {
        server.templates.clear(); // other tests' templates would change the pages
        // 26 templates make one full page of 25 plus one more on the next page.
        for (int i = 1; i <= 26; i++) {
            server.addTemplate("t" + i, "Template " + i, "group-1", "glxss", "Check");
        }
        UserInfo user = login("chip-record");
        connectGlasses();
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
            WorkListFragment work = workList();
            assertEquals(26, work.mWorkAdapter.getItemCount()); // the quick row and a page of 25
            // pulled up at the list's end it loads the next page, pulled down at its top it starts again
            RecyclerView rows = work.mTemplateList.getRecyclerView();
            // Scrolled to the last row, a drag upward from 400 to 100 is a pull up; the next page
            // adds the 26th template, giving 27 rows.
            rows.scrollToPosition(25);
            drag(work.mTemplateList, 400, 100);
            await(() -> work.mWorkAdapter.getItemCount() == 27);
            // At the top, a drag downward reloads from the first page, back to 26 rows.
            rows.scrollToPosition(0);
            drag(work.mTemplateList, 100, 400);
            await(() -> work.mWorkAdapter.getItemCount() == 26);

            tapRow(work, 0);
            RecordActivity record = next(work.getActivity(), RecordActivity.class);
            await(() -> record.isRecording() || record.isFinishing());
            assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), record.isRecording());
            // A text mark, then a photo mark: two views in the mark layout.
            record.mMarkEdit.setText("Valve closed");
            record.findViewById(R.id.record_mark_tv).performClick();
            record.findViewById(R.id.record_photo_tv).performClick();
            assertEquals(2, record.mMarkLayout.getChildCount());
            record.findViewById(R.id.record_stop_tv).performClick();
            await(record::isFinishing);
            TaskRecordInfo saved = LLRecordClient.getInstance().getTaskManager().getTaskInfoDesc(user.userId).get(0);
            ArrayList<TaskRecordInfo.MarkInfo> marks = saved.processList.get(0).markList;
            // The saved marks keep that order: the named text mark, then an image with a .jpg URL.
            assertEquals("Valve closed", marks.get(0).name);
            assertEquals("image", marks.get(1).type);
            assertTrue(marks.get(1).url.endsWith(".jpg"));
        } finally {
            SelvoVelGlass3SDK.getInstance().destroy();
        }
    }

    @Test
    @Config(shadows = {ShadowCommandProxy.class, ShadowSensor.class, ShadowLCD.class, ShadowUVCCamera.class,
            ShadowAi.class, ShadowQrScannerResultParser.class, ShadowYuvUtils.class, ShadowGlassAudio.class})
    public void qrCodeShownToGlassesDuringRecordingBecomesMark() throws Exception {
        try {
            RecordActivity record = startRecording("chip-qr");
            glasses.shownCode = "PUMP-7";
            // the scanner's model loads 500 ms after the glasses open, on the looper clock
            long end = System.currentTimeMillis() + 15000;
            while (record.mMarkLayout.getChildCount() == 0) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                // Unlike await, this advances the looper clock by 100 ms each pass, so the
                // scanner's delayed model load can happen.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            // Cleared so that no further code marks are made before stopping.
            glasses.shownCode = null;
            TaskRecordInfo.MarkInfo mark = stop(record).get(0);
            assertEquals("qr", mark.type);
            assertEquals("PUMP-7", mark.qrContent);
        } finally {
            SelvoVelGlass3SDK.getInstance().destroy();
        }
    }

    @Test
    @Config(shadows = {ShadowCommandProxy.class, ShadowSensor.class, ShadowLCD.class, ShadowUVCCamera.class,
            ShadowAi.class, ShadowQrScannerResultParser.class, ShadowYuvUtils.class, ShadowGlassAudio.class,
            com.selvovel.stub.glass.ShadowValidSurfaceView.class})
    public void takePictureDuringRecordingSavesGlassesCameraPicture() throws Exception {
        try {
            RecordActivity record = startRecording("chip-picture");
            Thread.sleep(1100); // taps within a second of another are dropped
            TakePictureActivity take = Robolectric.buildActivity(TakePictureActivity.class).setup().get();
            // The picture screen must stay open after setup.
            assertFalse(take.isFinishing());
            take.findViewById(R.id.takepic_img).performClick();
            await(take::isFinishing);
            // Result code 7 with a filePath extra; the file must decode to a real image.
            assertEquals(7, shadowOf(take).getResultCode());
            File picture = new File(shadowOf(take).getResultIntent().getStringExtra("filePath"));
            assertTrue(android.graphics.BitmapFactory.decodeFile(picture.getPath()).getWidth() > 0);
            // Stopping ends the recording before the SDK is destroyed.
            stop(record);
        } finally {
            SelvoVelGlass3SDK.getInstance().destroy();
        }
    }

    /** A record item's content screen over a stored photo, as the record's list opens it. */
    private static RecordItemContentActivity itemContent() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "item.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8x8 JPEG at quality 90 gives the screen a real image to show.
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Extras the screen reads: the description, the image path and a list position of 2 to
        // hand back.
        Intent in = new Intent().putExtra(RecordItemContentActivity.DESCRIPTION, "Gauge")
                .putExtra(RecordItemContentActivity.IMG_PATH, photo.getPath()).putExtra("position", 2);
        return Robolectric.buildActivity(RecordItemContentActivity.class, in).setup().get();
    }

    @Test
    public void recordItemContentShowsPhotoAndReturnsEdits() throws Exception {
        RecordItemContentActivity screen = itemContent();
        // With an image path given, the image shows and the take-picture prompt is hidden.
        assertEquals(View.VISIBLE, screen.mImgLayout.getVisibility());
        assertEquals(View.GONE, screen.mTakePicTv.getVisibility());
        assertEquals("Gauge", screen.mContentEdt.getText().toString());
        screen.mContentEdt.setText("Gauge at 4 bar");
        screen.findViewById(R.id.mark_item_save).performClick();
        Intent out = shadowOf(screen).getResultIntent();
        // Saving returns result code 1 with the edited text, the same file path and position 2.
        assertEquals(1, shadowOf(screen).getResultCode());
        assertEquals("Gauge at 4 bar", out.getStringExtra("description"));
        assertEquals(screen.filePath, out.getStringExtra("filePath"));
        assertEquals(2, out.getIntExtra("position", 0));
    }

    @Test
    public void checkImageReshootHandsNewPictureBack() throws Exception {
        RecordItemContentActivity item = itemContent();
        // Tapping the photo opens CheckImageActivity.
        item.markImg.performClick();
        CheckImageActivity check = next(item, CheckImageActivity.class);
        assertEquals(View.VISIBLE, check.mReshootTv.getVisibility());
        check.mReshootTv.performClick();
        Intent camera = shadowOf(check).getNextStartedActivityForResult().intent;
        assertEquals(TakePictureActivity.class.getName(), camera.getComponent().getClassName());
        // The camera's answer is given the way TakePictureActivity gives it, code 7 with a
        // filePath; the check screen then finishes and passes the path on with code 1.
        shadowOf(check).receiveResult(camera, 7, new Intent().putExtra("filePath", "/pictures/new.jpg"));
        assertTrue(check.isFinishing());
        assertEquals(1, shadowOf(check).getResultCode());
        assertEquals("/pictures/new.jpg", shadowOf(check).getResultIntent().getStringExtra("filePath"));
    }

    @Test
    public void quickRecordRefusedWithoutGlasses() throws Exception {
        login("chip-noglasses");
        WorkListFragment work = workList();
        tapRow(work, 0);
        // Without glasses, the row tap shows a toast and starts nothing.
        assertEquals(work.getString(R.string.record_please_conn_glxss), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(work.getActivity()).getNextStartedActivity());
        // started all the same, the record screen gives up at once
        Intent quick = new Intent().putExtra("work_type", "QUICK_WORK");
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class, quick).setup().get();
        assertTrue(record.isFinishing());
        // The record screen finishes during setup with its own toast.
        assertEquals("glasses not connected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = {ShadowCommandProxy.class, ShadowSensor.class, ShadowLCD.class, ShadowUVCCamera.class})
    public void stepsActivityShowsTemplateSteps() throws Exception {
        server.addTemplate("s1", "Pump service", "group-1", "glxss", "Close valve", "Drain");
        login("chip-steps");
        WorkListFragment work = workList();
        // Row 1, after the quick-record row at 0.
        tapRow(work, 1);
        StepsActivity steps = next(work.getActivity(), StepsActivity.class);
        // Waits for either rows or a toast; the toast then serves as the failure message.
        await(() -> steps.mStepsAdapter.getCount() > 0 || ShadowToast.getTextOfLatestToast() != null);
        // The template's two steps give three rows here; row 2's title joins its number and name
        // as "2Drain".
        assertEquals(String.valueOf(ShadowToast.getTextOfLatestToast()), 3, steps.mStepsAdapter.getCount());
        View drain = steps.mStepsAdapter.getView(2, null, null);
        assertEquals("2Drain", ((android.widget.TextView) drain.findViewById(R.id.mark_title)).getText().toString());
    }

    @Test
    @Config(shadows = {ShadowCommandProxy.class, ShadowSensor.class, ShadowLCD.class, ShadowUVCCamera.class,
            ShadowAi.class, ShadowQrScannerResultParser.class, ShadowYuvUtils.class, ShadowGlassAudio.class})
    public void templateRecordSharesMicrophoneNamedAfterTemplateAndUploadsItsVideo() throws Exception {
        server.addTemplate("m1", "Motor check", "group-1", "glxss", "Listen");
        login("chip-mic");
        connectGlasses();
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
            WorkListFragment work = workList();
            tapRow(work, 1);
            StepsActivity steps = next(work.getActivity(), StepsActivity.class);
            // Starting from the steps screen opens the record screen for the template.
            steps.findViewById(R.id.steps_start_tv).performClick();
            RecordActivity record = next(steps, RecordActivity.class);
            // Recording is detected through GlassAudioManager's microphone use.
            await(() -> GlassAudioManager.getInstance().isRecord() || record.isFinishing());
            assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), GlassAudioManager.getInstance().isRecord());
            record.findViewById(R.id.record_stop_tv).performClick();
            await(record::isFinishing);
            // After the stop, the microphone is released.
            assertNull(GlassAudioManager.getInstance().mMicrophone);
            // the record takes its template's name and has its video where it says
            HistoryListFragment history = historyTab((MainActivity) work.getActivity(), 1);
            TaskRecordInfo saved = history.mAdapter.getItem(0);
            assertEquals("Motor check", saved.fileInfo.name);
            assertTrue(new File(saved.fileInfo.videoPath, saved.fileInfo.url).isFile());
            // Uploading the template's record posts its video, a .jpg and a mark with the
            // template's name.
            uploadAll(history);
            await(() -> history.mAdapter.getItem(0).status == 3);
            assertTrue(server.objects.keySet().stream().anyMatch(k -> k.endsWith("/" + saved.fileInfo.url)));
            assertTrue(server.objects.keySet().stream().anyMatch(k -> k.endsWith(".jpg")));
            assertEquals("Motor check", server.marks.get(server.marks.size() - 1)
                    .getAsJsonObject("fileInfo").get("name").getAsString());
            // Afterwards the button shows the upload label again.
            assertEquals(history.getString(R.string.record_menu_upload), history.mUpLoad.getText().toString());
        } finally {
            SelvoVelGlass3SDK.getInstance().destroy();
        }
    }

    /** An MQTT broker on this machine, the IM address the glasses server hands out. */
    private io.moquette.broker.Server startImBroker() throws Exception {
        io.moquette.broker.Server broker = new io.moquette.broker.Server();
        java.util.Properties config = new java.util.Properties();
        int port = Integer.getInteger("glass.port", GlassServer.DEFAULT_PORT) + 2;
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", String.valueOf(port));
        // Anonymous clients and no persistence, so the broker keeps nothing between tests.
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        broker.startServer(config);
        // The server hands this address to the app; callers reset imUrl to null and stop the
        // broker in finally.
        server.imUrl = "tcp://127.0.0.1:" + port;
        return broker;
    }

    @Test
    public void imClientConnectsToBrokerAndReceivesItsMessage() throws Exception {
        io.moquette.broker.Server broker = startImBroker();
        SelvoVelImClient im = SelvoVelImClient.getInstance();
        try {
            UserInfo user = login("chip-im");
            JoinSessionActivity screen = Robolectric.buildActivity(JoinSessionActivity.class).setup().get();
            // Joining a new session is what brings the IM client up.
            screen.findViewById(R.id.join_new_session_btn).performClick();
            await(im::isConnected);
            String topic = "glass/" + user.userId;
            // got[0] holds the subscribe outcome and got[1] the arriving message.
            String[] got = new String[2];
            im.subscribeTopic(topic, new IMessageActionListener() {
                @Override
                public void messageArrived(String t, String msg) {
                    got[1] = msg;
                }

                @Override
                public void onSuccess(IMqttToken token) {
                    got[0] = "subscribed";
                }

                @Override
                public void onFailure(IMqttToken token, Throwable exception) {
                    got[0] = String.valueOf(exception);
                }
            });
            await(() -> got[0] != null);
            assertEquals("subscribed", got[0]);
            // The message is sent to the same topic, so the subscription must receive it.
            im.sendMessageToTopic(topic, "step 2 done", null);
            await(() -> got[1] != null);
            assertEquals("step 2 done", got[1]);
        } finally {
            server.imUrl = null;
            im.destroy();
            broker.stopServer();
        }
    }

    @Test
    public void imClientReportsNoReconnectWhileBrokerAnswersPings() throws Exception {
        io.moquette.broker.Server broker = startImBroker();
        SelvoVelImClient im = SelvoVelImClient.getInstance();
        boolean[] reconnected = new boolean[1];
        ImStatusCallBack status = new ImStatusCallBack() {
            @Override public void onConnected() { }
            @Override public void onReConnected() { reconnected[0] = true; }
            @Override public void onError(int code, String str) { }
            @Override public void connectionLost() { }
        };
        try {
            login("chip-ping");
            Robolectric.buildActivity(JoinSessionActivity.class).setup().get().findViewById(R.id.join_new_session_btn).performClick();
            await(im::isConnected);
            // Registered after the connect, so only a later reconnect would set the flag.
            im.registerCallBack(status);
            long end = System.currentTimeMillis() + 21000; // past the ping timer's 20 s pong window
            // The loop ends early if a reconnect is reported.
            while (!reconnected[0] && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertFalse(reconnected[0]);
        } finally {
            im.unRegisterCallBack(status);
            server.imUrl = null;
            im.destroy();
            broker.stopServer();
        }
    }

    @Test
    public void sessionMessageListAsksForTheModelsPage() throws Exception {
        login("chip-msgs");
        Robolectric.buildActivity(JoinSessionActivity.class).setup().get().findViewById(R.id.join_new_session_btn).performClick();
        await(LLGlxssLiveClient.getInstance()::isConnected);
        LLQuerySessionMessageModel model = new LLQuerySessionMessageModel();
        // Page size 20, page index 2.
        model.size = 20;
        model.index = 2;
        String[] answer = new String[1];
        LLGlxssLiveClient.getInstance().querySessionMessageList(model, new LLSessionMessageCallback() {
            @Override public void onResposne(ResponseList<LLSessionMessage> result) { answer[0] = "list"; }
            @Override public void onError(int code, String message) { answer[0] = message; }
        });
        // Either answer ends the wait; the test checks the request, not the result.
        await(() -> answer[0] != null);
        // The query string must carry the model's size and index as text.
        GlassServer.Request asked = server.received.stream().filter(r -> r.path.endsWith("/api/msp/live/message/v1/message")).findFirst().get();
        assertEquals("20", asked.query.get("size"));
        assertEquals("2", asked.query.get("index"));
    }
}
