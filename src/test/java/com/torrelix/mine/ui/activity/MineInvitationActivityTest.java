/*
 * Tests the invitation screen. It fetches an invite link from the server into SpUtils, and tapping
 * invite either opens an SMS draft with that link when SMS permission is granted, or only shows a
 * toast when it is denied.
 */
package com.torrelix.mine.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.mine.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineInvitationActivityTest {
    private MineInvitationActivity screen;

    @Before
    public void setUp() throws Exception {
        MineTesting.start();
        // Clears any link kept by an earlier test, so openAndFetch waits for this screen's own
        // fetch.
        SpUtils.remove("invite_url");
    }

    private void openAndFetch() throws InterruptedException {
        screen = MineTesting.open(MineInvitationActivity.class, new Intent());
        MineTesting.waitUntil(() -> !SpUtils.getString("invite_url", "").isEmpty());
    }

    @Test
    public void sendsTheServersInvitationLinkBySms() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        openAndFetch();
        screen.findViewById(R.id.tvInvitation).performClick();
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        // The body is passed as the assertion message so a failure shows what was sent; the link
        // names inviter u1.
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("/invite?inviter=u1"));
    }

    @Test
    public void withoutSmsPermissionOnlyTellsTheUser() throws Exception {
        // Permission is denied before the screen opens, so the tap finds none.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.SEND_SMS);
        openAndFetch();
        screen.findViewById(R.id.tvInvitation).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("请打开App发送短信权限！否则无法直接发送短信", ShadowToast.getTextOfLatestToast());
    }
}
