/*
 * Runs an Android bound service whose AIDL binder lets clients connect USB glasses devices, read
 * and write device data, and drive firmware and sensor-hub upgrades. A connect request is posted
 * to a single handler thread. That task opens the device through USBMonitor and stores a cloned
 * control block under the device key. It then picks a path by vendor and product id: force image
 * download, boot-mode firmware update, or creating a CommandProxy and polling firmware info on a
 * one-thread executor. Most query methods look up the CommandProxy for a device key and return an
 * error value when it is absent or not initialised. Disconnect runs on the same handler thread,
 * removes the boot, proxy and control-block entries and shuts the executor down, while sensor-hub
 * progress is polled on its own thread and reported to a client listener.
 */
package com.selvovel.glass3.platform.service;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.audio.Audio;
import com.selvovel.glass3.library.audio.AudioManager;
import com.selvovel.glass3.library.boot.Boot;
import com.selvovel.glass3.library.boot.BootForceDownLoadManager;
import com.selvovel.glass3.library.boot.BootManager;
import com.selvovel.glass3.library.boot.DeviceInfo;
import com.selvovel.glass3.library.boot.FirmwareInfo;
import com.selvovel.glass3.library.proxy.CommandProxy;
import com.selvovel.glass3.library.proxy.CommandProxyManager;
import com.selvovel.glass3.library.usb.DeviceFilter;
import com.selvovel.glass3.library.usb.USBMonitor;
import com.selvovel.glass3.library.usb.USBMonitor.UsbControlBlock;
import com.selvovel.glass3.library.usb.USBUtils;
import com.selvovel.glass3.platform.ConnectDialogActivity;
import com.selvovel.glass3.platform.IDeviceConnectListener;
import com.selvovel.glass3.platform.IPlatformServiceAIDL;
import com.selvovel.glass3.platform.ISensorHubUpgradeListener;
import com.selvovel.glass3.platform.IUpdateFirmWareListener;
import com.selvovel.glass3.platform.R;
import com.selvovel.glass3.platform.utils.Constacts;
import com.selvovel.glass3.platform.utils.PropertiesUtils;
import com.selvovel.glass3.platform.utils.UpdateThread;
import com.selvovel.glxss.common.service.BaseService;
import com.selvovel.glxss.common.utils.FileUtil;
import com.selvovel.glxss.common.utils.LogUtil;
import com.selvovel.support.uvc.utils.BuildCheck;
import com.selvovel.support.uvc.utils.HandlerThreadHandler;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 平台App提供的Service
 */
public class SelvoVelPlatformService extends BaseService {
    private static final String TAG = SelvoVelPlatformService.class.getSimpleName();
    private static boolean initialized = false;
    private USBMonitor usbMonitor;
    /** 记录已经连接建立好的设备集，Key为SDK提供的DeviceKey */
    private SparseArray<USBMonitor.UsbControlBlock> controlBlocks = new SparseArray<>();
    /**
     * Set by startUpdateThread. It is cleared at the start of each connect and after a non-zero
     * update code has been passed to updateListener.
     */
    private UpdateThread updateThread;
    /**
     * Single looper created in onCreate and nulled in onDestroy. Connect, disconnect and release
     * all run on it in posting order, so a disconnect posted after a connect runs after it. Binder
     * methods treat null as "service already destroyed".
     */
    private HandlerThreadHandler handlerThread;
    /**
     * Holds the most recent disconnect task so that onConnect can remove it from the queue before
     * it runs. A reconnecting device is then not torn down by a disconnect that is still pending.
     */
    private Runnable disconnectRunnable;
    /**
     * One-thread pool created lazily by ensureThreadPool and shared by all devices. Disconnect and
     * onDestroy shut it down with shutdownNow, which interrupts any firmware-info retry loop still
     * running.
     */
    private ThreadPoolExecutor executor;
    /**
     * Written by the binder's onAttach. When true, initR10Device reboots the device instead of
     * reading its firmware info.
     */
    public boolean needReboot = false;

    /**
     * Wait in milliseconds before each firmware-info attempt in initG26Device and initR10Device.
     */
    public final static int TIME_DELAY = 1000;

    /** 同步SensorHub升级状态的线程 */
    private Thread sensorHubThread;
    /** SensorHub升级进度 */
    private int sensorHubProgress, sensorHubStatus;
    /** SensorHub升级监听 */
    private ISensorHubUpgradeListener upgradeListener;

    /**
     * Set by updateFirmWare before the device is told to enter the bootloader. It is used up when
     * a flash-mode device connects (initR10Device calls onSuccess) or when UpdateThread reports a
     * non-zero code. While it is null, startUpdateThread opens ConnectDialogActivity instead.
     */
    private IUpdateFirmWareListener updateListener;

    /**
     * Stub returned by onBind. Its methods run on binder threads, so connect and release hand
     * their work to handlerThread rather than doing it inline.
     */
    private IPlatformServiceAIDL.Stub binder = new IPlatformServiceAIDL.Stub() {

        // Written when the wrapped listener sees onDeviceConnected, so it holds the proxy of the
        // most recently connected device.
        CommandProxy mCommandProxy;

        @Override
        public void onAttach(UsbDevice device, boolean reboot) {
            // Stores the reboot flag for initR10Device. A false flag also sets
            // sFirstRequestPermission, which makes the next onDeviceConnected for a product id
            // above 112 wait 3 s.
            needReboot = reboot;
            if (!needReboot) {
                USBMonitor.sFirstRequestPermission = true;
            }
        }

        @Override
        public int getFirmwareLog(int deviceKey, String path) throws RemoteException {
            // Returns -3 when no initialised proxy exists for the key, the same value setAESKey
            // uses.
            CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(deviceKey);
            if (commandProxy != null && commandProxy.isInit()) {
                return commandProxy.getFirmwareLog(path);
            } else {
                LogUtil.e("not init commandProxy");
                return -3;
            }
        }

        @Override
        public void onConnect(final UsbDevice device, final IDeviceConnectListener listener) {
            // After onDestroy the handler is null; the request is then dropped and the listener is
            // never called.
            if (handlerThread == null) {
                LogUtil.w(TAG, "已经执行onConnect");
                return;
            }
            // Cancels a disconnect that was queued but has not run yet, so it cannot remove the
            // entries this connect is about to create.
            if (disconnectRunnable != null && handlerThread != null) {
                handlerThread.removeCallbacks(disconnectRunnable);
            }
            handlerThread.post(new Runnable() {

                @Override
                public void run() {
                    // Computed once and used as the key for controlBlocks, both Boot managers and
                    // CommandProxyManager.
                    final int deviceKey = USBMonitor.getDeviceKey(device);
                    // The dynamic proxy forwards every call to the client listener. Before
                    // forwarding onDeviceConnected it records the CommandProxy, sends the connect
                    // broadcast and logs the device info. For product ids above 112 with the
                    // first-permission flag set, it also sleeps 3000 ms first; an interrupt during
                    // that sleep returns null and the client gets no callback. Only initG26Device
                    // and initR10Device receive this proxy.
                    final IDeviceConnectListener proxyListener = (IDeviceConnectListener) Proxy
                            .newProxyInstance(listener.getClass().getClassLoader(),
                                    new Class<?>[]{IDeviceConnectListener.class}, new InvocationHandler() {
                                        @Override
                                        public Object invoke(Object proxy, Method method, Object[] args)
                                                throws Throwable {
                                            if ("onDeviceConnected".equals(method.getName())) {
                                                mCommandProxy = CommandProxyManager.getInstance().getCommandProxy(deviceKey);
                                                broadcastDeviceEvent("com.selvovel.glass3.sdk.device.connect", device);
                                                // Calls the binder's own getDeviceInfo, which
                                                // returns null when the proxy is not initialised;
                                                // the result is only logged.
                                                DeviceInfo deviceInfo = getDeviceInfo(deviceKey);
                                                LogUtil.i(TAG, "DeviceInfo :" + deviceInfo);
                                                if (device.getProductId() > 112) {
                                                    checkDevice(device);
                                                    // 首次授权时延迟3秒再回调
                                                    if (USBMonitor.sFirstRequestPermission) {
                                                        try {
                                                            Thread.sleep(3000);
                                                        } catch (InterruptedException e) {
                                                            return null;
                                                        }
                                                    }
                                                }
                                            }
                                            try {
                                                // Reflection wraps exceptions thrown by the
                                                // listener, so the cause is rethrown to keep the
                                                // original exception type, such as RemoteException.
                                                return method.invoke(listener, args);
                                            } catch (InvocationTargetException e) {
                                                throw e.getCause();
                                            }
                                        }
                                    });
                    // Drops the reference to any previous UpdateThread; the thread object itself
                    // is not touched here.
                    updateThread = null;
                    USBMonitor.UsbControlBlock controlBlock = null;
                    try {
                        // The clone, not the block returned by openDevice, is what gets stored and
                        // later closed on disconnect.
                        USBMonitor.UsbControlBlock openedBlock = usbMonitor.openDevice(device);
                        if (openedBlock != null) {
                            controlBlock = openedBlock.clone();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Reached when openDevice returns null or throws. Error 10 is sent only if the
                    // client's binder is still alive, and nothing is stored for the key.
                    if (controlBlock == null) {
                        try {
                            if (listener != null && listener.asBinder().isBinderAlive()) {
                                // usb驱动层，没有找到对应的设备，连接失败
                                listener.onDeviceConnectedEorr(10);
                            }
                        } catch (RemoteException e) {
                            LogUtil.w(TAG, e);
                        }
                        return;
                    }

                    int venderId = device.getVendorId();
                    int productId = device.getProductId();
                    // Stored before the branch below so disconnect can close the block whichever
                    // path runs. Ids matched by no branch still keep their block until disconnect.
                    controlBlocks.put(deviceKey, controlBlock);
                    // Vendor 999 with product 8528 goes to forceDownloadFirmware, which takes the
                    // image name from properties.
                    if (999 == venderId && 8528 == productId) {
                        LogUtil.i(TAG, "MX2 download Firmware:" + device.toString());
                        forceDownloadFirmware(controlBlock, device, listener);
                    } else if (999 == venderId && 9349 == productId) {// G30
                        LogUtil.i(TAG, "G30 Usb Bootloader " + device.toString());
                        downloadForceImage(controlBlock, device, listener);
                    } else if (11785 == venderId) {
                        switch (productId) {
                            case 65:
                                LogUtil.i(TAG, "Ram device:" + device.toString());
                                initG26Device(controlBlock, device, proxyListener);
                                break;

                            case 49:
                            case 81:
                            case 97:
                            case 113:
                                LogUtil.i(TAG, "Flash device:" + String.valueOf(device));
                                initR10Device(controlBlock, device, proxyListener);
                                break;
                            case 50:
                            case 112:
                            case 80:
                            case 82:
                            case 96:
                            case 98:
                                LogUtil.i(TAG, "Upgrade firmware :" + device.toString());
                                startUpdateThread(controlBlock, device);
                                break;
                        }
                    }
                }
            });
        }

        @Override
        public void onDisconnect(final UsbDevice device) {
            // Replaces the field so the next onConnect cancels only this latest task. A zero delay
            // still queues it behind any connect task already posted.
            disconnectRunnable = createDisconnectRunnable(device);
            if (handlerThread != null) {
                handlerThread.postDelayed(disconnectRunnable, 0);
            }
        }

        @Override
        public int getConnectStatus(final int deviceKey) throws RemoteException {
            return 0;
        }

        @Override
        public DeviceInfo getDeviceInfo(final int deviceKey) throws RemoteException {
            CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(deviceKey);
            if (commandProxy != null && commandProxy.isInit()) {
                return commandProxy.syncDeviceInfo();
            } else {
                LogUtil.e("not init commandProxy");
            }
            return null;
        }

        @Override
        public FirmwareInfo getFirmwareInfo(final int deviceKey) throws RemoteException {
            CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(deviceKey);
            if (commandProxy != null && commandProxy.isInit()) {
                return commandProxy.syncFirmwareInfo();
            } else {
                LogUtil.e("not init commandProxy");
            }
            return null;
        }

        @Override
        public boolean setIndicatorLight(final int deviceKey, final int index)
                throws RemoteException {
            return false;
        }

        @Override
        public byte[] getSNInfo(final int deviceKey) throws RemoteException {
            // Returns null when no initialised proxy exists for the key.
            CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(deviceKey);
            if (commandProxy != null && commandProxy.isInit()) {
                return commandProxy.syncSNInfo();
            } else {
                LogUtil.e("not init commandProxy");
            }
            return null;
        }

        @Override
        public int setSNInfo(final int deviceKey, final byte[] snInfoStr) throws RemoteException {
            // Returns 0 when no initialised proxy exists for the key; the miss is only logged.
            CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(deviceKey);
            if (commandProxy != null && commandProxy.isInit()) {
                return commandProxy.setSNInfo(snInfoStr);
            } else {
                LogUtil.e("not init commandProxy");
            }
            return 0;
        }

        @Override
        public boolean setSystemReset(final int deviceKey) throws RemoteException {
            // A BootManager entry exists only for devices that went through startUpdateThread, so
            // other devices return false.
            Boot boot = BootManager.getInstance().getBoot(deviceKey);
            if (boot != null && boot.bootIsInited()) {
                boot.bootReboot(200);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean setAudioEchoCancelation(final int deviceKey, final boolean openFlag)
                throws RemoteException {
            // Creates the Audio entry on first use. openFlag true selects profile 0 and false
            // selects profile 1, and the method returns true only when setAudioProfile returns 0.
            Audio audio = AudioManager.getInstance().get(deviceKey);
            if (audio == null) {
                audio = AudioManager.getInstance().put(deviceKey);
            }
            int ret = audio.setAudioProfile(openFlag ? 0 : 1);
            return ret == 0 ? true : false;
        }

        @Override
        public int setAESKey(final int deviceKey, final byte[] volume, final int sequence)
                throws RemoteException {
            CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(deviceKey);
            if (commandProxy != null && commandProxy.isInit()) {
                return commandProxy.setAESKey(volume, sequence);
            } else {
                LogUtil.e("not init commandProxy");
            }
            return -3;
        }

        @Override
        public void release(final int deviceKey) throws RemoteException {
            // Skipped after onDestroy, when the handler has been nulled.
            if (handlerThread == null) {
                LogUtil.w(TAG, "已执行release");
                return;
            }
            // Removes only the boot and proxy entries. The control block and executor stay until
            // the device's disconnect task runs.
            handlerThread.postDelayed(new Runnable() {

                @Override
                public void run() {

                    BootManager.getInstance().removeBoot(deviceKey);
                    CommandProxyManager.getInstance().removeCommandProxy(deviceKey);

                }
            }, 0);

        }

        @Override
        public void registerSensorHubUpgradeListener(final int deviceKey,
                final ISensorHubUpgradeListener upgradeListener) throws RemoteException {
            // Stops the previous monitor before the field is replaced. The old thread keeps the
            // listener it captured, so its interrupt is reported as onFailed to the earlier
            // listener.
            stopSensorHubThread();
            SelvoVelPlatformService.this.upgradeListener = upgradeListener;
            CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(deviceKey);
            // The new listener stays stored even when no proxy is found. No thread starts then,
            // and the listener is never called.
            if (commandProxy == null) {
                LogUtil.e("not init commandProxy");
                return;
            }
            monitorSensorHubUpgrade(commandProxy);
        }

        @Override
        public void updateFirmWare(final int deviceKey,
                final IUpdateFirmWareListener updateFirmWareListener) throws RemoteException {
            if (updateFirmWareListener == null) {
                LogUtil.e(TAG, "A instace of IUpdateFirmWareListener is null");
                return;
            }
            updateListener = updateFirmWareListener;
            //获取CommandProxy并进行升级,进入升级模式
            CommandProxy commandProxy = CommandProxyManager.getInstance()
                    .getCommandProxy(deviceKey);
            // Clears the listener when no proxy is found, so a later flash-mode connect does not
            // report onSuccess for an update that never began.
            if (commandProxy == null) {
                LogUtil.e("not init commandProxy");
                updateListener = null;
                return;
            }
            // The return value is only logged. The device then reconnects with a boot-mode product
            // id, which routes to startUpdateThread, and the result reaches updateListener from
            // there or from initR10Device.
            int ret = commandProxy.enterBootloader();
            LogUtil.i(TAG, "updateFirmware ret = " + ret);
        }

        @Override
        public void onCancel(UsbDevice arg0) {

        }

    };

    /**
     * Gives each sensor-hub monitor thread a distinct name suffix, starting at 1.
     */
    public AtomicInteger threadCounter = new AtomicInteger(1);

    private void stopSensorHubThread() {
        // An interrupted or absent thread needs no action. Interrupting a live one ends its sleeps
        // in monitorSensorHubUpgrade.
        boolean active = sensorHubThread != null && !sensorHubThread.isInterrupted();
        LogUtil.d(TAG, "Need to stop SensorHubThread?" + active);
        if (active) {
            sensorHubThread.interrupt();
            sensorHubThread = null;
        }
    }

    /** 记录SensorHub开始升级的时间 */
    private long upgradeStartTime = 0L;

    /**
     * Works in two phases on a new thread. First it polls checkSensorHubUpgrade once per second
     * until the result is positive. Then, for result 1, it polls status and progress every 10 s
     * for at most 120 s, restarting that window whenever progress drops.
     */
    private void monitorSensorHubUpgrade(final CommandProxy commandProxy) {
        // Each monitor run keeps its own progress, status and listener. The service fields are
        // reset before a new monitor thread starts.
        sensorHubProgress = 0;
        sensorHubStatus = 0;
        // Copied into a local so that a later registerSensorHubUpgradeListener cannot redirect the
        // callbacks of this run.
        final ISensorHubUpgradeListener upgradeListener = this.upgradeListener;
        final Runnable runnable = new Runnable() {
            // These fields shadow the service fields of the same names. The loop updates only
            // these, so the service fields stay at the 0 set above.
            private int sensorHubProgress, sensorHubStatus;

            @Override
            public void run() {
                int ret;
                // 每秒检查一次，直到返回正数的检查结果
                do {
                    // A result of 0 or below means keep waiting. An interrupt during the 1 s sleep
                    // reports onFailed with that last non-positive value and ends the run.
                    ret = commandProxy.checkSensorHubUpgrade();
                    LogUtil.d(TAG, "status code = " + ret);
                    if (ret <= 0) {
                        try {
                            Thread.sleep(1000L);
                        } catch (InterruptedException e) {
                            try {
                                if (upgradeListener != null) {
                                    upgradeListener.onFailed(ret);
                                }
                            } catch (RemoteException e1) {
                            }
                            return;
                        }
                    }
                } while (ret <= 0);

                LogUtil.d(TAG, "status code = " + ret);
                // A result of 2 is reported as status 2 with progress 100, and the run ends
                // without polling progress.
                if (ret == 2) {// 无需升级
                    if (upgradeListener != null) {
                        try {
                            upgradeListener.onStatusProgressChanged(ret, 100);
                        } catch (RemoteException e) {
                        }
                    }
                    LogUtil.d(TAG, "No need to update sensor hub firmware");
                    return;
                }
                // A result of 1 first reports progress 0, then enters the progress loop.
                if (ret == 1) {// 需要升级
                    LogUtil.i(TAG, "Need to upgrade sensor hub");
                    if (upgradeListener != null) {
                        try {
                            upgradeListener.onStatusProgressChanged(ret, 0);
                        } catch (RemoteException e) {
                        }
                    }

                    // Service field shared by all monitor runs; it starts the 120 s window and is
                    // reset when progress goes backwards.
                    upgradeStartTime = System.currentTimeMillis();
                    boolean running = true;
                    // 每10s同步一次进度，最长2min
                    while (running && !Thread.currentThread().isInterrupted()
                            && (System.currentTimeMillis() - upgradeStartTime) < 120000L) {
                        // Each cycle is timed from here so the sleep pads it to 10 s. For example,
                        // a sync taking 1500 ms leaves an 8500 ms sleep, and a sync taking over 10
                        // s leaves no sleep at all.
                        long start = System.currentTimeMillis();
                        int[] statusAndProgress = commandProxy.syncSensorHubUpgradeStatusAndProgress();
                        // A null result changes nothing, and polling continues until the time
                        // limit or an interrupt.
                        if (statusAndProgress != null) {
                            sensorHubStatus = statusAndProgress[0];
                            int progress = statusAndProgress[1];
                            LogUtil.d(TAG, "当前状态：" + sensorHubStatus + ",进度：" + progress);
                            if (sensorHubStatus == 0) {// 升级中
                                // A drop such as 60 to 5 is treated as a restarted upgrade and
                                // gives it a fresh 120 s window.
                                if (progress < sensorHubProgress) {
                                    LogUtil.w(TAG, "SensorHub重新升级了,重新计时");
                                    upgradeStartTime = System.currentTimeMillis();
                                }
                                sensorHubProgress = progress;
                                // Progress 100 is not reported inside the loop; it stops the loop
                                // and is reported once after it.
                                if (sensorHubProgress != 100) {
                                    try {
                                        if (upgradeListener != null) {
                                            upgradeListener.onStatusProgressChanged(
                                                    sensorHubStatus, sensorHubProgress);
                                        }

                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    running = false;
                                }
                            } else if (sensorHubStatus == 2) {// 升级失败
                                LogUtil.e(TAG, "SensorHub 升级失败。。。");
                                running = false;
                            }
                        }

                        long sleepMillis = 10000L - (System.currentTimeMillis() - start);
                        if (sleepMillis > 0) {
                            try {
                                Thread.sleep(sleepMillis);
                            } catch (InterruptedException e) {
                                // The interrupt flag is set again because catching the exception
                                // cleared it; the loop condition then sees it and exits.
                                Thread.currentThread().interrupt();
                            }
                        }
                    }

                    // Success requires the last status 0 with progress 100. A timeout, an
                    // interrupt or status 2 reports onFailed with the last status. For example, an
                    // interrupt before any progress arrives gives onFailed(0).
                    if (sensorHubStatus == 0 && sensorHubProgress == 100) {
                        try {
                            if (upgradeListener != null) {
                                upgradeListener.onStatusProgressChanged(sensorHubStatus, 100);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        LogUtil.w(TAG, "Sensor hub升级成功了");
                    } else {
                        LogUtil.w(TAG, "Upgrade SensorHub failed!!!");
                        try {
                            if (upgradeListener != null) {
                                upgradeListener.onFailed(sensorHubStatus);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                }
                // A positive result other than 1 or 2 is reported as onFailed with that value.
                if (upgradeListener != null) {
                    try {
                        upgradeListener.onFailed(ret);
                    } catch (RemoteException e) {
                    }
                }
            }
        };

        // Kept in the field so stopSensorHubThread can interrupt this run.
        sensorHubThread = new Thread(runnable, "SyncSensorHubProgress-" + threadCounter
                .getAndIncrement());
        sensorHubThread.start();
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Every client receives the same binder instance.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.setDebug(false);
        // Stored for broadcastDeviceEvent, which builds its LocalBroadcastManager from this
        // context.
        GodApplicationHolder.sContext = getApplicationContext();

        // Created before the USB monitor registers so that binder calls arriving early find a live
        // handler.
        handlerThread = HandlerThreadHandler.createHandler(TAG);

        usbMonitor = new USBMonitor(getApplicationContext(), this.deviceConnectListener);
        // The filter read from the XML resource decides which USB devices the monitor handles.
        usbMonitor.setDeviceFilter(DeviceFilter
                .getDeviceFilters(getApplicationContext(), R.xml.selvovel_device_filter));
        usbMonitor.register();
    }

    @Override
    public synchronized void onDestroy() {
        // Clears the first-permission flag so a later service instance does not inherit the 3 s
        // connect delay.
        USBMonitor.sFirstRequestPermission = false;
        super.onDestroy();

        AudioManager.getInstance().destroy();

        if (usbMonitor != null) {
            usbMonitor.destroy();
            usbMonitor = null;
        }
        // shutdownNow interrupts a running init task, which then reports error 4 or 13 to its
        // listener.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
            executor = null;
        }

        if (handlerThread != null) {
            // Quitting the looper drops any connect, disconnect or release tasks still queued.
            handlerThread.getLooper().quit();
            handlerThread = null;
        }

    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * USB建立连接监听
     */
    private final USBMonitor.OnDeviceConnectListener deviceConnectListener = new USBMonitor.OnDeviceConnectListener() {
        @Override
        public void onAttach(final UsbDevice device) {
        }

        @Override
        public void onConnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock,
                final boolean createNew) {
        }

        @Override
        public void onDisconnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock) {
        }

        @Override
        public void onDettach(final UsbDevice device) {
            // On detach the "factory_config" preferences are cleared with a synchronous commit,
            // and the first-permission flag is reset.
            getSharedPreferences("factory_config", MODE_PRIVATE).edit().clear().commit();
            USBMonitor.sFirstRequestPermission = false;
        }

        @Override
        public void onCancel(final UsbDevice device) {

        }

    };

    /**
     * 创建处理设备断开时释放逻辑的Runnable对象
     * 
     * @return 处理设备断开时释放逻辑Runnable对象
     */
    private Runnable createDisconnectRunnable(final UsbDevice device) {
        // Undoes everything onConnect set up for the device key, in order: broadcast, sensor-hub
        // thread, manager entries, control block, executor.
        return new Runnable() {

            @Override
            public void run() {
                final int productId = device.getProductId();
                // These are the product ids routed to initG26Device and initR10Device, the only
                // paths whose proxied listener sends the matching connect broadcast.
                if (49 == productId
                        || 65 == productId
                        || 81 == productId || 97 == productId || 113 == productId) {
                    broadcastDeviceEvent("com.selvovel.glass3.sdk.device.disConnect", device);
                }
                // An interrupted monitor run reports onFailed to its listener.
                stopSensorHubThread();

                int deviceKey = USBMonitor.getDeviceKey(device);
                // These entries were created from this block's file descriptor, so they are
                // dropped before the block is closed.
                BootManager.getInstance().removeBoot(deviceKey);
                BootForceDownLoadManager.getInstance().removeBoot(deviceKey);
                CommandProxyManager.getInstance().removeCommandProxy(deviceKey);

                usbMonitor.removeUsbControlBlock(device);
                // Only a block stored by onConnect is closed. Removing it lets a later connect
                // with the same key store a new one.
                USBMonitor.UsbControlBlock block = controlBlocks.get(deviceKey);
                if (block != null) {
                    block.close();
                    controlBlocks.remove(deviceKey);
                }

                // The pool is shared, so this also ends init work queued for any other device.
                if (executor != null && !executor.isShutdown()) {
                    executor.shutdownNow();
                    executor = null;
                }
            }
        };
    }

    private void broadcastDeviceEvent(String action, UsbDevice device) {
        // A local broadcast reaches only receivers registered in this app's process.
        LocalBroadcastManager localBroadCast = LocalBroadcastManager.getInstance(GodApplicationHolder.sContext);
        Intent intent = new Intent(action);
        intent.putExtra("device", device);
        localBroadCast.sendBroadcast(intent);
    }

    private void checkDevice(UsbDevice device) {
        int deviceKey = USBMonitor.getDeviceKey(device);
        CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(deviceKey);
        if (commandProxy != null) {
            device.getProductId();
        }
    }

    /**
     * 初始化Ram设备并同步固件信息
     * 
     * @param controlBlock
     * @param device
     */
    private void initG26Device(final UsbControlBlock controlBlock, final UsbDevice device,
            final IDeviceConnectListener listener) {

        // Registers a proxy under the device key using the block's descriptor, ids, bus and device
        // numbers and usbfs name.
        CommandProxyManager.getInstance().addCommandProxy(controlBlock.getFileDescriptor(),
                controlBlock.getProductId(),
                controlBlock.getVenderId(), controlBlock.getBusNum(),
                controlBlock.getDevNum(), USBUtils.getUSBFSName(controlBlock),
                USBMonitor.getDeviceKey(device));
        final CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(
                USBMonitor.getDeviceKey(device));

        // When the proxy is missing or not initialised, the miss is only logged and the listener
        // is never called.
        if (commandProxy != null && commandProxy.isInit()) {
            // A single worker runs init tasks for several devices one after another.
            ensureThreadPool("InitialG26Device", 1);

            executor.execute(new Runnable() {

                @Override
                public void run() {
                    FirmwareInfo firmwareInfo = null;
                    // There are at most 6 attempts, each after a 1000 ms wait, so a device that
                    // never answers is reported as failed after about 6 s. The attempts are
                    // counted per run, and an interrupt ends the run after one error report.
                    int retries = 0;
                    while (retries < 6) {
                        try {
                            Thread.sleep(TIME_DELAY);
                        } catch (InterruptedException e) {
                            try {
                                listener.onDeviceConnectedEorr(4);
                            } catch (RemoteException e1) {
                                LogUtil.e(TAG, e);
                            }
                            return;
                        }
                        firmwareInfo = commandProxy.syncFirmwareInfo();
                        if (firmwareInfo != null) {
                            break;
                        }
                        retries++;
                    }
                    try {
                        if (firmwareInfo != null) {
                            // On Android Q and later the crash directory is "crash" under the
                            // app's external files dir. Otherwise it is chosen by product id, with
                            // the R10 path as the default.
                            File dir = null;
                            if (BuildCheck.isAndroidQ()) {
                                dir = new File(SelvoVelPlatformService.this.getApplication()
                                        .getExternalFilesDir(null).getAbsolutePath()
                                        + File.separator
                                        + "crash");
                            } else {
                                File crashFile = new File(Constacts.EXTERNAL_DIR_R10_CRASH);
                                if (device.getProductId() == 49) {
                                    crashFile = new File(Constacts.EXTERNAL_DIR_R10_CRASH);
                                }
                                if (device.getProductId() == 81) {
                                    crashFile = new File(Constacts.EXTERNAL_DIR_G26X_CRASH);
                                }
                                if (device.getProductId() == 97) {
                                    crashFile = new File(Constacts.EXTERNAL_DIR_G30_CRASH);
                                }
                                dir = crashFile;
                            }
                            if (!dir.exists()) {
                                // The result of mkdirs is not checked, and onDeviceConnected is
                                // sent either way.
                                dir.mkdirs();
                            }
                            // The listener here is the proxy built in onConnect, so this triggers
                            // the connect broadcast and possibly the 3 s delay.
                            listener.onDeviceConnected(firmwareInfo.version);
                        } else {
                            listener.onDeviceConnectedEorr(4);
                        }
                    } catch (RemoteException e) {
                        LogUtil.e(TAG, e);
                    }
                }
            });
        } else {
            LogUtil.e(TAG, "command is null");
        }
    }

    private void initR10Device(final USBMonitor.UsbControlBlock controlBlock,
            final UsbDevice device, final IDeviceConnectListener listener) {
        //每次固件设备连接都将解绑升级监听方法
        if (updateListener != null) {
            try {
                // A flash-mode device connecting is taken as the end of an update started by
                // updateFirmWare. If onSuccess throws RemoteException, the listener stays set.
                updateListener.onSuccess();
                updateListener = null;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        CommandProxyManager.getInstance().addCommandProxy(controlBlock.getFileDescriptor(),
                controlBlock.getProductId(),
                controlBlock.getVenderId(), controlBlock.getBusNum(),
                controlBlock.getDevNum(), USBUtils.getUSBFSName(controlBlock),
                USBMonitor.getDeviceKey(device));
        final CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(
                USBMonitor.getDeviceKey(device));
        // When a reboot is requested, no firmware info is read and the listener is not called from
        // here.
        if (needReboot) {
            LogUtil.i(TAG, "需要Reboot");
            commandProxy.reboot();
        } else {
            ensureThreadPool("InitialR10Device", 1);
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    FirmwareInfo firmwareInfo = null;
                    // Same loop as initG26Device: up to 6 attempts, each after TIME_DELAY. An
                    // interrupt or a run with no info reports error 13.
                    int retries = 0;
                    while (retries < 6) {
                        try {
                            Thread.sleep(TIME_DELAY);
                        } catch (InterruptedException e) {
                            try {
                                listener.onDeviceConnectedEorr(13);
                            } catch (RemoteException e1) {
                                LogUtil.e(TAG, e);
                            }
                            return;
                        }
                        firmwareInfo = commandProxy.syncFirmwareInfo();
                        if (firmwareInfo != null) {
                            break;
                        }
                        retries++;
                    }
                    try {
                        if (firmwareInfo != null) {
                            // Goes through the proxy built in onConnect, like initG26Device.
                            listener.onDeviceConnected(firmwareInfo.version);
                        } else {
                            LogUtil.e(TAG, "未读取到固件信息");
                            listener.onDeviceConnectedEorr(13);
                        }
                    } catch (RemoteException e) {
                        LogUtil.e(TAG, e);
                    }
                }
            });
        }
    }

    private void startUpdateThread(USBMonitor.UsbControlBlock controlBlock, final UsbDevice device) {
        // With no client-started update, the dialog activity is opened with extra 101. NEW_TASK is
        // required because the activity is started from a non-activity context.
        if(updateListener == null){
            Intent upGradeActivity = new Intent(getApplicationContext(), ConnectDialogActivity.class);
            upGradeActivity.putExtra("update_frimware", 101);
            upGradeActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(upGradeActivity);
        }

        // Registers a Boot for the device key, which is also what setSystemReset looks up.
        BootManager.getInstance().addBoot(controlBlock.getVenderId(), controlBlock.getProductId(),
                controlBlock.getFileDescriptor(), controlBlock.getBusNum(),
                controlBlock.getDevNum(), USBUtils.getUSBFSName(controlBlock),
                USBMonitor.getDeviceKey(device));
        // Code 0 opens the dialog with errorCode 0 and leaves updateListener alone. A non-zero
        // code goes to updateListener.onError and drops the thread reference, or, without a
        // listener, opens the dialog with that code.
        updateThread = new UpdateThread(SelvoVelPlatformService.this.getApplicationContext(), USBMonitor.getDeviceKey(device), new UpdateThread.IOnUpdateCallback() {
            @Override
            public void onCode(int code) {
                try {
                    if(code == 0){
                        Intent upGradeActivity = new Intent(getApplicationContext(), ConnectDialogActivity.class);
                        upGradeActivity.putExtra("update_frimware", 101);
                        upGradeActivity.putExtra("errorCode",code);
                        upGradeActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(upGradeActivity);
                        return;
                    }
                    if(updateListener != null){
                        updateListener.onError(code);
                        updateThread = null;
                    }else{
                        Intent upGradeActivity = new Intent(getApplicationContext(), ConnectDialogActivity.class);
                        upGradeActivity.putExtra("update_frimware", 101);
                        upGradeActivity.putExtra("errorCode",code);
                        upGradeActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(upGradeActivity);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }
        },device.getProductId());
        updateThread.start();
    }

    /**
     * Downloads the fixed "force_download.img" from assets. Error 12 means the Boot is not ready
     * or the download returned non-zero, and error 9 means the copy failed; success sends no
     * callback.
     */
    private void downloadForceImage(final UsbControlBlock controlBlock, final UsbDevice device,
            final IDeviceConnectListener listener) {
        Intent toDownLoadFirmWareActivity = new Intent(getApplicationContext(), ConnectDialogActivity.class);
        toDownLoadFirmWareActivity.putExtra("update_frimware", 104);
        toDownLoadFirmWareActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(toDownLoadFirmWareActivity);
        // Force-download boots are kept in their own manager, separate from BootManager, and are
        // removed on disconnect.
        BootForceDownLoadManager.getInstance().addBoot(controlBlock.getVenderId(),
                controlBlock.getProductId(),
                controlBlock.getFileDescriptor(), controlBlock.getBusNum(),
                controlBlock.getDevNum(), USBUtils.getUSBFSName(controlBlock),
                USBMonitor.getDeviceKey(device));
        Boot boot = BootForceDownLoadManager.getInstance().getBoot(USBMonitor.getDeviceKey(device));
        try {
            if (boot == null || !boot.bootIsInited()) {
                listener.onDeviceConnectedEorr(12);
                return;
            }

            String imageName = "force_download.img";
            if (TextUtils.isEmpty(imageName)) {
                listener.onDeviceConnectedEorr(8);
                return;
            } else {
                boolean ret = copyFirmwareFromAssets(imageName);
                if (!ret) {
                    listener.onDeviceConnectedEorr(9);
                    return;
                }
            }
            int code = -1;
            // The path must match where copyFirmwareFromAssets placed the file: the "image" dir
            // under external files on Q and later, otherwise EXTERNAL_DIR_G26_IMAGE.
            if (BuildCheck.isAndroidQ()) {
                code = boot.bootForceDownloaderDownload(getApplicationContext().getExternalFilesDir(null)
                        .getAbsolutePath()
                        + File.separator
                        + "image"
                        + File.separator
                        + imageName, null);
            } else {
                code = boot.bootForceDownloaderDownload(Constacts.EXTERNAL_DIR_G26_IMAGE
                        + File.separator + imageName, null);
            }
            // Only a non-zero code is reported; a successful download sends no callback.
            if (code != 0) {
                LogUtil.e(TAG, "Download firmware code = " + code);
                listener.onDeviceConnectedEorr(12);
            }
        } catch (RemoteException e) {
            LogUtil.w(TAG, e);
        }
    }

    private void forceDownloadFirmware(final UsbControlBlock controlBlock, final UsbDevice device,
            final IDeviceConnectListener listener) {
        Intent intent = new Intent(getApplicationContext(), ConnectDialogActivity.class);
        intent.putExtra("update_frimware", 104);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
        BootForceDownLoadManager.getInstance().addBoot(controlBlock.getVenderId(),
                controlBlock.getProductId(),
                controlBlock.getFileDescriptor(), controlBlock.getBusNum(),
                controlBlock.getDevNum(), USBUtils.getUSBFSName(controlBlock),
                USBMonitor.getDeviceKey(device));
        Boot boot = BootForceDownLoadManager.getInstance().getBoot(USBMonitor.getDeviceKey(device));
        try {
            if (boot == null || !boot.bootIsInited()) {
                listener.onDeviceConnectedEorr(12);
                return;
            }
            // The image name comes from the properties loaded for this product id under
            // "FirmwareNameG26". An empty or absent value gives error 8.
            String imageName = PropertiesUtils.getProperties(getApplicationContext(), device.getProductId())
                    .getProperty("FirmwareNameG26");

            if (TextUtils.isEmpty(imageName)) {
                listener.onDeviceConnectedEorr(8);
                return;
            } else {
                boolean ret = copyFirmwareFromAssets(imageName);
                if (!ret) {
                    listener.onDeviceConnectedEorr(9);
                    return;
                }
            }
            int code = -1;
            if (BuildCheck.isAndroidQ()) {
                code = boot.bootForceDownloaderDownload(getApplicationContext()
                        .getExternalFilesDir(null)
                        .getAbsolutePath()
                        + File.separator + "image" + File.separator + imageName, null);
            } else {
                code = boot.bootForceDownloaderDownload(
                        Constacts.EXTERNAL_DIR_G26_IMAGE + File.separator + imageName, null);
            }
            // As in downloadForceImage, only a non-zero code produces a callback (error 12).
            if (code != 0) {
                LogUtil.e(TAG, "Download firmware code = " + code);
                listener.onDeviceConnectedEorr(12);
            }
        } catch (RemoteException e) {
            LogUtil.w(TAG, e);
        }
    }

    /**
     * On Q and later it copies the asset into the "image" dir on every call. Before Q it returns
     * true at once if the file already exists; otherwise it recreates the directory and copies.
     */
    private boolean copyFirmwareFromAssets(String imageName) {
        if (BuildCheck.isAndroidQ()) {
            File file = getApplicationContext().getExternalFilesDir(null);
            File imageDir = new File(file, "image");
            if (!imageDir.exists()) {
                if (!imageDir.mkdirs()) {
                    LogUtil.e(TAG, "Can not create firmware folder!");
                    return false;
                }
            }
            File directory = new File(imageDir, imageName);
            try {
                return FileUtil.copyFileFromAssets(getApplicationContext().getAssets(), imageName,
                        directory.getAbsolutePath());
            } catch (IOException e) {
                Log.e(TAG, "", e);
                return false;
            }
        } else {
            String firmwareDir = Constacts.EXTERNAL_DIR_G26_IMAGE;
            String firmwarePath = firmwareDir + File.separator + imageName;
            if (FileUtil.isExist(firmwarePath)) {
                LogUtil.i(TAG, "firmware is exist. firmwarePath = " + firmwarePath);
                return true;
            } else {
                // Deleting the whole directory first also removes any other images already there.
                FileUtil.deleteFile(firmwareDir);
                boolean ret = FileUtil.createDirectory(firmwareDir);
                if (ret) {
                    try {
                        return FileUtil.copyFileFromAssets(getApplicationContext().getAssets(),
                                imageName, firmwarePath);
                    } catch (IOException e) {
                        Log.e(TAG, "", e);
                        return false;
                    }
                }
                return false;
            }
        }
    }

    /**
     * Builds a new pool only when none exists or the last one was shut down. The name is taken
     * from the call that creates the pool, so a later caller with another name reuses the first
     * name.
     */
    private void ensureThreadPool(String threadName, int maxThread) {
        if (executor == null || executor.isShutdown()) {
            int procNum = maxThread;
            // Core and maximum size are both maxThread, and the queue is unbounded, so tasks queue
            // up instead of being rejected while the pool is live.
            executor = new ThreadPoolExecutor(procNum, procNum, 20, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new ThreadFactory() {
                        @Override
                        public Thread newThread(@NonNull Runnable r) {
                            // Shutting the pool down with shutdownNow interrupts this worker.
                            // The retry loops in initG26Device and initR10Device end on that
                            // interrupt instead of running all 6 attempts.
                            Thread th = new Thread(r);
                            th.setName(threadName);
                            th.setPriority(Thread.MAX_PRIORITY);
                            return th;
                        }
                    });
            // An idle worker exits after 20 s, and the next task starts a fresh thread through the
            // factory.
            executor.allowCoreThreadTimeOut(true);
        }
    }
}
