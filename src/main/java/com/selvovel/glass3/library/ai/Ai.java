/*
 * Wraps one native AI engine per service type and channel, and routes result frames from a command
 * proxy to listeners for each result type. The constructor creates the native handle and a
 * single-thread executor. Most control calls forward to native code only while the handle is
 * non-zero, and otherwise return a fixed negative code. After registerCallbackForService, the
 * proxy delivers frames to frameCallback. While running is true, frameCallback queues a
 * FrameDispatcher, which reads channel and result type from the frame header and calls the
 * listener registered through registerResultCallback. destroy and unRegisterCallback clear running
 * under the lock before tearing anything down.
 */
package com.selvovel.glass3.library.ai;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.selvovel.glass3.library.ai.callbacks.IOnAiResultCallback;
import com.selvovel.glass3.library.proxy.CommandProxy;
import com.selvovel.glass3.library.proxy.CommandProxyManager;
import com.selvovel.glass3.library.proxy.IOnResultCallback;
import com.selvovel.glxss.common.utils.LogUtil;

import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class Ai {

    public int serviceType;

    public int channel;

    /**
     * Id passed to registerCallbackForService; FrameDispatcher drops any frame whose first byte
     * differs from it.
     */
    public int callbackId;
    /**
     * Handle from nativeCreate. Zero means there is no engine, either because creation returned
     * zero or because destroy already ran, and every native call is then skipped.
     */
    public long nativeHandle;

    public StringBuilder keyBuilder = new StringBuilder();

    /**
     * Listeners keyed by "channel_resultType", so channel 3 and type 5 give "3_5". The map is
     * shared by reference with each FrameDispatcher, so queued frames see registrations made after
     * they were queued.
     */
    public final ConcurrentHashMap<String, IOnAiResultCallback> callbacks = new ConcurrentHashMap<>();

    public static final String TAG = Ai.class.getSimpleName();

    /**
     * Read and written under lock; frames are queued only while it is true.
     */
    public boolean running = false;

    public ReentrantLock lock = new ReentrantLock();

    static {
        System.loadLibrary("ai");
    }


    public Ai(int aiServiceTpye, int channel) {
        this.serviceType = aiServiceTpye;
        // Keeps the channel in 0..255 so the key matches the header byte FrameDispatcher reads as
        // data[1] & 0xFF.
        this.channel = channel & 0xFF;
        nativeHandle = nativeCreate(channel);
        // One worker thread with an unbounded queue, so frames are dispatched one at a time in
        // arrival order; threads are named Ai-<channel>-<n>.
        executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    AtomicInteger threadCounter = new AtomicInteger(1);

                    @Override
                    public Thread newThread(Runnable runnable) {
                        return new Thread(runnable, String.format("Ai-%d-%d", Ai.this.channel, threadCounter.getAndIncrement()));
                    }
                });
        // Lets the single thread exit after 60 idle seconds; a new one is started for the next
        // frame.
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Clears running first so frameCallback stops queuing work, then interrupts the worker, frees
     * the native engine and detaches from the proxy. Each step is skipped if it was already done,
     * so a second call does nothing more.
     */
    public synchronized void destroy() {
        lock.lock();
        running = false;
        lock.unlock();
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }

        if (nativeHandle != 0) {
            nativeDestroy(nativeHandle);
            nativeHandle = 0;
        }

        if (commandProxy != null) {
            commandProxy.unRegisterResultCallback(callbackId, frameCallback);
            commandProxy = null;
        }
    }

    public int detectFromFrame(@NonNull byte[] data) {
        // -702 is returned when there is no native handle.
        int ret = -702;
        if (nativeHandle != 0) {
            ret = nativeDetectFromFrame(nativeHandle, data, data.length);
        }
        return ret;

    }

    /**
     * Asks native code for a resource string through a callback and blocks the calling thread for
     * up to 300 ms waiting for it.
     */
    public String getOsResource() {
        if (nativeHandle != 0) {
            // Capacity one holds the single answer. Null or empty results are stored as "" because
            // the queue rejects null.
            final ArrayBlockingQueue<String> queue = new ArrayBlockingQueue<String>(1);
            nativeGetOsResource(nativeHandle, new IOnOsResourceCallback() {
                @Override
                public void onOsResourceAvailable(String result) {
                    if (TextUtils.isEmpty(result)) {
                        queue.add("");
                    } else {
                        queue.add(result);
                    }

                }
            });
            String ret = "";
            try {
                // poll returns null if no answer arrives within 300 ms, so the caller may get
                // null, "" or the native string.
                ret = queue.poll(300, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // interrupted while waiting: fall back to an empty result
            }
            return ret;

        }

        return "";
    }

    public int loadModel(@NonNull byte[] data) {
        int ret = -702;
        if (nativeHandle != 0) {
            ret = nativeLoadModel(nativeHandle, data, data.length);
        }
        return ret;
    }

    /**
     * Registers frameCallback with this service type's proxy under callbackId, then sets running;
     * frames that arrive before running is set are dropped. With a zero handle nothing is
     * registered, but callbackId is still stored.
     */
    public void registerCallbackForService(int callbackId) {
        this.callbackId = callbackId;
        if (nativeHandle != 0) {
            commandProxy = CommandProxyManager.getInstance().getCommandProxy(serviceType);
            commandProxy.registerResultCallback(this.callbackId, frameCallback);
            lock.lock();
            try {
                running = true;
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Replaces any earlier listener for the same result type on this channel.
     */
    public void registerResultCallback(int resultType, IOnAiResultCallback callback) {
        keyBuilder.setLength(0);
        callbacks.put(keyBuilder.append(channel)
                .append("_")
                .append(resultType).toString(), callback);
    }

    public void removeCallback(int resultType) {
        keyBuilder.setLength(0);
        callbacks.remove(keyBuilder.append(channel)
                .append("_")
                .append(resultType).toString());
    }

    public int resultCodeMapping(int resultCode) {
        return nativeResultCodeMapping(resultCode);
    }

    public int sendExtras(@NonNull String extras) {
        int ret = -702;
        if (nativeHandle != 0) {
            ret = nativeSendExtras(nativeHandle, extras);
        }
        return ret;

    }

    public int setIdentificationStatus(boolean enable) {
        // The pause, resume and re-detect style calls return -701 rather than -702 when there is
        // no handle.
        int ret = -701;
        if (nativeHandle != 0) {
            ret = nativeIdentificationStatus(nativeHandle, enable);
        }
        return ret;
    }

    public int setPause() {
        int ret = -701;
        if (nativeHandle != 0) {
            ret = nativePause(nativeHandle);
        }
        return ret;
    }

    public int setReDetect() {
        int ret = -701;
        if (nativeHandle != 0) {
            ret = nativeReDetect(nativeHandle);
        }
        return ret;
    }

    public int setResume() {
        int ret = -701;
        if (nativeHandle != 0) {
            ret = nativeResume(nativeHandle);
        }
        return ret;
    }

    public int start(int risk_level) {
        int ret = -702;
        if (nativeHandle != 0) {
            ret = nativeStart(nativeHandle);
        }
        return ret;
    }

    public int stop(int risk_level) {
        int ret = -702;
        if (nativeHandle != 0) {
            ret = nativeStop(nativeHandle);
        }
        return ret;
    }

    public int syncCameraSizeMode() {
        int ret = -702;
        if (nativeHandle != 0) {
            ret = nativeSyncCameraSizeMode(nativeHandle);
        }
        return ret;
    }

    /**
     * Stops dispatch and detaches from the proxy but keeps the native engine and executor, so
     * registerCallbackForService can attach again later.
     */
    public void unRegisterCallback() {
        lock.lock();
        running = false;
        lock.unlock();
        if (commandProxy != null) {
            commandProxy.unRegisterResultCallback(callbackId, frameCallback);
            commandProxy = null;
        }
    }

    public ThreadPoolExecutor executor;
    public CommandProxy commandProxy;

    /**
     * Called by the proxy for each frame. The lock keeps the running check and the submit together
     * relative to code that clears running. Exceptions from execute, such as a rejection after
     * shutdown, are logged instead of reaching the proxy.
     */
    public final IOnResultCallback frameCallback = new IOnResultCallback() {
        @Override
        public void onFrameAvailable(byte[] data) {
            try {
                lock.lock();
                if (running && executor != null && !executor.isShutdown()) {
                    // callbackId is handed over as the expected first header byte, and the frame
                    // array is passed on without copying.
                    executor.execute(new FrameDispatcher(callbackId, data, callbacks));
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(TAG, e);
            } finally {
                lock.unlock();
            }
        }
    };

    /**
     * Delivers one frame on the executor thread. Byte 0 must equal the id passed in, byte 1 is the
     * channel read as unsigned, and byte 2 is the result type. For example, bytes {7, 3, 5, ...}
     * with id 7 go to the listener under "3_5".
     */
    public static class FrameDispatcher implements Runnable {

        public ConcurrentHashMap<String, IOnAiResultCallback> callbacks = null;

        public byte[] data = null;

        public StringBuilder keyBuilder = new StringBuilder();

        /**
         * Holds the callbackId passed by frameCallback.
         */
        public int serviceType;

        public FrameDispatcher(int serviceType, byte[] data, ConcurrentHashMap<String, IOnAiResultCallback> callbacks) {
            this.data = data;
            this.serviceType = serviceType;
            this.callbacks = callbacks;
        }

        @Override
        public void run() {
            if (data == null) {
                return;
            }

            if (data[0] != serviceType) {
                LogUtil.e(TAG, String.format("Dispatcher error!!!ServiceType should be %d,but it is %d", serviceType, data[0]));
                return;
            }

            if (data.length < 3) {
                LogUtil.e(TAG, "Ai wrong data!!!");
                return;
            }

            Set<String> keys = callbacks.keySet();
            keyBuilder.setLength(0);
            String key = keyBuilder.append(data[1] & 0xFF)
                    .append("_")
                    .append(data[2]).toString();

            // Frames with no listener for their channel and type are dropped without logging.
            if (!keys.contains(key)) {
                return;
            }

            // get channel callback
            IOnAiResultCallback callback = callbacks.get(key);
            // Checked again because the listener can be removed between the key lookup and get.
            if (callback != null) {
                callback.onFrameAvailable(data[1] & 0xFF, data[2], data);
            }
        }
    }


    /**
     * Native entry points from the library loaded in the static block; all except nativeCreate and
     * nativeResultCodeMapping take the handle returned by nativeCreate.
     */
    public static final native long nativeCreate(int channel);

    public static final native void nativeDestroy(long nativeHandle);

    public static final native void nativeGetOsResource(long nativeHandle, IOnOsResourceCallback callback);

    public static final native int nativeDetectFromFrame(long nativeHandle, byte[] data, int length);

    public static final native int nativeLoadModel(long nativeHandle, byte[] data, int length);

    public static final native int nativeIdentificationStatus(long nativeHandle, boolean enable);

    public static final native int nativePause(long nativeHandle);

    public static final native int nativeReDetect(long nativeHandle);

    public static final native int nativeResume(long nativeHandle);

    public static final native int nativeSendExtras(long nativeHandle, String extras);

    public static final native int nativeStart(long nativeHandle);

    public static final native int nativeStop(long nativeHandle);

    public static final native int nativeSyncCameraSizeMode(long nativeHandle);

    public static final native int nativeResultCodeMapping(int resultCode);

}
