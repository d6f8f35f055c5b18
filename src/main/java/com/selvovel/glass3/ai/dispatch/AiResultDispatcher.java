/*
 * Receives AI result frames, buffers them in a bounded queue and hands each to a dedicated
 * dispatcher thread started by the constructor. The thread delivers a frame in one of two ways: as
 * a DetectResult offered to an external result queue when one is set, or by writing its length and
 * payload into shared memory and then notifying every live remote listener. The shared memory is
 * guarded by sharedMemoryLock and the listener list by broadcastLock, because the dispatcher
 * thread and callers of release or createSharedMemory touch them concurrently. Until
 * createSharedMemory runs, no bytes reach shared memory; release interrupts the thread, kills the
 * listeners and closes the memory.
 */
package com.selvovel.glass3.ai.dispatch;

import android.content.Context;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.selvovel.glass3.ai.dao.IAiDao;
import com.selvovel.glass3.ai.model.AiBaseParameter;
import com.selvovel.glass3.ai.model.DetectResult;
import com.selvovel.glass3.ai.model.IOnDataAvailableListener;
import com.selvovel.glass3.ai.model.Wrapper;
import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.ai.callbacks.IOnAiResultCallback;
import com.selvovel.glxss.common.memory.SharedMemoryController;
import com.selvovel.glxss.common.utils.LogUtil;
import com.selvovel.glxss.common.utils.MathUtils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * AI返回结果分发器
 */
public class AiResultDispatcher implements IOnAiResultCallback {
    public static final String tag = AiResultDispatcher.class.getSimpleName();

    private SharedMemoryController sharedMemory = null;
    byte[] lastDatas = null;
    private RemoteCallbackList<IOnDataAvailableListener> listeners;
    private ArrayBlockingQueue<DetectResult> resultQueue;
    private Thread dispatcherThread;
    private static AtomicInteger threadCounter = new AtomicInteger(1);
    /**
     * Holds at most 15 pending frames; onFrameAvailable uses offer, so frames arriving while it is
     * full are dropped rather than blocking the producer.
     */
    final ArrayBlockingQueue<Wrapper> frameQueue = new ArrayBlockingQueue<>(15);
    private Object frameLock = new Object();

    private int deviceId;
    private int serviceId;
    IAiDao aiDao;
    private ReentrantLock sharedMemoryLock;
    private ReentrantLock broadcastLock;
    private AiBaseParameter parameter;

    public AiResultDispatcher(IAiDao aiDao, @NonNull AiBaseParameter parameter, String identityId, RemoteCallbackList<IOnDataAvailableListener> listeners) {
        this.aiDao = aiDao;
        // identityId is split on underscores, e.g. "3_7" gives deviceId 3 and serviceId 7; with
        // fewer than two parts both stay 0, and a non-numeric part makes parseInt throw.
        String[] array = identityId.split("_");
        if (array != null && array.length > 1) {
            deviceId = Integer.parseInt(array[0]);
            serviceId = Integer.parseInt(array[1]);
        }
        sharedMemoryLock = new ReentrantLock();
        broadcastLock = new ReentrantLock();
        this.listeners = listeners;
        this.parameter = parameter;
        dispatcherThread = new Thread("AiResultDispatcher" + threadCounter.getAndIncrement()) {

            // Only an interrupt sets this, which release triggers.
            boolean stopped = false;
            long lastTimestamp = 0;

            @Override
            public void run() {
                while (!stopped) {
                    try {
                        synchronized (frameLock) {
                            // Pauses up to 50 ms or until wakeDispatcher notifies, then take
                            // blocks until a frame is queued.
                            frameLock.wait(50);
                        }
                        Wrapper wrapper = frameQueue.take();
                        dispatchFrame(wrapper.serviceId, wrapper.cmd, wrapper.bytes);
                    } catch (InterruptedException e) {
                        stopped = true;
                    }
                }
                // Frames still queued when the thread exits are discarded.
                frameQueue.clear();
                threadCounter.getAndDecrement();
            }
        };
        dispatcherThread.start();
    }

    public void wakeDispatcher() {
        synchronized (frameLock) {
            frameLock.notify();
        }
    }

    public void onFrameAvailable(int serviceId, int cmd, byte[] bytes) {
        // While the AI is not running, incoming frames and any backlog are thrown away.
        if (!aiDao.isRunning()) {
            frameQueue.clear();
            return;
        }
        synchronized (this) {
            frameQueue.offer(new Wrapper(serviceId, cmd, bytes));
        }
    }

    /**
     * Once a queue is set, frames bypass shared memory and listener broadcasts entirely.
     */
    public void setResultQueue(ArrayBlockingQueue queue) {
        this.resultQueue = queue;
    }

    private void dispatchFrame(int serviceId, int cmd, byte[] bytes) {
        if (bytes == null) {
            return;
        }
        // After release has nulled the listeners, any remaining shared memory is closed and the
        // frame is dropped.
        if (this.listeners == null) {
            sharedMemoryLock.lock();
            try {
                if (sharedMemory != null) {
                    sharedMemory.close();
                    sharedMemory = null;
                }
            } finally {
                sharedMemoryLock.unlock();
            }
            return;
        }

        // The first 3 bytes are a header, so a 103-byte frame yields a 100-byte payload.
        int length = bytes.length - 3;// 总长度减去3字节文件头
        if (this.resultQueue != null) {
            try {
                DetectResult detectResult = new DetectResult();
                detectResult.deviceId = deviceId;
                // Uses the serviceId parsed from identityId, not the serviceId passed with the
                // frame.
                detectResult.serviceId = this.serviceId;
                lastDatas = new byte[length];

                System.arraycopy(bytes, 3, lastDatas, 0, length);
                detectResult.datas = lastDatas;
                detectResult.code = 0;
                // Waits up to 100 ms for room; if the queue is still full the result is silently
                // lost.
                this.resultQueue.offer(detectResult, 100, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                LogUtil.e(tag, e);
                Thread.currentThread().interrupt();
            }
            return;
        }

        // 先写入数据长度，再写入去掉文件头的数据
        byte[] body = MathUtils.intToBytesLow(length);
        sharedMemoryLock.lock();
        try {
            if (sharedMemory != null) {
                // The encoded length goes at offset 0 and the payload follows immediately after
                // it, so readers must decode the length first.
                sharedMemory.write(body, 0, 0, body.length);
                sharedMemory.write(bytes, 3, body.length, length);
            }
        } catch (Exception e) {
            LogUtil.e(tag, "SharedMemoryIOException:" + e.getMessage());
            // A failed write skips the broadcast, so listeners are never told about a frame that
            // was not stored.
            return;
        } finally {
            sharedMemoryLock.unlock();
        }

        int i = 0;
        broadcastLock.lock();
        // Rechecked under the lock because release may null the listeners between the earlier
        // check and here.
        if (this.listeners == null) {
            broadcastLock.unlock();
            return;
        }
        this.listeners.beginBroadcast();
        try {
            for (i = 0; i < this.listeners.getRegisteredCallbackCount(); i++) {
                try {
                    IOnDataAvailableListener listener = this.listeners.getBroadcastItem(i);
                    // Dead binders are skipped, and each listener's exception is caught so the
                    // remaining listeners still get notified.
                    if (listener != null && listener.asBinder().isBinderAlive()) {
                        listener.onFrameAvailable();
                    }
                } catch (Exception e) {
                    LogUtil.e(tag, e.getMessage());
                }
            }
        } finally {
            this.listeners.finishBroadcast();
            broadcastLock.unlock();
        }
    }

    /**
     * 释放分发线程、监听器和共享内存
     */
    public void release() {
        if (dispatcherThread != null) {
            // The interrupt is what makes the dispatcher loop exit and clear its queue.
            dispatcherThread.interrupt();
            dispatcherThread = null;
        }

        if (listeners != null) {
            broadcastLock.lock();
            try {
                // Checked again under the lock so the dispatcher thread cannot broadcast on a
                // killed list.
                if (listeners != null) {
                    listeners.kill();
                    listeners = null;
                }
            } finally {
                broadcastLock.unlock();
            }
        }

        if (sharedMemory != null) {
            sharedMemoryLock.lock();
            try {
                if (sharedMemory != null) {
                    sharedMemory.close();
                    sharedMemory = null;
                }
            } finally {
                sharedMemoryLock.unlock();
            }
        }
    }

    public void createSharedMemory(@NonNull Context context, ArrayBlockingQueue<DetectResult> queue, String key, int memorySize) {
        // Wakes the dispatcher before memory setup; the context and queue arguments are not used,
        // and GodApplicationHolder.sContext backs the memory instead.
        wakeDispatcher();
        sharedMemoryLock.lock();
        try {
            sharedMemory = new SharedMemoryController(GodApplicationHolder.sContext, key, memorySize);
        } finally {
            sharedMemoryLock.unlock();
        }
        int i = 0;
        broadcastLock.lock();
        try {
            this.listeners.beginBroadcast();
            for (i = 0; i < this.listeners.getRegisteredCallbackCount(); i++) {
                try {
                    IOnDataAvailableListener listener = this.listeners.getBroadcastItem(i);
                    if (listener != null && listener.asBinder().isBinderAlive()) {
                        // Each live listener receives the descriptor and size so it can map the
                        // region before frame notifications arrive.
                        listener.onFrameCreated(sharedMemory.getSharedMemoryDescriptor(), memorySize);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            this.listeners.finishBroadcast();
        } finally {
            broadcastLock.unlock();
        }
    }
}
