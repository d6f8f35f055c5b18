/*
 * Singleton entry point that binds the platform service, watches glasses attached over USB and
 * reports service, device and error events to registered listeners on the main thread. init checks
 * permissions, binds the services and registers a mutex receiver; the service-state callback
 * creates the USB monitor, wraps the service binder and announces the connection. Each USB attach
 * is forwarded to the service and followed by a permission request, a granted connect asks the
 * service to open the device, and its callback stores a device object keyed by USB device key and
 * may prompt a firmware update. Once onOccupied runs, the occupied flag makes later service
 * changes and attaches be ignored or reported as error 5; destroy tears everything down.
 */
package com.selvovel.glass3.platform;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.IBaseClient;
import com.selvovel.glass3.library.ParameterHolder;
import com.selvovel.glass3.library.usb.DeviceFilter;
import com.selvovel.glass3.library.usb.USBMonitor;
import com.selvovel.glass3.platform.interfaces.ICheckGlxssResource;
import com.selvovel.glass3.platform.receiver.MutexReceiver;
import com.selvovel.glass3.platform.utils.SelvoVelApplication;
import com.selvovel.glass3.platform.utils.PropertiesUtils;
import com.selvovel.glxss.common.utils.LogUtil;
import com.selvovel.glxss.common.utils.StringUtil;
import pub.devrel.easypermissions.EasyPermissions;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 基于Glxss设备的SDK
 * Based on Glxss devices of the SDK
 *
 */
public class SelvoVelGlass3SDK implements ICheckGlxssResource {
    private static final String TAG = SelvoVelGlass3SDK.class.getSimpleName();
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile SelvoVelGlass3SDK instance;
    private IPlatformServiceAIDL platformService; //The interface of manager services
    private Context context;//上下文环境
    private USBMonitor usbMonitor; //设备管理类
    private MutexReceiver mutexReceiver; //互斥广播接收器
    /**
     * Bound to the main looper so every listener callback and dialog start posted through it runs
     * on the UI thread, whatever thread raised the event.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write set lets the posted runnables iterate while listeners are added or removed
     * elsewhere; adding the same listener twice keeps one entry.
     */
    private Set<ConnectionStatusListener> connectionListeners = new CopyOnWriteArraySet<>();
    /**
     * Keyed by USBMonitor.getDeviceKey; entries are added in the service connect callback and
     * removed by pruning, disconnect handling or a service loss.
     */
    private Map<Integer, IGlass3Device> devices = new ConcurrentHashMap<>();
    /**
     * Set to true by onOccupied and reset to false only in init, when no mutex receiver is
     * registered yet.
     */
    private boolean occupied = false;
    /**
     * Notified by onOccupied, which wakes any thread waiting on this monitor.
     */
    private Object occupiedLock = new Object();
    /**
     * Makes the USB and service setup in init run once, and makes releaseUsb do its work only
     * after such a setup.
     */
    private boolean initialized = false;

    private SelvoVelGlass3SDK() {
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the inner check stops two threads that both passed the first check from creating two
     * instances.
     */
    public static SelvoVelGlass3SDK getInstance() {
        if (null == instance) {
            synchronized (SelvoVelGlass3SDK.class) {
                if (null == instance) {
                    instance = new SelvoVelGlass3SDK();
                }
            }
        }
        return instance;
    }

    public void destroy() {
        // Teardown failures are logged and swallowed, so USB release, listener clearing and the
        // holder reset below still run.
        LogUtil.w(TAG, "Destroy SelvoVel service");
        try {
            if (null != context) {
                SelvoVelApplication.getInstance().destroyApplication(context);
                ServiceConnectionManager.getInstance().destroy();
                ClientRegistry.getInstance().clear();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        if (context != null) {
            releaseUsb(context);
        }
        clearListeners();
        // Cleared last so a later init stores a fresh context in the holder.
        GodApplicationHolder.sContext = null;
    }

    /**
     * 获取客户端
     * Gets the client
     */
    public IBaseClient getGlass3Client(@IGlass3Device.Glass3DeviceClient int clientType) throws GlassException {
        // Error 6 means no service connection. Types 2 to 6 map to a ParameterHolder of the same
        // number; any other value leaves the holder null and fails with error 7.
        if (!isServiceConnected()) {
            throw new GlassException(context, 6);
        }

        IBaseClient client = null;
        ParameterHolder holder = null;
        switch (clientType) {
            case 2:
                holder = new ParameterHolder(2);
                break;
            case 3:
                holder = new ParameterHolder(3);
                break;
            case 4:
                holder = new ParameterHolder(4);
                break;
            case 5:
                holder = new ParameterHolder(5);
                break;
            case 6:
                holder = new ParameterHolder(6);
                break;
        }
        try {
            // Thrown inside the try, so the catch logs it and rethrows it; any other exception
            // from the registry is only logged and the method returns null.
            if (null == holder) {
                throw new GlassException(context, 7);
            }
            client = ClientRegistry.getInstance().getClient(holder);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
            if (e instanceof GlassException) {
                throw (GlassException) e;
            }
        }
        return client;
    }

    /**
     * 获取设备列表
     * 只有连接到主板的设备才会被列出
     * Gets the device list
     * Only devices that are connected to the main board are listed
     */
    public List<IGlass3Device> getGlass3DeviceList() throws GlassException {
        // Returns a new list of the map's values after pruning, so callers can change it freely;
        // its order follows map iteration, not the order in which devices connected.
        if (!isServiceConnected()) {
            throw new GlassException(context, 6);
        }
        pruneDisconnectedDevices();
        List<IGlass3Device> deviceList = new ArrayList<>();
        for (Map.Entry<Integer, IGlass3Device> device : devices.entrySet()) {
            deviceList.add(device.getValue());
        }
        return deviceList;
    }

    /**
     * 初始化操作
     *
     * @param context  上下文环境
     * @param listener 连接状态监听器
     */
    public synchronized void init(Context context, ConnectionStatusListener listener) {
        LogUtil.w(TAG, "sdk init");
        // The application context is kept so the singleton outlives any activity passed in.
        this.context = context.getApplicationContext();
        // Only the first init fills the shared holder, and it keeps that value until destroy nulls
        // it.
        if (null == GodApplicationHolder.sContext) {
            GodApplicationHolder.sContext = context.getApplicationContext();
        }
        Context application;
        if (!(context instanceof Application)) {
            application = context.getApplicationContext();
        }else{
            application=context;
        }
        // Registered before the checks below so this listener also receives the error any failed
        // check posts.
        registerConnectionListener(listener);

        // Checks run in order and only the first missing grant is reported (1 storage, 2 audio, 3
        // overlay). initialized stays false, so calling init again after granting continues the
        // setup.
        if (!EasyPermissions.hasPermissions(application, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            reportError(1);
            return;
        }
        if (!EasyPermissions.hasPermissions(application, Manifest.permission.RECORD_AUDIO)) {
            reportError(2);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(application)) {
                reportError(3);
                return;
            }
        }

        // Later successful calls only add the listener; setup, receiver registration and the
        // broadcast below are skipped.
        if(initialized) {
            return;
        }
        initialized = true;

        //初始化usb和server
        //initialize usb and server
        initUsbAndService(this.context);

        //usb互斥广播
        if (null == mutexReceiver) {
            // A new receiver starts with occupied cleared, so after releaseUsb a new init can
            // handle devices again.
            occupied = false;
            mutexReceiver = new MutexReceiver(context.getApplicationContext(), this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.selvovel.glass3.platform.receiver.searching");
            intentFilter.addAction("com.selvovel.glass3.platform.receiver.USB_USED");
            // From API 33 the export flag must be given; exported lets broadcasts sent by other
            // apps reach this receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                application.registerReceiver(mutexReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                application.registerReceiver(mutexReceiver, intentFilter);
            }
        }

        // The broadcast carries this app's package and display name; its action is also in the
        // filter above, so this app's own receiver gets it too.
        Intent requestIntent = new Intent();
        requestIntent.setAction("com.selvovel.glass3.platform.receiver.searching");
        requestIntent.putExtra("package_name", this.context.getPackageName());
        requestIntent.putExtra("app_name", MutexReceiver.getAppName(this.context));
        this.context.sendBroadcast(requestIntent);
    }


    private void initUsbAndService(Context context) {
        Context applicationContext = context.getApplicationContext();

        // Initialized with the holder context, which can come from an earlier init than
        // this.context.
        ServiceConnectionManager.getInstance().init(GodApplicationHolder.sContext);
        // A listener is only registered when the service is not connected yet; if it already is,
        // only the application init runs and no USB monitor is created here.
        if (!isServiceConnected()) {
            SelvoVelApplication.getInstance().applicationInit(applicationContext);
            ServiceConnectionManager.getInstance().bindServices(new IServiceConnectListener() {
                @Override
                public void propertyChange(PropertyChangeEvent event) {
                    // While occupied, every service state change is dropped: no USB monitor, no
                    // binder update, no listener calls.
                    if(occupied) return;
                    // The monitor is created on the first accepted state change and limited to the
                    // devices matched by the XML filter.
                    if (usbMonitor == null) {
                        usbMonitor = new USBMonitor(applicationContext, deviceConnectListener);
                        usbMonitor.setDeviceFilter(DeviceFilter.getDeviceFilters(applicationContext, R.xml.selvovel_device_filter));
                        usbMonitor.register();
                    }
                    try {
                        boolean oldValue = (Boolean) event.getOldValue();
                        Boolean newValue = (Boolean) event.getNewValue();
                        // true means connected: the binder for service id 1 is wrapped, stale
                        // devices are pruned and listeners told. false releases every device. A
                        // null binder keeps the previously wrapped service.
                        if (newValue) {
                            IBinder iBinder = ServiceConnectionManager.getInstance().getService(1);
                            if (iBinder!=null) {
                                platformService = IPlatformServiceAIDL.Stub.asInterface(iBinder);
                            }
                            pruneDisconnectedDevices();
                            notifyServiceConnected();
                        } else {
                            releaseDevicesAndNotifyDisconnected();
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG, e);
                    }

                }
            });
        } else {
            SelvoVelApplication.getInstance().applicationInit(applicationContext);
        }
    }

    /**
     * Devices are released and the map emptied before listeners hear of the loss, so a
     * getGlass3DeviceList call made then returns no devices.
     */
    private void releaseDevicesAndNotifyDisconnected() {
        for (Integer deviceKey : devices.keySet()) {
            devices.get(deviceKey).release();
        }
        devices.clear();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != connectionListeners) {
                    for (ConnectionStatusListener listener : connectionListeners) {
                        listener.onServiceDisconnected();
                    }
                }
            }
        });

    }

    /**
     * Each listener gets its own list from getGlass3DeviceList; if the service has dropped by
     * then, the GlassException is logged and only that listener is skipped.
     */
    private void notifyServiceConnected() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != connectionListeners) {
                    for (ConnectionStatusListener listener : connectionListeners) {
                        try {
                            listener.onServiceConnected(getGlass3DeviceList());
                        } catch (GlassException e) {
                            LogUtil.e(TAG, e.getMessage(), e);
                        }
                    }
                }
            }
        });
    }

    /**
     * 剔除断开连接的设备
     * Remove devices that have been disconnected
     */
    private void pruneDisconnectedDevices() {
        // Before the monitor exists nothing is pruned. Only devices still listed by the monitor
        // that have lost permission are removed; keys of devices no longer listed stay until their
        // disconnect is handled.
        if (usbMonitor != null) {
            List<UsbDevice> usbDevices = usbMonitor.getDeviceList();

            for (UsbDevice device : usbDevices) {
                Integer deviceKey = USBMonitor.getDeviceKey(device);

                if (!usbMonitor.hasPermission(device) && devices.containsKey(deviceKey)) {
                    devices.remove(deviceKey);
                }
            }
        }
    }

    /**
     * USB设备连接监听器
     * USB device connection listener
     */
    private final USBMonitor.OnDeviceConnectListener deviceConnectListener = new USBMonitor.OnDeviceConnectListener() {

        @Override
        public void onAttach(UsbDevice device) {
            // Service failures are logged and permission is still requested. Without a service the
            // attach is not forwarded but permission is still requested.
            if (!occupied) {
                boolean hasPermission = false;
                hasPermission = usbMonitor.hasPermission(device);
                try {
                    if (!hasPermission) { //no permission
                        if (null != platformService) {
                            platformService.onAttach(device, false);
                        }
                    } else {
                        if (null != platformService) {
                            platformService.onAttach(device, true);
                        }
                    }
                }catch (Exception e){
                    LogUtil.e(TAG, "platformService.onAttach failed", e);
                }
                usbMonitor.requestPermission(device, false);
            } else {
                reportError(5);
            }
        }

        /**
         * USB设备连接成功
         * The USB device has been successfully connected
         */
        @Override
        public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
            // With permission, a dialog activity is started on the main thread and the service is
            // asked to open the device. No service reports error 6, and no permission reports
            // error 4.
            if (usbMonitor.hasPermission(device)) { //有权限
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(GodApplicationHolder.sContext, ConnectDialogActivity.class);
                        // Needed because the activity is started from an application context,
                        // which has no task of its own.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        GodApplicationHolder.sContext.startActivity(intent);
                    }
                });
                if (null != platformService) {
                    try {
                        LogUtil.i(TAG, "process app do onConnect");
                        platformService.onConnect(device, new IDeviceConnectListener.Stub() {
                            @Override
                            public void onDeviceConnected(long version) throws RemoteException {
                                //主板连接成功 create and put device
                                int deviceKey = USBMonitor.getDeviceKey(device);
                                // The device object is built on the first connect for a key; later
                                // connects for the same key reuse it.
                                IGlass3Device iGlass3Device = devices.get(deviceKey);
                                if (null == iGlass3Device) { //if not contains, put device
                                    iGlass3Device = new Glass3Device.Builder(context, device).build();
                                    devices.put(deviceKey, iGlass3Device);
                                }
                                int productId = device.getProductId();
                                // Only vendor 11785 with product 49, 81, 97 or 113 gets a firmware
                                // check; other devices are stored and announced without one.
                                if (11785 == device.getVendorId() && (49 == productId || 81 == productId || 97 == productId || 113 == productId)) {
                                    checkFirmwareUpdate(version, productId);
                                }
                                // Called after the put, so the posted lookup finds the device
                                // unless it is removed before the runnable runs.
                                notifyDeviceConnect(device);
                            }

                            @Override
                            public void onDeviceConnectedEorr(int errCode) throws RemoteException {
                                reportError(errCode);
                            }
                        });
                    } catch (RemoteException e) {
                        // A failed service call is only printed; listeners get no error for it.
                        e.printStackTrace();
                    }

                } else {
                    reportError(6);
                }
            } else {//无权限
                reportError(4);
            }
        }



        @Override
        public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
            LogUtil.i(TAG, "OnDeviceConnectListener#onDisconnect:" + device);
            // The service is told about every disconnect, but listeners only hear of product ids
            // 49, 65, 81, 97 and 113; devices with other ids stay in the map.
            int productId = device.getProductId();
            if (null != platformService) {
                try {
                    platformService.onDisconnect(device);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            if (productId == 49 || productId == 65 || productId == 81 ||
                    productId == 97 || productId == 113) {
                notifyDeviceDisconnect(device);
            }
        }

        @Override
        public void onDettach(UsbDevice device) {
            // Detach is only logged; map cleanup happens in onDisconnect.
            LogUtil.i(TAG, "OnDeviceConnectListener#onDettach:" + device);
        }

        @Override
        public void onCancel(UsbDevice device) {
            LogUtil.i(TAG, "OnDeviceConnectListener#onCancel:");
            // A refused permission gets error code 4 with this device text in place of the message
            // ErrorCode would give.
            reportErrorMessage(4, "device not permission deviceName=" + device.getDeviceName() + " productName = " + device.getProductName());
        }
    };

    @Override
    public void onOccupied(final String appName) {
        // Only the first call takes effect; the flag is set before the dialog is posted, so
        // attaches and service changes from then on are blocked.
        if (!occupied) {
            occupied = true;
            synchronized (occupiedLock) {
                occupiedLock.notify();
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(GodApplicationHolder.sContext, ConnectDialogActivity.class);
                    // Extra 103 with the other app's name selects the occupied dialog; error 5 is
                    // reported from the same runnable, after the activity start.
                    intent.putExtra("update_frimware", 103);
                    intent.putExtra("app_name", appName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    GodApplicationHolder.sContext.startActivity(intent);
                    reportError(5);
                }
            });
        }
    }

    /**
     * service连接状态：已经连接
     * service is already connected
     */
    public boolean isServiceConnected() {
        return ServiceConnectionManager.getInstance().isServiceConnected();
    }


    /**
     * 释放usb
     *
     * @param context
     */
    private void releaseUsb(Context context) {
        // Runs once per successful init. Both fields are nulled so the next init registers a new
        // receiver and builds a new monitor.
        if(initialized) {
            initialized = false;
        }else{
            return;
        }
        if (null != mutexReceiver) {
            context.unregisterReceiver(mutexReceiver);
            mutexReceiver = null;
        }
        if (null != usbMonitor) {
            usbMonitor.unregister();
            usbMonitor.destroy();
            usbMonitor = null;
        }

    }

    /**
     * 注册设备连接监听器
     * Register the device connection listener
     *
     * @param listener
     */
    public boolean registerConnectionListener(ConnectionStatusListener listener) {
        // Returns false for a null listener or one already registered.
        boolean isSuccess = false;
        if (null != connectionListeners && null != listener) {
            isSuccess = connectionListeners.add(listener);
        }
        return isSuccess;
    }

    private void clearListeners() {
        if (null != connectionListeners) {
            connectionListeners.clear();
        }
    }

    /**
     * 取消注册设备连接监听器
     * Unregister device connection listener
     *
     * @param listener
     */
    public boolean unRegisterConnectionListener(ConnectionStatusListener listener) {
        boolean isSuccess = false;
        // Returns true only when the listener was present and removed.
        if (null != connectionListeners && null != listener && connectionListeners.contains(listener)) {
            isSuccess = connectionListeners.remove(listener);
        }
        return isSuccess;
    }

    /**
     * 设备断开连接
     * Equipment disconnection
     */
    private void notifyDeviceDisconnect(final UsbDevice usbDevice) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != connectionListeners) {
                    // If the device is not tracked, a temporary one is built so listeners still
                    // receive an object. It is released before listeners see it and removed from
                    // the map only after they return.
                    IGlass3Device iGlass3Device = findGlass3Device(usbDevice);
                    if (null == iGlass3Device) {
                        iGlass3Device = new Glass3Device.Builder(context, usbDevice).build();
                    }
                    iGlass3Device.release();
                    for (ConnectionStatusListener listener : connectionListeners) {
                        listener.onDeviceDisconnect(iGlass3Device);
                    }
                    devices.remove(USBMonitor.getDeviceKey(usbDevice));
                }

            }
        });
    }

    private void notifyDeviceConnect(final UsbDevice usbDevice) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != connectionListeners) {
                    // Listeners receive null if the key has left the map by the time this runnable
                    // runs.
                    IGlass3Device iGlass3Device = findGlass3Device(usbDevice);
                    for (ConnectionStatusListener listener : connectionListeners) {
                        listener.onDeviceConnect(iGlass3Device);
                    }
                }

            }
        });
    }

    /**
     * 查找设备
     * Find the device
     *
     * @param usbDevice
     */
    @Nullable
    private IGlass3Device findGlass3Device(UsbDevice usbDevice) {
        IGlass3Device iGlass3Device = null;
        // Looks the key up twice; with the concurrent map a removal between the two calls also
        // yields null.
        if (devices.containsKey(USBMonitor.getDeviceKey(usbDevice))) {
            iGlass3Device = devices.get(USBMonitor.getDeviceKey(usbDevice));
        }
        return iGlass3Device;
    }

    private void reportError(final int errCode) {
        reportErrorMessage(errCode, null);
    }

    /**
     * Message choice, e.g. code 4: with a context and no text it becomes
     * ErrorCode.getErrorMessage(context, 4). With text "device not permission ..." that text is
     * used. With neither it stays "error code : 4".
     */
    private void reportErrorMessage(final int errCode, final String errMsg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != connectionListeners) {
                    String errorMessage = "error code : " + errCode;
                    if (null != context && StringUtil.isEmpty(errMsg)) {
                        errorMessage = ErrorCode.getErrorMessage(context, errCode);
                    } else if (!StringUtil.isEmpty(errMsg)) {
                        errorMessage = errMsg;
                    }
                    for (ConnectionStatusListener listener : connectionListeners) {
                        listener.onError(errCode, errorMessage);
                    }
                }
            }
        });
    }

    /**
     * Reads the firmware property named for the product id; any other id or an empty value logs
     * and returns.
     */
    private void checkFirmwareUpdate(long version, int pid) {
        LogUtil.i(TAG, "检查固件是否需要升级,pid" + pid);
        String firmwareVersion = null;
        if (pid == 49) {
            firmwareVersion = PropertiesUtils.getProperties(context.getApplicationContext(), pid).getProperty("FirmwareVersionR10");
        }
        if (pid == 81) {
            firmwareVersion = PropertiesUtils.getProperties(context.getApplicationContext(), pid).getProperty("FirmwareVersionG26X");
        }
        if (pid == 97) {
            firmwareVersion = PropertiesUtils.getProperties(context.getApplicationContext(), pid).getProperty("FirmwareVersionG30");
        }
        if (pid == 113) {
            firmwareVersion = PropertiesUtils.getProperties(context.getApplicationContext(), pid).getProperty("FirmwareVersionG40");
        }
        if (TextUtils.isEmpty(firmwareVersion)) {
            LogUtil.e(TAG, "No obtain firmware version");
            return;
        }

        // Version 0 skips the check. Example: pid 97 with property "5" and version 3 gives 5 > 3,
        // so the dialog opens with update code 102, deviceID 3 and productID 97. Equal or lower
        // values do nothing, and a non-numeric property throws NumberFormatException.
        if (version != 0) {
            if (Long.valueOf(firmwareVersion) > version) {
                LogUtil.i(TAG, "需要升级，当前：" + version + "," + firmwareVersion);
                Intent intent = new Intent(context, ConnectDialogActivity.class);
                intent.putExtra("update_frimware", 102);
                intent.putExtra("deviceID", version);
                intent.putExtra("productID", pid);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }


}
