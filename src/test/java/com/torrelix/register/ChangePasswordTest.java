/*
 * Checks the change-password screen against the local BackendServer. changeFrom seeds an account,
 * marks it current, and submits a new password alongside a given old one. Each test then reads the
 * account record's stored MD5 or the latest toast. A third test calls SettingPasswordActivity's
 * failure path directly and checks that no next screen starts.
 */
package com.torrelix.register;

import static com.torrelix.register.UserFlows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torrelix.common.util.Md5Util;
import com.torrelix.register.ui.activity.ChangePasswordActivity;
import com.torrelix.register.ui.activity.SettingPasswordActivity;
import com.torrelix.stub.backend.BackendServer;
import com.torrelix.stub.backend.LoginEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Changing the password of the logged-in account: the old one must match. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    private LoginEndpoints.Account changeFrom(String oldPassword) throws Exception {
        BackendServer server = start();
        // The user name and the phone are the same number. The seeded password is later compared
        // as the MD5 of Before2024.
        LoginEndpoints.Account account = LoginEndpoints.addAccount(server, "13700000005", "13700000005", "Before2024", 0);
        // The store entry login.current names this account as the one the change is made for.
        server.store.put("login.current", account.userName);
        // The old password arrives as the oldPwd extra rather than being typed, so the
        // wrong-password case simply passes a different extra.
        ChangePasswordActivity change = open(ChangePasswordActivity.class, new Intent().putExtra("oldPwd", oldPassword));
        type(change, R.id.et_password_input, "After2024");
        click(change, R.id.tv_right_img);
        // settle gives the request time to answer, so the wrong-password test can check that
        // nothing changed without waiting on a toast.
        settle();
        return account;
    }

    @Test
    public void changesThePasswordAfterTheOldOneIsVerified() throws Exception {
        LoginEndpoints.Account account = changeFrom("Before2024");
        // The toast marks the answer's arrival, so checking the MD5 any earlier would race the
        // request.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(Md5Util.md5("After2024"), account.passwordMd5);
        assertEquals("修改成功,请用新密码重新登录！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongOldPasswordChangesNothing() throws Exception {
        LoginEndpoints.Account account = changeFrom("NotMine2024");
        assertEquals(Md5Util.md5("Before2024"), account.passwordMd5);
    }

    @Test
    public void aRejectedNewPasswordDoesNotGoOnToBindTheMobile() throws Exception {
        start();
        SettingPasswordActivity setting = open(SettingPasswordActivity.class, new Intent().putExtra("oldPwd", "Before2024").putExtra("isBindMobile", false));
        // Calls the result handler directly with a failure. With isBindMobile false, no next
        // screen may start.
        setting.setSuccess(false);
        assertNull(shadowOf(setting).getNextStartedActivity());
    }
}
