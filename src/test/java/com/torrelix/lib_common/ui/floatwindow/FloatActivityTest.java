/*
 * Tests FloatActivity.requestPermission's round trip through the overlay settings screen. With
 * overlays not allowed, the request starts FloatActivity as a carrier, which opens
 * ACTION_MANAGE_OVERLAY_PERMISSION for a result. The test hands a result back to that activity and
 * checks which PermissionCallback method ran, as recorded in told.
 */
package com.torrelix.lib_common.ui.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatActivityTest {
    /**
     * This holds "granted" or "denied" for each callback call, so the tests can tell one call from
     * several.
     */
    private final List<String> told = new ArrayList<>();
    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onSuccess() {
            told.add("granted");
        }

        @Override
        public void onDenied() {
            told.add("denied");
        }
    };

    private FloatActivity carrierAfterRequest(Application app) {
        // Overlays are reported as not allowed, so the request takes the carrier activity path
        // that this helper follows.
        ShadowSettings.setCanDrawOverlays(false);
        FloatActivity.requestPermission(app, callback);
        Intent carrier = shadowOf(app).getNextStartedActivity();
        FloatActivity activity = Robolectric.buildActivity(FloatActivity.class, carrier).setup().get();
        // peekNextStartedActivityForResult leaves the request queued, so each test can still take
        // it with getNextStartedActivityForResult.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).peekNextStartedActivityForResult().intent.getAction());
        return activity;
    }

    @Test
    public void overlayPermissionGrantedInSettingsReachesTheCaller() {
        Application app = RuntimeEnvironment.getApplication();
        FloatActivity activity = carrierAfterRequest(app);
        // The overlay state is switched on before the result is delivered, and then the success
        // callback runs.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(List.of("granted"), told);
    }

    @Test
    public void overlayPermissionRefusedInSettingsIsReported() {
        Application app = RuntimeEnvironment.getApplication();
        FloatActivity activity = carrierAfterRequest(app);
        // Overlays are still not allowed from carrierAfterRequest, and a canceled result leads to
        // onDenied.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("denied"), told);
    }
}
