/*
 * Manages one AI service session for a client/service pair: it loads a model, starts and stops the
 * service, and runs one-frame detection from raw YUV files or decoded images. Load, start, stop
 * and detect each follow the same pattern. A command registers a result callback under its own
 * numeric type on the shared Ai object, sends the command, then waits on its own lock until the
 * callback notifies or a timeout passes. The mapped reply code comes back through an AtomicInteger
 * shared with the callback. ProcessState flags set the order: loadModel must succeed before start,
 * and most commands require the running flag that start sets. Detection results are taken from a
 * one-slot queue that is also handed to the result dispatcher.
 */
package com.selvovel.glass3.ai.dao.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.RemoteCallbackList;
import android.text.TextUtils;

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
import com.selvovel.glass3.ai.model.face.FaceParameter;
import com.selvovel.glass3.library.ai.Ai;
import com.selvovel.glass3.library.ai.AiManager;
import com.selvovel.glass3.library.ai.callbacks.IOnAiResultCallback;
import com.selvovel.glass3.library.utils.YuvUtils;
import com.selvovel.glxss.common.exception.BaseException;
import com.selvovel.glxss.common.utils.FileUtil;
import com.selvovel.glxss.common.utils.LogUtil;
import com.selvovel.glxss.common.utils.MathUtils;
import com.selvovel.glxss.common.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 数据处理流程类， Ai识别操作的入口类
 * <p>
 * 1. Ai 服务相关操作
 * 2. 根据不同类型Ai 启动不同的参数和处理流程
 * 3. 资源释放
 * <p>
 * 线程安全实现通过
 * <pre>
 *     1. 内部使用Synchronized 实现多线程处理
 *     2. 每个命令使用独立的锁对象，防止类似loadLock错误唤醒另外一个
 * </pre>
 */
public class AiDao implements IAiDao {
    public static final String TAG = "AiDao";
    private final Object loadLock = new Object();
    private final Object startLock = new Object();
    private final Object stopLock = new Object();
    private final Object detectLock = new Object();
    /**
     * Capacity one, so it holds at most a single result at a time; detectFromBytes clears it
     * before sending a frame and polls it once the detect command reports code 0.
     */
    private final ArrayBlockingQueue<DetectResult> detectResults = new ArrayBlockingQueue<>(1);
    /**
     * Built from the client and service ids in the constructor; passed to the dispatcher when its
     * shared memory is created.
     */
    private String resultTag;
    /**
     * Milliseconds to wait for start, stop and detect replies; model loading waits
     * LOAD_MODEL_TIMEOUT instead.
     */
    public static final int CMD_TIMEOUT = 2000;
    public static final int LOAD_MODEL_TIMEOUT = 10000;
    /**
     * Used for the cache directory in detectAiResult, the dispatcher's shared memory and the toast
     * in computeFrameSize.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private Context context;
    /**
     * Exists only from a successful startDispatcher until stop releases it and sets it back to
     * null.
     */
    private AiResultDispatcher dispatcher;
    /**
     * Replaced on every startDispatcher call and holds at most the one listener passed to start.
     */
    private RemoteCallbackList<IOnDataAvailableListener> listenerList;
    // Ai 服务内部状态
    private ProcessState state;
    /* Common parameter begin*/
    private AiBaseParameter parameter;
    private int clientId;
    private int serviceId;
    /**
     * Rebuilt after each start that leaves the session running, replacing any previous executor
     * that is still live.
     */
    private ExecutorService sendExtraExecutor;
    /* Common parameter end*/

    /** 流程处理宿主， */
    private Ai ai;
    /**
     * Reused for the dispatcher key and emptied with setLength(0) before each use.
     */
    private StringBuilder keyBuilder = new StringBuilder();
    /**
     * Defaults to 1. Version 2 skips the start command, uses a fixed frame size, and is the only
     * value range (2 and above) that enables getCameraSizeMode.
     */
    private int version = 1;

    private AiDao(@NonNull Context context, int processId, byte serviceId) {
        this.context = context;
        this.clientId = processId;
        // Masking keeps byte ids above 127 positive, e.g. (byte) 0x90 becomes 144 rather than
        // -112.
        this.serviceId = serviceId & 0xFF;
        // For processId 3 and serviceId 5 this gives "Laffe_Detection_Result_3_5".
        this.resultTag = String.format("Laffe_Detection_Result_%d_%d", processId, serviceId);
        state = new ProcessState();
    }

    /**
     * The only way to construct the class; each call returns a separate instance with its own
     * state, locks and queue.
     */
    public static IAiDao createHandleDataTransfer
            (@NonNull Context context, int processId, byte serviceId) {
        return new AiDao(context, processId, serviceId);
    }

    /* Method begin*/

    @Override
    public DetectResult detectAIResultFromStreamPath(@NonNull String streamFilePath) {
        // Returns code 24 without reading the file when the session isn't running. The file bytes
        // go to detectFromBytes unchanged, so they must already start with the 8-byte width/height
        // header, like the temp file built by detectAiResult.
        if (!state.isRunning) {
            DetectResult detectResult = new DetectResult();
            detectResult.code = 24;
            return detectResult;
        }
        byte[] streamData;
        try {
            streamData = FileUtil.readFileToByte(new File(streamFilePath));
        } catch (IOException e) {
            LogUtil.w(TAG, e);
            DetectResult detectResult = new DetectResult();
            // Read failures are reported as code 1222 instead of being thrown.
            detectResult.code = 1222;
            return detectResult;
        }
        return detectFromBytes(streamData);
    }

    /**
     * Has two paths. Raw .yuv files get a size header and are sent as they are. Any other image is
     * decoded to RGBA, resized to a supported size, converted to I420 with its EXIF rotation,
     * optionally saved as JPEG, and then sent. IOExceptions are wrapped in BaseException.
     */
    @NonNull
    @Override
    public DetectResult detectAiResult(int width, int height, String inputPath,String outputPath)
            throws BaseException {
        try {
            File file = new File(inputPath);
            // Treats the file as raw frame data of the caller's width and height and prepends two
            // 4-byte fields written by intToBytesLow: width at offset 0 and height at offset 4.
            // The running check happens later, inside detectAIResultFromStreamPath.
            if (file.exists() && file.isFile() && inputPath.toLowerCase().endsWith("yuv")) {
                byte[] streamData = FileUtil.readFileToByte(file);
                byte[] dataBlock = new byte[streamData.length+8];
                System.arraycopy(MathUtils.intToBytesLow(width),0,dataBlock,0,4);
                System.arraycopy(MathUtils.intToBytesLow(height),0,dataBlock,4,4);
                System.arraycopy(streamData,0,dataBlock,8,streamData.length);
                // Fixed name in the cache directory, so each call overwrites the previous temp
                // file.
                String targetFilePath = context.getCacheDir().getAbsolutePath() + "/ai-tmp.yuv";
                FileUtil.writeFile(dataBlock, targetFilePath);
                return detectAIResultFromStreamPath(targetFilePath);
            }

            if (!state.isRunning) {
                DetectResult detectResult = new DetectResult();
                detectResult.code = 24;
                return detectResult;
            }
            // The longer side divided by the shorter must not exceed 16/9. For example, 1920x1080
            // gives exactly 16/9 and passes, while 2000x1000 gives 2.0 and returns 1226. The check
            // uses the caller's width and height, not the decoded bitmap's size.
            int pixels = Math.min(width, height);
            float ratio = Math.max(width, height) * 1.0f / pixels;
            if (ratio > 16 * 1.0f / 9) {
                DetectResult detectResult = new DetectResult();
                detectResult.code = 1226;
                return detectResult;
            }
            // Only EXIF rotations of 90, 180 or 270 change this; mirrored orientations, a missing
            // tag or a read error leave it at 0. The returned description is ignored here.
            AtomicInteger rotation = new AtomicInteger(0);
            getOrientationDescription(inputPath,rotation);
            long start = System.currentTimeMillis();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = false;
            LogUtil.i(TAG, inputPath);
            Bitmap bitmap = BitmapFactory.decodeFile(inputPath, opts);
            if (bitmap == null) {
                throw new IOException("Unable to decode " + inputPath);
            }
            // The pixels are copied in the bitmap's own layout, and every later scaling call uses
            // the caller's width and height, so those must match the decoded bitmap.
            ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
            bitmap.copyPixelsToBuffer(buffer);

            byte[] data = buffer.array();
            byte[] out;
            // Images whose shorter side is under 300 are doubled in both dimensions, e.g. 200x280
            // becomes 400x560. If scaling returns null, the original data and sizes are kept.
            if (pixels < 300) {
                int outWidth = width * 2;
                int outHeight = height * 2;
                out = YuvUtils.nativeARGBScale(data, width, height, outWidth, outHeight, 0);
                if (out != null) {
                    String dumpFile = String.format("/sdcard/Resize%dx%d.jpg", outWidth, outHeight);
                    data = out;
                    width = outWidth;
                    height = outHeight;
                }
            } else if (width * height > 1280 * 720) {
                float crop = Math.max(width * 1.0f / 1280, height * 1.0f / 720);
                int outWidth = MathUtils.ensureNumberIsEven((int) (width / crop));
                int outHeight = MathUtils.ensureNumberIsEven((int) (height / crop));
                out = YuvUtils.nativeARGBScale(data, width, height, outWidth, outHeight, 0);
                if (out != null) {
                    String dumpFile = String.format("/sdcard/scale720p@%dx%d.jpg", outWidth, outHeight);
                    data = out;
                    width = outWidth;
                    height = outHeight;
                }
            }

            // A final rescale runs only when ensureNumberIsEven changed a dimension. It also
            // covers images neither branch above touched, e.g. 301x400.
            int evenWidth = MathUtils.ensureNumberIsEven(width);
            int evenHeight = MathUtils.ensureNumberIsEven(height);
            if (evenWidth != width || evenHeight != height) {
                out = YuvUtils.nativeARGBScale(data, width, height, evenWidth, evenHeight, 0);
                if (out != null) {
                    data = out;
                    String dumpFile = String.format(
                            "/sdcard/odd%dx%d@%dx%d.jpg",
                            width, height,evenWidth, evenHeight);
                    width = evenWidth;
                    height = evenHeight;
                }
            }
            int degrees = rotation.get();
            // Parent directories are created up front because the JPEG may be written either
            // before or after rotation.
            if(!TextUtils.isEmpty(outputPath)) {
                File dir = new File(outputPath).getParentFile();
                if (null != dir && !dir.exists()) {
                    dir.mkdirs();
                }
            }
            // With no rotation the JPEG is saved straight from the RGBA data. Otherwise it is
            // saved below from the rotated I420 frame converted back to RGBA, so the file shows
            // what is sent to the service.
            if (degrees == 0 && !TextUtils.isEmpty(outputPath)) {
                saveBitmap(outputPath, width, height, data);
            }
            // The conversion applies the EXIF rotation. For 90 or 270 degrees, width and height
            // are swapped afterwards so the header matches the rotated frame, e.g. 640x480 rotated
            // 90 becomes 480x640.
            out = YuvUtils.nativeRGBAToI420(width, height, data, rotation.get());
            byte[] dataBlock = new byte[out.length + 8];
            if (degrees == 90 || degrees == 270) {
                int tmp = width;
                width = height;
                height = tmp;
            }
            if (degrees != 0 && !TextUtils.isEmpty(outputPath)) {
                byte[] newData = YuvUtils.nativeI420ToRGBA(out, width, height);
                saveBitmap(outputPath, width, height, newData);
            }
            // Copy out to data Block
            System.arraycopy(MathUtils.intToBytesLow(width), 0, dataBlock, 0, 4);
            // The header layout matches the .yuv path: width at offset 0, height at offset 4, and
            // frame data from offset 8.
            System.arraycopy(MathUtils.intToBytesLow(height), 0, dataBlock, 4, 4);
            System.arraycopy(out, 0, dataBlock, 8, out.length);
            return detectFromBytes(dataBlock);
        } catch (IOException e) {
            LogUtil.e(TAG, e);
            throw new BaseException(e);
        }
    }

    @Override
    public int getCameraSizeMode() {
        // Returns 0 until loadModel has created the Ai object, and also whenever version is below
        // 2.
        if (null != ai  && version >= 2) {
            return  ai.syncCameraSizeMode();
        }
        return 0;
    }

    /**
     * Returns readable text for the EXIF orientation and sets rotation only for the three pure
     * rotations. An unknown value is returned as its number in string form; a missing tag reads as
     * 0 and gives "0". A read failure is logged and returns null, leaving rotation unchanged.
     */
    public String getOrientationDescription(String path, AtomicInteger rotation) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,0);
            //1 - Horizontal (normal)
            //2 - Mirror horizontal
            //3 - Rotate 180
            //4 - Mirror vertical
            //5 - Mirror horizontal and rotate 270 CW
            //6 - Rotate 90 CW
            //7 - Mirror horizontal and rotate 90 CW
            //8 - Rotate 270 CW
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    return "Top, left side (Horizontal / normal)";
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    return "Top, right side (Mirror horizontal)";
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation.set(180);
                    return "Bottom, right side (Rotate 180)";
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    return "Bottom, left side (Mirror vertical)";
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    return "Left side, top (Mirror horizontal and rotate 270 CW)";
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation.set(90);
                    return "Right side, top (Rotate 90 CW)";
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    return "Right side, bottom (Mirror horizontal and rotate 90 CW)";
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation.set(270);
                    return "Left side, bottom (Rotate 270 CW)";
                default:
                    return String.valueOf(orientation);
            }
        } catch (IOException e) {
            LogUtil.e(TAG, e);
        }
        return null;
    }

    @Override
    public boolean isRunning() {
        return state.isRunning;
    }

    @Override
    public int loadModel(Bundle bundle, @NonNull String modelFilePath, int version) {
        if (bundle == null) {
            return 1214;
        }
        // Setting the class loader lets the bundle unmarshal the app's Parcelable parameter types.
        bundle.setClassLoader(AiDao.class.getClassLoader());
        bundle.getInt("parameter_type");
        AiBaseParameter aiBaseParameter = bundle.getParcelable("parameter");
        // Shared with the callback. 1214 is the starting code, and it is replaced by 1215 just
        // before the command is sent to mark "waiting".
        AtomicInteger ret = new AtomicInteger(1214);
        byte[] modelData;
        try {
            modelData = FileUtil.readFileToByte(new File(modelFilePath));
        } catch (IOException e) {
            LogUtil.e(TAG, modelFilePath, e);
            ret.set(1220);
            return ret.get();
        }
        LogUtil.i(TAG, "create Ai");
        ai = AiManager.getInstance().add(clientId, serviceId);
        if (state.isLoadedModel) {
            return 1007;
        }
        // Cleared once a new load begins and set again only when loading succeeds.
        parameter = null;
        ai.registerCallbackForService(10);
        // Only a 4-byte reply counts as the result: the byte at index 3 is mapped by
        // resultCodeMapping and the callback for that result type is removed. Every call, whatever
        // its length, notifies loadLock. If the mapping throws, ret keeps its waiting code.
        IOnAiResultCallback callback = new IOnAiResultCallback() {
            @Override
            public void onFrameAvailable(int serviceId, int result, byte[] resultB) {
                if (resultB.length == 4) {
                    removeResultCallback(result);
                    byte res = resultB[3];
                    try {
                        ret.set(ai.resultCodeMapping(res));
                    } catch (Exception e) {
                        LogUtil.e(TAG, e);
                    }
                    LogUtil.w(TAG, String.format("loadModel->service,cmd,ret = %d,%d,%d",
                            serviceId, result, res));
                }
                synchronized (loadLock) {
                    loadLock.notify();
                }
            }
        };
        ai.registerResultCallback(1, callback);
        int re;
        // The Laffe instance is used only to build the model payload and is released right away; a
        // null payload returns 1250.
        Laffe laffe = new Laffe(serviceId);
        byte[] data = laffe.buildModelData(aiBaseParameter, modelData, version);
        laffe.release();
        if (null == data) {
            return 1250;
        }
        // Set before sending so that a reply arriving before the wait replaces it, and the check
        // below then skips waiting.
        ret.set(1215);
        re = ai.loadModel(data);
        if (re == 0) {
            synchronized (loadLock) {
                try {
                    long start = System.currentTimeMillis();
                    // Both the check and the wait run while holding loadLock. A reply that lands
                    // between them blocks on the monitor until wait releases it, so its notify
                    // still wakes this thread.
                    if (ret.get() == 1215) {
                        loadLock.wait(LOAD_MODEL_TIMEOUT);
                    }
                    // Still 1215 after the wait means no reply within LOAD_MODEL_TIMEOUT; the
                    // callback is removed and 1215 is returned.
                    if (ret.get() == 1215) {
                        removeResultCallback(1);
                    }
                    LogUtil.i(TAG,
                            "loadModel() spend time :" + (System.currentTimeMillis() - start)
                                    + "ms,ret = " + ret.get());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A non-zero code from sending the model is returned as is, and the callback
            // registered for it is dropped.
            ret.set(re);
            removeResultCallback(1);
        }
        int result = ret.get();
        // Only code 0 records the parameter and the loaded flag; any other code leaves the
        // instance unloaded, so loadModel can be called again.
        if (result == 0) {
            parameter = aiBaseParameter;
            state.isLoadedModel = true;
        }
        return result;
    }

    @Override
    public int pause() {
        // Like reDetect, resume and sendIdentificationStatus, this returns 24 when not running and
        // otherwise returns the Ai call's code.
        if (!state.isRunning) {
            return 24;
        }
        return ai.setPause();
    }

    @Override
    public void pingpang() {
        // Does nothing outside the span between a successful startDispatcher and stop.
        if (dispatcher != null) {
            dispatcher.wakeDispatcher();
        }
    }

    @Override
    public int reDetect() {
        if (!state.isRunning) {
            return 24;
        }
        return ai.setReDetect();
    }

    @Override
    public int resume() {
        if (!state.isRunning) {
            return 24;
        }
        return ai.setResume();
    }

    @Override
    public int sendExtras(ArrayList<AbsAiCommandExtra> jsonObjectList) {
        // An empty list returns 0 without touching ai. Otherwise each extra's string form is
        // joined with no separator and sent as one string. There is no running check, so ai must
        // already exist.
        if (jsonObjectList.size() == 0) {
            return 0;
        }
        StringBuffer buffer = new StringBuffer();
        for (AbsAiCommandExtra extra : jsonObjectList) {
            buffer.append(extra);
        }
        return ai.sendExtras(buffer.toString());
    }

    @Override
    public int sendIdentificationStatus(int status) {
        if (!state.isRunning) {
            return 24;
        }
        // Status 1 maps to true; every other value maps to false.
        return ai.setIdentificationStatus(status == 1);
    }

    @Override
    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public int start(IOnDataAvailableListener listener) {
        // Requires a loaded model (otherwise 1006) and a session that isn't already running
        // (otherwise 1009). Version 2 marks the session running and starts the dispatcher without
        // sending a start command, and it returns 0 before the executor is created.
        if (!state.isLoadedModel) {
            return 1006;
        }
        if (state.isRunning) {
            return 1009;
        }
        if (version == 2) {
            state.isRunning = true;
            startDispatcher(listener);
            return 0;
        }
        final AtomicInteger ret = new AtomicInteger(1216);
        IOnAiResultCallback callback = new IOnAiResultCallback() {
            @Override
            public void onFrameAvailable(int serviceId, int result, byte[] resultB) {
                // Same reply handling as in loadModel: a 4-byte reply's last byte is mapped, and
                // any call wakes the waiter on startLock.
                if (resultB.length == 4) {
                    removeResultCallback(result);
                    byte res = resultB[3];
                    try {
                        ret.set(ai.resultCodeMapping(res));
                    } catch (Exception e) {
                        LogUtil.w(TAG, e);
                    }
                }
                synchronized (startLock) {
                    startLock.notify();
                }
            }
        };
        ai.registerResultCallback(2, callback);
        LogUtil.i(TAG, "before start ai serviceId = " + serviceId);
        // 1217 marks "waiting"; it stays in ret if no reply arrives within CMD_TIMEOUT.
        ret.set(1217);
        int re = ai.start(serviceId);
        if (re != 0) {
            ret.set(re);
        }
        if (re == 0) {
            synchronized (startLock) {
                try {
                    long start = System.currentTimeMillis();
                    if (ret.get() == 1217) {
                        startLock.wait(CMD_TIMEOUT);
                    }
                    re = ret.get();
                    long end = System.currentTimeMillis();
                    switch (re) {
                        // Success marks the session running only when a parameter was loaded. The
                        // flag is checked again after startDispatcher, because startDispatcher
                        // calls stop() if computeFrameSize throws; if the flag was cleared, 1216
                        // is returned.
                        case 0:
                            if (null != parameter) {
                                state.isRunning = true;
                                startDispatcher(listener);
                                if (!state.isRunning) {
                                    ret.set(1216);
                                }
                            }
                            break;
                        // The service reports it is already started. This is only logged, the
                        // local running flag stays false, and 1009 is returned.
                        case 1009:
                            LogUtil.i(TAG, "already started!!!");
                            break;
                        // Timeout: stop is sent and the dispatcher's type-4 callback is removed,
                        // and 1217 is returned.
                        case 1217:
                            stop();
                            removeResultCallback(4);
                            break;
                        // Any other code clears the loaded parameter and calls stop; the service's
                        // code is returned unchanged.
                        default:
                            parameter = null;
                            LogUtil.w(TAG,
                                    "start() failed, spend time:"
                                            + (end - start) + "ms, ret = " + re);
                            state.isRunning = true;
                            stop();
                            break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            removeResultCallback(2);
        }
        // The executor is built only when the session ended up running. It has a single thread
        // that may time out after 2 seconds idle, a one-slot queue, and DiscardOldestPolicy, so a
        // new task replaces a queued one instead of being rejected.
        if (state.isRunning) {
            state.isPaused = false;
            state.isStopped = false;
            if (null != sendExtraExecutor && !sendExtraExecutor.isShutdown()) {
                sendExtraExecutor.shutdownNow();
                sendExtraExecutor = null;
            }
            sendExtraExecutor = new ThreadPoolExecutor(
                    1, 1,
                    2L, TimeUnit.SECONDS,
                    new ArrayBlockingQueue<Runnable>(1),
                    new ThreadFactory() {
                        AtomicInteger threadCounter = new AtomicInteger(1);

                        @Override
                        public Thread newThread(Runnable r) {
                            return new Thread(r, "AiDaoSendExtra-" + threadCounter.getAndIncrement());
                        }
                    },
                    new ThreadPoolExecutor.DiscardOldestPolicy());
            ((ThreadPoolExecutor) sendExtraExecutor).allowCoreThreadTimeOut(true);
        }
        return ret.get();
    }

    @Override
    public int stop() {
        // State is reset first, so the session counts as not running even when ai is null and -701
        // is returned.
        state.reset();
        final AtomicInteger ret = new AtomicInteger(1218);
        IOnAiResultCallback stopCallback = new IOnAiResultCallback() {
            @Override
            public void onFrameAvailable(int service_id, int result_type, byte[] result_buf) {
                // Only a type-3 reply for this service with 4 bytes updates ret, but every call
                // notifies stopLock.
                if (service_id == serviceId) {
                    if (3 == result_type) {
                        removeResultCallback(result_type);
                        if (result_buf.length == 4) {
                            byte res = result_buf[3];
                            try {
                                ret.set(ai.resultCodeMapping(res));
                            } catch (Exception e) {
                                LogUtil.w(TAG, e);
                            }
                        }
                    }
                }
                synchronized (stopLock) {
                    stopLock.notify();
                }
            }
        };
        if (ai == null) {
            LogUtil.w(TAG, "Already destroy or not init");
            return -701;
        }
        ai.registerResultCallback(3, stopCallback);
        // 1219 marks "waiting"; if it is still set after CMD_TIMEOUT, the stop callback is removed
        // and 1219 is returned.
        ret.set(1219);
        int re = ai.stop(serviceId);
        if (re != 0) {
            ret.set(re);
        }
        if (re == 0) {
            synchronized (stopLock) {
                try {
                    long start = System.currentTimeMillis();
                    if (ret.get() == 1219) {
                        stopLock.wait(CMD_TIMEOUT);
                    }
                    long end = System.currentTimeMillis();
                    LogUtil.i(TAG,
                            "stop() spend " + (end - start) + "ms, ret = " + ret.get());
                    if (ret.get() == 1219) {
                        removeResultCallback(3);
                    }
                } catch (InterruptedException e) {
                    LogUtil.e(TAG, e);
                }
            }
        }
        // Whatever the stop result, service callbacks are unregistered, the dispatcher's type-4
        // callback is removed and the dispatcher is released.
        if (null != ai) {
            ai.unRegisterCallback();
        }
        removeResultCallback(4);
        if (null != dispatcher) {
            dispatcher.release();
            dispatcher = null;
        }
        // The loaded parameter is kept unless stop reported 0.
        if (ret.get() == 0) {
            parameter = null;
        }
        return ret.get();
    }

    @Override
    public void destroy() {
        // Destroys the Ai object if one exists and removes this pair from AiManager. It does not
        // touch the state flags, the dispatcher or the ai field.
        if (null != ai) {
            ai.destroy();
        }
        AiManager.getInstance().remove(clientId, serviceId);
    }

    /* Method end*/

    /* Inner method begin*/
    private void removeResultCallback(int result_type) {
        // The null check lets callers run before loadModel has created ai.
        if (null != ai) {
            ai.removeCallback(result_type);
        }
    }

    private void startDispatcher(IOnDataAvailableListener listener) {
        // A new listener list is made on every start, so listeners from a previous session are not
        // carried over.
        listenerList = new RemoteCallbackList<>();
        if (listener != null) {
            listenerList.register(listener);
        }
        int frameSize;
        try {
            // If the frame size can't be computed (unsupported format, wrong parameter type), the
            // session is stopped and no dispatcher is created.
            frameSize = computeFrameSize();
        } catch (Exception e) {
            stop();
            LogUtil.e(TAG, e);
            return;
        }
        keyBuilder.setLength(0);
        // For clientId 3 and serviceId 144 the key is "3_144".
        String key = keyBuilder
                .append(clientId).append("_")
                .append(serviceId).toString();
        dispatcher = new AiResultDispatcher(this, parameter, key, listenerList);
        // The dispatcher receives type-4 service results and is registered before its shared
        // memory is created.
        ai.registerResultCallback(4, dispatcher);
        dispatcher.createSharedMemory(context, detectResults, resultTag, frameSize);
        // The detect queue becomes the dispatcher's result queue only for Laffe parameters with
        // frame source 1 or face parameters with DtrType 4; otherwise it is handed only to
        // createSharedMemory.
        if (parameter instanceof PreProcessLaffeParameter) {
            PreProcessLaffeParameter laffeParameter = (PreProcessLaffeParameter) parameter;
            if (laffeParameter.getNetConfigData().getLaffeFrameSrc() == 1) {
                dispatcher.setResultQueue(detectResults);
            }
        } else if (parameter instanceof FaceParameter) {
            FaceParameter faceParameter = (FaceParameter) parameter;
            if (faceParameter.getDetectConfigPara().getFaceDtrType() == 4) {
                dispatcher.setResultQueue(detectResults);
            }
        }
    }

    private int computeFrameSize() {
        if (version == 2) {
            // Version 2 always uses 3 * 1024 * 1024 = 3145728 bytes, whatever the parameter.
            return 3 * 1024 * 1024;
        }
        int frameSize = 0;
        switch (parameter.getAiNetParameterType()) {
            case 1: {
                PreProcessLaffeParameter laffeParameter = (PreProcessLaffeParameter) parameter;
                LaffeDataIOFormat inputFormat = laffeParameter.getPreProcessLaffePara().getInputFormatData();
                // Only camera frames (source 2) that are kept get a size taken from the input
                // format; all other cases use a flat 100 KiB.
                int frameSrc = laffeParameter.getNetConfigData().getLaffeFrameSrc();
                int yuvFormat = 0;
                // 2: frames come from the camera
                if (frameSrc == 2 && laffeParameter.getNetConfigData().isKeepCameraFrame()) {
                    yuvFormat = 1;
                }
                if (yuvFormat != 0) {
                    int frameW = inputFormat.getWidth();
                    int frameH = inputFormat.getHeight();
                    int yuvSize = frameW * frameH;
                    int frameSizeOffset = 100 * 1024;
                    // 1: YUV420P_I420, 2: YUV422P
                    switch (inputFormat.getFormat()) {
                        case 1: {
                            // I420 needs 1.5 bytes per pixel: 640x480 gives 307200 * 3 / 2 =
                            // 460800, plus 102400, for 563200.
                            frameSize = yuvSize * 3 / 2 + frameSizeOffset;
                            break;
                        }
                        case 2: {
                            // YUV422P needs 2 bytes per pixel: 640x480 gives 614400 + 102400 =
                            // 716800.
                            frameSize = yuvSize * 2 + frameSizeOffset;
                            break;
                        }
                        default:
                            ToastUtils.showLong(context, "if frameSrc is equals NetConfigData."
                                    + "CAMERA,the field 'format' of inputFormatData must be LaffeDataIOFormat."
                                    + "YUV420P_I420 or LaffeDataIOFormat.YUV422P.");
                            // Thrown after the toast; startDispatcher catches it and stops the
                            // session.
                            throw new RuntimeException("if frameSrc is equals NetConfigData."
                                    + "CAMERA,the field 'format' of inputFormatData must be LaffeDataIOFormat."
                                    + "YUV420P_I420 or LaffeDataIOFormat.YUV422P.");
                    }
                } else {
                    frameSize = 100 * 1024;
                }
                break;
            }
            case 2: {
                FaceParameter faceParameter = (FaceParameter) parameter;
                int format = faceParameter.getDetectConfigPara().getFormat();
                // Face parameters use fixed sizes for formats 1 and 2; any other format, like any
                // other parameter type, returns 0.
                switch (format) {
                    case 1: {
                        frameSize = 1484800;
                        break;
                    }
                    case 2: {
                        frameSize = 3212800;
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
        return frameSize;
    }

    private DetectResult detectFromBytes(byte[] streamData) {
        // 1218 is the code left in place when no valid reply arrives before the wait ends.
        AtomicInteger ret = new AtomicInteger(1218);
        DetectResult detectResult = null;
        try {
            IOnAiResultCallback detectCallback = new IOnAiResultCallback() {
                @Override
                public void onFrameAvailable(int connectedToServiceId, int resultType,
                        byte[] cmdResultData) {
                    // The callback for whatever result type arrived is removed first. Only a
                    // 4-byte type-5 reply for this service sets ret, but any call notifies
                    // detectLock.
                    removeResultCallback(resultType);
                    if (connectedToServiceId == serviceId) {
                        if (5 == resultType) {
                            if (cmdResultData.length == 4) {
                                byte res = cmdResultData[3];
                                try {
                                    ret.set(ai.resultCodeMapping(res));
                                } catch (Exception ex) {
                                    LogUtil.w(TAG, ex);
                                }
                            }
                        }
                    }
                    synchronized (detectLock) {
                        detectLock.notify();
                    }
                }
            };
            ai.registerResultCallback(5, detectCallback);
            //clear data
            detectResults.clear();
            int re = ai.detectFromFrame(streamData);
            if (re != 0) {
                detectResult = new DetectResult();
                detectResult.code = re;
            } else {
                try {
                    synchronized (detectLock) {
                        long start = System.currentTimeMillis();
                        // The wait is unconditional and lasts at most CMD_TIMEOUT. The code is
                        // read from ret afterwards, so a reply that arrived before the wait still
                        // counts.
                        detectLock.wait(CMD_TIMEOUT);
                        long end = System.currentTimeMillis();
                        int code = ret.get();
                        if (code == 0) {
                            // Code 0 means the service accepted the frame; the result itself is
                            // then awaited from the queue for up to 10 seconds.
                            detectResult = detectResults
                                    .poll(10L, TimeUnit.SECONDS);
                        } else {
                            detectResult = new DetectResult();
                            detectResult.code = code;
                        }
                    }
                } catch (InterruptedException e) {
                    LogUtil.e(TAG, e);
                }
            }
        } finally {
            // A failed poll or an interrupted wait leaves the result null, and it becomes code
            // 1225 here.
            if (detectResult == null) {
                detectResult = new DetectResult();
                detectResult.code = 1225;
            }
        }
        return detectResult;
    }
    // Saves RGBA pixel data as a JPEG file
    private void saveBitmap(
            String path, int width, int height, byte[] data) throws IOException {
        // The data must hold at least width * height * 4 bytes, because copyPixelsFromBuffer fills
        // the whole ARGB_8888 bitmap from it; the JPEG is written at quality 100.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data));
        FileOutputStream outputStream = new FileOutputStream(path);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        outputStream.close();
        bitmap.recycle();
    }
    /* Inner method end*/

    /* Inner variables begin */
    static String[] lookupNames
            = {
                "taskResume","taskPause","reDetect","isRecognized","setFaceScore",
            "setFaceDefinition","setFaceYaw"
    };
    /* Inner variables end */
}
