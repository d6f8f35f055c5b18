package com.torrelix.register;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.torrelix.app.IApplication;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.register.ui.custom_view.VerifyCodeView;
import com.torrelix.stub.backend.BackendServer;
import com.torrelix.stub.backend.LoginEndpoints;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the login and register screens as a user would, against the backend stand-in. */
public final class UserFlows {
    private UserFlows() {}

    /** Each test has a new Application: ARouter and the app's router helper are set up again on it. */
    public static void resetRouter() throws Exception {
        java.lang.reflect.Field hasInit = com.alibaba.android.arouter.launcher.ARouter.class.getDeclaredField("hasInit");
        hasInit.setAccessible(true);
        hasInit.set(null, false);
        app.common.util.RouterHelper.initialized = false;
    }

    /** The app after privacy consent (the splash's start), with the backend stand-in running. */
    public static BackendServer start() throws Exception {
        BackendServer server = BackendServer.start();
        SpUtils.putBoolean("splashAgreeDialog", true);
        IApplication.Init();
        // the stand-in's port may be moved off the setting's (backend.port) when several runs share a machine
        app.net.AppConfig.appId = "http://127.0.0.1:" + Integer.getInteger("backend.port", BackendServer.DEFAULT_PORT) + "/";
        SpUtils.putString("um_url", app.net.AppConfig.appId);
        // the app's task, as a device lists it (the request monitor names the top activity)
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), Activity.class);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setTasks(List.of(task));
        return server;
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        try {
            activity.findViewById(id).performClick();
        } finally {
            idle(); // ButterKnife lets the next click through once the main looper has run
        }
    }

    /** Types the SMS code into the code boxes (their input field is the view's last child). */
    public static void enterCode(Activity activity, int id, String code) {
        VerifyCodeView view = activity.findViewById(id);
        ((EditText) view.getChildAt(view.getChildCount() - 1)).setText(code);
    }

    public static String issuedCode(BackendServer server, String phone) {
        waitFor(() -> LoginEndpoints.codes(server).containsKey(phone));
        return LoginEndpoints.codes(server).get(phone);
    }

    /** The screen the activity started next, waiting for the backend's answer to arrive. */
    public static Intent next(Activity activity) {
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return found[0];
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the requests answer on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the pending requests answer, for checks that nothing followed. */
    public static void settle() {
        for (int i = 0; i < 50; i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
