package com.selvovel.glxss.common.service;

import android.app.Service;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * Base of the SDK's bound services: a worker thread on which events are queued.
 */
public abstract class BaseService extends Service {

    private HandlerThread eventThread;
    private Handler eventHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        eventThread = new HandlerThread(getClass().getSimpleName());
        eventThread.start();
        eventHandler = new Handler(eventThread.getLooper());
    }

    /**
     * Runs the task on the service's worker thread after the delay in milliseconds.
     */
    public void queueEvent(Runnable task, long delayMillis) {
        if (eventHandler != null) {
            eventHandler.postDelayed(task, delayMillis);
        }
    }

    @Override
    public void onDestroy() {
        if (eventThread != null) {
            eventThread.quitSafely();
            eventThread = null;
            eventHandler = null;
        }
        super.onDestroy();
    }
}
