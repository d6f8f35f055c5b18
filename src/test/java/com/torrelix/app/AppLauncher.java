package com.torrelix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import java.io.File;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the main app the way a launcher would, outside any test report: Robolectric creates the
 * Application named in the manifest, the LAUNCHER activity is resolved from the manifest and started,
 * what it shows is printed and its window written as a PNG. Not a test (no Surefire name pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    public static void main(String[] args) {
        Result r = new JUnitCore().run(AppLauncher.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        // Robolectric leaves a non-daemon main thread behind: exit explicitly
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        // the app's REST backend stand-in, at the base URL setting (string backend_base_url)
        com.torrelix.stub.backend.BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // the manifest declares both programs' launchers: this program's is the one in the app's package
        Intent launch = null;
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (android.content.pm.ResolveInfo r : app.getPackageManager().queryIntentActivities(main, 0)) {
            if (r.activityInfo.name.startsWith(app.getPackageName() + ".")) {
                launch = new Intent(main).setClassName(app.getPackageName(), r.activityInfo.name);
            }
        }
        if (launch == null) throw new IllegalStateException("no LAUNCHER activity in the manifest");
        show(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch, "launcher.png");
    }

    /** Starts the activity, prints the activity on top and its visible texts, writes a PNG; gives the activity it started. */
    public static Intent show(Class<? extends Activity> cls, Intent intent, String png) throws Exception {
        try (ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup()) {
            shadowOf(Looper.getMainLooper()).idle();
            Activity a = c.get();
            Intent next = shadowOf(a).getNextStartedActivity();
            System.out.println("Activity: " + a.getClass().getName()
                    + (next != null && next.getComponent() != null ? " -> started " + next.getComponent().getClassName() : ""));
            for (String t : Screens.visibleTexts(a.getWindow().getDecorView())) {
                System.out.println("  text: " + t);
            }
            File out = Screens.writePng(a, png);
            System.out.println("Screenshot: " + out.getAbsolutePath());
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing()) {
                System.out.println("Dialog: " + d.getClass().getName());
                for (String t : Screens.visibleTexts(d.getWindow().getDecorView())) {
                    System.out.println("  text: " + t);
                }
                System.out.println("Screenshot: " + Screens.writePng(d.getWindow().getDecorView(), "dialog-" + png).getAbsolutePath());
            }
            return next;
        }
    }
}
