/*
 * Tests fingerprint login. setUp creates an account, saves its phone and password hash the way a
 * password login would, and lets the biometric manager report that it can authenticate.
 * afterFingerprint agrees to the terms, taps fingerprint login, accepts the prompt and returns the
 * screen started next. That screen is home while the saved credentials still match the account,
 * and the password login screen once they do not.
 */
package com.torrelix.login;

import static com.torrelix.register.UserFlows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.hardware.biometrics.BiometricManager;

import app.common.util.LoginStore;

import com.torrelix.app.HomeActivity;
import com.torrelix.common.util.Md5Util;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.login.ui.FingerPrintLoginActivity;
import com.torrelix.login.ui.LoginActivity;
import com.torrelix.stub.backend.BackendServer;
import com.torrelix.stub.backend.LoginEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

/** Fingerprint login (/login/fingerLogin): the device's prompt accepts, the saved credentials are replayed. */
@RunWith(RobolectricTestRunner.class)
public class FingerPrintLoginTest {
    private static final String PHONE = "13800000006";
    private LoginEndpoints.Account account;

    @Before
    public void setUp() throws Exception {
        resetRouter();
        BackendServer server = start();
        account = LoginEndpoints.addAccount(server, PHONE, PHONE, "Secret2024", 0);
        // Stores the MD5 of the account's password, so the replayed credentials match the account
        // until a test changes its passwordMd5.
        LoginStore.saveFingerLogin(PHONE, Md5Util.md5("Secret2024"), 1); // what a password login keeps
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class))).setCanAuthenticate(true);
    }

    private String afterFingerprint() {
        FingerPrintLoginActivity finger = open(FingerPrintLoginActivity.class, new android.content.Intent());
        click(finger, R.id.btn_agreed);
        click(finger, R.id.btn_finger_login);
        // Throws when no prompt session is open, and the consent test relies on that.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        return next(finger).getComponent().getClassName();
    }

    @Test
    public void theAcceptedFingerprintLogsInWithTheSavedCredentials() {
        assertEquals(HomeActivity.class.getName(), afterFingerprint());
        assertEquals(account.token, SpUtils.getString("token"));
    }

    @Test
    public void withoutConsentTheScreenOpensNoFingerprintPrompt() {
        open(FingerPrintLoginActivity.class, new android.content.Intent());
        // Opening the screen without agreeing leaves no biometric session to accept.
        assertThrows(IllegalStateException.class, ShadowBiometricPrompt::authenticateCurrentSessionSuccessfully);
    }

    @Test
    public void savedCredentialsNoLongerValidFallBackToPasswordLogin() {
        // Only the server's hash changes; the saved hash is still the MD5 of Secret2024, so the
        // replay is refused.
        account.passwordMd5 = Md5Util.md5("ChangedElsewhere1");
        assertEquals(LoginActivity.class.getName(), afterFingerprint());
    }
}
