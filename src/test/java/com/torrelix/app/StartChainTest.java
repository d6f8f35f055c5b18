/*
 * Drives the app's start under Robolectric against a stub backend. Each test builds SplashActivity
 * with a launcher intent, then nextStarted pumps the main looper until the next activity's intent
 * appears. Without stored consent, the tests check the privacy dialog and the guide pages that
 * lead to login. With savedLogin, preferences and the device's task list are seeded first, so the
 * splash auto-logs in. homeAfterAutoLogin registers an account, an enterprise and its menus on the
 * backend, follows the chain to HomeActivity and keeps its controller, so closeHome can tear it
 * down after the test.
 */
package com.torrelix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.startup.PrivacyDialog;
import app.ui.pager.ImagePagerAdapter;

import com.torrelix.common.utils.SpUtils;
import com.torrelix.guide.GuideActivity;
import com.torrelix.lib_common.ui.app.BaseApplication;
import com.torrelix.lib_common.utils.codec.SafeBase64;
import com.torrelix.login.ui.LoginActivity;
import com.torrelix.stub.backend.BackendServer;
import com.torrelix.stub.backend.LoginEndpoints;
import com.torrelix.stub.backend.StartEndpoints;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The main app's start: splash with the privacy consent, guide, auto-login and the home screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {
    private Application application;
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // The backend is started before any activity is built, and the tests register accounts,
        // enterprises and menus on this instance.
        backend = BackendServer.start();
        application = RuntimeEnvironment.getApplication();
        // Robolectric gives each test a new Application, so the router state UserFlows keeps is
        // reset and gets set up again on it.
        com.torrelix.register.UserFlows.resetRouter();
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** Runs the main looper until an activity is started (requests answer on other threads), or 10 s. */
    private Intent nextStarted() throws InterruptedException {
        // 200 rounds with a 50 ms sleep make the 10 s bound. Each round first idles the main
        // looper, so callbacks posted from request threads run, and then polls the
        // started-activity queue. On timeout it returns null, and the callers' getComponent() then
        // fails with a NullPointerException.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent from the queue, so each started activity
            // is returned once.
            Intent next = shadowOf(application).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void firstLaunchShowsThePrivacyDialogAndRoutesNowhereYet() throws Exception {
        // Preferences start empty here, so no consent is stored and setup shows the dialog instead
        // of routing.
        Robolectric.buildActivity(SplashActivity.class, launcher()).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        // While consent is pending, nothing has been started.
        assertEquals(null, shadowOf(application).getNextStartedActivity());
    }

    @Test
    public void theAppIsInForegroundOnceItsStartScreenIsShown() throws Exception {
        Robolectric.buildActivity(SplashActivity.class, launcher()).setup();
        assertTrue(BaseApplication.isInForeground((BaseApplication) application));
    }

    @Test
    public void agreeingOnFirstLaunchRunsInitThenGuideLeadsToLogin() throws Exception {
        Robolectric.buildActivity(SplashActivity.class, launcher()).setup();
        // The agree button lives in the dialog's own view tree, so it is found through the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_privacy_agree).performClick();

        assertTrue(SpUtils.getBoolean("splashAgreeDialog"));
        // Init has run once the configured app id equals the backend_base_url resource.
        assertEquals(application.getString(R.string.backend_base_url), app.net.AppConfig.getAppId());
        Intent guide = nextStarted();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        GuideActivity g = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        ViewPager pager = g.findViewById(R.id.vpViewPager);
        List<? extends android.view.View> pages = ((ImagePagerAdapter) pager.getAdapter()).getImages();
        // Tapping the first page advances the pager to page 1. Tapping page 2 leaves the guide for
        // login, marks the first open and finishes the guide.
        pages.get(0).performClick();
        assertEquals(1, pager.getCurrentItem());
        pages.get(2).performClick();
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(SpUtils.getBoolean("is_first_open"));
        assertTrue(g.isFinishing());
    }

    /** A saved login (consent given, user and menus stored on an earlier start). */
    private void savedLogin(String loginName) {
        SpUtils.putBoolean("splashAgreeDialog", true);
        SpUtils.putBoolean("is_first_open", true);
        SpUtils.putInt("go_type", 0);
        SpUtils.putString("page_url", "[{\"uniqueKey\":\"APP_PAGE_INDEX\",\"description\":\"old\"}]");
        SpUtils.putString("finger_print_psw", "saved");
        SpUtils.putString("loginName", SafeBase64.encodeSafe(loginName));
        IApplication.Init(); // what the app's start does when consent is stored
        // the app's task, as the device lists it (the request monitor reports its top activity)
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        // The task list names SplashActivity as its top activity; the test's own comment says the
        // request monitor reports it.
        task.topActivity = new android.content.ComponentName(application, SplashActivity.class);
        shadowOf((android.app.ActivityManager) application.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        // This runs only after the task list is in place.
        app.startup.PushManagerKt.initUmeng();
    }

    @Test
    public void storedLoginAutoLogsInAndHomeShowsTheEnterprisesTabs() throws Exception {
        HomeActivity h = homeAfterAutoLogin();
        // The tabs come in the order the menus were added in homeAfterAutoLogin, not from the page
        // list stored by savedLogin.
        assertEquals(List.of("首页", "消息", "我的"), tabs(h));
        assertNotNull(h.getSupportFragmentManager().getFragments().get(0));
    }

    private static List<String> tabs(HomeActivity h) {
        // Idling first lets pending menu rebuilds run before the labels are read.
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout menu = h.findViewById(R.id.menu_layout);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            tabs.add(((TextView) menu.getChildAt(i).findViewById(R.id.tv_bottom_navigation_normal)).getText().toString());
        }
        return tabs;
    }

    /**
     * This stays null unless homeAfterAutoLogin ran, so closeHome skips tests that never reach the
     * home screen.
     */
    private org.robolectric.android.controller.ActivityController<HomeActivity> homeScreen;

    /** The home screen leaves the event bus (the next test's events are not for it). */
    @org.junit.After
    public void closeHome() {
        // Destroying the activity after each test means it does not receive later tests' event-bus
        // posts.
        if (homeScreen != null) homeScreen.pause().stop().destroy();
    }

    private HomeActivity homeAfterAutoLogin() throws Exception {
        // The account is tied to ent-1, which has three menus; the last one has an empty URL.
        LoginEndpoints.addAccount(backend, "zhangsan", "13800000001", "Secret#123", 0);
        StartEndpoints.Enterprise ent = StartEndpoints.addEnterprise(backend, "ent-1", "Acme", "SYS1");
        StartEndpoints.addMenu(ent, "APP_PAGE_INDEX", "首页", "http://127.0.0.1:18080/h5/index");
        StartEndpoints.addMenu(ent, "APP_PAGE_WORK", "消息", "http://127.0.0.1:18080/h5/work");
        StartEndpoints.addMenu(ent, "APP_PAGE_OWNER", "我的", "");
        StartEndpoints.userEnts(backend).put("zhangsan", "ent-1");
        savedLogin("zhangsan");

        Robolectric.buildActivity(SplashActivity.class, launcher()).setup();
        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The enterprise id is stored encoded, so the check encodes it the same way.
        assertEquals(SafeBase64.encodeSafe("ent-1"), SpUtils.getString("company_id"));

        homeScreen = Robolectric.buildActivity(HomeActivity.class, home).setup();
        return homeScreen.get();
    }

    @Test
    public void switchingEnterpriseLoadsItsSystemsAndRebuildsTheTabs() throws Exception {
        // the other enterprise is on the white list the home screen fetches when it opens
        StartEndpoints.Enterprise other = StartEndpoints.addEnterprise(backend, "ent-2", "Beta", "SYS2");
        StartEndpoints.addMenu(other, "APP_PAGE_TOOL", "工具", "http://127.0.0.1:18080/h5/tool");
        StartEndpoints.addMenu(other, "APP_PAGE_OWNER", "我的", "");
        HomeActivity h = homeAfterAutoLogin();

        // The enterprise switch is a JSON string posted under the tag homePage_change_entID,
        // naming the target enterprise.
        org.simple.eventbus.EventBus.getDefault().post("{\"entId\":\"ent-2\",\"plateformPage\":\"ToolkitPage\"}", "homePage_change_entID");
        // It polls up to 600 × 50 ms = 30 s until company_id holds the encoded ent-2, idling the
        // looper so the switch's request callbacks run.
        for (int i = 0; i < 600 && !SafeBase64.encodeSafe("ent-2").equals(SpUtils.getString("company_id")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(SafeBase64.encodeSafe("ent-2"), SpUtils.getString("company_id"));
        assertEquals("SYS2", SpUtils.getString("system_code"));
        // Only ent-2's two menus remain as tabs, so the earlier three were replaced rather than
        // added to.
        assertEquals(List.of("工具", "我的"), tabs(h));
    }

    @Test
    public void autoLoginRefusedByTheBackendFallsBackToLogin() throws Exception {
        // No account named nobody is registered on the backend, so the stored login is refused.
        savedLogin("nobody");
        Robolectric.buildActivity(SplashActivity.class, launcher()).setup();
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
