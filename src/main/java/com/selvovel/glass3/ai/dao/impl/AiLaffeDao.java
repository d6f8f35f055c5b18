/*
 * Wraps one Laffe model on one channel of a device-side Ai object: it loads a model, starts and
 * stops detection, and runs single-image detection. Each device command follows the same
 * handshake. A one-shot result callback is registered for the command number, the pending code is
 * set to a sentinel, the command is sent, and the caller waits on a per-command lock for a
 * timeout. The callback maps byte 3 of the 4-byte reply to a result code and notifies the lock.
 * ProcessState gates the order of calls: loadModel must succeed before start. start then builds an
 * AiResultDispatcher that fills the shared result queue, and stop tears all of this down and
 * clears the loaded state.
 */
package com.selvovel.glass3.ai.dao.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteCallbackList;

import androidx.annotation.NonNull;

import com.selvovel.glass3.ai.Laffe;
import com.selvovel.glass3.ai.dispatch.AiResultDispatcher;
import com.selvovel.glass3.ai.dao.IAiDao;
import com.selvovel.glass3.ai.model.AbsAiCommandExtra;
import com.selvovel.glass3.ai.model.AiBaseParameter;
import com.selvovel.glass3.ai.model.DetectResult;
import com.selvovel.glass3.ai.model.IOnDataAvailableListener;
import com.selvovel.glass3.ai.model.LaffeDataIOFormat;
import com.selvovel.glass3.ai.model.PreProcessLaffeParameter;
import com.selvovel.glass3.ai.model.v2.LaffeParameter;
import com.selvovel.glass3.library.ai.Ai;
import com.selvovel.glass3.library.ai.AiManager;
import com.selvovel.glass3.library.ai.callbacks.IOnAiResultCallback;
import com.selvovel.glxss.common.exception.BaseException;
import com.selvovel.glxss.common.utils.FileUtil;
import com.selvovel.glxss.common.utils.LogUtil;
import com.selvovel.glxss.common.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AiLaffeDao implements IAiDao {
    public static final String TAG = "AiLaffeDao";
    /**
     * Maximum wait in milliseconds for the model-load reply; other commands wait CMD_TIMEOUT.
     */
    public static final int LOAD_MODEL_TIMEOUT = 10000;
    public static final int CMD_TIMEOUT = 2000;

    private final Object loadLock = new Object();
    private final Object startLock = new Object();
    private final Object stopLock = new Object();
    private final Object detectLock = new Object();

    private AiBaseParameter parameter;
    private Ai ai;
    private ExecutorService extraExecutor;
    private Context context;
    private AiResultDispatcher frameDataTransfer;
    private RemoteCallbackList<IOnDataAvailableListener> listenerList;
    /**
     * Capacity 1, so it holds at most the latest result handed over by the dispatcher, which
     * detectAIResultFromStreamPath polls.
     */
    private final ArrayBlockingQueue<DetectResult> resultQueue = new ArrayBlockingQueue<>(1);
    private StringBuilder keyBuilder = new StringBuilder();

    private ProcessState state;
    private final int modelId;
    private final String resultKey;
    private final int channel;
    /**
     * 1 selects the reply-waiting start path and the parameter-driven buffer sizing; 2 skips the
     * start handshake and uses fixed buffer sizes.
     */
    private int version = 1;

    private AiLaffeDao(@NonNull Context context, int modelId, byte channel) {
        this.context = context;
        this.modelId = modelId;
        // Masks the signed byte to 0..255, so a byte of -1 is stored as 255 and compared with the
        // eye value in callbacks.
        this.channel = channel & 0xff;
        // For example, modelId 7 and channel 1 give "Laffe_Detection_Result_7_1", which is used as
        // the shared-memory name in startTransfer.
        this.resultKey = String.format("Laffe_Detection_Result_%d_%d", modelId, channel);
        state = new ProcessState();
    }

    /**
     * Public static factory with the exact signature that GenerateAiDao looks up by reflection.
     */
    public static IAiDao createHandleDataTransfer(@NonNull Context context, int modelId, byte channel) {
        return new AiLaffeDao(context, modelId, channel);
    }

    @Override
    public void destroy() {
        if (ai != null) {
            ai.destroy();
        }
        // Removes the entry that loadModel created through AiManager.add for the same modelId and
        // channel pair.
        AiManager.getInstance().remove(modelId, channel);
    }

    @Override
    public DetectResult detectAIResultFromStreamPath(@NonNull String streamPath) {
        // Detection needs a started pipeline; otherwise code 24 comes back without touching the
        // device.
        if (!state.isRunning) {
            DetectResult result = new DetectResult();
            result.code = 24;
            return result;
        }

        DetectResult result = null;
        int ret;
        try {
            // If no reply arrives within CMD_TIMEOUT, the code stays 1218 and is returned as the
            // result code.
            final AtomicInteger retCode = new AtomicInteger(1218);
            ai.registerResultCallback(5, new IOnAiResultCallback() {

                @Override
                public void onFrameAvailable(int eye, int cmd, byte[] data) {
                    // The callback is one-shot: it removes itself before checking whether the
                    // reply belongs to this channel and command.
                    removeCallback(cmd);

                    if (eye == channel && 5 == cmd) {
                        if (data.length == 4) {
                            byte rval = data[3];
                            try {
                                retCode.set(ai.resultCodeMapping(rval));
                            } catch (Exception e) {
                                LogUtil.w(TAG, e);
                            }
                        }
                    }

                    synchronized (detectLock) {
                        detectLock.notify();
                    }
                }
            });

            byte[] pictureData = FileUtil.readFileToByte(new File(streamPath));
            // Drops any stale result so the poll below can only see a result produced after this
            // frame is sent.
            resultQueue.clear();
            ret = ai.detectFromFrame(pictureData);
            if (ret != 0) {
                result = new DetectResult();
                result.code = ret;
                return result;
            }
            synchronized (detectLock) {
                // Waits once for up to CMD_TIMEOUT; only a mapped code of 0 leads on to waiting up
                // to 10 s for the dispatcher to put the actual result in the queue.
                detectLock.wait(CMD_TIMEOUT);
                int code = retCode.get();
                if (code == 0) {
                    result = resultQueue.poll(10, TimeUnit.SECONDS);
                } else {
                    result = new DetectResult();
                    result.code = code;
                }
            }
        } catch (IOException e) {
            LogUtil.w(TAG, e);
            result = new DetectResult();
            result.code = 1222;
        } catch (InterruptedException e) {
            LogUtil.e(TAG, e);
        } finally {
            // Covers an interrupt and a poll that times out with nothing queued; both produce code
            // 1225.
            if (result == null) {
                result = new DetectResult();
                result.code = 1225;
            }
        }
        return result;
    }

    @NonNull
    @Override
    public DetectResult detectAiResult(int width, int height, String imagePixels, String base64ImageStr) throws BaseException {
        // Width, height and the base64 string are ignored, and imagePixels is treated as a file
        // path.
        return detectAIResultFromStreamPath(imagePixels);
    }

    @Override
    public int getCameraSizeMode() {
        // A camera size mode is only queried from version 2 devices; otherwise, or before any
        // model load, the result is 0.
        if (ai != null && version >= 2) {
            return ai.syncCameraSizeMode();
        }
        return 0;
    }

    @Override
    public boolean isRunning() {
        return state.isRunning;
    }

    @Override
    public int loadModel(Bundle bundle, @NonNull String fileName, int devicePos) {
        if (bundle == null) {
            return 1214;
        }
        // Sets the class loader before getParcelable so the parameter class can be unmarshalled
        // from the bundle.
        bundle.setClassLoader(getClass().getClassLoader());
        int paraType = bundle.getInt("parameter_type");
        AiBaseParameter newParameter = bundle.getParcelable("parameter");

        int retValue = 1214;
        final AtomicInteger retCode = new AtomicInteger(retValue);
        byte[] modelData;
        try {
            modelData = FileUtil.readFileToByte(new File(fileName));
        } catch (IOException e) {
            LogUtil.e(TAG, fileName, e);
            retCode.set(1220);
            return retCode.get();
        }

        // Fetches the Ai for this model and channel before the already-loaded check, so ai is set
        // even when 1007 is returned.
        ai = AiManager.getInstance().add(modelId, channel);
        if (state.isLoadedModel) {
            return 1007;
        }
        parameter = null;

        ai.registerCallbackForService(10);
        ai.registerResultCallback(1, new IOnAiResultCallback() {
            @Override
            public void onFrameAvailable(int eye, int cmd, byte[] frame) {
                if (frame.length == 4) {
                    // Only a 4-byte reply removes the callback and sets the code, but every reply
                    // wakes the waiting thread.
                    removeCallback(cmd);

                    // data[3]--result
                    byte rval = frame[3];
                    // 错误码转换
                    try {
                        retCode.set(ai.resultCodeMapping(rval));
                    } catch (Exception e) {
                        LogUtil.e(TAG, e);
                    }
                    LogUtil.w(TAG, String.format("loadModel->service,cmd,ret = %d,%d,%d", eye, cmd, rval));
                }

                synchronized (loadLock) {
                    loadLock.notify();
                }
            }
        });

        // The Laffe helper is released in finally, so it is freed even when buildModelData throws.
        Laffe laffe = new Laffe(channel);
        try {
            modelData = laffe.buildModelData(newParameter, modelData, devicePos);
        } finally {
            laffe.release();
        }
        if (modelData != null) {
            // Sentinel 1215 marks "no reply yet". The wait is skipped if the reply came before the
            // lock was taken. If the code is still 1215 after the wait, the callback is removed
            // and 1215 is returned as the timeout result.
            retCode.set(1215);
            int ret = ai.loadModel(modelData);
            if (ret == 0) {
                synchronized (loadLock) {
                    try {
                        long t0 = System.currentTimeMillis();
                        if (retCode.get() == 1215) {
                            loadLock.wait(LOAD_MODEL_TIMEOUT);
                        }
                        if (retCode.get() == 1215) {
                            removeCallback(1);
                        }
                        long t1 = System.currentTimeMillis();
                        LogUtil.i(TAG, "loadModel() spend time :" + (t1 - t0) + "ms,ret = " + retCode.get());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // A non-zero send result is returned as is, and the load callback is removed
                // because no reply will be awaited.
                retCode.set(ret);
                removeCallback(1);
            }

            retValue = retCode.get();
            if (retValue == 0) {
                // The parameter and the loaded flag are only committed on success; on failure
                // parameter stays null from the reset above.
                parameter = newParameter;
                state.isLoadedModel = true;
            }
        } else {
            retValue = 1250;
        }

        return retValue;
    }

    @Override
    public int pause() {
        return ai.setPause();
    }

    @Override
    public void pingpang() {
        if (frameDataTransfer != null) {
            frameDataTransfer.wakeDispatcher();
        }
    }

    @Override
    public int resume() {
        return ai.setResume();
    }

    @Override
    public int sendExtras(ArrayList<AbsAiCommandExtra> parameters) {
        if (parameters.size() == 0) {
            return 0;
        }
        StringBuffer sb = new StringBuffer();
        for (AbsAiCommandExtra extra : parameters) {
            sb.append(extra);
        }

        return ai.sendExtras(sb.toString());
    }

    @Override
    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public int reDetect() {
        return 0;
    }

    @Override
    public int sendIdentificationStatus(int statusValue) {
        return 0;
    }

    @Override
    public int start(IOnDataAvailableListener listener) {
        // Order rule: returns 1006 before a successful loadModel and 1009 if already running.
        if (!state.isLoadedModel) {
            return 1006;
        }
        if (state.isRunning) {
            return 1009;
        }

        if (version == 2) {
            //版本2不等待设备回复，直接开始传输
            state.isRunning = true;
            startTransfer(listener);
            return 0;
        }

        int retValue = 1216;
        final AtomicInteger retCode = new AtomicInteger(retValue);
        ai.registerResultCallback(2, new IOnAiResultCallback() {
            @Override
            public void onFrameAvailable(int eye, int cmd, byte[] data) {
                if (data.length == 4) {
                    removeCallback(cmd);

                    byte rval = data[3];
                    // 错误码转换
                    try {
                        retCode.set(ai.resultCodeMapping(rval));
                    } catch (Exception e) {
                        LogUtil.w(TAG, e);
                    }
                }
                synchronized (startLock) {
                    startLock.notify();
                }
            }
        });
        // Sentinel 1217 means no reply within CMD_TIMEOUT, and that case is handled in the switch
        // below.
        retCode.set(1217);
        int ret = ai.start(channel);
        if (ret != 0) {
            retCode.set(ret);
        }
        if (ret == 0) {
            synchronized (startLock) {
                try {
                    long t0 = System.currentTimeMillis();
                    if (retCode.get() == 1217) {
                        startLock.wait(CMD_TIMEOUT);
                    }
                    long t1 = System.currentTimeMillis();
                    retValue = retCode.get();
                    switch (retValue) {
                        case 1009:
                            LogUtil.i(TAG, "already started!!!");
                            break;
                        case 1217:
                            // No reply: stop() resets all state, including isLoadedModel, so the
                            // model has to be loaded again before the next start.
                            stop();
                            removeCallback(4);
                            break;
                        case 0:
                            if (parameter != null) {
                                // Running is only set when a parameter is held, that is after a
                                // successful loadModel that no stop has since cleared.
                                state.isRunning = true;
                                startTransfer(listener);
                            }
                            break;
                        default:
                            parameter = null;
                            LogUtil.w(TAG, "start() failed, spend time:" + (t1 - t0) + "ms, ret = " + retValue);
                            // The device rejected start. stop() resets the state right away, so
                            // isRunning ends false and the model must be reloaded.
                            state.isRunning = true;
                            stop();
                            break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            removeCallback(2);
        }
        retValue = retCode.get();

        if (state.isRunning) {
            state.isPaused = false;
            state.isStopped = false;

            // Replaces any previous executor so each run has its own single worker thread.
            if (extraExecutor != null && !extraExecutor.isShutdown()) {
                extraExecutor.shutdownNow();
                extraExecutor = null;
            }
            // One thread and a queue of one, with DiscardOldestPolicy: when the queue is full, the
            // oldest waiting task is dropped for the newest. allowCoreThreadTimeOut lets the
            // thread end after 2 s idle.
            extraExecutor = new ThreadPoolExecutor(1, 1,
                    2, TimeUnit.SECONDS,
                    new ArrayBlockingQueue<Runnable>(1),
                    new ThreadFactory() {
                        public AtomicInteger counter = new AtomicInteger(1);

                        @Override
                        public Thread newThread(Runnable r) {
                            return new Thread(r, "AiDaoSendExtra-" + counter.getAndIncrement());
                        }
                    }, new ThreadPoolExecutor.DiscardOldestPolicy());
            ((ThreadPoolExecutor) extraExecutor).allowCoreThreadTimeOut(true);
        }

        return retValue;
    }

    @Override
    public int stop() {
        // The state is cleared before the device is asked to stop, so isRunning, and the gate in
        // detectAIResultFromStreamPath, turn false whatever the reply.
        state.reset();
        int retValue = 1218;
        final AtomicInteger retCode = new AtomicInteger(retValue);
        ai.registerResultCallback(3, new IOnAiResultCallback() {

            @Override
            public void onFrameAvailable(int eye, int cmd, byte[] data) {

                // Replies for another eye or command leave the code at 1219 but still wake the
                // waiting thread.
                if (eye == channel && 3 == cmd) {
                    removeCallback(cmd);

                    if (data.length == 4) {
                        // data[3]--result
                        byte rval = data[3];
                        try {
                            retCode.set(ai.resultCodeMapping(rval));
                        } catch (Exception e) {
                            LogUtil.w(TAG, e);
                        }
                    }
                }

                synchronized (stopLock) {
                    stopLock.notify();
                }
            }
        });

        retCode.set(1219);
        int ret = ai.stop(channel);
        if (ret != 0) {
            retCode.set(ret);
        }
        if (ret == 0) {
            synchronized (stopLock) {
                try {
                    long t0 = System.currentTimeMillis();
                    if (retCode.get() == 1219) {
                        stopLock.wait(CMD_TIMEOUT);
                    }
                    long t1 = System.currentTimeMillis();
                    LogUtil.i(TAG, "stop() spend " + (t1 - t0) + "ms, ret = " + retCode.get());
                    if (retCode.get() == 1219) {
                        removeCallback(3);
                    }
                } catch (InterruptedException e) {
                    LogUtil.e(TAG, e);
                }
            }
        }

        // Clears the remaining device callbacks and releases the dispatcher whether or not the
        // stop reply arrived.
        if (ai != null)
            ai.unRegisterCallback();

        removeCallback(4);
        if (frameDataTransfer != null) {
            frameDataTransfer.release();
            frameDataTransfer = null;
        }
        retValue = retCode.get();
        if (retValue == 0) {
            // The parameter is only dropped when the device confirmed the stop; after a timeout or
            // error it stays, although isLoadedModel is already false.
            parameter = null;
        }

        return retValue;
    }

    /**
     * Null-tolerant helper, because the callbacks and stop can run before loadModel has set ai.
     */
    private void removeCallback(int cmd) {
        if (ai != null) {
            ai.removeCallback(cmd);
        }
    }

    private void startTransfer(IOnDataAvailableListener listener) {
        // A new listener list is made for each start, so earlier listeners are not carried over.
        listenerList = new RemoteCallbackList<>();
        if (listener != null) {
            listenerList.register(listener);
        }
        int bufsize;
        try {
            bufsize = computeBufferSize();
        } catch (Exception e) {
            // A sizing failure, such as the unsupported-format exception in computeBufferSize,
            // stops the pipeline instead of starting the transfer.
            stop();
            LogUtil.e(TAG, e);
            return;
        }

        keyBuilder.setLength(0);
        // The dispatcher key is "modelId_channel", for example "7_1", unlike the longer
        // shared-memory name in resultKey.
        keyBuilder.append(modelId).append("_").append(channel);
        frameDataTransfer = new AiResultDispatcher(this, parameter, keyBuilder.toString(), listenerList);
        // The dispatcher becomes the command 4 callback, which stop removes.
        ai.registerResultCallback(4, frameDataTransfer);
        frameDataTransfer.createSharedMemory(context, resultQueue, resultKey, bufsize);
        // The queue is only wired in when frames come from the host side: a frame source of 1 or
        // isDataFromHost. Only then can detectAIResultFromStreamPath receive a result.
        if (parameter instanceof PreProcessLaffeParameter) {
            if (1 == ((PreProcessLaffeParameter) parameter).getNetConfigData().getLaffeFrameSrc()) {
                frameDataTransfer.setResultQueue(resultQueue);
            }
        } else if (parameter instanceof LaffeParameter) {
            if (((LaffeParameter) parameter).isDataFromHost()) {
                LogUtil.i(TAG, "数据来源是手机");
                frameDataTransfer.setResultQueue(resultQueue);
            }
        }
    }

    private int computeBufferSize() {
        if (version == 2) {
            // Version 2 gives 3 MiB (3145728 bytes) when the source frame is kept and 1 MiB
            // (1048576 bytes) otherwise; parameters that are not a LaffeParameter get 3 MiB.
            int bufsize = 3 * 1024 * 1024;
            if (parameter instanceof LaffeParameter) {
                //如果需要保持原帧，内存扩大3倍
                bufsize = ((LaffeParameter) parameter).isKeepSourceFrame() ? bufsize : bufsize / 3;
            }
            return bufsize;
        }
        // Version 1 sizes the buffer only for parameter type 1; any other type returns 0.
        int type = parameter.getAiNetParameterType();
        int maxsize = 0;
        if (type == 1) {
            PreProcessLaffeParameter para = (PreProcessLaffeParameter) parameter;
            LaffeDataIOFormat inputData = para.getPreProcessLaffePara().getInputFormatData();
            int frameSrc = para.getNetConfigData().getLaffeFrameSrc();
            // Room for the raw frame is only reserved when the frame source is 2 and keeping the
            // camera frame is enabled; otherwise 100 KiB is used.
            boolean keepSrc = (frameSrc == 2 && para.getNetConfigData().isKeepCameraFrame());

            if (keepSrc) {
                int srcsize = (inputData.getWidth() * inputData.getHeight());
                int normalSize;
                switch (inputData.getFormat()) {
                    case 1:
                        // Format 1 uses 1.5 bytes per pixel plus 100 KiB. For 640x480: 307200
                        // pixels × 1.5 = 460800, plus 102400, gives 563200 bytes.
                        normalSize = 100 * 1024 + ((3 * srcsize) >> 1);
                        break;
                    case 2:
                        // Format 2 uses 2 bytes per pixel plus 100 KiB. For 640x480: 614400 +
                        // 102400 = 716800 bytes.
                        normalSize = 100 * 1024 + (srcsize << 1);
                        break;
                    default:
                        ToastUtils.showLong(context, "if frameSrc is equals NetConfigData.CAMERA," +
                                "the field 'format' of inputFormatData must be LaffeDataIOFormat.YUV420P_I420 or " +
                                "LaffeDataIOFormat.YUV422P.");
                        throw new RuntimeException("if frameSrc is equals NetConfigData.CAMERA," +
                                "the field 'format' of inputFormatData must be LaffeDataIOFormat.YUV420P_I420 or " +
                                "LaffeDataIOFormat.YUV422P.");
                }
                maxsize = normalSize;
            } else {
                maxsize = 100 * 1024;
            }
        }
        return maxsize;
    }
}
