package cn.com.alvavia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import cn.com.alvavia.activity.main.MainLoadingActivity;
import cn.com.alvavia.application.MyApplication;
import cn.com.alvavia.stub.GlassServer;
import com.selvovel.recordservice_app.service.UploadService;
import com.torrelix.app.AppLauncher;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the glasses app the way AppLauncher starts the main app, with its own application and its
 * launcher MainLoadingActivity, its servers' stand-in started first and the app's own UploadService bound
 * as the system binds it: shows the splash, lets its
 * 3 s fade end and shows the screen it opens, and the one that opens in turn (the session menu). Not a test (no Surefire name pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MyApplication.class)
public class GlassAppLauncher {

    public static void main(String[] args) {
        Result r = new JUnitCore().run(GlassAppLauncher.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        GlassServer.start();
        bindUploadService();
        AppLauncher.show(MainLoadingActivity.class, new Intent(), "glassapp-launcher.png");
        try (ActivityController<MainLoadingActivity> splash = Robolectric.buildActivity(MainLoadingActivity.class).setup()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next = shadowOf(splash.get()).getNextStartedActivity();
            Intent menu = AppLauncher.show(Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class),
                    next, "glassapp-main.png");
            if (menu != null && menu.getComponent() != null) {
                AppLauncher.show(Class.forName(menu.getComponent().getClassName()).asSubclass(android.app.Activity.class),
                        menu, "glassapp-menu.png");
            }
        }
    }

    /**
     * Plays the system's part for the app's own declared UploadService, which the History tab binds:
     * Robolectric hands no binder for a service unless told, so the service is created and its binder
     * registered before the home screen opens.
     */
    public static void bindUploadService() {
        Application app = RuntimeEnvironment.getApplication();
        UploadService service = Robolectric.buildService(UploadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploadService.class), service.onBind(new Intent()));
    }
}
