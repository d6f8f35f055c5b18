/*
 * Runs the location upload service under Robolectric against an in-process BackendServer and
 * checks what reaches the backend's store. setUp logs in, puts the home screen in front, grants
 * fine location and feeds one GPS fix. Each test registers a task under the code it starts the
 * service with, then reads the uploads back filtered by that code. Period timing is driven by
 * advancing the main looper's clock with idleFor, while DeviceWait polls for uploads that arrive
 * off the test thread.
 */
package com.torrelix.lib_common.ui.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.torrelix.app.IApplication;
import com.torrelix.device.DeviceWait;
import com.torrelix.stub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MyLocationServiceTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        IApplication.Init();
        // logged in: the requests carry the user's token
        com.torrelix.common.network.AppConfig.setAppId("token-of-a-user");
        Application app = RuntimeEnvironment.getApplication();
        // started from the page: the home screen is in front
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, "com.torrelix.app.HomeActivity");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Every upload should carry this fix: latitude and longitude come back as the strings
        // "31.23" and "121.47", speed 3.7 comes back as 3.0, and bearing 90 comes back as
        // direction 90.0.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setSpeed(3.7f);
        fix.setBearing(90f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
    }

    /**
     * Returns the uploads stored under key whose appCode equals code, so tests with different
     * codes never count each other's uploads; it assumes the store already holds a list under key.
     */
    private List<Map<String, Object>> received(String key, String code) {
        return ((List<Map<String, Object>>) server.store.get(key)).stream()
                .filter(upload -> code.equals(upload.get("appCode"))).collect(Collectors.toList());
    }

    /**
     * Holds task settings keyed by the code given to the service: a test adds an entry before
     * starting, and removes it to make the backend refuse uploads.
     */
    private Map<String, Map<String, Object>> tasks() {
        return (Map<String, Map<String, Object>>) server.store.get("device.gisTasks");
    }

    private void startService(String code) {
        // The code extra selects the task; create followed by startCommand with flags 0 and start
        // id 1 is a first start.
        Robolectric.buildService(MyLocationService.class, new Intent().putExtra("code", code)).create().startCommand(0, 1);
    }

    @Test
    public void uploadsTheLocationEveryPeriodTheServerSets() throws Exception {
        // A period of 2 with unit SECOND: the first upload comes right after the start, and the
        // next one comes 2 seconds of looper time later.
        tasks().put("patrol", Map.of("period", 2, "timeUnit", "SECOND"));
        startService("patrol");

        DeviceWait.until(() -> received("device.gisLocations", "patrol").size() == 1);
        Map<String, Object> upload = received("device.gisLocations", "patrol").get(0);
        assertEquals("31.23", upload.get("latitude"));
        assertEquals("121.47", upload.get("longitude"));
        assertEquals(3.0, upload.get("speed"));
        assertEquals(90.0, upload.get("direction"));

        // After 1 of the 2 seconds, plus a short real sleep for any upload still in flight, the
        // count must still be 1; the next second brings it to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(300);
        assertEquals(1, received("device.gisLocations", "patrol").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DeviceWait.until(() -> received("device.gisLocations", "patrol").size() == 2);
    }

    @Test
    public void aSecondStartDoesNotStartASecondUploadLoop() throws Exception {
        tasks().put("restarted", Map.of("period", 2, "timeUnit", "SECOND"));
        ServiceController<MyLocationService> service = Robolectric.buildService(MyLocationService.class,
                new Intent().putExtra("code", "restarted")).create().startCommand(0, 1);
        DeviceWait.until(() -> received("device.gisLocations", "restarted").size() == 1);

        // This sends start id 2 to the same instance. idle() runs only what is already due and
        // does not move the clock, so a second loop uploading at once, as the first did, would
        // show up within these 50 rounds of about 20 ms each.
        service.startCommand(0, 2);
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, received("device.gisLocations", "restarted").size());
    }

    @Test
    public void keepsReportingAfterTheServerRefusesAnUpload() throws Exception {
        tasks().put("closing", Map.of("period", 1, "timeUnit", "SECOND"));
        startService("closing");
        DeviceWait.until(() -> received("device.gisLocations", "closing").size() == 1);

        // Once its task is gone the backend refuses this code's uploads and records them under
        // device.gisRefused; two refusals a second apart show that the loop goes on after the
        // first.
        tasks().remove("closing");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DeviceWait.until(() -> received("device.gisRefused", "closing").size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DeviceWait.until(() -> received("device.gisRefused", "closing").size() == 2);
    }
}
