/*
 * Tests phone and password login through LoginActivity against BackendServer. loginWith types the
 * phone and a password, agrees and taps login; each test then checks where the screen leads and
 * what SpUtils keeps. A correct password leads to the fingerprint offer with the token and phone
 * stored. Wrong passwords keep the user on the screen and are counted on the account.
 */
package com.torrelix.login;

import static com.torrelix.register.UserFlows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.ui.view.LoginSafeDialog;
import com.torrelix.login.ui.OpenFingerActivity;
import com.torrelix.login.ui.LoginActivity;
import com.torrelix.stub.backend.BackendServer;
import com.torrelix.stub.backend.LoginEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Phone and password login against the backend stand-in: the session kept, a lock after wrong passwords. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String PHONE = "13800000002";
    private BackendServer server;
    private LoginEndpoints.Account account;

    @Before
    public void setUp() throws Exception {
        server = start();
        account = LoginEndpoints.addAccount(server, PHONE, PHONE, "Secret2024", 0);
    }

    private LoginActivity loginWith(String password) {
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.mUserNameInput, PHONE);
        type(login, R.id.mPasswordInput, password);
        click(login, R.id.btn_agreed);
        click(login, R.id.btn_login);
        return login;
    }

    @Test
    public void logsInAndKeepsTheSessionAndTheAccount() {
        LoginActivity login = loginWith("Secret2024");
        Intent next = next(login);
        assertEquals(OpenFingerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(account.token, SpUtils.getString("token"));
        assertTrue(SpUtils.getString("loginAccount_tel").contains(PHONE));
    }

    @Test
    public void aUserWithoutATenantDoesNotKeepTheLastUsersTenant() {
        // A tenant left over from an earlier session; logging in to an account with no tenant must
        // reset it to an empty string.
        SpUtils.putString("tenantId", "tenant-of-the-last-user");
        next(loginWith("Secret2024"));
        assertEquals("", SpUtils.getString("tenantId"));
    }

    @Test
    public void wrongPasswordsAreRefusedAndThenTheSafetyCheckIsAsked() {
        for (int i = 0; i < 3; i++) {
            LoginActivity login = loginWith("Wrong" + i + "pass");
            // Only the first round really waits for the server, since failedLogins stays above 0
            // afterwards. The later rounds rest on settle(), and the count of 3 below shows that
            // all three attempts reached the server.
            waitFor(() -> account.failedLogins > 0);
            settle();
            assertFalse(login.isFinishing());
        }
        assertEquals(3, account.failedLogins);
        assertEquals("", SpUtils.getString("token"));
        // After three failures, even the right password brings up LoginSafeDialog with its drag
        // bar.
        loginWith("Secret2024");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginSafeDialog);
        assertNotNull(((LoginSafeDialog) ShadowDialog.getLatestDialog()).loginDragableBar);
    }
}
