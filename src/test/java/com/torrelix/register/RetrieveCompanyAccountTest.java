/*
 * Covers retrieving a company account. The account name is submitted on RetrvCoAccActivity, and
 * the backend answers with a code step aimed at the account's safe phone. The flow then reuses
 * ForgetNextActivity and ForgetOverActivity from the forgot-password path. Success is read from
 * the company record's stored MD5, and an unknown name must start no screen.
 */
package com.torrelix.register;

import static com.torrelix.register.UserFlows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torrelix.common.util.Md5Util;
import com.torrelix.register.ui.activity.ForgetNextActivity;
import com.torrelix.register.ui.activity.ForgetOverActivity;
import com.torrelix.register.ui.activity.RetrvCoAccActivity;
import com.torrelix.stub.backend.BackendServer;
import com.torrelix.stub.backend.LoginEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Retrieving a company account (/forget/retrieve): its safe phone gets the code, then a new password. */
@RunWith(RobolectricTestRunner.class)
public class RetrieveCompanyAccountTest {
    private static final String SAFE_PHONE = "13800000005";
    private BackendServer server;
    private LoginEndpoints.Account company;

    @Before
    public void setUp() throws Exception {
        server = start();
        // The user name is not a phone number and the last argument is 1, unlike the accounts
        // seeded in the other tests. The code is expected at SAFE_PHONE.
        company = LoginEndpoints.addAccount(server, "acme-energy", SAFE_PHONE, "OldPass123", 1);
    }

    private RetrvCoAccActivity submit(String account) {
        RetrvCoAccActivity retrieve = open(RetrvCoAccActivity.class, new Intent());
        type(retrieve, R.id.et_activity_retrv, account);
        click(retrieve, R.id.btn_activity_retrv);
        // Returned right after the click, so each caller decides whether to wait for the started
        // screen or to settle.
        return retrieve;
    }

    @Test
    public void resetsTheCompanyPasswordWithTheCodeSentToItsSafePhone() {
        Intent codeStep = next(submit("acme-energy"));
        // The started intent must carry the safe phone, not the account name, as the number the
        // code was sent to.
        assertEquals(SAFE_PHONE, codeStep.getStringExtra("phone"));
        ForgetNextActivity codeScreen = open(ForgetNextActivity.class, codeStep);
        // The code is looked up under SAFE_PHONE, the number the backend issued it for.
        enterCode(codeScreen, R.id.vcvVerify, issuedCode(server, SAFE_PHONE));
        ForgetOverActivity over = open(ForgetOverActivity.class, next(codeScreen));
        type(over, R.id.et_password_input, "NewPass456");
        click(over, R.id.btnNext);
        waitFor(over::isFinishing);
        assertEquals(Md5Util.md5("NewPass456"), company.passwordMd5);
    }

    @Test
    public void anUnknownCompanyAccountGoesNoFurther() {
        RetrvCoAccActivity retrieve = submit("no-such-company");
        // settle waits out the lookup request before checking that no next screen was started.
        settle();
        assertNull(shadowOf(retrieve).getNextStartedActivity());
    }
}
