/*
 * Carries display frames into shared memory on its own thread. onFrame queues copies of incoming
 * frames, at most two at a time. run waits on waitMonitor while display is off or no callback is
 * set. It then takes each frame, writes it at offset 0 of the shared memory and calls
 * onFrameAvailable. Calls must come in order: startDisplayFrameManager creates the memory and
 * starts the thread; setDisplayFrameCallback needs that memory; changeDisplayStatus turns frames
 * on or off; stopDisplayFrameManager ends the loop with an empty frame.
 */
package com.selvovel.glass3.core.lcd;

import android.content.Context;
import android.os.RemoteException;

import com.selvovel.glxss.common.memory.SharedMemoryController;
import com.selvovel.glxss.common.utils.LogUtil;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class DisplayFrameManager extends Thread implements IFrameCallback, Runnable {

    /**
     * Each session's shared memory gets a unique name: the first is "DisplayFrame1", the next
     * "DisplayFrame2".
     */
    private static final AtomicInteger sessionCounter = new AtomicInteger(0);
    public static final int SHARED_MEMORY_FILE_LENGTH = 1024000;
    private ArrayBlockingQueue<byte[]> frameQueue;
    private SharedMemoryController  sharedMemory;
    private boolean displayRunning = false;
    private ReentrantLock callbackLock = new ReentrantLock();
    private IDisplayFrameAvailable displayCallback;
    private Context appContext;

    private Object waitMonitor;
    private boolean running = false;

    public DisplayFrameManager(Context context){
        // Capacity 2, so onFrame's offer drops a frame when two are already waiting.
        frameQueue = new ArrayBlockingQueue<byte[]>(2);
        waitMonitor = new Object();
        try {
            appContext = context.getApplicationContext();
        } catch (Exception e) {
        }
    }

    /**
     * Notifies waitMonitor so a waiting run loop checks the new status.
     */
    public synchronized void changeDisplayStatus(boolean isRunning) {
        displayRunning = isRunning;
        synchronized (waitMonitor) {
            waitMonitor.notify();
        }
    }

    public synchronized boolean isDisplayRuning() {
        return displayRunning;
    }

    public synchronized boolean isRunning() {
        return running;
    }

    @Override
    public void onFrame(byte[] data) {
        if (displayRunning) {
            // Stores a clone because the caller reuses its array. DisplayOverlayTask passes the
            // same frameBuffer for every frame.
            frameQueue.offer(data.clone());
        }
    }

    @Override
    public void run(){
        while (running) {
            if (!displayRunning || (displayCallback == null)) {
                try {
                    synchronized (waitMonitor) {
                        // Frames queued while display was off are dropped, so the stream resumes
                        // with fresh frames.
                        frameQueue.clear();
                        // Rechecked while holding the monitor. Notifiers also take the monitor, so
                        // a notify sent after the outer check is not missed before wait.
                        if (running && (!displayRunning || (displayCallback == null))) {
                            waitMonitor.wait();
                        }
                    }

                } catch (InterruptedException e) {
                    break;
                }
            }

            if (displayRunning && (displayCallback != null)) {
                byte[] data = null;
                try {
                    data = frameQueue.take();
                } catch (InterruptedException e) {
                    break;
                }
                // An empty frame is the stop signal
                if (data != null && data.length == 0) {
                    // The empty array comes from stopDisplayFrameManager, which makes take return
                    // even when no frame arrives.
                    break;
                }

                try {
                    if (running && (sharedMemory != null)) {
                        sharedMemory.write(data, 0, 0, data.length);
                    }

                } catch (IOException e) {
                    // A frame whose write fails is skipped, and the callback is not told of it.
                    continue;
                }

                callbackLock.lock();
                try {
                    // Checked under callbackLock so a callback swapped by setDisplayFrameCallback
                    // is not called halfway through the swap.
                    if (running && (displayCallback != null)) {
                        displayCallback.onFrameAvailable();
                    }
                } catch (RemoteException e) {
                    LogUtil.e("", e);
                } finally {
                    callbackLock.unlock();
                }
            }
        }

        // Once the loop ends, the shared memory is closed and the callback dropped.
        if (sharedMemory != null) {
            sharedMemory.close();
        }
        if (displayCallback != null) {
            displayCallback = null;
        }
        LogUtil.d("*****Display拉取数据结束*******");
    }

    public void setDisplayFrameCallback(IDisplayFrameAvailable callback) {
        callbackLock.lock();
        try {
            displayCallback = callback;
            if (displayCallback != null) {
                try {
                    // Gives the new callback the memory descriptor and its length. sharedMemory
                    // must already exist, so this comes after startDisplayFrameManager.
                    displayCallback.onFrameCreated(sharedMemory.getSharedMemoryDescriptor(), SHARED_MEMORY_FILE_LENGTH);
                } catch (RemoteException e) {
                    LogUtil.e("", e);
                }
            }
        } finally {
            callbackLock.unlock();
        }

        // Wakes run in case it was waiting only because no callback was set.
        synchronized (waitMonitor) {
            waitMonitor.notify();
        }
    }

    public void startDisplayFrameManager() {
        callbackLock.lock();
        try {
            running = true;
            try {
                sharedMemory = new SharedMemoryController(appContext
                        , "DisplayFrame" + sessionCounter.incrementAndGet()
                        , SHARED_MEMORY_FILE_LENGTH);
            } catch (Exception e) {
                // If the memory cannot be created, running is reset and the thread is never
                // started. The finally block still unlocks.
                running = false;
                LogUtil.e("", e);
                return;
            }
        } finally {
            callbackLock.unlock();
        }
        this.start();
    }

    public synchronized void stopDisplayFrameManager() {
        running = false;
        if (displayRunning) {
            displayRunning = false;
        }

        // The queue is cleared first. The loop then retries because onFrame may refill it before
        // the empty stop frame fits.
        frameQueue.clear();
        while (!frameQueue.offer(new byte[0]));

        // Wakes a waiting run so it sees running is false and leaves the loop.
        synchronized (waitMonitor) {
            waitMonitor.notify();
        }
    }

}
