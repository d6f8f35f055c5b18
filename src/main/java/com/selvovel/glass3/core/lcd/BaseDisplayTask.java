/*
 * HandlerThread base for display tasks that holds one frame callback. The callback is replaced
 * under frameLock.
 */
package com.selvovel.glass3.core.lcd;

import android.os.HandlerThread;

import java.util.concurrent.locks.ReentrantLock;

public abstract class BaseDisplayTask extends HandlerThread {

    public ReentrantLock frameLock = new ReentrantLock();
    public IFrameCallback mFrameCallback;

    public void registerFrameCallback(IFrameCallback callback) {
        frameLock.lock();
        try {
            mFrameCallback = callback;
        } finally {
            frameLock.unlock();
        }
    }

    public BaseDisplayTask(String name, int priority) {
        super(name, priority);
    }

    public BaseDisplayTask(String name) {
        super(name);
    }

}
