/*
 * Exercises SMS login. codeScreen enters a phone, follows the started intent to the code screen
 * and types the code the BackendServer issued. Whether the phone already has an account decides
 * the branch. A new phone continues to SetPasswordActivity and creates an account. A known phone
 * ends with that account's token and openid saved in SpUtils.
 */
package com.torrelix.register;

import static com.torrelix.register.UserFlows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.torrelix.common.util.Md5Util;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.register.ui.activity.CheckMessageActivity;
import com.torrelix.register.ui.activity.SendMessageActivity;
import com.torrelix.register.ui.activity.SetPasswordActivity;
import com.torrelix.stub.backend.BackendServer;
import com.torrelix.stub.backend.LoginEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Login by SMS code: a new phone registers with a password, a known one is logged in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private CheckMessageActivity codeScreen(BackendServer server, String phone) {
        SendMessageActivity send = open(SendMessageActivity.class, new Intent());
        type(send, R.id.etInput, phone);
        click(send, R.id.btnNext);
        CheckMessageActivity check = open(CheckMessageActivity.class, next(send));
        enterCode(check, R.id.vcvVerify, issuedCode(server, phone));
        return check;
    }

    @Test
    public void aNewPhoneRegistersWithTheCodeAndAPassword() throws Exception {
        BackendServer server = start();
        // No account exists for this number, so after the code is accepted the app asks for a
        // password.
        CheckMessageActivity check = codeScreen(server, "13900000003");
        SetPasswordActivity set = open(SetPasswordActivity.class, next(check));
        type(set, R.id.et_password_input, "Fresh2024");
        click(set, R.id.btnNext);
        // The account appears in the server's map, keyed by the phone, only once registration
        // completes.
        waitFor(() -> LoginEndpoints.accounts(server).containsKey("13900000003"));
        assertEquals(Md5Util.md5("Fresh2024"), LoginEndpoints.accounts(server).get("13900000003").passwordMd5);
    }

    @Test
    public void aKnownPhoneIsLoggedInByTheCode() throws Exception {
        BackendServer server = start();
        LoginEndpoints.Account account = LoginEndpoints.addAccount(server, "13900000004", "13900000004", "Known2024", 0);
        codeScreen(server, "13900000004");
        // Waits until the token saved on the device matches the one the backend gave this account.
        waitFor(() -> account.token != null && account.token.equals(SpUtils.getString("token")));
        // Checked first so that the next assertion cannot pass by comparing a missing value with a
        // null openid.
        assertNotNull(SpUtils.getString("uac_open_id"));
        assertEquals(account.openid, SpUtils.getString("uac_open_id"));
    }
}
