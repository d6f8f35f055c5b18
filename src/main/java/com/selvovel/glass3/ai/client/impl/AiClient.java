/*
 * Wraps one remote AI service binder for a device and service pair, and tracks load, run and pause
 * state locally in an AiStatus. A model must be loaded before start. start gives the service a
 * listener stub. That stub receives a shared memory region, and then one signal per frame. For
 * each frame it copies the data into a pooled buffer and queues it to a single worker thread. The
 * worker strips a 4-byte length header and passes the payload to the registered listener. stop and
 * release tear this down and hand the client back to the pool delegate.
 */
package com.selvovel.glass3.ai.client.impl;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selvovel.glass3.ai.IAiAIDL;
import com.selvovel.glass3.ai.IOnLaffeResultAvailableListener;
import com.selvovel.glass3.ai.client.IAiClient;
import com.selvovel.glass3.ai.delegate.IAiPoolDelegate;
import com.selvovel.glass3.ai.model.AbsAiCommandExtra;
import com.selvovel.glass3.ai.model.AiBaseParameter;
import com.selvovel.glass3.ai.model.AiStatus;
import com.selvovel.glass3.ai.model.CameraFrameSize;
import com.selvovel.glass3.ai.model.DetectResult;
import com.selvovel.glass3.ai.model.IOnDataAvailableListener;
import com.selvovel.glass3.ai.model.extras.ExtraPause;
import com.selvovel.glass3.ai.model.extras.ExtraResume;
import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glxss.common.exception.BaseException;
import com.selvovel.glxss.common.memory.SharedMemoryController;
import com.selvovel.glxss.common.memory.SharedMemoryDescriptor;
import com.selvovel.glxss.common.utils.IdentifyUtil;
import com.selvovel.glxss.common.utils.LogUtil;
import com.selvovel.glxss.common.utils.MathUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class AiClient implements IAiClient {
    private static final String TAG = AiClient.class.getSimpleName();

    /**
     * Both ids are set to 0 by release, and getServiceId treats a 0 in either as released.
     */
    public Integer mDeviceId;
    public Integer mServiceId;

    public Bundle mBundle;

    public IAiPoolDelegate mAiPoolDelegate;

    /**
     * Volatile so the dispatch thread sees updates. setOnDetectResultListener and the dispatch
     * task both hold mLaffeListenerLock, so a listener cannot be swapped while a callback runs;
     * stop clears it without the lock.
     */
    public volatile IOnLaffeResultAvailableListener mListener;
    public IAiAIDL mAiAIDL;

    /**
     * Replaced on each start and closed before the next start or after a stop the service accepts.
     */
    public RemoteOnDataAvailableListenerStub mDealResultStub;

    public ReentrantLock mLaffeListenerLock;

    public AiStatus mCurrentAiStatus = new AiStatus();

    public AiClient(int deviceId, int serviceId, IAiAIDL iAiAIDL, Bundle dataBundle, IAiPoolDelegate mAiPoolDelegate) {
        this.mDeviceId = deviceId;
        // Only the low 8 bits are kept, e.g. 0x1234 becomes 0x34 (52).
        this.mServiceId = (serviceId & 0xFF);
        this.mBundle = dataBundle;
        this.mAiPoolDelegate = mAiPoolDelegate;

        mLaffeListenerLock = new ReentrantLock();

        setAiAIDL(iAiAIDL);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Called by the listener stub after every frame.
     */
    public static void pingService(AiClient client) {
        client.ping();
    }

    private void setAiAIDL(IAiAIDL iAiAIDL) {
        mAiAIDL = iAiAIDL;
    }

    /**
     * Skipped when the binder is null or dead; a RemoteException is swallowed so a ping never
     * breaks frame handling.
     */
    private void ping() {
        if (isAlive(mAiAIDL)) {
            try {
                mAiAIDL.ping();
            } catch (RemoteException ignore) {
            }
        }
    }

    private boolean isAlive(IInterface iInterface) {
        return iInterface != null && iInterface.asBinder().isBinderAlive();
    }

    /**
     * 读取静态图才用此方法
     *
     * @param aiModelFilePath AI模型路径
     * @return DetectResult
     * @throws BaseException 异常
     */
    @NonNull
    @Override
    public DetectResult detectAiResultFromFile(int cameraId, int imageType, String aiModelFilePath, String imagePath) throws BaseException {
        DetectResult detectResult = new DetectResult();

        // Returns code 1011 without a remote call while the client is not started.
        if (!mCurrentAiStatus.isRunning()) {
            detectResult.code = 1011;
            return detectResult;
        }

        // With a dead binder the fresh DetectResult is returned with its default code.
        if (isAlive(mAiAIDL)) {
            try {
                detectResult = mAiAIDL.detectAiResultFromFile(cameraId, imageType,  aiModelFilePath, imagePath);
                // A null from the service becomes an exception rather than a result code.
                if (detectResult == null) {
                    String msg = "not support ai.";
                    LogUtil.e(msg);
                    throw new BaseException(msg);
                }
            } catch (RemoteException e) {
                detectResult.code = -913;
                return detectResult;
            }
        }

        return detectResult;
    }

    @Override
    public DetectResult detectAIResultFromStreamPath(@NonNull String imagePath) throws BaseException {
        DetectResult detectResult = new DetectResult();
        // Unlike the file variant, there is no running check here, so this call also goes out
        // before start.
        if (isAlive(mAiAIDL)) {
            try {
                detectResult = mAiAIDL.detectAIResultFromStreamPath(imagePath);
                if (detectResult == null) {
                    String msg = "not support ai.";
                    LogUtil.e(msg);
                    throw new BaseException(msg);
                }
                return detectResult;
            } catch (RemoteException e) {
                /*服务可能已挂，直接检测返回*/
                detectResult.code = -913;
                return detectResult;
            }
        }
        return detectResult;
    }

    @Override
    public String getAiClientIdentifyId() {
        return IdentifyUtil.createIdentify(mDeviceId, mServiceId);
    }

    @Override
    public Bundle getBundleParameter() {
        return mBundle;
    }

    @Nullable
    @Override
    public <T extends AiBaseParameter> T getParameter() {
        if (mBundle != null) {
            return mBundle.getParcelable("parameter");
        }
        return null;
    }

    @Override
    public int getServiceId() {
        // After release both ids are 0, so this yields 0 rather than a stale id.
        if ((mDeviceId == 0) || (mServiceId == 0)) {
            LogUtil.w(TAG, "already release");
            return 0;
        }
        return mServiceId;
    }

    @Override
    public boolean isPaused() {
        return mCurrentAiStatus.isPaused();
    }

    @Override
    public boolean isRunning() {
        return mCurrentAiStatus.isRunning();
    }

    @Override
    public int loadModel(String mode) throws BaseException {
        // The overload also returns 1214 when the binder is dead, so that case throws here too.
        int res = loadModel(mBundle, mode);
        if (res == 1214) {
            String msg = "not support ai.";
            LogUtil.e(msg);
            throw new BaseException(msg);
        }
        return res;
    }

    @Override
    public int loadModel(@NonNull Bundle bundle, String mode) throws BaseException {
        if (isAlive(mAiAIDL)) {
            // A second load is refused with 1008 and no remote call.
            if (mCurrentAiStatus.isLoadedModel()) {
                LogUtil.w(TAG, "already loaded model");
                return 1008;
            }

            try {
                // Stored before the call, so getParameter reads this bundle even if loading fails.
                mBundle = bundle;
                int loadModelRes = mAiAIDL.loadModel(bundle, mode);
                mCurrentAiStatus.setLoadingStatus((loadModelRes == 0));

                if (loadModelRes == 1214) {
                    String msg = "not support ai.";
                    LogUtil.e(msg);
                    throw new BaseException(msg);
                }

                // e.g. result 0 with product id 65 skips the sync, while result 0 with any id
                // other than 65 or 49 queries the service for the frame size.
                int productID = mAiPoolDelegate.getGlassDevice().getUsbDevice().getProductId();
                /*加载成功且产品ID不是65或49时同步帧尺寸*/
                if (!((productID == 65) || (productID == 49) || (loadModelRes != 0))) {
                    syncAiCameraFrameSize();
                }

                return loadModelRes;
            } catch (RemoteException e) {
                throw new BaseException(e);
            }
        }
        return 1214;
    }

    @Override
    public synchronized void release() {
        // Stopping first stops the service and hands the client back to the pool before the binder
        // is destroyed; a BaseException from stop is only logged.
        if (mCurrentAiStatus.isRunning()) {
            try {
                stop();
            } catch (BaseException ignore) {
                String msg = "not support ai.";
                LogUtil.e(msg);
            }
        }

        if (isAlive(mAiAIDL)) {
            LogUtil.i(TAG, String.format("(DeviceId,ServiceId)=(%d,%d),destroy()", mDeviceId, mServiceId));
            try {
                mAiAIDL.destroy();
            } catch (RemoteException e) {
                LogUtil.e(TAG, "destroy()", e);
            }
            // With the binder gone, every later isAlive check fails, so remote calls after release
            // return defaults or error codes.
            mAiAIDL = null;
        }

        mDeviceId = 0;
        mServiceId = 0;

        mCurrentAiStatus.reset();
    }

    @Override
    public int sendExtras(AbsAiCommandExtra... extras) throws BaseException {
        int res = -913;
        // When not running, nothing is sent and -913 is returned.
        if (isRunning()) {
            // The extras travel as one serializable list under "extra_command".
            ArrayList<AbsAiCommandExtra> arrayList = new ArrayList<>(Arrays.asList(extras));
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_command", arrayList);

            if (isAlive(mAiAIDL)) {
                try {
                    res = mAiAIDL.sendExtras(bundle);
                    if (res == 0) {
                        // Only the first extra decides whether local state becomes paused or
                        // resumed, and only when the service answers 0.
                        AbsAiCommandExtra extra = extras[0];
                        if (extra instanceof ExtraPause) {
                            mCurrentAiStatus.setPause();
                        } else if (extra instanceof ExtraResume) {
                            mCurrentAiStatus.setResume();
                        }
                    }
                } catch (Exception e) {
                    LogUtil.w(TAG, e);
                }
            }
        }

        return res;
    }

    @Override
    public void setOnDetectResultListener(@NonNull IOnLaffeResultAvailableListener listener) {
        mLaffeListenerLock.lock();
        try {
            mListener = listener;
        } finally {
            mLaffeListenerLock.unlock();
        }
    }

    @Override
    public int start() throws BaseException {
        if (!mCurrentAiStatus.isLoadedModel()) {
            throw new BaseException("not loaded Ai model!!!");
        }

        if (mCurrentAiStatus.isRunning()) {
            throw new BaseException("Ai was already start up!!!");
        }

        // A stub left open, e.g. by a stop the service did not accept, is closed so its thread
        // pool and shared memory are freed.
        if (mDealResultStub != null) {
            mDealResultStub.close();
            mDealResultStub = null;
        }

        LogUtil.i(TAG, "start()  serviceId =  " + mServiceId);
        // Stays -1 when the binder is dead.
        int res = -1;
        if (isAlive(mAiAIDL)) {
            mDealResultStub = new RemoteOnDataAvailableListenerStub(this);
            try {
                res = mAiAIDL.start(mDealResultStub);
                if (res == 0) {
                    // Success marks the client running and unpaused; -12 throws; a RemoteException
                    // yields -913.
                    mCurrentAiStatus.setRunning();
                    mCurrentAiStatus.setResume();
                } else if (res == -12) {
                    String msg = "not support ai.";
                    LogUtil.e(msg);
                    throw new BaseException(msg);
                }
            } catch (RemoteException e) {
                return -913;
            }
        }

        return res;
    }

    @Override
    public int stop() throws BaseException {
        int res = 0;

        try {
            // Marked stopped before the remote call, so frame callbacks arriving meanwhile see
            // isRunning false and free their stub resources.
            mCurrentAiStatus.setStopped();

            if (isAlive(mAiAIDL)) {
                res = mAiAIDL.stop();
                if (res == 0) {
                    // The stub is closed only when the service accepts the stop.
                    if (mDealResultStub != null) {
                        mDealResultStub.close();
                        mDealResultStub = null;
                    }
                } else if (res == -12) {
                    String msg = "not support ai.";
                    LogUtil.e(msg);
                    throw new BaseException(msg);
                }
            }
        } catch (RemoteException ignore) {
            mCurrentAiStatus.setStopped();
        }

        mListener = null;

        mCurrentAiStatus.reset();

        if (mAiPoolDelegate != null) {
            // When reached from release, mDeviceId is still set here, because release zeroes the
            // ids only afterwards.
            mAiPoolDelegate.release(mDeviceId, this);
        }
        return res;
    }

    @Override
    public int syncAiCameraFrameSize() {
        if (isAlive(mAiAIDL)) {
            try {
                /*获取当前分辨率*/
                int status = mAiAIDL.getCameraSizeMode();
                getParameter().setCameraFrameSize(new CameraFrameSize(status));
                return status;
            } catch (RemoteException e) {
                LogUtil.e(TAG, e);
                return -913;
            } catch (IllegalArgumentException e) {
                /*设值错误*/
                LogUtil.e(TAG, e);
                return -2;
            }
        }
        return -913;
    }

    /***********************************************************************************************************************************
     * 其他内部类
     ***********************************************************************************************************************************/
    public static class ResultBuffer {
        public byte[] data;
        public int length;
        public ReentrantLock lock;
        public volatile boolean inUse;

        public ResultBuffer(int length) {
            // A fair lock serializes writes to inUse; readers check the volatile flag without
            // taking it.
            this.lock = new ReentrantLock(true);
            this.length = length;
            this.data = new byte[this.length];
        }

        public void setInUse(boolean flag) {
            lock.lock();
            inUse = flag;
            lock.unlock();
        }
    }

    /**
     * Binder callback for one start cycle. Until onFrameCreated arrives, the queue and shared
     * memory are null, so frames are dropped.
     */
    public class RemoteOnDataAvailableListenerStub extends IOnDataAvailableListener.Stub {
        /**
         * Size of the length header at the start of each frame, used as the payload offset.
         */
        private static final int PROTOCOL_LENGTH_IN_MEMORY_FILE = 4;
        private ThreadPoolExecutor mResultCallbackThreadPool;
        private SharedMemoryController sharedMemoryController;
        private int resultDataLength;
        private CopyOnWriteArrayList<ResultBuffer> queue;

        public RemoteOnDataAvailableListenerStub(@NonNull AiClient client) {
            String deviceInfo = getTag() + "_" + mDeviceId + "_" + mServiceId;
            // One worker thread with an unbounded queue, so results reach the listener in arrival
            // order; because core timeout is allowed, the thread exits after 30 idle seconds.
            mResultCallbackThreadPool = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
            mResultCallbackThreadPool.allowCoreThreadTimeOut(true);
        }

        private void closeThreadPool() {
            if ((mResultCallbackThreadPool != null) && (!mResultCallbackThreadPool.isShutdown())) {
                mResultCallbackThreadPool.shutdown();
                // With the field null, onFrameAvailable frees each buffer instead of queueing a
                // task.
                mResultCallbackThreadPool = null;
            }
        }

        public synchronized void close() {
            closeThreadPool();

            if (sharedMemoryController != null) {
                sharedMemoryController.close();
                sharedMemoryController = null;
            }

            if (queue != null) {
                queue.clear();
                queue = null;
            }
        }

        @Override
        public synchronized void onFrameAvailable() throws RemoteException {
            // A frame arriving after stop frees this stub's resources instead of being read.
            if (!isRunning()) {
                if (sharedMemoryController != null) {
                    sharedMemoryController.close();
                    sharedMemoryController = null;
                }

                closeThreadPool();

                if (queue != null) {
                    queue.clear();
                    queue = null;
                }
                return;
            }

            ResultBuffer buffer = null;
            try {
                // Frames before onFrameCreated, or after close, are dropped.
                if (queue == null) {
                    return;
                }

                /*从缓存池中取一个空闲容器,没有则新分配*/
                for (ResultBuffer elem : queue) {
                    if (!elem.inUse) {
                        buffer = elem;
                        buffer.setInUse(true);
                        break;
                    }
                }

                // When all pooled buffers are busy, a temporary one is made; it is not added to
                // the queue, so it is not reused.
                if (buffer == null) {
                    buffer = new ResultBuffer(resultDataLength);
                    buffer.setInUse(true);
                    LogUtil.w(TAG, "AiClient allocate a new buffer to store result");
                }

                int dataRead = sharedMemoryController.read(buffer.data, 0, 0, buffer.length);
                // Only a read of exactly the announced frame length is dispatched.
                if (dataRead != resultDataLength) {
                    buffer.setInUse(false);  /*长度不符,丢弃*/
                    return;
                }

                if (mResultCallbackThreadPool != null) {
                    mResultCallbackThreadPool.execute(new ResultDispatchTask(buffer, PROTOCOL_LENGTH_IN_MEMORY_FILE));
                } else {
                    buffer.setInUse(false);
                }
            } catch (IOException e) {
                LogUtil.w(TAG, e);
                if (buffer != null) {
                    buffer.setInUse(false);
                }
            } finally {
                // Runs on every path, including the early returns.
                pingService(AiClient.this);
            }
        }

        @Override
        public void onFrameCreated(SharedMemoryDescriptor descriptor, int length) throws RemoteException {
            // length is the full frame size, header included, and sizes every buffer.
            sharedMemoryController = SharedMemoryController.openShareMemory(GodApplicationHolder.sContext, descriptor);
            resultDataLength = length;
            queue = new CopyOnWriteArrayList<>();

            /*简单4个容器*/
            for (int i = 0; i < 4; i++) {
                queue.add(new ResultBuffer(resultDataLength));
            }
        }
    }

    /**
     * Runs on the stub's single worker thread; it turns one filled buffer into a DetectResult for
     * the listener.
     */
    public class ResultDispatchTask implements Runnable {
        public ResultBuffer buffer;
        public int offset;

        public ResultDispatchTask(@NonNull ResultBuffer buffer, int offset) {
            this.buffer = buffer;
            this.offset = offset;
        }

        @Override
        public void run() {
            try {
                if (isRunning()) {
                    if (isPaused()) {
                        // Frames that arrive while paused are dropped.
                        buffer.setInUse(false);
                        return;
                    } else {
                        /*获取结果长度4字节*/
                        int protoDataLength = MathUtils.bytesToIntLow(buffer.data, 0);
                        if ((protoDataLength > 0) && (protoDataLength <= buffer.data.length - offset)) {
                            byte[] data = new byte[protoDataLength];
                            System.arraycopy(buffer.data, offset, data, 0, protoDataLength);
                            // Freed right after the copy and before the listener call, so
                            // onFrameAvailable can refill it while the callback runs.
                            buffer.setInUse(false);
                            DetectResult detectResult = new DetectResult();
                            detectResult.serviceId = mServiceId;
                            detectResult.deviceId = mDeviceId;
                            detectResult.datas = data;
                            detectResult.code = 0;

                            // Holding the lock keeps setOnDetectResultListener from replacing the
                            // listener mid-callback.
                            mLaffeListenerLock.lock();
                            try {
                                if (mListener != null) {
                                    mListener.onFrameAvailable(detectResult);
                                }
                            } finally {
                                mLaffeListenerLock.unlock();
                            }

                        } else {
                            buffer.setInUse(false);
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.e(getTag(), e);
                // Frees the buffer even when the listener throws.
                if (buffer != null) {
                    buffer.setInUse(false);
                }
            }
        }
    }
}
