/*
 * Wraps a native command channel to a USB sensor device. The static block loads the native
 * libraries, commandProxyInit opens the channel and starts a ResultDispatcher, and the other
 * methods send commands or query device state through native calls. Asynchronous replies arrive as
 * frames through the dispatcher's data listener and are routed by key to registered
 * IOnResultCallback lists on a small thread pool. Synchronous queries wait up to 200 ms on a
 * one-slot queue filled by a native callback. Device and firmware info stay cached in fields until
 * commandProxyDestroy clears them.
 */
package com.selvovel.glass3.library.proxy;

import com.selvovel.glass3.library.boot.DeviceInfo;
import com.selvovel.glass3.library.boot.FirmwareInfo;
import com.selvovel.glass3.library.boot.IBootSnCallback;
import com.selvovel.glass3.library.boot.ISyncDeviceInfoCallback;
import com.selvovel.glass3.library.boot.ISyncFirmwareInfoCallback;
import com.selvovel.glxss.common.thread.threadpool.IExecutor;
import com.selvovel.glxss.common.thread.threadpool.ThreadExecutor;
import com.selvovel.glxss.common.thread.threadpool.ThreadPools;
import com.selvovel.glxss.common.utils.LogUtil;
import com.selvovel.glxss.common.utils.MathUtils;
import com.selvovel.glxss.common.utils.StringUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 命令代理
 */
public class CommandProxy {

    public static final String TAG = CommandProxy.class.getSimpleName();

    /**
     * Hardware names for which nativeCommandProxyInit receives true as its last argument; they are
     * compared against the trimmed value from readHardwareName.
     */
    public static final ArrayList<String> supportedChipNames = new ArrayList<>();

    static {
        System.loadLibrary("selvovel_usb100");
        System.loadLibrary("common");
        System.loadLibrary("data");
        System.loadLibrary("command-proxy");
        supportedChipNames.add("Hisilicon Kirin970");
    }

    /**
     * 设备部分参数信息
     */
    public DeviceInfo deviceInfo;

    /**
     * Firmware 版本信息
     */
    public FirmwareInfo firmwareInfo;

    /**
     * 是否已初始化
     */
    public boolean initialized;

    /**
     * Guards replacement and use of resultDispatcher in commandProxyInit, registerResultCallback,
     * removeCallbacks and commandProxyDestroy.
     */
    public ReentrantLock lock = new ReentrantLock();

    public ResultDispatcher resultDispatcher;

    /**
     * Destination for firmware log text; getFirmwareLog sets it and firmwareLogCallback reads it
     * for each chunk.
     */
    public String logFilePath;

    /**
     * 返回值为0表示成功
     */
    public int commandProxyInit(int devFD, int pid, int vid, int flog, int sensor_mode, String usb_path) {
        int ret = -1;
        try {
            // The flag is true only when the cpuinfo hardware name exactly matches an entry in
            // supportedChipNames.
            ret = nativeCommandProxyInit(devFD, pid, vid, flog, sensor_mode, usb_path, supportedChipNames.contains(readHardwareName()));
        } catch (Exception e) {
            LogUtil.w(TAG, e);
        }
        if(ret== 0){
            if (resultDispatcher != null) {
                resultDispatcher.stopPolling();
                resultDispatcher = null;
            }
            lock.lock();
            try {
             resultDispatcher = new ResultDispatcher();
             resultDispatcher.startPolling();
            } finally {
             lock.unlock();
            }
        }
        if (ret == 0) {
            initialized = true;
        }
        return ret;
    }

    /**
     * 设置返回结果的回调
     */
    public final void registerResultCallback(int commandID, IOnResultCallback callback) {
        lock.lock();
        try {
            if (resultDispatcher != null) {
                resultDispatcher.addCallback(commandID, callback);
            }
        } finally {
            lock.unlock();
        }

    }

    /**
     * 握手线程
     */
    public Thread handshakeThread;

    /**
     * 延时发送握手包
     */
    public int handshake() {
        if (!initialized) {
            return -1;
        }
        handshakeThread = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    sendHandshake(1000);
                } catch (InterruptedException e) {
                }
            }
        };
        handshakeThread.start();
        return 0;
    }

    /**
     * 同步设备信息
     */
    public DeviceInfo syncDeviceInfo() {
        if (deviceInfo == null) {
            final ArrayBlockingQueue<DeviceInfo> queue = new ArrayBlockingQueue<>(1);
            if (nativeSyncDeviceInfo(new ISyncDeviceInfoCallback() {
                @Override
                public void onDeviceInfoCallback(byte[] buf) {
                    if (buf != null) {
                        DeviceInfo deviceInfo = new DeviceInfo(buf);
                        CommandProxy.this.deviceInfo = deviceInfo;
                    }
                    queue.clear();
                    // This reads the field, so a null reply still offers any earlier cached info.
                    if (deviceInfo != null) {
                        queue.offer(deviceInfo);
                    }
                }
            }) == 0) {
                try {
                    return queue.poll(200, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    deviceInfo = null;
                }
            }
        }
        return deviceInfo;
    }

    /**
     * Same flow as syncDeviceInfo, but it always queries the device and ignores the cache. On
     * interrupt it returns whatever the field holds by then.
     */
    public DeviceInfo syncProductionPara() {

        final ArrayBlockingQueue<DeviceInfo> queue = new ArrayBlockingQueue<>(1);
        if (nativeSyncProductionPara(new ISyncDeviceInfoCallback() {
            @Override
            public void onDeviceInfoCallback(byte[] buf) {
                if (buf != null) {
                    DeviceInfo deviceInfo = new DeviceInfo(buf);
                    CommandProxy.this.deviceInfo = deviceInfo;
                }
                queue.clear();
                if (deviceInfo != null) {
                    queue.offer(deviceInfo);
                }
            }
        }) == 0) {
            try {
                return queue.poll(200, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return deviceInfo;

    }

    /**
     * 设置生产参数
     */
    public int setProductionPara(byte[] BHPara, int stationID, int wrongCmd) {
        return nativeSetProductionPara(BHPara, stationID, wrongCmd);
    }

    /**
     * 设备重新启动
     */
    public int reStart(int delayed) {
        if (!initialized) {
            return -1;
        }
        return nativeRestart(delayed);
    }

    /**
     * 同步FIRMWARE版本信息
     */
    public synchronized FirmwareInfo syncFirmwareInfo() {
        if (firmwareInfo != null) {
            return firmwareInfo;
        }

        final ArrayBlockingQueue<FirmwareInfo> queue = new ArrayBlockingQueue<>(1);
        if (syncFirmwareInfo(new ISyncFirmwareInfoCallback() {

            @Override
            public void onFirmwareInfoCallback(int os_c, String isp_ver, long fpga_ver) {
                firmwareInfo = new FirmwareInfo(os_c, isp_ver, Long.toHexString(fpga_ver));
                // The queue is not cleared here, so if a value is already waiting, offer returns
                // false and the new value is kept only in the field.
                queue.offer(firmwareInfo);
                LogUtil.i(TAG, firmwareInfo + "");
            }
        }) == 0) {
            try {
                return queue.poll(200, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * 同步固件版本信息
     */
    public int syncFirmwareInfo(ISyncFirmwareInfoCallback callback) {
        return nativeSyncFirmwareInfo(callback);
    }

    /**
     * 检测sensorhub升级状态
     */
    public int checkSensorHubUpgrade() {
        return nativeSyncSensorHubUpgradeStatus();
    }

    /**
     * 同步sensorhub升级状态和进度
     */
    public int[] syncSensorHubUpgradeStatusAndProgress() {
        return nativeSyncUpgradeFirmwareProgress();
    }

    /**
     * 设置BSN信息
     */
    public int setSNInfo(byte[] BHPara) {
        return nativeSetSNInfo(BHPara, BHPara.length);
    }

    /**
     * 设置AES密钥
     *
     * @param aesKey    密钥
     * @param aesKeyLen 密钥长度
     */
    public int setAESKey(byte[] aesKey, int aesKeyLen) {
        return nativeSetAESKey(aesKey, aesKeyLen);
    }

    /**
     * 同步BSN信息
     */
    public byte[] syncSNInfo() {
        return nativeSyncSNInfo();
    }

    /**
     * 设置工场信息
     */
    public int setFactoryInfo(String factoryInfo) {

        byte[] buf = null;
        try {
            buf = factoryInfo.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return nativeSetFactoryInfo(buf, buf.length);
    }

    /**
     * 重新启动设备
     */

    public int reboot() {
        try {
            return nativeReboot();
        } catch (Exception e) {
        }
        return -1;
    }

    public int enterBootloader() {
        if (!initialized) {
            return -1;
        }
        return nativeEnterBootloader();
    }

    /**
     * Decodes each chunk as UTF-8 and appends it to logFilePath when that is set. Write errors are
     * only printed, so they are not raised back to the native caller.
     */
    public final IDataCallback firmwareLogCallback = new IDataCallback() {
        @Override
        public void updateData(int channel, ByteBuffer buffer) {
            try {
                String log = Charset.forName("utf-8").decode(buffer).toString();
                if (logFilePath != null) {
                    appendToFile(log, new File(logFilePath));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Stores the path before registering the callback, so the first chunk already has a
     * destination.
     */
    public int getFirmwareLog(String log) {
        if (!initialized) {
            return -1;
        }
        logFilePath = log;
        return nativeGetFirmwareLog(firmwareLogCallback);
    }

    /**
     * 读取BSN
     */
    public String readSnCode() {
        String sn = CommandProxy.nativeSyncReadSnCode();
        try {
            if(!StringUtil.isEmpty(sn)) {
                JSONObject json = new JSONObject(sn);
                if (json.has("BSN")) {
                    sn = json.getString("BSN");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("Read sn error:"+e.toString());
        }
        return sn;
    }

    /**
     * Registers a one-shot callback under command ID 7 and sends the request; with no dispatcher
     * the request is still sent but no answer is delivered. The result code passed to callback is
     * always 0. A null serial number signals a short frame, a bad length, a missing BSN field or
     * bad JSON.
     */
    public int readSnCode(final IBootSnCallback callback) {
        if (!initialized) return -1;
        if (resultDispatcher != null) {
            IOnResultCallback resultCallback = new IOnResultCallback() {

                @Override
                public void onFrameAvailable(byte[] buf) {
                    // Removed first so a later frame on the same key does not fire this callback
                    // again. Removing it during dispatch works because the dispatcher iterates a
                    // copy of the list.
                    resultDispatcher.removeCallback(7, this);
                    if (buf == null || buf.length < 5) {
                        callback.onSnCallback(0, null);
                        return;
                    }
                    // The channel byte sits at index 0, the length is read by
                    // MathUtils.bytesToIntLow from index 1, and the payload starts at index 5.
                    // With a 20-byte frame, lengths 0 to 15 are accepted.
                    int len = MathUtils.bytesToIntLow(buf, 1);
                    if (len < 0 || len > buf.length - 5) {
                        callback.onSnCallback(0, null);
                        return;
                    }
                    byte[] snBuffer = new byte[len];
                    System.arraycopy(buf, 5, snBuffer, 0, snBuffer.length);
                    String sn = new String(snBuffer);
                    try {
                        JSONObject json = new JSONObject(sn);
                        if (json.has("BSN")) {
                            callback.onSnCallback(0, json.getString("BSN"));
                        } else {
                            callback.onSnCallback(0, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtil.e("Read sn error:"+e.toString());
                        callback.onSnCallback(0, null);
                    }
                }

            };
            resultDispatcher.addCallback(7, resultCallback);
        }
        return nativeReadSnCode();
    }

    /**
     * 移除回调
     */
    public void removeCallback(int commandID, IOnResultCallback callback) {
        if (resultDispatcher != null) {
            resultDispatcher.removeCallback(commandID, callback);
        }
    }

    /**
     * 移除所有cmdId已指定的回调
     */
    public void removeCallbacks(int cmdId) {
        lock.lock();
        try {
            if (resultDispatcher != null) {
                resultDispatcher.removeCallbacksForService(cmdId);
            }
        } finally {
            lock.unlock();
        }
    }

    public void unRegisterResultCallback(int commandID, IOnResultCallback callback) {
        if (resultDispatcher != null) {
            resultDispatcher.removeCallback(commandID, callback);
        }

    }

    /**
     * 检查是否初始化
     */
    public boolean isInit() {
        return initialized;
    }

    /**
     * 调用该方法, 释放相关资源
     */
    public void commandProxyDestroy() {
        if (handshakeThread != null && !handshakeThread.isInterrupted()) {
            handshakeThread.interrupt();
            handshakeThread = null;
        }

        lock.lock();
        try {
            if (resultDispatcher != null) {
                resultDispatcher.stopPolling();
                resultDispatcher = null;
            }
        } finally {
            lock.unlock();
        }
        initialized = false;
        deviceInfo = null;
        firmwareInfo = null;
        nativeCommandProxyDestroy();
    }

    public static final native int nativeEnterBootloader();

    public static final native int nativeGetFirmwareLog(IDataCallback callback);

    /**
     * The final flag receives the supportedChipNames match computed in commandProxyInit.
     */
    public static final native int nativeCommandProxyInit(int devFD, int pid, int vid, int flog, int sensor_mode, String usb_path, boolean balance_feet);

    public static final native void nativeCommandProxyDestroy();

    /**
     * ResultDispatcher passes its listener here on construction and null on stopPolling.
     */
    public static final native int nativeSetDataCallback(IDataCallback callback);

    public static final native int nativeSyncDeviceInfo(ISyncDeviceInfoCallback callback);

    public static final native int nativeSyncProductionPara(ISyncDeviceInfoCallback callback);

    public static final native int nativeSetProductionPara(byte[] BHPara, int stationID, int wrongCmd);


    public static final native int nativeSyncFirmwareInfo(ISyncFirmwareInfoCallback callback);

    private native int nativeSyncSensorHubUpgradeStatus();

    private native int[] nativeSyncUpgradeFirmwareProgress();

    public static final native int nativeRestart(int time);

    public static final native int nativeHandshake(long delayTime);

    public static final native int nativeSetSNInfo(byte[] BHPara, int len);

    public static final native int nativeSetAESKey(byte[] aesKey, int aesKeyLen);

    public static final native int nativeReadSnCode();

    public static final native String nativeSyncReadSnCode();

    public static final native byte[] nativeSyncSNInfo();

    private native int nativeReboot();

    public static final native int nativeSetFactoryInfo(byte[] factoryInfo, int len);

    /**
     * 发送握手包
     *
     * @param delay_time 延时时间
     */
    public static int sendHandshake(long delay_time) {
        return nativeHandshake(delay_time);

    }

    /**
     * Receives raw frames from the native data callback, copies each with its channel prepended,
     * and hands them to a three-thread pool. The pool looks up callbacks by string key: either the
     * channel number or a composite built from the next two bytes. Callbacks live in a concurrent
     * map of lists whose contents are changed only under lock.
     */
    public static class ResultDispatcher {

        public static final String TAG = "a";

        /**
         * Volatile because it is written by start and stop calls and read by the data listener and
         * pool worker threads.
         */
        public volatile boolean polling;

        /**
         * Guards every change to callbacks and the copying of a list during dispatch.
         */
        public final Object lock = new Object();

        public final StringBuilder keyBuilder = new StringBuilder();

        public static class FrameDispatchTask implements Runnable {

            public byte[] frame;

            public StringBuilder keyBuilder = new StringBuilder();

            public ResultDispatcher owner;

            public FrameDispatchTask(ResultDispatcher owner, byte[] frame) {
                this.owner = owner;
                this.frame = frame;
            }

            /**
             * The key is the channel number as a decimal string when callbacks exist for it.
             * Otherwise it is frame[1] unsigned, an underscore, and frame[2] signed. So bytes 0xC8
             * and 0x05 give "200_5", and a frame[2] of 0xFF gives "-1" after the underscore.
             */
            @Override
            public void run() {
                // 帧长度不足2时直接丢弃
                if (frame.length < 2) {
                    return;
                }

                Set<String> keys = owner.callbacks.keySet();
                String key = String.valueOf(frame[0]);
                if (!keys.contains(key)) {
                    // 组合key需要访问frame[2]
                    if (frame.length < 3) {
                        return;
                    }
                    keyBuilder.setLength(0);
                    key = keyBuilder.append(frame[1] & 0xff).append("_").append(frame[2]).toString();
                }

                List<IOnResultCallback> list = owner.callbacks.get(key);
                if (list != null) {
                    synchronized (owner.lock) {
                        // The list is copied under the lock so callbacks can add or remove
                        // themselves while being called without disturbing the iteration.
                        list = new ArrayList<>(list);
                    }
                }
                if (list != null && list.size() != 0) {
                    // Callbacks run newest first, and the loop stops as soon as polling is turned
                    // off.
                    for (int i = list.size() - 1; i >= 0 && owner.isPollingEnabled(); i--) {
                        IOnResultCallback callback = list.get(i);
                        callback.onFrameAvailable(frame);
                    }
                }
            }
        }

        public final IExecutor executor;

        public final Map<String, ArrayList<IOnResultCallback>> callbacks = new ConcurrentHashMap<>();

        public final IDataCallback dataListener = new IDataCallback() {

            @Override
            public void updateData(int channel, ByteBuffer buffer) {
                // Frames are dropped from construction until startPolling, and again after
                // stopPolling.
                if (!polling) {
                    return;
                }
                if (executor != null) {
                    // Copies the bytes into a new array so the task does not depend on the
                    // ByteBuffer after updateData returns. For example, 4 bytes on channel 7
                    // become the 5-byte frame {7, b0, b1, b2, b3}. The read advances the buffer
                    // position to its limit.
                    int size = buffer.remaining();
                    byte[] frame = new byte[size + 1];
                    frame[0] = (byte) channel;
                    buffer.get(frame, 1, size);
                    executor.execute(TAG, new FrameDispatchTask(ResultDispatcher.this, frame));
                }
            }
        };


        /**
         * 输出数据采用驱动的模式
         */

        public ResultDispatcher() {
            // Registers the listener before the pool exists; frames arriving in the meantime are
            // dropped because polling is still false.
            super();
            CommandProxy.setDataCallback(dataListener);
            executor = ThreadPools.newFixedPool(3, TAG);
        }

        public void startPolling() {
            LogUtil.i(TAG, "startPolling()");
            this.polling = true;
        }

        /**
         * Polling is cleared first, so the listener and running tasks stop dispatching before the
         * pool shuts down and the callbacks are cleared.
         */
        public void stopPolling() {
            LogUtil.i(TAG, "stopPolling()");
            this.polling = false;
            if (executor != null && !executor.isShutdown()) {
                new ThreadExecutor.Exposed(executor).shutdown();
            }
            clearCallbacks();
            CommandProxy.setDataCallback(null);
        }

        private boolean isPollingEnabled() {
            return polling;
        }

        public void clearCallbacks() {
            synchronized (lock) {
                this.callbacks.clear();
            }
        }

        /**
         * Skips locking when the map is empty. Matching keys are collected first and deleted
         * afterwards.
         */
        public void removeCallbacksForService(int cmdId) {
            Set<String> keys = callbacks.keySet();
            if(keys.size()==0){
                return ;
            }
            synchronized (lock) {
                ArrayList<String> removeKeys = new ArrayList<>();
                for (String key : keys) {
                    if (!StringUtil.isEmpty(key)) {
                        if (key.startsWith(String.valueOf(cmdId))) {
                            removeKeys.add(key);
                        }
                    }
                }
                for (String key : removeKeys) {
                    callbacks.remove(key);
                }
            }
        }

        /**
         * A null callback is ignored. Adding the same callback twice stores two entries, so it is
         * called twice per frame.
         */
        public void addCallback(int commandID, IOnResultCallback callback) {
            if (callback != null) {
                synchronized (lock) {
                    String key = String.valueOf(commandID);
                    ArrayList<IOnResultCallback> callbacks = this.callbacks.get(key);
                    if (callbacks == null) {
                        callbacks = new ArrayList<>();
                        this.callbacks.put(key, callbacks);
                    }
                    callbacks.add(callback);
                }
            }
        }

        /**
         * Removes only one occurrence and leaves the list in the map even when it becomes empty.
         */
        public void removeCallback(int commandID, IOnResultCallback callback) {
            LogUtil.i(TAG, "removeCallback(int serviceId, IOnResultCallback callback)");
            String key = String.valueOf(commandID);
            List<IOnResultCallback> callbacks = this.callbacks.get(key);
            if (callbacks != null) {
                synchronized (lock) {
                    boolean ret = callbacks.remove(callback);
                    LogUtil.i(TAG, "removeCallback(int serviceId, IOnResultCallback callback)  ret = "+ret);
                }
            }
        }
    }

    public static int setDataCallback(IDataCallback dataCallback) {
        return nativeSetDataCallback(dataCallback);
    }

    private static final String	CPU_INFO_FILE	= "/proc/cpuinfo";

    /**
     * Takes the text after the first colon on the first /proc/cpuinfo line containing "Hardware",
     * trimmed, so "Hardware\t: ABC" gives "ABC"; any text after a second colon is dropped. Returns
     * an empty string when no such line exists or reading fails.
     */
    public static String readHardwareName() {
        BufferedReader reader = null;
        String hardwareName = "";
        try {
            FileReader fileReader = new FileReader(CPU_INFO_FILE);
            reader = new BufferedReader(fileReader);
            String text;
            while ((text = reader.readLine()) != null) {
                if (text.contains("Hardware")) {
                    String[] parts = text.split(":", -1);
                    hardwareName = parts.length > 1 ? parts[1] : "";
                    break;
                }
            }
        } catch (IOException e) {
            LogUtil.e(TAG, e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {

                }
            }
        }
        return hardwareName.trim();
    }

    /**
     * Creates the file and any missing parent directories first, then appends in append mode and
     * closes the writer even when writing throws.
     */
    private boolean appendToFile(String log, File logFile) throws IOException {
        if (log == null || logFile == null) {
            return false;
        }

        if(!logFile.exists()){
            CommandProxy.createFile(logFile);
        }

        BufferedWriter bufferedWriter = null;
        try {
            bufferedWriter = new BufferedWriter(new FileWriter(logFile, true));
            bufferedWriter.append(log);
            bufferedWriter.flush();
            return true;
        } finally {
            if (bufferedWriter != null) {
                bufferedWriter.close();
            }
        }
    }

    /**
     * Returns true when the file already exists, false when the parent directories can't be made,
     * and otherwise the result of createNewFile.
     */
    public static boolean createFile(File file) throws IOException {
        if(file == null){
            return false;
        }

        if(file.exists()){
            return true;
        }

        File parentFile =  file.getParentFile();
        if(parentFile != null) {
            if (!parentFile.exists()) {
                if(!parentFile.mkdirs()) {
                    return false;
                }
            }
        }
        return file.createNewFile();
    }
}
