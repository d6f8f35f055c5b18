/*
 * Walks the forgot-password flow against the local BackendServer: account entry, then the code
 * step, then the new-password step. Each screen is opened from the intent its predecessor started
 * once the backend answered. The issued SMS code is read from the server's code map. Success or
 * refusal is judged by the account record's stored MD5, the toast, the latest dialog or the
 * absence of a started screen.
 */
package com.torrelix.register;

import static com.torrelix.register.UserFlows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.torrelix.common.util.Md5Util;
import com.torrelix.lib_common.ui.view.PasswordCheckDialog;
import com.torrelix.register.ui.activity.ForgetActivity;
import com.torrelix.register.ui.activity.ForgetNextActivity;
import com.torrelix.register.ui.activity.ForgetOverActivity;
import com.torrelix.stub.backend.BackendServer;
import com.torrelix.stub.backend.LoginEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Forgot password: account check, the SMS code the backend issued, and the new password. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {
    private static final String PHONE = "13800000001";
    private BackendServer server;
    private LoginEndpoints.Account account;

    @Before
    public void setUp() throws Exception {
        // Runs before each test and seeds the same account, with the phone as its user name and
        // OldPass123 as its password.
        server = start();
        account = LoginEndpoints.addAccount(server, PHONE, PHONE, "OldPass123", 0);
    }

    /** From the account entered to the screen where the sent code is typed. */
    private ForgetNextActivity codeScreen() {
        ForgetActivity forget = open(ForgetActivity.class, new Intent());
        type(forget, R.id.etInput, PHONE);
        click(forget, R.id.btnNext);
        // next waits until the backend's answer makes ForgetActivity start its next screen. That
        // intent is reused as-is, so ForgetNextActivity gets whatever extras ForgetActivity put on
        // it.
        return open(ForgetNextActivity.class, next(forget));
    }

    @Test
    public void resetsThePasswordWithTheCodeSentByText() {
        ForgetNextActivity codeScreen = codeScreen();
        // issuedCode waits until the server has recorded a code for PHONE, then returns it.
        enterCode(codeScreen, R.id.vcvVerify, issuedCode(server, PHONE));
        ForgetOverActivity over = open(ForgetOverActivity.class, next(codeScreen));
        type(over, R.id.et_password_input, "NewPass456");
        click(over, R.id.btnNext);
        waitFor(over::isFinishing);
        assertEquals(Md5Util.md5("NewPass456"), account.passwordMd5);
        assertEquals("密码设置成功，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongCodeGoesNoFurther() {
        ForgetNextActivity codeScreen = codeScreen();
        String code = issuedCode(server, PHONE);
        // Picks a code that is certain to differ from the issued one: 000000, or 111111 when the
        // issued code happens to be 000000.
        enterCode(codeScreen, R.id.vcvVerify, code.equals("000000") ? "111111" : "000000");
        settle();
        assertNull(shadowOf(codeScreen).getNextStartedActivity());
        // The backend still holds the same code for the phone, so the failed attempt neither
        // removed nor replaced it.
        assertEquals(code, LoginEndpoints.codes(server).get(PHONE));
    }

    @Test
    public void aWeakNewPasswordIsRefusedBeforeAnyRequest() {
        // The screen is opened directly with made-up phone and code extras. The weak password must
        // be refused on the device, so these values never reach a check.
        Intent intent = new Intent().putExtra("phone", PHONE).putExtra("code", "123456");
        Activity over = open(ForgetOverActivity.class, intent);
        type(over, R.id.et_password_input, "short");
        click(over, R.id.btnNext);
        settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PasswordCheckDialog);
        // The old MD5 is unchanged, so no reset went through.
        assertEquals(Md5Util.md5("OldPass123"), account.passwordMd5);
    }
}
