/*
 * Drives the plate client's result screen through the shared glass screen under Robolectric, with
 * shadowed command, sensor and LCD classes and native graphics. A helper plugs in the glasses,
 * initialises the SDK and grants permission. It then runs the connect dialog activity, opens the
 * LCD and waits until GlassScreenManager's root view has a child. Both tests call it first and
 * destroy the SDK singleton in a finally block. The first test checks that the view tree is hosted
 * by the shown Presentation, and the second checks that the loading view is invalidated as its
 * animation advances.
 */
package com.selvovel.android.library.common.glass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Presentation;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.selvovel.android.library.ui.R;
import com.selvovel.glass3.microservice_licenceplate.ForcePlateClient;
import com.selvovel.glass3.microservice_licenceplate.view.GlassNewShowView;
import com.selvovel.glass3.platform.ConnectDialogActivity;
import com.selvovel.glass3.platform.IGlass3Device;
import com.selvovel.glass3.platform.SelvoVelGlass3SDK;
import com.selvovel.stub.glass.ShadowCommandProxy;
import com.selvovel.stub.glass.ShadowLCD;
import com.selvovel.stub.glass.ShadowSensor;
import com.selvovel.stub.glass.StandInGlasses;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The plate SDK's result screen on the glasses, through the shared glass screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, shadows = {ShadowCommandProxy.class, ShadowSensor.class, ShadowLCD.class})
public class GlassScreenManagerTest {

    /** The glasses plugged in and connected, the plate client's result view opened at the centre of their screen. */
    private static FrameLayout openPlateScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInGlasses glasses = new StandInGlasses(11785, 49);
        StandInGlasses.prepareSystem();
        glasses.plugIn();
        SelvoVelGlass3SDK.getInstance().init(app, null);
        // The listener passed to init is null, so polling isServiceConnected is the only way to
        // know the binding is done before the permission is answered.
        StandInGlasses.idleUntil(() -> SelvoVelGlass3SDK.getInstance().isServiceConnected());
        glasses.answerPermission(true);
        // Granting permission makes the SDK start an activity; peek leaves the intent queued so
        // the next line can take it.
        StandInGlasses.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Robolectric only records started activities, so ConnectDialogActivity is built from the
        // recorded intent and taken through setup to let it carry on the connection.
        Robolectric.buildActivity(ConnectDialogActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // Only after the glasses have counted at least one display frame is device 0 read from the
        // SDK's list.
        StandInGlasses.idleUntil(() -> glasses.displayFrames > 0);
        IGlass3Device device = SelvoVelGlass3SDK.getInstance().getGlass3DeviceList().get(0);
        // The test treats a zero return from openLcd as success.
        assertEquals(0, ForcePlateClient.getInstance().openLcd(app, device, false, null));
        // rootView is read straight from the singleton; its children arrive asynchronously, hence
        // the wait for at least one.
        FrameLayout root = GlassScreenManager.getInstance().rootView;
        StandInGlasses.idleUntil(() -> root.getChildCount() > 0);
        return root;
    }

    @Test
    public void plateClientMirrorsItsViewOnTheGlasses() throws Exception {
        try {
            // the captured screen is shown on the glasses' display, the plate's result view at its centre
            FrameLayout root = openPlateScreen();
            Presentation shown = (Presentation) ShadowDialog.getLatestDialog();
            assertTrue(shown.isShowing());
            // The root's top view is the Presentation window's decor view, so the result view
            // lives in the window shown on the glasses.
            assertSame(shown.getWindow().getDecorView(), root.getRootView());
            assertEquals(1, root.getChildCount());
        } finally {
            // Runs even when an assertion fails, so the SDK singleton is not left initialised with
            // this test's device.
            SelvoVelGlass3SDK.getInstance().destroy();
        }
    }

    @Test
    public void loadingDotsRedrawTheirViewAsTheyPulse() throws Exception {
        try {
            // The loading view is found once, before showLoadingView, so the same instance is
            // drawn and then checked.
            View loading = openPlateScreen().findViewById(R.id.glasses_display_loading_spinkitview);
            ShadowChoreographer.setPaused(true); // animation frames run only as the clock moves on
            GlassNewShowView.getInstance(RuntimeEnvironment.getApplication()).showLoadingView();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // shown and laid out
            // Drawing clears the view's dirty flag, so any dirty state seen after the next wait
            // must come from the animation invalidating it.
            loading.draw(new Canvas(Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888)));
            // Another 100 ms of clock lets the paused choreographer run animation frames.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertTrue(loading.isDirty()); // the dots' alpha changed, so the view is drawn again
        } finally {
            SelvoVelGlass3SDK.getInstance().destroy();
        }
    }
}
