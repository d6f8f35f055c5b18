/*
 * Manages a USB thermal camera on Android: it tracks whether a matching device is attached and
 * permitted, keeps a short history of camera frames, and turns face rectangles into
 * body-temperature readings. The constructor registers a broadcast receiver and queues any
 * matching device that is already attached. The watchdog thread started there (run) takes those
 * events, requests USB permission, sets deviceReady and notifies the status listener, while a
 * HandlerThread repeats the permission request. init() needs deviceReady and creates the
 * GuideInterface core, and start() keeps the newest six frames in temperatureQueue.
 * obtainTemperature() picks the frame nearest a mode-dependent time and measures each face in the
 * 120x90 (or 90x120) region.
 */
package com.selvovel.glass3.sdk.unify.temperature.impl;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.valvatec.guidecore.GuideInterface;
import com.selvovel.glass3.sdk.unify.temperature.IThermoStatusChangedListener;
import com.selvovel.glass3.sdk.unify.temperature.IUnifyGlassTemperature;
import com.selvovel.glass3.sdk.unify.temperature.IUnifyGlassTemperatureResultCallback;
import com.selvovel.glass3.sdk.unify.temperature.usb.ThermoUsbFilter;
import com.selvovel.glass3.sdk.unify.temperature.beans.FaceDataMode;
import com.selvovel.glass3.sdk.unify.temperature.beans.GuideCoreResult;
import com.selvovel.glass3.sdk.unify.temperature.beans.RectInfo;
import com.selvovel.glass3.sdk.unify.temperature.beans.TemperatureInfo;
import com.selvovel.glass3.sdk.unify.temperature.beans.ThermometerParameter;
import com.selvovel.glass3.sdk.unify.temperature.beans.ThermometerType;
import com.selvovel.glass3.sdk.unify.temperature.jni.NativeUnifyGlassTemperature;
import com.selvovel.glass3.sdk.unify.temperature.utils.ThermoLogger;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Implements the temperature interface and is also the Runnable that the constructor runs as the
 * watchdog thread.
 */
public class UnifyGlassTemperature implements IUnifyGlassTemperature, Runnable {
    private static final String TAG = UnifyGlassTemperature.class.getSimpleName();
    /**
     * Shared instance that obtainTemperature returns on early exits after setting exceptionCode;
     * the same object comes back on every such call, and resetInfo() clears it.
     */
    private final TemperatureInfo emptyInfo = new TemperatureInfo();
    private NativeUnifyGlassTemperature nativeTemperature;
    /**
     * Raw parameter object passed to init(); start() hands it back to init() when stop() has
     * destroyed the core, and frame handling casts it to ThermometerParameter.
     */
    private Object thermoParameterHolder;
    private Context appContext;
    private GuideInterface guideInterface;
    private UsbManager usbManager;
    private UsbPermissionReceiver usbReceiver;
    private PendingIntent permissionIntent;
    private IUnifyGlassTemperatureResultCallback resultCallback;
    private ThermometerType thermometerType;
    private Thread watchdogThread;
    private HandlerThread heartBeatThread;
    private Handler heartBeatHandler;
    private IThermoStatusChangedListener statusListener;
    /**
     * Guards statusListener: run() calls the listener under the read lock, and register/unregister
     * replace it under the write lock, so a swap waits for a notification in progress.
     */
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Written by clampRect only when calculate is true and read right after it in
     * obtainTemperature, so both must stay on the same path.
     */
    private boolean borderClipped;
    private long lastFrameTime;
    /**
     * Index into temperatureFrames of the frame findClosestInfo chose; fillTemperatures measures
     * the slots on either side of it.
     */
    public int matchIndex = 0;
    private ThermometerParameter thermoParameter;
    /**
     * Snapshot of temperatureQueue taken by findClosestInfo, oldest first, because
     * ArrayBlockingQueue.toArray keeps FIFO order.
     */
    public TemperatureInfo[] temperatureFrames = null;
    /**
     * The watchdog waits on this when no thermal device is listed, and the receiver notifies it.
     */
    private Object monitorLock = new Object();
    /**
     * Capacity 1: offer() returns false and drops a new event while another one is still waiting
     * for the watchdog's take().
     */
    private final ArrayBlockingQueue<UsbDeviceEvent> permissionEvents = new ArrayBlockingQueue<>(1);
    /**
     * True once the watchdog has seen a thermal device with permission, false after a detach or
     * denial; init() returns -1 while it is false.
     */
    private boolean deviceReady = false;
    /**
     * Holds at most six frames; the frame callback polls the oldest before offering a new one when
     * all six slots are full.
     */
    private final ArrayBlockingQueue<TemperatureInfo> temperatureQueue = new ArrayBlockingQueue<>(6);
    private boolean running = false;
    private boolean receiverRegistered = false;
    /**
     * Counts permission re-requests made by the heartbeat handler; run() resets it once permission
     * is present or the device is detached or denied.
     */
    private int retryCount = 0;
    /**
     * lastFpsTime and frameCount drive the frames-per-second log line written about once a second.
     */
    private long lastFpsTime = 0;
    private int frameCount = 0;

    /**
     * eventType codes as set here: 0 for a device already attached at construction, 1 attached, 2
     * detached, 3 permission granted, 4 denied; run() treats 5 like 0, 1 and 3.
     */
    public static class UsbDeviceEvent {
        public UsbDevice device;
        public int eventType;

        public UsbDeviceEvent(UsbDevice device) {
            this.device = device;
        }
    }

    /**
     * Holds the owner through a SoftReference, and destroy() clears it, so broadcasts arriving
     * afterwards return at the null check.
     */
    public static class UsbPermissionReceiver extends BroadcastReceiver {

        private SoftReference<UnifyGlassTemperature> temperatureRef;

        public UsbPermissionReceiver(UnifyGlassTemperature temperature) {
            this.temperatureRef = new SoftReference<>(temperature);
        }

        public void clearReference() {
            if (this.temperatureRef != null) {
                this.temperatureRef.clear();
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            final UnifyGlassTemperature temperature = this.temperatureRef.get();
            if (temperature == null) {
                return;
            }
            if (!ThermoUsbFilter.isThermoDevice(usbDevice)) {
                return;
            }
            // This first notify wakes a watchdog waiting for a device; it then blocks in take()
            // until the offer below puts the event in the queue.
            synchronized (temperature.getMonitorLock(temperature)) {
                temperature.getMonitorLock(temperature).notify();
            }
            String action = intent.getAction();
            ThermoLogger.d(getTag(), action);
            UnifyGlassTemperature.UsbDeviceEvent event = new UnifyGlassTemperature.UsbDeviceEvent(usbDevice);
            ThermoLogger.d(UnifyGlassTemperature.class, action+","+usbDevice);
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                event.eventType = 1;
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                event.eventType = 2;
            } else if ("com.selvovel.unify.glass.USB_PERMISSION".equals(action)) {
                // A missing extra reads as false, so the broadcast counts as a denial (eventType
                // 4).
                boolean permission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                if (permission) {
                    event.eventType = 3;
                    ThermoLogger.d(getTag(), "granted");
                } else {
                    event.eventType = 4;
                    ThermoLogger.w(getTag(), "denied");
                }
            }
            // Offering under monitorLock pairs with run(), which checks permissionEvents.isEmpty()
            // under the same lock before waiting, so an event cannot slip in between that check
            // and the wait.
            synchronized (temperature.getMonitorLock(temperature)) {
                temperature.getPermissionEvents(temperature).offer(event);
                temperature.getMonitorLock(temperature).notify();
            }
        }
    }

    /**
     * Order of setup: the receiver is registered and the watchdog started, then the heartbeat
     * handler, the native object and permissionIntent are created, and finally already-attached
     * thermal devices are queued as eventType 0.
     */
    public UnifyGlassTemperature(Context context) {
        appContext = context;
        permissionEvents.clear();
        appContext = context.getApplicationContext();

        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        usbReceiver = new UsbPermissionReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selvovel.unify.glass.USB_PERMISSION");
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        // Registered on the application context, which destroy() also unregisters through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(usbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(usbReceiver, filter);
        }
        receiverRegistered = true;

        watchdogThread = new Thread(this);
        watchdogThread.start();

        // The second argument is an android.os.Process priority; 10 is THREAD_PRIORITY_BACKGROUND.
        heartBeatThread = new HandlerThread("HeartBeat", 10);
        heartBeatThread.start();
        // Overriding dispatchMessage means what == 1 is handled here: for any event except a
        // denial it requests permission again if it is still missing and reschedules a copy 3 s
        // later while retryCount is below 3. Trace: run() requests at 0 s and posts at 5 s
        // (retryCount 1), then 8 s (2), then 11 s (3), after which no more are posted.
        heartBeatHandler = new Handler(heartBeatThread.getLooper()) {
            @Override
            public void dispatchMessage(@NonNull Message msg) {
                switch (msg.what) {
                    case 1:
                        ThermoLogger.w(TAG, "re-requestPermission");
                        retryCount++;
                        UnifyGlassTemperature.UsbDeviceEvent event = (UnifyGlassTemperature.UsbDeviceEvent) msg.obj;
                        if (event.eventType != 4) {
                            if (!usbManager.hasPermission(event.device)) {
                                usbManager.requestPermission(event.device, permissionIntent);
                                if (retryCount < 3) {
                                    // A copy is posted because the Looper recycles msg once
                                    // dispatchMessage returns.
                                    sendMessageDelayed(Message.obtain(msg), 3000);
                                }
                            }
                        }
                        break;
                }
            }
        };

        nativeTemperature = new NativeUnifyGlassTemperature();
        // The intent is made explicit with setPackage, and on Android 12 and later it is mutable
        // so the system can add the device and granted extras that onReceive reads.
        permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.selvovel.unify.glass.USB_PERMISSION").setPackage(context.getPackageName()),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);

        // getDeviceList() returns a fresh map, so removing non-thermal entries through the
        // iterator changes nothing else. Each thermal device is queued whether it has permission
        // or not, and run() sorts that out.
        HashMap<String, UsbDevice> devices = usbManager.getDeviceList();
        Iterator<Map.Entry<String, UsbDevice>> iterator = devices.entrySet().iterator();
        while (iterator.hasNext()) {
            UsbDevice device = iterator.next().getValue();
            if (!ThermoUsbFilter.isThermoDevice(device)) {
                iterator.remove();
            } else {
                UsbDeviceEvent event = new UsbDeviceEvent(device);
                if (usbManager.hasPermission(device)) {
                    ThermoLogger.w(TAG, "Already attached device:" + device);
                } else {
                    ThermoLogger.w(TAG, "Already attached,but no permission device:" + device);
                }
                event.eventType = 0;
                // With capacity 1, only the first matching device is queued; offer() returns false
                // for the others.
                permissionEvents.offer(event);
            }
        }
    }

    @Override
    public void adjustingDevice(int index, float bias) {
        nativeTemperature.nAdjustingDevice(index, bias);
    }

    @Override
    public Rect affineRect(int deviceWidth, int deviceHeight, int regionWidth, Rect rect) {
        float distanceA = 0.18f;
        float distance = nativeTemperature.nGetDistanceByCoordinateAndRealSize(deviceWidth, deviceHeight, regionWidth, distanceA);
        Point leftTop = nativeTemperature.nAffineTransformation(rect.left, rect.top, distance);
        Point rightBottom = nativeTemperature.nAffineTransformation(rect.right, rect.bottom, distance);
        int scale = thermoParameter.getScale();
        return new Rect(leftTop.x * scale, leftTop.y * scale, rightBottom.x * scale, rightBottom.y * scale);
    }

    @Override
    public int destroy() {
        ThermoLogger.d(TAG, "Destroy thermal");
        if (null != watchdogThread) {
            watchdogThread.interrupt();
            watchdogThread = null;
        }
        // The flag keeps a second destroy() from unregistering again; any exception from
        // unregisterReceiver is swallowed.
        if (receiverRegistered) {
            receiverRegistered = false;
            try {
                // Going through getApplicationContext() matters because init() may have replaced
                // appContext with the caller's context.
                appContext.getApplicationContext().unregisterReceiver(usbReceiver);
            } catch (Exception e) {
                // ignore
            }
            usbReceiver.clearReference();
        }
        unRegisterThermoStatusChangeListener();
        nativeTemperature.nDestroy();
        heartBeatHandler.getLooper().quitSafely();
        heartBeatHandler = null;
        return 0;
    }

    @Override
    public String getDeviceId() {
        if (guideInterface != null) {
            return guideInterface.getSN();
        }
        return null;
    }

    @Override
    public float getDeviceParameter(int i) {
        return nativeTemperature.nGetParameter(i);
    }

    @Override
    public int init(Context context, ThermometerType type, Object thermometerParameter) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be NULL");
        }
        if (!deviceReady) {
            ThermoLogger.e(TAG, "No permission to access thermal device.");
            return -1;
        }
        appContext = context;
        thermoParameterHolder = thermometerParameter;
        thermometerType = type;
        switch (type) {
            case GUIDE_CORE:
                guideInterface = new GuideInterface();
                thermoParameter = (ThermometerParameter) thermometerParameter;
                ThermoLogger.i(TAG, thermoParameter + "");
                guideInterface.guideCoreInit(context, thermoParameter.getPaletteIndex(), thermoParameter.getScale(), thermoParameter.getRotation());
                if (thermoParameter.getShutterTime() > 0)
                    guideInterface.setAutoShutter(true, thermoParameter.getShutterTime(), 10000);
                guideInterface.setDistance(0.5f);
                resetInfo();
                break;
            default:
                throw new IllegalArgumentException(type + " is unknown ThermometerType!!!");
        }
        return 0;
    }

    /**
     * Clears the lists and code on the shared emptyInfo so an earlier early-exit result does not
     * carry over.
     */
    private void resetInfo() {
        emptyInfo.temporalFlag = 0;
        emptyInfo.beyondBorder.clear();
        emptyInfo.skinThermoFlag.clear();
        emptyInfo.exceptionCode = null;
    }

    @Override
    public synchronized TemperatureInfo obtainTemperature(int sensorWidth, int sensorHeight, ArrayList<RectInfo> list, FaceDataMode mode) {
        Rect rect = null;
        if (!running) {
            ThermoLogger.w(TAG, "Thermal is not running");
            emptyInfo.exceptionCode = 2;
            return emptyInfo;
        }
        if (temperatureQueue.isEmpty()) {
            ThermoLogger.w(TAG, "No temperature data");
            emptyInfo.exceptionCode = 4;
            return emptyInfo;
        }
        // The check above guarantees a non-empty queue, so findClosestInfo returns a frame here;
        // the per-face results are added to the deepClone() result rather than to the queued
        // frame.
        long ts = computeQueryTime(mode);
        // Pick the frame whose timestamp is closest to the query time.
        TemperatureInfo info = findClosestInfo(ts, mode).deepClone();
        long deltaTime = Math.abs(info.timestamp - ts);
        ThermoLogger.d(TAG, "Timestamp:" + info.timestamp + ", deltaTime=" + deltaTime + "   Temperature queue size:" + temperatureFrames.length + ",match index = " + this.matchIndex);
        // Frames more than 200 ms from the query time are marked untimely; for example, a frame at
        // 1000 against a query at 1250 gives delta 250 and flag 0.
        info.temporalFlag = (deltaTime > 200) ? 0 : 1;
        int regionWidth = 120, regionHeight = 90;
        // Rotations 1 and 3 swap the region to 90 wide by 120 high, which also changes the row
        // stride used by maxShortInRect.
        if (info.rotation == 1 || info.rotation == 3) {
            regionWidth = 90;
            regionHeight = 120;
        }
        int deltaWidth = 0;
        int faceCount = list.size();
        for (int index = 0; index < faceCount; ++index) {
            RectInfo oneRectInfo = list.get(index);
            Rect faceBounds = oneRectInfo.faceArea;
            deltaWidth = faceBounds.right - faceBounds.left;
            // A zero or negative face width sets code 8, but the face is still measured.
            if (deltaWidth <= 0) {
                info.exceptionCode = 8;
            }
            float distance = nativeTemperature.nGetDistanceByCoordinateAndRealSize(sensorWidth, sensorHeight, deltaWidth, 0.18f);
            // The detection box is centred on the face's horizontal middle, extends
            // landmarks[1]-landmarks[0] divided by 5 on each side, and runs from faceArea.top +
            // landmarks[5]/4 to faceArea.top + landmarks[6]. Example: face 100..300 with top 50
            // and landmarks 150, 250, [5]=80, [6]=160 gives left 180, right 220, top 70, bottom
            // 210.
            if (mode == FaceDataMode.DETECTION_MODE) {
                float[] landmarks = oneRectInfo.landmarks;
                int eyeDistance = (int) (landmarks[1] - landmarks[0]);
                Rect faceArea = oneRectInfo.faceArea;
                int middle = (faceArea.left + faceArea.right) / 2;
                int left = middle - eyeDistance / 5;
                int top = faceArea.top + ((int) landmarks[5]) / 4;
                int mouthHeight = (int) landmarks[6];
                int right = middle + eyeDistance / 5;
                int bottom = faceArea.top + mouthHeight;
                rect = new Rect(left, top, right, bottom);
            } else if (mode == FaceDataMode.TRACK_MODE) {
                // The tracking box is a square one third of the face width, centred horizontally
                // and starting one ninth of the face width below the top. Example: face 100..400,
                // top 60: width 100, height 33, box (200, 93, 300, 193).
                Rect trackArea = oneRectInfo.faceArea;
                int width = (trackArea.right - trackArea.left) / 3;
                int height = width / 3;
                int start_x = (trackArea.left + trackArea.right) / 2 - width / 2;
                int start_y = trackArea.top + height;
                int nearRight = start_x + width;
                int bottom = start_y + width;
                rect = new Rect(start_x, start_y, nearRight, bottom);
            }
            // Maps the measurement box into region coordinates and clamps it; this call alone
            // updates borderClipped.
            clampRect(true, sensorWidth, sensorHeight, regionWidth, regionHeight, rect, distance);
            info.beyondBorder.add(borderClipped);
            Rect faceRect = oneRectInfo.faceArea;
            // calculate is false here so the face clamp leaves borderClipped as set for the
            // measurement box.
            clampRect(false, sensorWidth, sensorHeight, regionWidth, regionHeight, faceRect, distance);
            int scale = info.scale;
            faceRect = oneRectInfo.faceArea;
            // Scales the clamped face back up by the frame's scale; with scale 3, a left edge of
            // 10 becomes 30.
            info.addSubRect(new Rect(faceRect.left * scale, faceRect.top * scale, faceRect.right * scale, scale * faceRect.bottom));
            fillTemperatures(info, sensorWidth, sensorHeight, regionWidth, regionHeight, rect, distance);
        }
        ThermoLogger.w(TAG, info.toString());
        return info;
    }

    /**
     * Measures the chosen frame; if its value lies in 33 to 36 it is used alone. Otherwise the
     * previous and next frames in temperatureFrames are measured with the same box and distance
     * and averaged in. Since inRange is false inside that branch, a neighbour counts only if it
     * lies in 31 to 38, and otherwise the chosen frame's value stands in for it. Example: chosen
     * 32, previous 34, next 40 gives (32+34+32)/3 = 32.67.
     */
    private void fillTemperatures(TemperatureInfo info, int sensorWidth, int sensorHeight, int regionWidth, int regionHeight, Rect rect, float distance) {
        float temperature;
        try {
            float frameTemp = measureTemperature(info, sensorWidth, sensorHeight, regionWidth, regionHeight, rect, distance);
            float sum = frameTemp + 0.0f;
            boolean inRange = isSkinTempInRange(frameTemp);
            ThermoLogger.d(TAG, "matching temp:" + frameTemp);
            int number = 1;
            if (!inRange) {
                int middle = matchIndex;
                int prevSlot = middle - 1, nextSlot = middle + 1;
                // matchIndex is never negative, so hasNext depends only on the upper bound; with
                // six frames and matchIndex 5, only the previous slot is used and number ends at
                // 2.
                boolean hasPrev = prevSlot >= 0, hasNext = nextSlot > 0 && nextSlot < temperatureFrames.length;
                ThermoLogger.d(TAG, String.format("prev,current,next,totalLength = %d,%d,%d,%d", prevSlot, middle, nextSlot, temperatureFrames.length) + ",hasPrev:" + hasPrev + ",hasNext:" + hasNext);
                if (hasPrev) {
                    float prevFrameTemp = measureTemperature(temperatureFrames[prevSlot], sensorWidth, sensorHeight, regionWidth, regionHeight, rect, distance);
                    ThermoLogger.d(TAG, "prevFrameTemp:" + prevFrameTemp);
                    if (inRange || isSkinTempValid(prevFrameTemp)) {
                        sum += prevFrameTemp;
                    } else {
                        sum += frameTemp;
                    }
                    ++number;
                }
                if (hasNext) {
                    temperature = measureTemperature(temperatureFrames[nextSlot], sensorWidth, sensorHeight, regionWidth, regionHeight, rect, distance);
                    ThermoLogger.d(TAG, "nextFrameTemp - " + temperature);
                    ++number;
                    if (inRange || isSkinTempValid(temperature)) {
                        sum += temperature;
                    } else {
                        sum += frameTemp;
                    }
                }
            }
            float average = sum / number;
            Float[] temArray = new Float[]{average, distance};
            info.skinTemperatures.add(temArray);
            ThermoLogger.d(TAG, String.format("sum = %f,len = %d,skinTemp = %.1f,distance = %.2f", sum, number, average, distance));
            ThermometerParameter parameter = (ThermometerParameter) thermoParameterHolder;
            // When no ambient temperature is set, -1314 is passed to getHumanTemp in its place.
            Float ambientTemp = (parameter.getAmbientTemp() != null) ?
                    parameter.getAmbientTemp() : -1314f;
            String strTemp = guideInterface.getHumanTemp(average, ambientTemp);
            // A decimal comma is turned into a point so parseFloat accepts it; a null string skips
            // this and makes parseFloat throw NullPointerException, which the catch below handles.
            if (!TextUtils.isEmpty(strTemp) && strTemp.contains(",")) {
                strTemp = strTemp.replace(",", ".");
            }
            float humanTemp = Float.parseFloat(strTemp);
            info.temperatures.add(humanTemp);
            boolean humanInRange = isHumanTempInRange(humanTemp);
            int humanFlag = humanInRange ? 1 : 0;
            info.skinThermoFlag.add(humanFlag);
            ThermoLogger.d(TAG, new StringBuilder().append("时间可信：").append(info.temporalFlag).append(",温度可信度：").append(humanFlag).
                    append(",距离：").append(distance).
                    append(",体表：").append(average).
                    append(",体内：").append(strTemp).toString());
        } catch (NullPointerException | NumberFormatException exp) {
            info.exceptionCode = 16;
            ThermoLogger.e(TAG, exp.getMessage());
            Float[] temArray = new Float[]{0f, distance};
            info.skinTemperatures.add(temArray);
            info.temperatures.add(0f);
            info.skinThermoFlag.add(0);
        }


    }

    /**
     * Takes the largest raw value inside the box on the frame's short array, converts it to a
     * temperature string through the core, and passes that with the ambient value, when set, to
     * the native correction for the given distance. An empty string is thrown as
     * NullPointerException so fillTemperatures' catch records it. The result cast holds for frames
     * built in start(), which always attach a GuideCoreResult.
     */
    private float measureTemperature(TemperatureInfo tempInfo, int sensorWidth, int sensorHeight, int regionWidth, int regionHeight, Rect rect, float distance) {
        float temStd;
        short maxRegion = maxShortInRect(((GuideCoreResult) tempInfo.result).shorts, regionWidth, regionHeight, rect);
        String temStr = guideInterface.measureTemByY16(maxRegion);
        if (TextUtils.isEmpty(temStr)) {
            throw new NullPointerException(temStr);
        }
        if (temStr.contains(",")) {
            temStr = temStr.replace(",", ".");
        }
        temStd = Float.parseFloat(temStr);
        // The native device type is 4 for a 1080-pixel-high sensor and 2 for any other height.
        int deviceType = (sensorHeight == 1080) ? 4 : 2;
        float[] array;
        Float ambientTemp = thermoParameter.getAmbientTemp();
        if (ambientTemp == null) {
            array = new float[]{temStd};
        } else {
            array = new float[]{temStd, ambientTemp};
        }
        return nativeTemperature.nGetTemperature(deviceType, array, distance);
    }

    /**
     * All three range checks are inclusive at both ends.
     */
    private boolean isSkinTempInRange(float temperature) {
        return temperature >= 33.0f && temperature <= 36.0f;
    }

    private boolean isSkinTempValid(float temperature) {
        return temperature >= 31.0f && temperature <= 38.0f;
    }

    private boolean isHumanTempInRange(float temperature) {
        return temperature >= 35.9 && temperature <= 41.0f;
    }

    /**
     * Scans the half-open box [left, right) by [top, bottom) with row stride width; pixel (5, 2)
     * in a 120-wide region is index 245. An empty box returns Short.MIN_VALUE. clampRect keeps
     * right within width and bottom within height, so the highest index reachable is
     * width*height-1.
     */
    private short maxShortInRect(short[] shorts, int width, int height, Rect rect) {
        short result = Short.MIN_VALUE;
        for (int y = rect.top; y < rect.bottom; ++y) {
            for (int x = rect.left; x < rect.right; ++x) {
                if (result < shorts[y * width + x]) {
                    result = shorts[y * width + x];
                }
            }
        }
        return result;
    }

    /**
     * The query time is now minus 230 ms for detection and minus 20 ms for tracking. Any other
     * mode returns 0, which findClosestInfo resolves to the oldest queued frame.
     */
    private long computeQueryTime(FaceDataMode mode) {
        long ts = System.currentTimeMillis();
        long offset = 0;
        switch (mode) {
            case DETECTION_MODE:
                offset = 130 + 100;
                break;
            case TRACK_MODE:
                offset = 200 - 180;
                break;
            default:
                return 0;
        }
        ts -= offset;
        return ts;
    }

    /**
     * Takes the first frame at or after ts and swaps in the one before it when that is strictly
     * closer; if every frame is older than ts, the newest is used. This relies on the queue
     * holding frames in increasing timestamp order. Example with 1000, 1040, 1080: ts 1050 picks
     * 1040 (30 > 10), ts 1070 picks 1080 (10 < 30), and ts 2000 picks 1080.
     */
    private TemperatureInfo findClosestInfo(long ts, FaceDataMode mode) {
        if (temperatureQueue.isEmpty()) {
            return null;
        }
        int length = temperatureQueue.size();
        TemperatureInfo[] tmpArray = new TemperatureInfo[length];
        temperatureQueue.toArray(tmpArray);
        // Published so fillTemperatures can read the neighbours of matchIndex from the same
        // snapshot.
        temperatureFrames = tmpArray;
        TemperatureInfo result = null;
        int index = -1;
        for (int i = 0; i < length; ++i) {
            TemperatureInfo info = tmpArray[i];
            long deltaTime = info.timestamp - ts;
            if (deltaTime >= 0) {
                if (i > 0) {
                    if (deltaTime > (Math.abs(tmpArray[i - 1].timestamp - ts))) {
                        info = tmpArray[i - 1];
                        result = info;
                        index = i - 1;
                        break;
                    }

                }
                result = info;
                index = i;
                break;
            }
        }
        if (result == null) {
            result = tmpArray[length - 1];
            index = length - 1;
        }
        matchIndex = index;
        return result;
    }

    /**
     * Clamps to the region. A top below the region becomes regionHeight, and a left beyond the
     * region becomes regionWidth. Only when calculate is true does it record in borderClipped whether any edge
     * moved.
     */
    private void clampRect(boolean calculate, int sensorWidth, int sensorHeight, int regionWidth, int regionHeight, Rect oneRect, float distance) {
        // Both corners go through the native affine transform first and are written back into
        // oneRect, so the caller's Rect object ends up in region coordinates. Example in a 120x90
        // region: mapped corners (-5, 10) and (130, 100) become (0, 10, 120, 90).
        Point topLeft, bottomRight;
        topLeft = nativeTemperature.nAffineTransformation(oneRect.left, oneRect.top, distance);
        bottomRight = nativeTemperature.nAffineTransformation(oneRect.right, oneRect.bottom, distance);
        oneRect.left = topLeft.x;
        oneRect.top = topLeft.y;
        oneRect.right = bottomRight.x;
        oneRect.bottom = bottomRight.y;

        if (calculate) {
            ThermoLogger.d(TAG, topLeft.toString() + "," + bottomRight.toString());
            // Reset on every calculating call so the flag describes only this box.
            borderClipped = false;
            if (oneRect.top < 0) {
                oneRect.top = 0;
                borderClipped = true;
            }
            if (oneRect.top > regionHeight) {
                oneRect.top = regionHeight;
                borderClipped = true;
            }
            if (oneRect.bottom > regionHeight) {
                oneRect.bottom = regionHeight;
                borderClipped = true;
            }
            if (oneRect.left < 0) {
                oneRect.left = 0;
                borderClipped = true;
            }
            if (oneRect.left > regionWidth) {
                oneRect.left = regionWidth;
                borderClipped = true;
            }
            if (oneRect.right > regionWidth) {
                oneRect.right = regionWidth;
                borderClipped = true;
            }
        } else {
            if (oneRect.top < 0) {
                oneRect.top = 0;
            }
            if (oneRect.top > regionHeight) {
                oneRect.top = regionHeight;
            }
            if (oneRect.bottom > regionHeight) {
                oneRect.bottom = regionHeight;
            }
            if (oneRect.left < 0) {
                oneRect.left = 0;
            }
            if (oneRect.left > regionWidth) {
                oneRect.left = regionWidth;
            }
            if (oneRect.right > regionWidth) {
                oneRect.right = regionWidth;
            }
        }
    }

    @Override
    public void registerThermoStatusChangeListener(IThermoStatusChangedListener listener) {
        ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
        try {
            writeLock.lock();
            statusListener = listener;
            // run() sets deviceReady under the read lock, so a device it reported before this
            // listener was set (the watchdog starts in the constructor) is reported here instead.
            if (deviceReady && listener != null) {
                listener.onThermoConnected(thermometerType);
            }
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void reset() {
        if (null != guideInterface) {
            guideInterface.sendStopXOrder();
        }
    }

    @Override
    public void run() {
        while (!Thread.interrupted()) {
            HashMap<String, UsbDevice> devices = usbManager.getDeviceList();
            Iterator<Map.Entry<String, UsbDevice>> iterator = devices.entrySet().iterator();
            while (iterator.hasNext()) {
                UsbDevice device = iterator.next().getValue();
                if (!ThermoUsbFilter.isThermoDevice(device)) {
                    iterator.remove();
                }
            }
            if (devices.isEmpty()) {
                ThermoLogger.i(UnifyGlassTemperature.class,"waiting for device");
                synchronized (monitorLock) {
                    try {
                        if (permissionEvents.isEmpty()) {
                            monitorLock.wait();
                        }
                    } catch (InterruptedException exp) {
                        ThermoLogger.w(TAG, "WatchDog finished!");
                        return;
                    }
                }
            }
            try {
                UsbDeviceEvent deviceEvent = permissionEvents.take();
                UsbDevice device = deviceEvent.device;
                switch (deviceEvent.eventType) {
                    case 0:
                    case 1:
                    case 3:
                    case 5:
                        if (!usbManager.hasPermission(device)) {
                            ThermoLogger.i(UnifyGlassTemperature.class, deviceEvent.eventType + "--no permission，request permission");
                            usbManager.requestPermission(device, permissionIntent);
                            Message msg = Message.obtain(heartBeatHandler);
                            msg.what = 1;
                            msg.obj = deviceEvent;
                            // The heartbeat handler reuses this event for its re-requests;
                            // removeMessages(1) below cancels them once permission is present or
                            // the device is gone.
                            heartBeatHandler.sendMessageDelayed(msg, 5000);
                        } else {
                            retryCount = 0;
                            heartBeatHandler.removeMessages(1);
                            ThermoLogger.i(UnifyGlassTemperature.class, "had permission");

                            ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
                            try {
                                readLock.lock();
                                // deviceReady is set and the listener called on the watchdog
                                // thread, while the read lock keeps register and unregister from
                                // swapping the listener mid-call.
                                deviceReady = true;
                                if (statusListener != null) {
                                    statusListener.onThermoConnected(thermometerType);
                                }
                            } finally {
                                readLock.unlock();
                            }
                        }
                        break;
                    default:
                        String info;
                        retryCount = 0;
                        heartBeatHandler.removeMessages(1);
                        info = (deviceEvent.eventType == 2) ? "detached device" : "denied permission";
                        ThermoLogger.i(UnifyGlassTemperature.class, info);

                        // Cleared for any detach or denial of a thermal device, so a later init()
                        // returns -1 until permission is seen again.
                        deviceReady = false;
                        ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
                        try {
                            readLock.lock();
                            if (statusListener != null) {
                                statusListener.onThermoDisconnected(thermometerType);
                            }
                        } finally {
                            readLock.unlock();
                        }
                        break;
                }
            } catch (InterruptedException exp) {
                return;
            }
        }
    }

    @Override
    public void setScheduleShutterTime(long interval) {
        if (null != guideInterface) {
            guideInterface.setAutoShutter(true, interval, 5000);
        }
    }

    @Override
    public void shutter() {
        if (null != guideInterface) {
            guideInterface.shutter();
        }
    }

    /**
     * 启动测温
     */
    @Override
    public synchronized void start(IUnifyGlassTemperatureResultCallback callback) {
        ThermoLogger.i(TAG, "start Thermal");
        // Frames from an earlier run are discarded. running becomes true only if init() has
        // created the core; after stop() the core is created again here.
        temperatureQueue.clear();
        resultCallback = callback;
        // init() returns -1 without building the core when deviceReady is false, and running then
        // stays false.
        if (guideInterface == null && thermoParameterHolder != null) {
            init(appContext, thermometerType, thermoParameterHolder);
        }
        if (guideInterface != null) {
            running = true;
            lastFpsTime = System.currentTimeMillis();
            guideInterface.startGetImage(new GuideInterface.ImageCallBackInterface() {
                @Override
                public void callBackOneFrameBitmap(Bitmap bitmap, short[] shorts) {
                    if(!running){
                        return;
                    }
                    long now = System.currentTimeMillis();
                    // Counts frames over windows longer than one second; the count logged covers
                    // the previous window only.
                    if (now - lastFpsTime > 1000) {
                        ThermoLogger.d(TAG, "IR fps:" + frameCount);
                        frameCount = 0;
                        lastFpsTime = now;
                    }
                    ++frameCount;
                    if (guideInterface.getShutterStatus() != 1) {
                        long timestamp = System.currentTimeMillis();
                        TemperatureInfo info = new TemperatureInfo();
                        ThermometerParameter thermometerParameter = (ThermometerParameter) thermoParameterHolder;
                        GuideCoreResult result = new GuideCoreResult();
                        result.bitmap = Bitmap.createBitmap(bitmap);
                        result.shorts = shorts.clone();
                        info.inflate(timestamp, result, thermometerParameter.getAmbientTemp(), thermometerParameter.getScale(), thermometerParameter.getRotation());
                        if (resultCallback != null) {
                            resultCallback.onTemperatureAvailable(result);
                        }
                        if(temperatureQueue.size()==6){
                           temperatureQueue.poll();
                        }
                        temperatureQueue.offer(info);
                        lastFrameTime = timestamp;
                    } else {
                        ThermoLogger.w(TAG, "Drop temperature data");
                    }
                }
            });
            guideInterface.setFilpY(false);
        }
    }

    /**
     * 暂停测温
     */
    @Override
    public synchronized void stop() {
        ThermoLogger.d(TAG, "stop Thermal");
        // The queue is cleared even when nothing was running, so obtainTemperature then reports
        // code 2.
        if (null != guideInterface && running) {
            // Clearing running first makes any callback still arriving return early. The core is
            // also destroyed here, and start() creates it again.
            running = false;
            resultCallback = null;
            guideInterface.stopGetImage();
            guideInterface.guideCoreDestory();
            guideInterface = null;
        }
        temperatureQueue.clear();
    }

    /**
     * 解注册测温设备状态变化监听
     */
    @Override
    public synchronized void unRegisterThermoStatusChangeListener() {
        if (statusListener != null) {
            ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
            try {
                writeLock.lock();
                statusListener = null;
            } finally {
                writeLock.unlock();
            }
        }
    }

    /**
     * These static accessors give code holding an instance access to its private state; onReceive
     * uses getMonitorLock and getPermissionEvents.
     */
    public static  String getTag() {
        return TAG;
    }

    public static  PendingIntent getPermissionIntent(UnifyGlassTemperature temperature) {
        return temperature.permissionIntent;
    }


    public static  UsbManager getUsbManager(UnifyGlassTemperature temperature) {
        return temperature.usbManager;
    }

    public static  Object getMonitorLock(UnifyGlassTemperature temperature) {
        return temperature.monitorLock;
    }


    public static  ArrayBlockingQueue getPermissionEvents(UnifyGlassTemperature temperature) {
        return temperature.permissionEvents;
    }

    public static  Object getThermoParameterHolder(UnifyGlassTemperature temperature) {
        return temperature.thermoParameterHolder;
    }

    public static  ArrayBlockingQueue getTemperatureQueue(UnifyGlassTemperature temperature) {
        return temperature.temperatureQueue;
    }

    public static  int getRetryCount(UnifyGlassTemperature temperature) {
        return temperature.retryCount;
    }

    /**
     * Returns the count before the increment: with 2 stored, it returns 2 and leaves 3.
     */
    public static  int getAndIncrementRetryCount(UnifyGlassTemperature temperature) {
        return temperature.retryCount++;
    }

    public static  IUnifyGlassTemperatureResultCallback getResultCallback(UnifyGlassTemperature temperature) {
        return temperature.resultCallback;
    }


    public static boolean isRunning(UnifyGlassTemperature temperature) {
        return temperature.running;
    }

    /**
     * Each setter returns the value it stored.
     */
    public static  long setLastFrameTime(UnifyGlassTemperature temperature, long timestamp) {
        temperature.lastFrameTime = timestamp;
        return timestamp;
    }


    public static  int setFrameCount(UnifyGlassTemperature temperature, int count) {
        temperature.frameCount = count;
        return count;
    }

    public static  GuideInterface getGuideInterface(UnifyGlassTemperature temperature) {
        return temperature.guideInterface;
    }

    public static  long setLastFpsTime(UnifyGlassTemperature temperature, long timestamp) {
        temperature.lastFpsTime = timestamp;
        return timestamp;
    }

    public static  long getLastFpsTime(UnifyGlassTemperature temperature) {
        return temperature.lastFpsTime;
    }

    public static  int getFrameCount(UnifyGlassTemperature temperature) {
        return temperature.frameCount;
    }

    /**
     * Returns the frame count before incrementing it, like getAndIncrementRetryCount.
     */
    public static  int getAndIncrementFrameCount(UnifyGlassTemperature temperature) {
        return temperature.frameCount++;
    }
}
