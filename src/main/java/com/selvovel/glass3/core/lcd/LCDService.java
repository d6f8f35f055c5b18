/*
 * Runs an Android service that drives USB-attached LCD devices, keyed by USBMonitor device keys,
 * and records each device's mode in displayModes: -1 idle, 0 for a DisplaySyncTask fed by a
 * MediaProjection that arrives through SyncScreenActivity, 1 for a DisplayOverlayTask. While a
 * device is idle, a logo frame (and once, a video with audio) is shown and a delayed TimeoutTask
 * switches the panel off unless a mode starts first. Remote clients use the ILCDServiceAIDL stub,
 * in-process callers use LCDBinder, and connect or detach events arrive from a local broadcast and
 * a USBMonitor listener. Logo, video and timeout runnables share one HandlerThread, and start and
 * stop transitions are reported to the per-device RemoteCallbackList that startCaptureScreen
 * registers.
 */
package com.selvovel.glass3.core.lcd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selvovel.glass3.core.R;
import com.selvovel.glass3.library.boot.FirmwareInfo;
import com.selvovel.glass3.library.lcd.LCD;
import com.selvovel.glass3.library.lcd.LCDInfo;
import com.selvovel.glass3.library.lcd.OledInfo;
import com.selvovel.glass3.library.lcd.SyncLCDInfoListener;
import com.selvovel.glass3.library.proxy.CommandProxy;
import com.selvovel.glass3.library.proxy.CommandProxyManager;
import com.selvovel.glass3.library.usb.DeviceFilter;
import com.selvovel.glass3.library.usb.USBMonitor;
import com.selvovel.glxss.common.service.BaseService;
import com.selvovel.glxss.common.utils.LogUtil;
import com.selvovel.glxss.common.utils.StringUtil;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class LCDService extends BaseService implements EventListener {
    private static final String TAG = LCDService.class.getSimpleName();

    /**
     * The logo or video runnable most recently posted by scheduleTimeout. It is cancelled and
     * replaced whenever a display mode starts or a new timeout is scheduled, so at most one is
     * referenced at a time.
     */
    public VideoPlayTask videoTask;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Monitor that fetchLCDInfo's listener notifies when an LCDInfo reply arrives. The result
     * itself travels through a one-slot queue, not through this lock.
     */
    private final Object syncLock = new Object();

    /**
     * Thread behind handler. The logo loader, VideoPlayTask and TimeoutTask are all posted here,
     * so they run one after another, never in parallel.
     */
    private HandlerThread handlerThread;
    private Handler handler;
    private DisplayFrameManager frameManager;
    /**
     * Overlay tasks keyed by device key. A task is created on the first start in mode 1 and reused
     * until stopDisplay removes it.
     */
    private SparseArray<DisplayOverlayTask> overlayTasks = new SparseArray<>();
    /**
     * Sync tasks keyed by device key, filled by startDisplay in mode 0. startSyncScreen looks the
     * task up here when the projection arrives.
     */
    private SparseArray<DisplaySyncTask> syncTasks = new SparseArray<>();
    /**
     * Current mode per device key: -1 idle, 0 sync, 1 overlay. SparseIntArray.get without a
     * default returns 0 for a missing key, so callers that omit the default treat an unknown
     * device as mode 0.
     */
    private SparseIntArray displayModes = new SparseIntArray();
    /**
     * One callback list per device key. registerCaptureCallback replaces it, killCaptureCallbacks
     * removes it, and the notify methods broadcast through it.
     */
    private SparseArray<RemoteCallbackList<ICaptureScreenCallbackAIDL>> captureCallbacks = new SparseArray<>();

    /**
     * Set true in onCreate and false at the start of onDestroy, always under stateLock.
     * scheduleTimeout and the remote stopCaptureScreen do nothing once it is false.
     */
    private boolean running = false;
    /**
     * Fair lock guarding running, so readers on binder threads see the value written by onCreate
     * and onDestroy.
     */
    private ReentrantLock stateLock = new ReentrantLock(true);
    private USBMonitor usbMonitor;
    private TimeoutTask timeoutTask;
    /**
     * Timestamp of this service instance. TimeoutTask keeps the value it was built with and acts
     * only while service.createTime still matches it.
     */
    private long createTime;
    /**
     * Holds the logo frame copied by LogoLoader: 1280 * 400 * 2 = 1,024,000 bytes, the same byte
     * count as 640 * 400 pixels at 4 bytes each.
     */
    private byte[] logoBuffer;
    /**
     * False only between a connect of a device whose product id is at least 0x71 and the next
     * VideoPlayTask run. That run sets it back to true, so the video plays at most once per such
     * connect.
     */
    private boolean videoDone = true;

    private final USBMonitor.OnDeviceConnectListener connectListener = new USBMonitor.OnDeviceConnectListener() {

        @Override
        public void onAttach(UsbDevice device) {

        }

        @Override
        public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {

        }

        // Stops the device's current mode only while LCDManager still has an entry for it, then
        // removes the entry in every case. A missing displayModes entry reads as 0 here.
        @Override
        public void onDisconnect(final UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    int deviceKey = USBMonitor.getDeviceKey(device);
                    if (LCDManager.getInstance().get(deviceKey) != null) {
                        int displayMode = displayModes.get(deviceKey);
                        stopDisplay(deviceKey, displayMode);
                    }

                    LCDManager.getInstance().remove(deviceKey);
                }
            }, 0);
        }

        // Detach path, the same as the remote release: the LCD is marked with status 8 first, the
        // pending logo runnable is taken off the handler so it cannot draw to a departing device,
        // then the display is stopped and the entry removed.
        @Override
        public void onDettach(final UsbDevice device) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    LogUtil.w(TAG,
                            "3333-release:");
                    int deviceKey = USBMonitor.getDeviceKey(device);
                    LCD lcd = LCDManager.getInstance().get(deviceKey);
                    if (lcd != null) {
                        lcd.setStatus(8);
                    }
                    // Only the pending post is removed here. A video or audio thread that
                    // VideoPlayTask already started keeps running until it is interrupted or ends.
                    if (handler != null && videoTask != null) {
                        handler.removeCallbacks(videoTask);
                    }
                    if (lcd != null) {
                        int displayMode = displayModes.get(deviceKey);
                        stopDisplay(deviceKey, displayMode);

                        LCDManager.getInstance().remove(deviceKey);
                    }
                    LogUtil.w(TAG,
                            "3333-release:end");
                }
            }, 0);
        }

        @Override
        public void onCancel(UsbDevice device) {

        }
    };

    /**
     * Reacts to the connect broadcast by registering the device and showing the logo with a 30 s
     * switch-off timeout. The disconnect action is accepted but triggers nothing here.
     */
    public BroadcastReceiver connectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.i(TAG, "action = " + action);
            //获取发生变化的设备
            final UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            // Intents without a UsbDevice extra are ignored, because every later step needs its
            // device key.
            if (device == null) {
                return;
            }
            final int deviceKey = USBMonitor.getDeviceKey(device);
            //插入
            if ("com.selvovel.glass3.sdk.device.connect".equals(action)) {
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        //保存sdeviceId并启动超时
                        handler.removeCallbacks(timeoutTask);
                        LCDManager.getInstance().add(deviceKey);
                        LCD lcd = LCDManager.getInstance().get(deviceKey);
                        // Devices with product id 0x71 or higher arm the one-time video by
                        // clearing videoDone and get luminance version 2. Lower ids get only the
                        // logo frame.
                        if (device.getProductId() >= 0x71) {
                            videoDone = false;
                            lcd.setLuminanceVersion(2);
                        }
                        // Shows the logo and posts the switch-off 30000 ms later. A
                        // startCaptureScreen before then removes the pending TimeoutTask.
                        scheduleTimeout(deviceKey, 30000);
                    }
                }, 0);
            } else if ("com.selvovel.glass3.sdk.device.disConnect".equals(action)) {
                // 拔出
            }
        }
    };

    /**
     * Remote interface. Setters look up the LCD by device key and return -104 when none is
     * registered, otherwise the LCD's own result.
     */
    private ILCDServiceAIDL.Stub binder = new ILCDServiceAIDL.Stub() {

        // Raw USB product id of the device last passed to open, shared by every pId. It gates the
        // feature calls below: with 0x71, setBackLightAuto returns -2 and the OLED calls go
        // through; with 0x70 both go through; with 0x6F the OLED calls return -2 or null.
        private int mPid = 0x00;

        @Override
        public void releaseAll() throws RemoteException {

        }

        // Blocks the binder thread for up to one second while fetchLCDInfo waits for the device's
        // reply, and returns null if none comes.
        public LCDInfo getLCDInfo(int pId) throws RemoteException {

            LCD lcd = LCDManager.getInstance().get(pId);
            return fetchLCDInfo(lcd);
        }

        @Override
        public int getCurrentDisplayMode(int pId) throws RemoteException {

            // Uses -1 as the default, so a device that never started a mode reports idle here,
            // unlike the default-less lookups elsewhere.
            return displayModes.get(pId, -1);
        }

        @Override
        public int open(UsbDevice usbDevice) throws RemoteException {
            // The returned key, not the product id, is what every other call of this interface
            // expects as pId.
            final int pId = USBMonitor.getDeviceKey(usbDevice);
            try {
                mPid = usbDevice.getProductId();
                LCDManager.getInstance().add(pId);
                return pId;
            } catch (SecurityException e) {
                LogUtil.w(TAG, e);
            }
            // Returned when a SecurityException is thrown while reading the product id or
            // registering the device.
            return 0;
        }

        @Override
        public void release(final int pId) throws RemoteException {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    LCD lcd = LCDManager.getInstance().get(pId);
                    if (lcd != null) {
                        lcd.setStatus(8);
                    }
                    if (handler != null && videoTask != null) {
                        handler.removeCallbacks(videoTask);
                    }
                    if (lcd != null) {
                        int displayMode = displayModes.get(pId);
                        stopDisplay(pId, displayMode);
                        LCDManager.getInstance().remove(pId);
                    }
                }
            }, 0);

        }

        @Override
        public int setLuminance(int pId, int luminance) throws RemoteException {
            LCD lcd = LCDManager.getInstance().get(pId);
            if (lcd != null) {
                return lcd.setLuminance(luminance);
            }
            return -104;
        }

        @Override
        public int setDisplayPortNumber(int pId, int number, int portNumber) throws RemoteException {
            LCD lcd = LCDManager.getInstance().get(pId);
            if (lcd != null) {
                // The first argument is fixed to 1 whatever the caller passes. number and
                // portNumber are forwarded unchanged.
                return lcd.setDisplayPortNumber(1, number, portNumber);
            }
            return -104;
        }

        @Override
        public int setSwitch(int pId, boolean onoff) throws RemoteException {
            LCD lcd = LCDManager.getInstance().get(pId);
            if (lcd != null) {
                return lcd.setSwitch(onoff);
            }
            return -104;
        }

        @Override
        public int setBackLightAuto(int pId, boolean enable) throws RemoteException {
            if (mPid > 0x70) {
                return -2;
            }
            LCD lcd = LCDManager.getInstance().get(pId);
            if (lcd != null) {
                return lcd.setBackLightAuto(enable);
            }
            return -104;
        }

        @Override
        public OledInfo getDeviceParaOledCalibration(int pId) {
            if (mPid < 0x70) {
                return null;
            }
            LCD lcd = LCDManager.getInstance().get(pId);
            if (lcd != null) {
                return lcd.syncDeviceParaOledCalibration();
            }
            return null;
        }

        @Override
        public int setDeviceParaOledCalibration(int pId, int x, int y, int w, int h) {
            if (mPid < 0x70) {
                return -2;
            }
            LCD lcd = LCDManager.getInstance().get(pId);
            if (lcd != null) {
                return lcd.setDeviceParaOledCalibration(x, y, w, h);
            }
            return -104;
        }

        @Override
        public int setOledCalibration(int pId, int blackThreshold, int pupilCorrectionX, int pupilCorrectionY, int pupilDiameterStrength) {
            // Needs an initialised CommandProxy for this key and returns -4 otherwise, a check
            // made before the product-id gate.
            CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(pId);
            if (commandProxy == null || !commandProxy.isInit()) {
                LogUtil.e("not init commandProxy");
                return -4;
            }
            if (mPid < 0x70) {
                return -2;
            }
            LCD lcd = LCDManager.getInstance().get(pId);
            if (lcd != null) {
                return lcd.setOledCalibration(blackThreshold, pupilCorrectionX, pupilCorrectionY, pupilDiameterStrength);
            }
            return -104;
        }

        @Override
        public void startCaptureScreen(int pId, int displayMode, ICaptureScreenCallbackAIDL cb) throws RemoteException {

            // Cancels the pending switch-off so the panel is not turned off under the new capture.
            handler.removeCallbacks(timeoutTask);

            LCD lcd = LCDManager.getInstance().get(pId);
            if (lcd == null) {
                LogUtil.e(TAG, "startCaptureScreen lcd is null. displayMode = " + displayMode);
                return;
            }
            // Whatever mode was running is stopped first. Without an entry this reads 0, and
            // stopDisplay(pId, 0) does nothing unless a sync task exists for the key.
            int oldDisplayMode = displayModes.get(pId);
            stopDisplay(pId, oldDisplayMode);
            // The new callback list must exist before startDisplay, because notifyPrepare reads it
            // without a null check.
            registerCaptureCallback(pId, cb);

            startDisplay(pId, displayMode, lcd);
        }

        @Override
        public void stopCaptureScreen(int pId) throws RemoteException {

            stateLock.lock();
            try {
                if (!running) {
                    LogUtil.w(TAG, "LcdService has already destroyed!!!");
                    return;
                }
            } finally {
                stateLock.unlock();
            }

            // Stopping before killCaptureCallbacks lets stopDisplay still deliver onStopped to the
            // client. Marking the device -1 and scheduling the 30 s timeout then brings back the
            // logo and, if nothing starts, switches the panel off.
            int displayMode = displayModes.get(pId);
            stopDisplay(pId, displayMode);
            displayModes.put(pId, -1);
            scheduleTimeout(pId, 30000);
            killCaptureCallbacks(pId);
        }

        @Override
        public void registerDisplayFrameCallback(int pId, IDisplayFrameAvailable frameAvailable) throws RemoteException {
            // The callback is set on the shared frameManager whatever pId is given.
            if (frameManager != null) {
                frameManager.setDisplayFrameCallback(frameAvailable);
            }

        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Only an intent whose action is the AIDL interface name gets the remote stub. Any other
        // intent, including null, gets an LCDBinder for callers in the same process.
        if (intent != null && ILCDServiceAIDL.class.getName().equals(intent.getAction())) {
            LogUtil.i(TAG, "LCDService#onBind()");
            return binder;
        }
        return new LCDBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // running is set before any handler work or receiver is registered, so the first
        // scheduleTimeout triggered by a connect broadcast is not rejected.
        stateLock.lock();
        try {
            running = true;
        } finally {
            stateLock.unlock();
        }

        LogUtil.i(TAG, "LCDService onCreate");
        logoBuffer = new byte[1280 * 400 * 2];
        createTime = System.currentTimeMillis();
        // One TimeoutTask instance serves every device: scheduleTimeout sets its target key before
        // each post, and handler.removeCallbacks(timeoutTask) drops all of its pending posts at
        // once.
        timeoutTask = new TimeoutTask(createTime, this);
        handlerThread = new HandlerThread("LogoThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        // Fills logoBuffer on the handler thread, before any VideoPlayTask posted later to the
        // same handler runs.
        handler.post(new LogoLoader());

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selvovel.glass3.sdk.device.connect");
        filter.addAction("com.selvovel.glass3.sdk.device.disConnect");
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(connectReceiver, filter);
        EventBus2.getInstance().register(this);
        
        // A failure here is only logged and leaves frameManager null. Later uses either check for
        // null or pass it on as it is.
        try {
            frameManager = new DisplayFrameManager(this);
            frameManager.startDisplayFrameManager();
        }catch (Exception e){
            LogUtil.e(TAG, e);
        }

        if (usbMonitor == null) {
            usbMonitor = new USBMonitor(getApplicationContext(), connectListener);
            // USBMonitor reports only devices that match the filter in the
            // selvovel_camera_device_filter XML resource.
            usbMonitor.setDeviceFilter(DeviceFilter.getDeviceFilters(getApplicationContext(), R.xml.selvovel_camera_device_filter));
            usbMonitor.register();
        }
    }

    @Override
    public synchronized void onDestroy() {

        // running is cleared first so stopCaptureScreen and scheduleTimeout stop queuing new logo
        // or timeout work while teardown proceeds.
        stateLock.lock();
        try {
            running = false;
        } finally {
            stateLock.unlock();
        }

        if (videoTask != null) {
            videoTask.cancelThreads();
            videoTask = null;
        }
        // Drops pending logo, video and timeout posts before the looper quits, so none of them
        // runs against a destroyed service.
        handler.removeCallbacksAndMessages(null);
        handlerThread.quit();

        for (int i = 0; i < displayModes.size(); i++) {
            int pId = displayModes.keyAt(i);
            // Only values are changed while iterating, so the keys and size stay the same. Entries
            // already idle (-1) have no display to stop.
            int mode = displayModes.valueAt(i);
            if (mode != -1) {
                stopDisplay(pId, mode);
            }
            displayModes.put(pId, -1);
            switchOffLcd(pId);
        }

        localBroadcastManager.unregisterReceiver(connectReceiver);
        SyncScreenActivity.clear();
        EventBus2.getInstance().unregister(this);
        if (frameManager != null) {
            frameManager.stopDisplayFrameManager();
        }
        super.onDestroy();

        if (usbMonitor != null) {
            usbMonitor.unregister();
            usbMonitor.destroy();
            usbMonitor = null;
        }
        LogUtil.w(TAG, "onDestroy");
    }

    /**
     * Asks the LCD for its info and waits up to 1000 ms for the listener. The one-slot queue keeps
     * only the latest non-null reply, and a null lcd, a timeout or an interrupt give null, a null
     * lcd after the full second.
     */
    private LCDInfo fetchLCDInfo(LCD lcd) {

        final ArrayBlockingQueue<LCDInfo> queue = new ArrayBlockingQueue<>(1);

        if (lcd != null) {
            lcd.getLCDInfo(new SyncLCDInfoListener() {
                @Override
                public void getLCDInfo(LCDInfo info) {
                    if (info != null) {
                        // clear before offer keeps a second reply from being dropped by the full
                        // one-slot queue, so the newest info wins.
                        queue.clear();
                        queue.offer(info);
                    }
                    synchronized (syncLock) {
                        syncLock.notifyAll();
                    }
                }
            });
        }

        try {
            synchronized (syncLock) {
                return queue.poll(1000, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            LogUtil.e(TAG, e);
        }
        return null;
    }

    private void switchOffLcd(int pId) {

        LCD lcd = LCDManager.getInstance().get(pId);
        if (lcd != null) {
            lcd.setSwitch(false);
        }
    }

    /**
     * Waits 2 ms before switching on. The switch in finally runs even if the sleep is interrupted,
     * and the interrupt is then not passed on.
     */
    private void switchOnLcd(int pId) {

        LCD lcd = LCDManager.getInstance().get(pId);
        if (lcd != null) {

            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {

            } finally {
                if (lcd != null) {
                    lcd.setSwitch(true);
                }

            }
        }
    }

    /**
     * Start display, settings initialization
     *
     * @param pId
     * @param displayMode
     * @param lcd
     */
    private void startDisplay(int pId, int displayMode, LCD lcd) {

        // A running logo or video is cancelled so its frames cannot overwrite the new mode's
        // output.
        if (videoTask != null) {
            videoTask.cancelThreads();
            handler.removeCallbacks(videoTask);
            videoTask = null;
        }

        switchOnLcd(pId);
        FirmwareInfo info = null;
        // Firmware info is read only to choose the device mode for overlay below. Without a
        // CommandProxy it stays null.
        CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(pId);
        if (commandProxy != null) {
            info = commandProxy.syncFirmwareInfo();
        }

        // Clients get onPrepare before any transfer starts, for every requested mode, even one not
        // handled by the switch.
        notifyPrepare(pId, displayMode);
        switch (displayMode) {
            case 0:
                lcd.setDisplayMode(displayMode);
                DisplaySyncTask syncTask = syncTasks.get(pId);
                if (syncTask == null) {
                    // Sync transfers use 1280 x 800. Unlike overlay, nothing is started here: the
                    // transfer begins in startSyncScreen when SyncScreenActivity delivers the
                    // MediaProjection through EventBus2.
                    syncTask = new DisplaySyncTask(pId, lcd, 1280, 800, 1);
                    syncTask.registerFrameCallback(frameManager);
                    syncTasks.put(pId, syncTask);
                }
                Intent intent = new Intent(this, SyncScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The device key is passed as serviceId so the projection result can be routed
                // back to this device's sync task.
                intent.putExtra("serviceId", pId);
                startActivity(intent);
                // started is reported once the projection arrives, see startSyncScreen
                break;
            case 1:
                // To distinguish models
                if (info != null) {
                    // Firmware whose project name contains R10 gets device mode 0 for overlay, any
                    // other gets 1. With no firmware info, setDisplayMode is not called at all.
                    if (StringUtil.isNotEmpty(info.projectName) && info.projectName.contains("R10")) {
                        lcd.setDisplayMode(0);
                    } else {
                        lcd.setDisplayMode(1);
                    }
                }
                DisplayOverlayTask overlayTask = overlayTasks.get(pId);
                if (overlayTask == null) {
                    // Overlay transfers use 640 x 400, half the sync width, and start at once; the
                    // result code of startTransfer is reported as onStarted.
                    overlayTask = new DisplayOverlayTask(pId, lcd, 640, 400, 1);
                    overlayTask.registerFrameCallback(frameManager);
                    overlayTasks.put(pId, overlayTask);
                }
                notifyStarted(pId, displayMode, overlayTask.startTransfer(this));
                break;
        }

        if (frameManager != null) {
            frameManager.changeDisplayStatus(true);
        }
        // The mode is recorded after the switch, so even a mode other than 0 or 1 is stored and
        // later passed to stopDisplay.
        displayModes.put(pId, displayMode);
    }

    /**
     * Tears down only the task of the given mode. The frame callback is cleared before the
     * transfer stops, and the map entry is removed so the next start builds a fresh task. Other
     * mode values just switch the frame manager's status off.
     */
    private void stopDisplay(int pId, int displayMode) {

        if (frameManager != null) {
            frameManager.changeDisplayStatus(false);
        }

        switch (displayMode) {
            case 0:
                DisplaySyncTask syncTask = syncTasks.get(pId);
                if (syncTask != null) {
                    syncTask.registerFrameCallback(null);
                    syncTasks.remove(pId);
                    notifyStopped(pId, displayMode, syncTask.stopTransfer());
                    // Sync mode also stops the ScreenRecorder service, which overlay mode never
                    // touches.
                    stopService(new Intent(this, ScreenRecorder.class));
                }
                break;
            case 1:
                DisplayOverlayTask overlayTask = overlayTasks.get(pId);
                if (overlayTask != null) {
                    overlayTask.registerFrameCallback(null);
                    overlayTasks.remove(pId);
                    notifyStopped(pId, displayMode, overlayTask.stopTransfer());
                }
                break;
        }
    }

    /**
     * Shows the logo (when timeout is positive) and switches the LCD off after the timeout
     * unless a display mode was started meanwhile.
     */
    private void scheduleTimeout(int pId, long timeout) {
        stateLock.lock();
        try {
            if (!running) {
                return;
            }
        } finally {
            stateLock.unlock();
        }

        // A positive timeout also shows the logo: the LCD is switched on and a new VideoPlayTask
        // replaces the old one, whose constructor marks the device idle (-1). A timeout of 0 or
        // less only posts the switch-off.
        if (timeout > 0) {
            switchOnLcd(pId);
            if (videoTask != null) {
                videoTask.cancelThreads();
            }
            videoTask = new VideoPlayTask(pId, logoBuffer);
            handler.post(videoTask);
        }
        // The single TimeoutTask now targets this key. Any earlier post of it that is still
        // pending will also act on this key, not on the one it was posted for.
        timeoutTask.setDisplayId(pId);
        handler.postDelayed(timeoutTask, timeout);
    }

    @Override
    public void handleEvent(Object data) {

        if (data instanceof ProjectionParams) {
            ProjectionParams projectionParams = (ProjectionParams) data;
            // The projection's resultCode field carries the device key, which is why
            // startSyncScreen uses it to look up the sync task.
            startSyncScreen(projectionParams.resultCode, projectionParams.projection);
        }
    }

    /**
     * Second half of sync start: turns the panel on and begins the transfer with the projection.
     * If stopDisplay already removed the task, nothing is started or reported.
     */
    private void startSyncScreen(int resultCode, MediaProjection projection) {

        switchOnLcd(resultCode);
        DisplaySyncTask task = syncTasks.get(resultCode);
        if (task != null) {
            notifyStarted(resultCode, 0, task.startTransfer(projection));
        }
    }

    /**
     * Keeps one callback list per device, killing the previous one so a new capture request
     * replaces the earlier client instead of adding to it.
     */
    private void registerCaptureCallback(int pId, ICaptureScreenCallbackAIDL callback) {

        RemoteCallbackList<ICaptureScreenCallbackAIDL> old = captureCallbacks.get(pId);
        if (old != null) {
            old.kill();
        }
        RemoteCallbackList<ICaptureScreenCallbackAIDL> captureCallbackList = new RemoteCallbackList<ICaptureScreenCallbackAIDL>();
        captureCallbacks.put(pId, captureCallbackList);
        captureCallbackList.register(callback);
    }

    /**
     * In-process binder returned by onBind for non-AIDL intents. Callers such as the sync screen
     * activity use it to reach the service directly.
     */
    public static class LCDBinder extends Binder {

        public LCDService parent;

        public LCDBinder(LCDService parent) {

            this.parent = parent;
        }

        public void startSyncScreen(int resultCode, MediaProjection projection) {

            if (parent != null) {
                parent.startSyncScreen(resultCode, projection);
            }
        }

        /**
         * Local stop differs from the remote one: it skips the running check and switches the
         * panel off at once instead of scheduling the logo and a timeout.
         */
        public void stopCaptureScreen(int code) {

            LogUtil.i(TAG, " LcdService#stopCaptureScreen ");
            if (parent == null) {
                return;
            }

            int displayMode = parent.displayModes.get(code);
            parent.stopDisplay(code, displayMode);
            parent.displayModes.put(code, -1);
            parent.switchOffLcd(code);
            parent.killCaptureCallbacks(code);
        }

        public void showLogo(int code) {
            LogUtil.i(TAG, " LcdService#showLogo ");
            if (parent == null) {
                return;
            }
            // Acts only while the device is idle; the explicit -1 default makes a device without
            // an entry count as idle.
            if (parent.displayModes.get(code, -1) == -1) {
                parent.switchOnLcd(code);
                parent.scheduleTimeout(code, 30000);
            }
        }

    }

    /**
     * Decodes the drawable, scales it to 640 pixels wide and copies its raw pixels into
     * logoBuffer.
     */
    public class LogoLoader implements Runnable {

        private LogoLoader() {
        }

        @Override
        public void run() {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.selvovel_connected_success);
            // For a 1280-wide drawable the scale is 0.5, for a 640-wide one 1.0 and scaleBitmap
            // returns it as it is.
            float scale = 640f / bitmap.getWidth();
            bitmap = scaleBitmap(bitmap, scale);
            ByteBuffer buffer = ByteBuffer.allocate(bitmap.getAllocationByteCount());
            bitmap.copyPixelsToBuffer(buffer);
            // clear rewinds the buffer after copyPixelsToBuffer left it at the end. get then
            // copies exactly logoBuffer.length bytes, so a scaled bitmap with fewer bytes makes it
            // throw BufferUnderflowException.
            buffer.clear();
            buffer.get(logoBuffer);
        }

        private Bitmap scaleBitmap(Bitmap origin, float ratio) {

            if (origin == null) {
                return null;
            }
            if (ratio == 1.0f) {
                return origin;
            }
            int width = origin.getWidth();
            int height = origin.getHeight();
            Matrix matrix = new Matrix();
            matrix.preScale(ratio, ratio);
            Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
            // createBitmap may hand back the same bitmap, which must not be recycled. Only a
            // distinct original is freed.
            if (newBM.equals(origin)) {
                return newBM;
            }
            origin.recycle();
            return newBM;
        }
    }

    /**
     * Switches the LCD off when no display mode was started before the timeout elapsed.
     */
    public static class TimeoutTask implements Runnable {

        /**
         * Static, so each new TimeoutTask overwrites it for all instances. The createTime
         * comparison in run makes a task belonging to an older service instance do nothing.
         */
        public static LCDService service;
        private long createTime;
        private int displayId;

        public TimeoutTask(long createTime, LCDService service) {
            this.createTime = createTime;
            this.service = service;
        }

        public void setDisplayId(int displayId) {
            this.displayId = displayId;
        }

        @Override
        public void run() {
            if (service != null) {
                int displayMode = service.displayModes.get(displayId);
                // Switches off only while the device is still idle. A key with no entry reads 0
                // here and is left on.
                if (createTime == service.createTime && displayMode == -1) {
                    service.switchOffLcd(displayId);
                }
            }
        }
    }


    /**
     * Plays the connect video on the first permission request, then shows the logo frame.
     */
    public class VideoPlayTask implements Runnable {

        private Thread audioThread;
        private Thread videoThread;
        private ByteBuffer frameBuffer;
        private int displayId;

        /**
         * Marks the device idle and takes a direct-buffer copy of the logo bytes at construction
         * time, so later writes to logoBuffer do not reach this task.
         */
        private VideoPlayTask(int displayId, byte[] buffer) {
            this.displayId = displayId;
            displayModes.put(displayId, -1);
            if (buffer != null) {
                frameBuffer = ByteBuffer.allocateDirect(buffer.length);
                frameBuffer.put(buffer, 0, buffer.length);
            }
        }

        /**
         * Interrupts the decode threads, which check the interrupt flag at the top of each loop
         * pass. A thread that already holds the flag is not interrupted again, and its field is
         * then left set.
         */
        public void cancelThreads() {

            if (audioThread != null && !audioThread.isInterrupted()) {
                audioThread.interrupt();
                audioThread = null;
            }
            if (videoThread != null && !videoThread.isInterrupted()) {
                videoThread.interrupt();
                videoThread = null;
            }
        }

        @Override
        public void run() {
            String videoName = "selvovel_connected_video.mp4";
            LCD lcd = LCDManager.getInstance().get(displayId);
            // The video plays only when USBMonitor reports a first permission request and a
            // connect has armed it. videoDone is set before the threads start so a later run
            // cannot start them again.
            boolean autoPlayCondition = USBMonitor.sFirstRequestPermission && !videoDone;
            if (autoPlayCondition) {
                videoDone = true;
                playAudio(videoName);
                decodeVideo(lcd, videoName);
            } else {
                videoDone = true;
            }
            // show the logo frame
            if (videoDone && lcd != null) {
                lcd.transferScreen(3, 640, 400, frameBuffer);
            }
        }

        /**
         * Decodes the first video/avc track of the asset on its own thread and sends each decoded
         * frame to the LCD at 640 x 400, then the logo frame in finally.
         */
        private void decodeVideo(final LCD lcd, final String videoName) {
            videoThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    MediaExtractor mediaExtractor = null;
                    int videoIndex = -1;
                    AssetFileDescriptor assetFileDescriptor = null;
                    MediaCodec mediaCodec = null;
                    MediaFormat format = null;
                    String mime;
                    int width = 0;
                    int height = 0;
                    ByteBuffer buffer = null;
                    try {
                        assetFileDescriptor = getAssets().openFd(videoName);
                        mediaExtractor = new MediaExtractor();
                        mediaExtractor.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                        for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                            format = mediaExtractor.getTrackFormat(i);
                            mime = format.getString(MediaFormat.KEY_MIME);
                            // Only the first AVC track is used. Without one, mediaCodec stays null
                            // and the exception from configure lands in the catch below, after
                            // which finally still sends the logo.
                            if ("video/avc".equals(mime)) {
                                mediaExtractor.selectTrack(i);
                                videoIndex = i;
                                width = format.getInteger(MediaFormat.KEY_WIDTH);
                                height = format.getInteger(MediaFormat.KEY_HEIGHT);
                                long duration = format.getLong(MediaFormat.KEY_DURATION);
                                mediaCodec = MediaCodec.createDecoderByType(mime);
                                break;
                            }
                        }

                        mediaCodec.configure(format, null, null, 0);
                        mediaCodec.start();
                        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                        long startWhen = System.currentTimeMillis();
                        String thread = Thread.currentThread().getName();
                        boolean sawOutputEOS = false;
                        while (!Thread.interrupted()) {
                            // Non-blocking (timeout 0): each pass feeds at most one sample and
                            // then drains whatever output is ready, so the loop spins until the
                            // codec has buffers.
                            int inputIndex = mediaCodec.dequeueInputBuffer(0);
                            if (inputIndex >= 0) {
                                ByteBuffer inputBuffer;
                                inputBuffer = mediaCodec.getInputBuffer(inputIndex);
                                if (inputBuffer != null) {
                                    int sampleSize = mediaExtractor.readSampleData(inputBuffer, 0);
                                    if (sampleSize < 0) {
                                        // End of input is queued once; sawOutputEOS marks that the
                                        // end-of-stream input was sent, and later empty reads are
                                        // ignored.
                                        if (!sawOutputEOS) {
                                            mediaCodec.queueInputBuffer(inputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                            mediaExtractor.unselectTrack(videoIndex);
                                            sawOutputEOS = true;
                                        }
                                    } else {
                                        try {
                                            mediaCodec.queueInputBuffer(inputIndex, 0, sampleSize, mediaExtractor.getSampleTime(), 0);
                                        } catch (MediaCodec.CryptoException e) {
                                        }
                                        mediaExtractor.advance();
                                    }
                                } else {
                                    LogUtil.w(TAG, "MediaCodec inputBuffer is null.");
                                    break;
                                }
                            }

                            int outIndex = mediaCodec.dequeueOutputBuffer(info, 0);
                            while (outIndex >= 0) {

                                long startDecode = System.currentTimeMillis();
                                ByteBuffer outputBuffer = mediaCodec.getOutputBuffer(outIndex);
                                // Setting the interrupt flag and breaking ends the inner drain,
                                // and the outer Thread.interrupted() check then ends the loop and
                                // clears the flag.
                                if (info.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                                    Thread.currentThread().interrupt();
                                    break;
                                }
                                byte[] outData = new byte[info.size];
                                outputBuffer.get(outData);
                                // The direct buffer is sized from the first frame and reused for
                                // every later frame.
                                if (buffer == null) {
                                    buffer = ByteBuffer.allocateDirect(info.size);
                                }

                                if (lcd != null) {
                                    buffer.clear();
                                    buffer.put(outData, 0, outData.length);
                                    lcd.transferScreen(3, 640, 400, buffer, 3);
                                }
                                mediaCodec.releaseOutputBuffer(outIndex, true);
                                outIndex = mediaCodec.dequeueOutputBuffer(info, 0);
                                long endDecode = System.currentTimeMillis();
                                // keep about 40 ms per frame
                                long remaining = (endDecode - startDecode);
                                remaining = 40 - remaining;
                                if (remaining > 0) {
                                    try {
                                        Thread.sleep(remaining);
                                    } catch (InterruptedException e) {
                                        // Restores the flag cleared by the interrupted sleep so
                                        // the outer loop ends as well.
                                        Thread.currentThread().interrupt();
                                        break;
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.w(TAG, e);
                    } finally {

                        LogUtil.i(TAG, "end video");

                        if (mediaExtractor != null) {
                            try {
                                mediaExtractor.release();
                                mediaExtractor = null;
                            } catch (Exception e) {
                            }
                        }

                        if (mediaCodec != null) {
                            try {
                                mediaCodec.stop();
                                mediaCodec.release();
                                mediaCodec = null;
                            } catch (Exception ex) {

                            }
                        }

                        if (assetFileDescriptor != null) {
                            try {
                                assetFileDescriptor.close();
                            } catch (IOException e) {
                            }
                            assetFileDescriptor = null;
                        }

                        try {
                            if (lcd != null) {
                                // clear resets position and limit so the whole logo frame is
                                // readable again after earlier transfers consumed it.
                                frameBuffer.clear();
                                lcd.transferScreen(3, 640, 400, frameBuffer);
                            }
                        } catch (Exception ex) {
                            // ignore
                        }
                    }
                }
            }, "VideoThread");
            videoThread.start();
        }

        /**
         * Decodes the first AAC track of the same asset on its own thread and writes 16-bit PCM to
         * a streaming AudioTrack, whose blocking writes pace the audio by playback speed.
         */
        private void playAudio(final String fileName) {

            audioThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    int audioIndex = -1;
                    AudioTrack audioTrack = null;
                    AssetFileDescriptor assetFileDescriptor = null;
                    MediaExtractor mediaExtractor = null;
                    MediaCodec audioCodec = null;
                    try {
                        assetFileDescriptor = getAssets().openFd(fileName);
                        mediaExtractor = new MediaExtractor();
                        String mime;
                        MediaFormat format;
                        mediaExtractor.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                        for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                            format = mediaExtractor.getTrackFormat(i);
                            mime = format.getString(MediaFormat.KEY_MIME);
                            if ("audio/mp4a-latm".equals(mime)) {
                                mediaExtractor.selectTrack(i);
                                audioIndex = i;
                                int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                                int sampleRateInHz = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                                // Mono when the track has one channel, stereo otherwise, with the
                                // platform's minimum buffer size for that rate.
                                int bufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, channelCount == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
                                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                                        sampleRateInHz,
                                        channelCount == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO,
                                        AudioFormat.ENCODING_PCM_16BIT,
                                        bufferSize,
                                        AudioTrack.MODE_STREAM);
                                audioTrack.play();
                                audioCodec = MediaCodec.createDecoderByType(mime);
                                audioCodec.configure(format, null, null, 0);
                                audioCodec.start();
                                break;
                            }
                        }

                        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                        boolean audioEos = false;
                        while (!Thread.interrupted()) {

                            int aIndex = audioCodec.dequeueInputBuffer(0);
                            if (aIndex >= 0) {
                                ByteBuffer inputBuffer = audioCodec.getInputBuffer(aIndex);
                                if (inputBuffer != null) {
                                    int size = mediaExtractor.readSampleData(inputBuffer, 0);
                                    if (size < 0) {
                                        // end of stream
                                        if (!audioEos) {
                                            audioCodec.queueInputBuffer(aIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                            mediaExtractor.unselectTrack(audioIndex);
                                            audioEos = true;
                                        }
                                    } else {
                                        try {
                                            audioCodec.queueInputBuffer(aIndex, 0, size, mediaExtractor.getSampleTime(), 0);
                                        } catch (MediaCodec.CryptoException e) {
                                        }
                                        mediaExtractor.advance();
                                    }
                                } else {
                                    // A null input buffer ends decoding; the finally block then
                                    // releases the track, extractor and codec.
                                    break;
                                }
                            }
                            int oIndex = audioCodec.dequeueOutputBuffer(info, 0);
                            while (oIndex >= 0) {
                                // End of stream sets the interrupt flag so the outer while ends
                                // after this drain.
                                if (info.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                                    Thread.currentThread().interrupt();
                                    break;
                                }
                                ByteBuffer buffer = audioCodec.getOutputBuffer(oIndex);
                                byte[] outData = new byte[info.size];
                                buffer.get(outData);
                                if (audioTrack != null) {
                                    audioTrack.write(outData, 0, outData.length);
                                }
                                audioCodec.releaseOutputBuffer(oIndex, true);
                                oIndex = audioCodec.dequeueOutputBuffer(info, 0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.e(TAG, e);
                    } finally {

                        if (audioTrack != null) {
                            try {
                                audioTrack.stop();
                                audioTrack.release();
                            } catch (IllegalStateException e) {
                            }
                        }

                        if (mediaExtractor != null) {
                            try {
                                mediaExtractor.release();
                                mediaExtractor = null;
                            } catch (Exception e) {
                            }
                        }

                        if (audioCodec != null) {
                            try {
                                audioCodec.stop();
                                audioCodec.release();
                                audioCodec = null;
                            } catch (Exception e) {
                            }
                        }

                        if (assetFileDescriptor != null) {
                            try {
                                assetFileDescriptor.close();
                            } catch (IOException e) {

                            }
                        }
                    }
                }
            }, "AudioThread");
            audioThread.start();
        }
    }


    /**
     * Returns the presentation times of every sample in the first track whose MIME contains
     * "video", in extractor order and in microseconds. The extractor is released even when reading
     * throws.
     */
    public static class VideoPtsScanner {

        private static boolean isVideoFormat(MediaFormat format) {
            String mime = format.getString(MediaFormat.KEY_MIME);
            return mime.toLowerCase().contains("video");
        }

        private static int findVideoTrack(MediaExtractor mediaExtractor) {
            int videoTrackIndex = -1;
            for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                MediaFormat format = mediaExtractor.getTrackFormat(i);
                if (isVideoFormat(format)) {
                    videoTrackIndex = i;
                    break;
                }
            }
            return videoTrackIndex;
        }

        public static List<Long> scanPts(FileDescriptor fd, long offset, long length) throws IOException {
            MediaExtractor mediaExtractor = new MediaExtractor();
            try {
                mediaExtractor.setDataSource(fd, offset, length);
                int videoTrack = findVideoTrack(mediaExtractor);
                // With no video track the index is -1 and selectTrack throws; the exception leaves
                // scanPts after finally releases the extractor.
                mediaExtractor.selectTrack(videoTrack);
                List<Long> times = new ArrayList<>();
                while (true) {
                    long sampleTime = mediaExtractor.getSampleTime();
                    if (sampleTime < 0) {
                        break;
                    }
                    times.add(sampleTime);
                    mediaExtractor.advance();
                }
                return times;
            } finally {
                mediaExtractor.release();
            }
        }
    }

    /**
     * Requires a callback list for the key; startCaptureScreen registers one right before calling
     * startDisplay. A RemoteException from one callback ends the loop, so later callbacks miss
     * this event.
     */
    private void notifyPrepare(int infoId, int displayMode) {
        RemoteCallbackList<ICaptureScreenCallbackAIDL> captureCallbackList = captureCallbacks.get(infoId);
        captureCallbackList.beginBroadcast();
        try {
            final int N = captureCallbackList.getRegisteredCallbackCount();
            for (int i = 0; i < N; i++) {
                captureCallbackList.getBroadcastItem(i).onPrepare(infoId, displayMode);
            }
        } catch (RemoteException e) {
            LogUtil.w(TAG, e);
        } finally {
            captureCallbackList.finishBroadcast();
        }
    }

    /**
     * Same broadcast pattern as notifyPrepare; code is the transfer's start result.
     * startSyncScreen calls this after the projection arrives, so the list must still exist by
     * then.
     */
    private void notifyStarted(int infoId, int displayMode, int code) {

        RemoteCallbackList<ICaptureScreenCallbackAIDL> captureCallbackList = captureCallbacks.get(infoId);

        captureCallbackList.beginBroadcast();
        try {
            final int N = captureCallbackList.getRegisteredCallbackCount();
            for (int i = 0; i < N; i++) {
                captureCallbackList.getBroadcastItem(i).onStarted(infoId, displayMode, code);
            }
        } catch (RemoteException e) {
            LogUtil.w(TAG, e);
        } finally {
            captureCallbackList.finishBroadcast();
        }
    }

    /**
     * Unlike the other two notifiers it tolerates a missing list, because stopDisplay also runs on
     * detach and destroy paths where no capture was ever registered.
     */
    private void notifyStopped(int infoId, int displayMode, int code) {
        RemoteCallbackList<ICaptureScreenCallbackAIDL> captureCallbackList = captureCallbacks.get(infoId);

        if (captureCallbackList == null) {
            LogUtil.e(TAG, "captureCallbackList is null");
            return;
        }
        captureCallbackList.beginBroadcast();
        try {
            final int N = captureCallbackList.getRegisteredCallbackCount();
            for (int i = 0; i < N; i++) {
                captureCallbackList.getBroadcastItem(i).onStopped(infoId, displayMode, code);
            }
        } catch (RemoteException e) {
            LogUtil.w(TAG, e);
        } finally {
            captureCallbackList.finishBroadcast();
        }
    }

    /**
     * Kills the list, which unregisters every callback, and removes it so the next start registers
     * a fresh one.
     */
    private void killCaptureCallbacks(int pId) {

        RemoteCallbackList<ICaptureScreenCallbackAIDL> callbackList = captureCallbacks.get(pId);
        if (callbackList != null) {
            callbackList.kill();
            captureCallbacks.remove(pId);
        }
    }
}
