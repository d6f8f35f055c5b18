package com.torrelix.mine.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.torrelix.app.IApplication;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.utils.codec.SafeBase64;
import com.torrelix.stub.backend.BackendServer;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the Mine tests: the backend stand-in, waiting for answers, tapping list rows. */
final class MineTesting {
    private MineTesting() {}

    /** Starts the backend stand-in and the SDK set-up the splash runs after consent. */
    static BackendServer start() throws Exception {
        BackendServer server = BackendServer.start();
        com.torrelix.register.UserFlows.resetRouter();
        IApplication.Init();
        app.startup.PushManagerKt.initUmeng();
        // the stand-in's port may be moved off the setting's (backend.port) when several runs share a machine
        app.net.AppConfig.appId = "http://127.0.0.1:" + Integer.getInteger("backend.port", BackendServer.DEFAULT_PORT) + "/";
        // the session a login leaves behind (as UserPrefs.saveUserInfo stores it) for the seeded admin u1
        SpUtils.putBoolean("splashAgreeDialog", true);
        SpUtils.put("token", "token-u1");
        com.torrelix.common.network.AppConfig.setAppId("token-u1");
        SpUtils.put("uac_open_id", "u1");
        SpUtils.put("company_id", SafeBase64.encodeSafe("ent1"));
        SpUtils.put("company_name", "示例企业");
        return server;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Map<String, Object>> users(BackendServer server) {
        return (Map<String, Map<String, Object>>) server.store.get("mine.users");
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Opens the screen as the task's top activity (the request monitor reports the top activity's name). */
    static <A extends Activity> A open(Class<A> type, Intent intent) {
        return controller(type, intent).get();
    }

    /** Opens the screen as open does, keeping its controller (to close it after the test). */
    static <A extends Activity> org.robolectric.android.controller.ActivityController<A> controller(Class<A> type, Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, type);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The row at position of a shown list, laid out. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Starts the screen the activity started, for the test to drive. */
    static <A extends Activity> A started(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!type.getName().equals(intent.getComponent().getClassName())) throw new AssertionError(intent.toString());
        return open(type, intent);
    }

    /** The next screen of that class started anywhere in the app (some go through ARouter, on the application). */
    static Intent routed(Class<?> type) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The number the app handed to the dialer last. */
    static String dialed() {
        Intent dial = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_DIAL.equals(i.getAction())) dial = i;
        }
        if (dial == null) throw new AssertionError("nothing dialed");
        return dial.getDataString();
    }

    static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    /** Starts the screen the activity asked for with startActivityForResult, for the test to drive. */
    static <A extends Activity> A next(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        if (!type.getName().equals(intent.getComponent().getClassName())) throw new AssertionError(intent.toString());
        return open(type, intent);
    }
}
