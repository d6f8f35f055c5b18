/*
 * Tests logins that end on the home screen. setUp gives an enterprise two menus, adds a company
 * account with a safe phone, links the account to the enterprise, and sets up the push agent as an
 * unregistered process. companyLogin goes from LoginActivity to the name login screen, types the
 * name and password, agrees and taps login. Flags set on the account then choose the route. An
 * initial password adds a dialog on home, an unagreed privacy policy adds the agreement page, and
 * another known device adds the SMS code check.
 */
package com.torrelix.login;

import static com.torrelix.register.UserFlows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dialog.ChangeInitialPwdDialog;
import app.startup.PushManager;

import com.torrelix.app.HomeActivity;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.ui.view.CheckMessageAlertDialog;
import com.torrelix.login.ui.AgreementInfoActivity;
import com.torrelix.login.ui.LoginActivity;
import com.torrelix.login.ui.UnPhoneLoginActivity;
import com.torrelix.register.ui.activity.RemoteLoginActivity;
import com.torrelix.stub.backend.BackendServer;
import com.torrelix.stub.backend.LoginEndpoints;
import com.torrelix.stub.backend.StartEndpoints;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logins that lead home: a company account by name, the agreement page, a new device's code check; home's push registration. */
@RunWith(RobolectricTestRunner.class)
public class LoginToHomeTest {
    private static final String COMPANY = "northwind-energy", SAFE_PHONE = "13900000018";
    private BackendServer server;
    private LoginEndpoints.Account company;
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() throws Exception {
        resetRouter();
        server = start();
        StartEndpoints.Enterprise ent = StartEndpoints.addEnterprise(server, "ent-18", "Northwind Energy", "SYS18");
        // These menus become home's bottom tabs in the same order; the second one has no page
        // address.
        StartEndpoints.addMenu(ent, "APP_PAGE_INDEX", "首页", "http://127.0.0.1:18080/h5/index");
        StartEndpoints.addMenu(ent, "APP_PAGE_OWNER", "我的", "");
        company = LoginEndpoints.addAccount(server, COMPANY, SAFE_PHONE, "Strong2024", 1);
        StartEndpoints.userEnts(server).put(COMPANY, "ent-18");
        // what the splash does on consent: the push agent set up, this install's token kept (a new process: not yet registered)
        app.startup.PushManagerKt.initUmeng();
        // Marked unregistered so the test can see home send this install's push token to the
        // backend after login.
        PushManager.INSTANCE.setRegistered(false);
        PushAgent.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).register(new com.torrelix.app.PushRegisterCallback());
    }

    /** The home screen leaves the event bus (the next test's events are not for it). */
    @After
    public void closeHome() {
        // home is null when a test never built the home screen.
        if (home != null) home.pause().stop().destroy();
    }

    private UnPhoneLoginActivity companyLogin(String name, String password) {
        LoginActivity login = open(LoginActivity.class, new Intent());
        // Taps the link to the name login screen, whose intent is then opened as the next screen.
        click(login, R.id.tv_goto_unPhone);
        UnPhoneLoginActivity screen = open(UnPhoneLoginActivity.class, next(login));
        type(screen, R.id.et_user_name, name);
        type(screen, R.id.et_password, password);
        click(screen, R.id.btn_agreed);
        click(screen, R.id.btn_login);
        return screen;
    }

    private static void assertHome(Intent next) {
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aCompanyAccountByNameReachesHomeWithItsEnterprisesTabsAndRegistersThePushToken() {
        // An account still on its initial password, so home should show ChangeInitialPwdDialog.
        company.initialPassword = true;
        Intent next = next(companyLogin(COMPANY, "Strong2024"));
        assertHome(next);
        // setup() takes home through create, start and resume; idle() then lets its menu load.
        home = Robolectric.buildActivity(HomeActivity.class, next).setup();
        idle();
        LinearLayout menu = home.get().findViewById(R.id.menu_layout);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            tabs.add(((TextView) menu.getChildAt(i).findViewById(R.id.tv_bottom_navigation_normal)).getText().toString());
        }
        assertEquals(List.of("首页", "我的"), tabs);
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ChangeInitialPwdDialog));
        // Push registration counts as done when the backend's device entry for the account's
        // openid equals the login_id kept locally.
        waitFor(() -> SpUtils.getString("login_id").equals(StartEndpoints.devices(server).get(company.openid)));
        // No CheckMessageAlertDialog may appear on this path.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CheckMessageAlertDialog));
    }

    @Test
    public void aMalformedPhoneNumberIsRefusedBeforeAnyRequest() {
        // Seven digits typed as the name are refused on the device with a phone-format toast. No
        // screen starts and the account gets no token, so no login request went out.
        UnPhoneLoginActivity screen = companyLogin("1390000", "Strong2024");
        assertEquals("请输入正确格式的手机号！", ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(company.token);
    }

    private static String shownPage(Activity activity) {
        Fragment page = ((AgreementInfoActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fl_content);
        // Returns null until the first page fragment is attached, which lets waitFor poll it;
        // after that it returns the page address passed in the fragment's arguments.
        return page == null ? null : page.getArguments().getString("loadUrl");
    }

    @Test
    public void theAgreementPageShowsBothTabsAndAgreeingLeadsHome() {
        company.agreedPrivacy = false;
        Intent next = next(companyLogin(COMPANY, "Strong2024"));
        assertEquals(AgreementInfoActivity.class.getName(), next.getComponent().getClassName());
        AgreementInfoActivity agreement = open(AgreementInfoActivity.class, next);
        waitFor(() -> shownPage(agreement) != null);
        // The privacy page opens first. The two tabs switch to the policy and back, and agreeing
        // is recorded on the account.
        assertTrue(shownPage(agreement).endsWith("/pages/privacy.html"));
        click(agreement, R.id.tv_agreement);
        assertTrue(shownPage(agreement).endsWith("/pages/policy.html"));
        click(agreement, R.id.tv_server_info);
        assertTrue(shownPage(agreement).endsWith("/pages/privacy.html"));
        click(agreement, R.id.wtv_agree);
        assertHome(next(agreement));
        assertTrue(company.agreedPrivacy);
    }

    @Test
    public void aLoginFromAnotherDeviceIsCheckedByTheCodeSentToThePhone() {
        // A device token other than this install's marks the login as coming from another device
        // and leads to RemoteLoginActivity.
        company.devices.add("token-of-the-first-phone");
        Intent next = next(companyLogin(COMPANY, "Strong2024"));
        assertEquals(RemoteLoginActivity.class.getName(), next.getComponent().getClassName());
        RemoteLoginActivity check = open(RemoteLoginActivity.class, next);
        // Entering the code the backend issued to the safe phone passes the check and leads home.
        enterCode(check, com.torrelix.register.R.id.vcvVerify, issuedCode(server, SAFE_PHONE));
        assertHome(next(check));
    }
}
