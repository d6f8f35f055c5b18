/*
 * Runs a bound service that gives clients per-device sensor access over the ISensorServiceAIDL
 * binder, with each device identified by its integer USB device key. A local connect broadcast
 * adds a sensor to SensorManager and puts a signal in connectQueue. open() waits for that signal,
 * then attaches a SensorEventForwarder and a HeadGestureForwarder, which pass each reading or head
 * gesture on to the remote callbacks registered for the same key. USB detach and release() destroy
 * a device's sensor and remove it, while releaseAll() calls SensorManager.release(). onDestroy
 * kills every callback list and sets both maps to null, and the forwarders and the register
 * methods check for that before using them.
 */
package com.selvovel.glass3.core.sensor;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.SparseArray;

import com.selvovel.glass3.core.R;
import com.selvovel.glass3.library.sensor.ISyncHeadGestureListener;
import com.selvovel.glass3.library.sensor.Sensor;
import com.selvovel.glass3.library.sensor.SensorInfo;
import com.selvovel.glass3.library.sensor.SyncSensorListener;
import com.selvovel.glass3.library.usb.DeviceFilter;
import com.selvovel.glass3.library.usb.USBMonitor;
import com.selvovel.glxss.common.service.BaseService;
import com.selvovel.glxss.common.utils.LogUtil;
import com.selvovel.glxss.common.utils.StringUtil;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 传感器服务
 */
public class SensorService extends BaseService {
    private static final String TAG = SensorService.class.getSimpleName();

    /**
     * Guards the two listener maps and sensor teardown. onDestroy, the release and releaseAll
     * tasks and the four register/unregister methods all synchronize on it.
     */
    private final Object lock = new Object();
    /**
     * Maps a device key to the remote callbacks registered for it. Each callback's cookie carries
     * the sensor-type mask that callback asked for. The field is set to null in onDestroy, and
     * every reader treats null as the service being gone.
     */
    private SparseArray<RemoteCallbackList<ISensorEventListener>> sensorListeners;
    /**
     * Has the same shape as sensorListeners but holds head-gesture callbacks. The cookies stored
     * here carry no mask that anything reads.
     */
    private SparseArray<RemoteCallbackList<IHeadGestureListener>> headGestureListeners;
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Holds at most one signal. The connect handler offers true after it adds a sensor, and open()
     * polls the queue so it can wake early. If a signal is already pending, offer fails and the
     * extra signal is dropped. Detach and release clear the queue so that a later open() does not
     * wake on an old signal.
     */
    private ArrayBlockingQueue<Boolean> connectQueue = new ArrayBlockingQueue<>(1);

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same binder stub, defined below.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        sensorListeners = new SparseArray<>();
        headGestureListeners = new SparseArray<>();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Device connect and disconnect notices arrive as local broadcasts that carry the
        // UsbDevice under the extra "device". localReceiver turns a connect notice into a
        // SensorManager entry.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selvovel.glass3.sdk.device.connect");
        intentFilter.addAction("com.selvovel.glass3.sdk.device.disConnect");
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);

        // The monitor is created only if none exists. Its only non-empty callback is onDettach,
        // which destroys the sensor of the removed device.
        if (usbMonitor == null) {
            usbMonitor = new USBMonitor(getApplicationContext(), deviceConnectListener);
            usbMonitor.setDeviceFilter(DeviceFilter.getDeviceFilters(getApplicationContext(),
                    R.xml.selvovel_camera_device_filter));
            usbMonitor.register();
        }

    }

    @Override
    public synchronized void onDestroy() {
        // SensorManager is released and the callback lists are killed while holding lock, so a
        // concurrent register, unregister or release task never sees a half-torn-down map. After
        // this block both maps are null, and those binder calls return false.
        synchronized (lock) {
            SensorManager.getInstance().release();

            if (sensorListeners != null) {
                for (int i = 0; i < sensorListeners.size(); ++i) {
                    // kill() unregisters every callback in the list, and any later register() on
                    // that list returns false.
                    sensorListeners.valueAt(i).kill();
                }
                sensorListeners.clear();
                sensorListeners = null;
            }

            if (headGestureListeners != null) {
                for (int i = 0; i < headGestureListeners.size(); ++i) {
                    headGestureListeners.valueAt(i).kill();
                }
                headGestureListeners.clear();
                headGestureListeners = null;
            }
        }

        localBroadcastManager.unregisterReceiver(localReceiver);

        super.onDestroy();

        if (usbMonitor != null) {
            usbMonitor.unregister();
            usbMonitor.destroy();
            usbMonitor = null;
        }
    }

    /**
     * 本地广播接收者
     */
    private final BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            final UsbDevice device = intent.getParcelableExtra("device");

            // Both the action and the UsbDevice extra are required. A broadcast missing either one
            // is logged and ignored.
            if (StringUtil.isEmpty(action) || device == null) {
                LogUtil.w(TAG, "local receiver parameters is null." +
                        " action = " + action + " device=" + device);
                return;
            }

            if ("com.selvovel.glass3.sdk.device.connect".equals(action)) {
                // connectQueue is signalled only after SensorManager.add returns, so an open()
                // that wakes on the signal and looks up the key can find the new sensor.
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // open() and onDettach derive the key with the same
                        // USBMonitor.getDeviceKey call, so all three agree on the key for one
                        // device.
                        int deviceKey = USBMonitor.getDeviceKey(device);
                        SensorManager.getInstance().add(deviceKey);
                        connectQueue.offer(true);
                    }
                }, 0L);

            } else if ("com.selvovel.glass3.sdk.device.disConnect".equals(action)) {
            }
        }
    };

    /**
     * USB设备插拨监听
     */
    private USBMonitor usbMonitor;
    private final USBMonitor.OnDeviceConnectListener deviceConnectListener = new USBMonitor.OnDeviceConnectListener() {
        @Override
        public void onAttach(UsbDevice device) {

        }

        @Override
        public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
        }

        @Override
        public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {

        }

        @Override
        public void onDettach(final UsbDevice device) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Clearing first discards any connect signal not yet consumed, so a waiting
                    // open() is not woken for a device that is being removed.
                    connectQueue.clear();
                    int deviceKey = USBMonitor.getDeviceKey(device);
                    Sensor sensor = SensorManager.getInstance().get(deviceKey);
                    if (sensor != null) {
                        // The listeners are detached before destroy so the sensor has no forwarder
                        // to call while it shuts down. The key is then dropped from SensorManager,
                        // so later binder calls for it return -804, or 0 from open().
                        sensor.setSyncSensorListener(null);
                        sensor.setSyncHeadGestureListener(null);
                        sensor.destroy();
                        SensorManager.getInstance().remove(deviceKey);
                    }
                }
            }, 0L);
        }

        @Override
        public void onCancel(UsbDevice device) {

        }
    };

    /**
     * 监听者ListenerCookie
     */
    public static class ListenerCookie {
        /**
         * Bit mask of SensorType flags chosen at registration. For example, 9 (acceleration 1 |
         * gyroscope 8) receives only those two kinds of event.
         */
        public int sensorTypes;

        /**
         * The constructor is private, so only SensorService code creates cookies.
         */
        private ListenerCookie() {
        }
    }

    /**
     * 传感器数据转发
     */
    public class SensorEventForwarder implements SyncSensorListener {
        /**
         * Set by open() at construction. It selects which entry of sensorListeners this forwarder
         * broadcasts to.
         */
        private int deviceKey;

        public SensorEventForwarder(int deviceKey) {
            this.deviceKey = deviceKey;
        }

        private void dispatchSensorInfo(SensorInfo sensorInfo) throws RemoteException {
            try {
                // Becomes null once onDestroy has run, and the reading is then dropped.
                if (sensorListeners == null) {
                    LogUtil.e(TAG, "sensor service is destroyed.");
                    return;
                }
                RemoteCallbackList<ISensorEventListener> tempListeners = sensorListeners.get(deviceKey);
                if (tempListeners == null) {
                    LogUtil.e(TAG, "sensor listener not register");
                    // 表示该接口还没有注册对应监听
                    return;
                }

                // beginBroadcast snapshots the live callbacks and must be paired with the
                // finishBroadcast below. Calling beginBroadcast again before that throws
                // IllegalStateException.
                int count = tempListeners.beginBroadcast();
                for (int i = 0; i < count; ++i) {
                    // Each listener gets its own try, so one dead or failing client does not stop
                    // delivery to the rest.
                    try {
                        final ISensorEventListener listener = tempListeners.getBroadcastItem(i);
                        final ListenerCookie cookie = (ListenerCookie) tempListeners.getBroadcastCookie(i);

                        final int sensorTypes = cookie.sensorTypes;
                        final int mark = sensorInfo.mark;

                        // An event is sent for a type only when that type's bit is set in both the
                        // listener's mask and the reading's mark. For example, mask 9
                        // (acceleration 1 | gyroscope 8) with mark 3 (acceleration 1 | gravity 2)
                        // yields a single acceleration event.
                        if (SensorType.isExistAcclerationType(sensorTypes) &&
                                SensorType.isExistAcclerationType(mark)) {
                            // An array reading is passed along with its length and its matching
                            // status field.
                            SensorEvent event = new SensorEvent(SensorType.CMD_SYNC_SENSOR_MARK_ACCELERATION,
                                    sensorInfo.acceleration, sensorInfo.acceleration.length,
                                    sensorInfo.acceleration_status);
                            listener.onSensorChanged(SensorType.CMD_SYNC_SENSOR_MARK_ACCELERATION, event);
                        }
                        if (SensorType.isExistGravityType(sensorTypes) &&
                                SensorType.isExistGravityType(mark)) {
                            SensorEvent event = new SensorEvent(SensorType.CMD_SYNC_SENSOR_MARK_GRAVITY,
                                    sensorInfo.gravity, sensorInfo.gravity.length,
                                    sensorInfo.gravity_status);
                            listener.onSensorChanged(SensorType.CMD_SYNC_SENSOR_MARK_GRAVITY, event);
                        }
                        if (SensorType.isExistMagnetometerType(sensorTypes) &&
                                SensorType.isExistMagnetometerType(mark)) {
                            SensorEvent event = new SensorEvent(SensorType.CMD_SYNC_SENSOR_MARK_MAGNETOMETER,
                                    sensorInfo.magnetometer, sensorInfo.magnetometer.length,
                                    sensorInfo.magnetometer_status);
                            listener.onSensorChanged(SensorType.CMD_SYNC_SENSOR_MARK_MAGNETOMETER, event);
                        }
                        if (SensorType.isExistGyroscopeType(sensorTypes) &&
                                SensorType.isExistGyroscopeType(mark)) {
                            SensorEvent event = new SensorEvent(SensorType.CMD_SYNC_SENSOR_MARK_GYROSCOPE,
                                    sensorInfo.gyroscope, sensorInfo.gyroscope.length,
                                    sensorInfo.gyroscope_status);
                            listener.onSensorChanged(SensorType.CMD_SYNC_SENSOR_MARK_GYROSCOPE, event);
                        }
                        if (SensorType.isExistTemperatureType(sensorTypes) &&
                                SensorType.isExistTemperatureType(mark)) {
                            // Temperature and light are single values, so each is wrapped in a
                            // one-element array with length 1 and status 0.
                            SensorEvent event = new SensorEvent(SensorType.CMD_SYNC_SENSOR_MARK_TEMPERATURE,
                                    new float[]{sensorInfo.temperature}, 1, 0);
                            listener.onSensorChanged(SensorType.CMD_SYNC_SENSOR_MARK_TEMPERATURE, event);
                        }
                        if (SensorType.isExistEulerType(sensorTypes) &&
                                SensorType.isExistEulerType(mark)) {
                            SensorEvent event = new SensorEvent(SensorType.CMD_SYNC_SENSOR_MARK_EULER,
                                    sensorInfo.euler, sensorInfo.euler.length,
                                    sensorInfo.orientation_status);
                            listener.onSensorChanged(SensorType.CMD_SYNC_SENSOR_MARK_EULER, event);
                        }
                        if (SensorType.isExistLightType(sensorTypes) &&
                                SensorType.isExistLightType(mark)) {
                            SensorEvent event = new SensorEvent(SensorType.CMD_SYNC_SENSOR_MARK_LIGHT,
                                    new float[]{sensorInfo.light}, 1, 0);
                            listener.onSensorChanged(SensorType.CMD_SYNC_SENSOR_MARK_LIGHT, event);
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG, "failed to call ISensorEventListener#onSensorChanged", e);
                    }
                }
                tempListeners.finishBroadcast();
            } catch (Exception e) {
                LogUtil.e(TAG, "failed to call handleSensorEvent");
            }
        }

        @Override
        public void onSensorChanged(SensorInfo sensorInfo) {
            try {
                dispatchSensorInfo(sensorInfo);
            } catch (RemoteException e) {
                LogUtil.e(TAG, e);
            }
        }
    }

    /**
     * 头部手势数据转发
     */
    public class HeadGestureForwarder implements ISyncHeadGestureListener {
        /**
         * Set by open(). It selects which entry of headGestureListeners receives this sensor's
         * gestures.
         */
        private int deviceKey;

        public HeadGestureForwarder(int deviceKey) {
            this.deviceKey = deviceKey;
        }

        /**
         * 头部手势监听
         *
         * @param gesture 手势值
         */
        private void notifyHeadGesture(int gesture) {
            try {
                // Becomes null once onDestroy has run, and the gesture is then dropped.
                if (headGestureListeners == null) {
                    LogUtil.e(TAG, "sensor service is destroyed.");
                    return;
                }
                RemoteCallbackList<IHeadGestureListener> tempListeners = headGestureListeners.get(deviceKey);
                if (tempListeners == null) {
                    LogUtil.e(TAG, "gesture listener not register");
                    return;
                }

                int count = tempListeners.beginBroadcast();
                // Every registered callback gets the raw gesture value, because gestures are not
                // filtered by cookie.
                for (int i = 0; i < count; ) {
                    try {
                        IHeadGestureListener listener = tempListeners.getBroadcastItem(i);
                        listener.onHeadGesture(gesture);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "failed to call IHeadGestureListener#onHeadGesture", e);
                    }
                    i++;
                }
                tempListeners.finishBroadcast();
            } catch (Exception e) {
                LogUtil.e(TAG, "failed to call handleHeadGesture");
            }
        }

        @Override
        public void onHeadGestureChanged(int gesture) {
            notifyHeadGesture(gesture);
        }
    }

    /**
     * ISensorServiceAIDL接口
     */
    private ISensorServiceAIDL.Stub binder = new ISensorServiceAIDL.Stub() {
        @Override
        public int getSensorSwitch(int deviceKey) throws RemoteException {
            // Returns the sensor's current switch value, or -804 when no sensor exists for the
            // key. resetHeadGesture, setSensorCalibration and setSensorSwitch return the same code
            // in that case.
            Sensor sensor = SensorManager.getInstance().get(deviceKey);
            if (sensor != null) {
                LogUtil.i(TAG, "getSensorSwitch = " + sensor.getSwitch());
                return sensor.getSwitch();
            }
            return -804;
        }

        @Override
        public int open(UsbDevice device) throws RemoteException {
            // Resolves the device to its key. If the sensor is not yet in SensorManager, the
            // method waits up to 500 ms for the connect handler to add it. On success it attaches
            // forwarders bound to the key and returns the key. On timeout, SecurityException or
            // interruption it returns 0.
            int deviceKey = USBMonitor.getDeviceKey(device);
            try {
                Sensor sensor = SensorManager.getInstance().get(deviceKey);

                if (sensor == null) {
                    LogUtil.w(TAG, "wait 500ms to create sensor");
                    // poll returns null when nothing arrived within the timeout. Because the
                    // signal may be stale or come from another device, the key is looked up again
                    // after every wake or timeout, and the wait goes on until 500 ms have passed.
                    long deadline = System.currentTimeMillis() + 500;
                    long remaining = 500;
                    while (sensor == null && remaining > 0) {
                        connectQueue.poll(remaining, TimeUnit.MILLISECONDS);
                        sensor = SensorManager.getInstance().get(deviceKey);
                        // For example, if poll returns after 120 ms with no sensor for this key,
                        // about 380 ms remain and the loop waits again. A full timeout brings
                        // remaining to 0 or below and ends the loop.
                        remaining = deadline - System.currentTimeMillis();
                    }
                }

                if (sensor != null) {
                    // The forwarders look up the listener maps by key on every event, so clients
                    // may register before or after open().
                    sensor.setSyncSensorListener(new SensorEventForwarder(deviceKey));
                    sensor.setSyncHeadGestureListener(new HeadGestureForwarder(deviceKey));
                    return deviceKey;
                } else {
                    LogUtil.w(TAG, "get sensor fail");
                    return 0;
                }
            } catch (SecurityException e) {
                LogUtil.w(TAG, e);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        public void release(final int deviceKey) throws RemoteException {
            // Teardown is handed to queueEvent with zero delay rather than done inline. Callbacks
            // registered for the key stay in the maps, so they receive events again if the same
            // key is opened later.
            SensorService.this.queueEvent(new Runnable() {
                @Override
                public void run() {
                    connectQueue.clear();
                    synchronized (lock) {
                        Sensor sensor = SensorManager.getInstance().get(deviceKey);
                        if (sensor != null) {
                            sensor.setSyncSensorListener(null);
                            sensor.setSyncHeadGestureListener(null);
                            sensor.destroy();
                            SensorManager.getInstance().remove(deviceKey);
                        }
                    }
                }
            }, 0L);
        }

        @Override
        public void releaseAll() throws RemoteException {
            // Unlike release, this leaves connectQueue as it is and does not touch the callback
            // maps.
            SensorService.this.queueEvent(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        SensorManager.getInstance().release();
                    }
                }
            }, 0L);
        }

        @Override
        public int resetHeadGesture(int deviceKey) throws RemoteException {
            Sensor sensor = SensorManager.getInstance().get(deviceKey);
            if (sensor != null) {
                return sensor.resetHeadGesture();
            }
            return -804;
        }

        @Override
        public boolean registerSensorLister(int deviceKey, int sensorTypes, ISensorEventListener listener) throws RemoteException {
            // A negative mask is rejected, while 0 is accepted but matches no event. The per-key
            // callback list is created on the first registration for that key. register() returns
            // false if that list has been killed or the client's process is already gone.
            if (listener == null || sensorTypes < 0) {
                LogUtil.e(TAG, "register Sensor Listener is null");
                return false;
            }
            synchronized (lock) {
                if (sensorListeners == null) {
                    LogUtil.e(TAG, "sensor event Listener is null");
                    return false;
                }
                RemoteCallbackList<ISensorEventListener> tempListeners = sensorListeners.get(deviceKey);
                if (tempListeners == null) {
                    tempListeners = new RemoteCallbackList<>();
                    sensorListeners.put(deviceKey, tempListeners);
                }
                final ListenerCookie cookie = new ListenerCookie();
                cookie.sensorTypes = sensorTypes;

                return tempListeners.register(listener, cookie);
            }
        }

        @Override
        public boolean unregisterSensorListener(int deviceKey, ISensorEventListener listener) throws RemoteException {
            if (listener == null) {
                LogUtil.e(TAG, "unregister Sensor Listener is null");
                return false;
            }
            synchronized (lock) {
                if (sensorListeners == null) {
                    LogUtil.e(TAG, "sensor event Listener is null");
                    return false;
                }
                RemoteCallbackList<ISensorEventListener> tempListeners = sensorListeners.get(deviceKey);

                boolean state = tempListeners != null && tempListeners.unregister(listener);
                if (!state) {
                    LogUtil.w(TAG, "unregister sensor Listener is not contains");
                }
                return state;
            }
        }

        @Override
        public boolean registerHeadGestureLister(int deviceKey, IHeadGestureListener listener) {
            if (listener == null) {
                LogUtil.e(TAG, "register gesture Listener is null");
                return false;
            }
            synchronized (lock) {
                if (headGestureListeners == null) {
                    LogUtil.e(TAG, "gesture Listener is null");
                    return false;
                }

                RemoteCallbackList<IHeadGestureListener> tempListeners = headGestureListeners.get(deviceKey);
                if (tempListeners == null) {
                    tempListeners = new RemoteCallbackList<>();
                    headGestureListeners.put(deviceKey, tempListeners);
                }

                // The cookie's sensorTypes stays 0, which is harmless because HeadGestureForwarder
                // never reads cookies.
                ListenerCookie cookie = new ListenerCookie();
                return tempListeners.register(listener, cookie);
            }
        }

        @Override
        public boolean unregisterHeadGestureListener(int deviceKey, IHeadGestureListener listener) {
            if (listener == null) {
                LogUtil.e(TAG, "unregister gesture Listener is null");
                return false;
            }
            synchronized (lock) {
                if (headGestureListeners == null) {
                    LogUtil.e(TAG, "gesture Listener is null");
                    return false;
                }
                RemoteCallbackList<IHeadGestureListener> tempListeners = headGestureListeners.get(deviceKey);

                boolean state = tempListeners != null && tempListeners.unregister(listener);
                if (!state) {
                    LogUtil.w(TAG, "unregister gesture Listener is not contains");
                }
                return state;
            }
        }

        @Override
        public int setSensorCalibration(int deviceKey, float[] calibrationData) throws RemoteException {
            // Passes the calibration array straight to the sensor and returns the sensor's result.
            Sensor sensor = SensorManager.getInstance().get(deviceKey);
            if (sensor != null) {
                return sensor.setSensorCalibration(calibrationData);
            }
            return -804;
        }


        @Override
        public int setSensorSwitch(int deviceKey, int sensorTypes) throws RemoteException {
            // Logs the switch value from before the change, then returns the sensor's result for
            // the new mask.
            Sensor sensor = SensorManager.getInstance().get(deviceKey);
            if (sensor != null) {
                LogUtil.i(TAG, "setSensorSwitch = " + sensor.getSwitch() + " sensorType = " + sensorTypes);
                return sensor.setSwitch(sensorTypes);
            }
            return -804;
        }
    };
}
