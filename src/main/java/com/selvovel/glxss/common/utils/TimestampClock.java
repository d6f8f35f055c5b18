/*
 * Serves a cached wall-clock time in milliseconds that one daemon thread refreshes about once per
 * millisecond, so readers get a volatile field read instead of calling System.currentTimeMillis.
 * The singleton is created on the first getInstance through the holder class, and its constructor
 * starts the scheduler. The field's initial value covers the 1 ms before the first refresh.
 */
package com.selvovel.glxss.common.utils;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TimestampClock {
    private volatile ScheduledThreadPoolExecutor executor = null;
    private volatile long timeMillis = System.currentTimeMillis();

    private void startTicking() {
        executor = new ScheduledThreadPoolExecutor(1,
                runnable -> newDaemonThread(runnable));
        executor.scheduleAtFixedRate(() -> updateTimestamp(),1,1, TimeUnit.MILLISECONDS);
    }

    private void updateTimestamp() {
        timeMillis = System.currentTimeMillis();
    }

    private static class InstanceHolder {
        private static final TimestampClock INSTANCE = new TimestampClock();
    }

    public static TimestampClock getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public long currentTimeMillis() {
        return timeMillis;
    }

    private TimestampClock() {
        startTicking();
    }

    private static Thread newDaemonThread(Runnable r) {
        Thread t = new Thread(r, "-time-millis");
        t.setDaemon(true);
        return t;
    }
}
