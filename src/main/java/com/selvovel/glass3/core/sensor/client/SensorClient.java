/*
 * Wraps the sensor service's binder interface. getGlassSensor opens the sensor hub for a device
 * and caches the resulting GlassSensor by device id, and the release methods close hubs and drop
 * them from that cache. Each GlassSensor keeps the service id the service returned and passes it
 * with every remote call. It also maps each caller's HeadGestureListener to one binder stub, so
 * the same stub can later be unregistered. Remote failures become false, or error code -2, instead
 * of propagating.
 */
package com.selvovel.glass3.core.sensor.client;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseArray;

import com.selvovel.glass3.core.sensor.IHeadGestureListener;
import com.selvovel.glass3.core.sensor.ISensorServiceAIDL;
import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.IDeviceAbility;
import com.selvovel.glass3.library.IGlassDevice;
import com.selvovel.glass3.library.ResultCode;
import com.selvovel.glxss.common.exception.BaseException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client type 4 over ISensorServiceAIDL, built by the client registry from the service's binder.
 */
public class SensorClient implements ISensorClient {

    private ISensorServiceAIDL sensorService;
    /**
     * Cached hubs keyed by device id. An entry whose service id has dropped to 0 counts as closed
     * and is reopened on the next lookup.
     */
    private final SparseArray<IDeviceAbility> sensors = new SparseArray<>();

    public SensorClient(IBinder binder) {
        // A null or dead binder fails the constructor, rather than failing on the first remote
        // call.
        if (binder == null || !binder.isBinderAlive()) {
            throw new RuntimeException(SensorClient.class.getSimpleName() + " can't find AIDL");
        }
        sensorService = ISensorServiceAIDL.Stub.asInterface(binder);
    }

    @Override
    public IGlassSensor getGlassSensor(IGlassDevice device) throws BaseException {
        if (device == null) {
            throw new BaseException(-2, ResultCode.getErrorMessage(GodApplicationHolder.sContext, -2));
        }
        IDeviceAbility ability = sensors.get(device.getDeviceId());
        // Reuse only a hub that is still open, because GlassSensor.release sets its service id to
        // 0.
        if (ability != null && ability.getServiceId() != 0) {
            return (IGlassSensor) ability;
        }
        int serviceId = 0;
        // A RemoteException leaves serviceId at 0. A failed call and a service answering 0
        // therefore both end in the -2 error below.
        try {
            serviceId = sensorService.open(device.getUsbDevice());
        } catch (RemoteException ignored) {
        }
        if (serviceId == 0) {
            throw new BaseException(-2, ResultCode.getErrorMessage(GodApplicationHolder.sContext, -2));
        }
        GlassSensor sensor = new GlassSensor(serviceId, sensorService);
        // Replaces any stale, closed entry for the same device id.
        sensors.put(device.getDeviceId(), sensor);
        return sensor;
    }

    @Override
    public void release(int deviceId, IDeviceAbility ability) {
        // A null ability changes nothing, so releaseDevice on an id that was never opened does
        // nothing.
        if (ability != null) {
            sensors.remove(deviceId);
            ability.release();
        }
    }

    @Override
    public void releaseAll() {
        // The service is asked to release everything, and a failure there is ignored. The cache is
        // cleared either way. Cached GlassSensor objects are only dropped, not released one by
        // one, so their service ids keep their values.
        try {
            if (sensorService != null) {
                sensorService.releaseAll();
            }
        } catch (RemoteException ignored) {
        }
        sensors.clear();
    }

    @Override
    public void releaseDevice(int deviceId) {
        release(deviceId, sensors.get(deviceId));
    }

    /**
     * The sensor hub opened for one device; serviceId is the device key the service answers.
     */
    public static class GlassSensor implements IGlassSensor {
        private int serviceId;
        private final ISensorServiceAIDL sensorService;
        /**
         * One stub per listener. Registering the same listener twice reuses its stub, and
         * unregistering must hand the service the same stub it registered.
         */
        private final Map<HeadGestureListener, IHeadGestureListener.Stub> gestureListeners = new ConcurrentHashMap<>();

        GlassSensor(int serviceId, ISensorServiceAIDL sensorService) {
            this.serviceId = serviceId;
            this.sensorService = sensorService;
        }

        @Override
        public int getServiceId() {
            return serviceId;
        }

        @Override
        public boolean registerHeadGestureLister(final HeadGestureListener listener) {
            IHeadGestureListener.Stub stub = gestureListeners.get(listener);
            if (stub == null) {
                // The stub forwards each onHeadGesture from the service to the caller's listener,
                // on whatever thread the binder call arrives on.
                stub = new IHeadGestureListener.Stub() {
                    @Override
                    public void onHeadGesture(int gesture) {
                        listener.onHeadGestureChanged(gesture);
                    }
                };
                gestureListeners.put(listener, stub);
            }
            // The stub stays in the map even when registration returns false or throws, so a later
            // unregister still finds it.
            try {
                return sensorService.registerHeadGestureLister(serviceId, stub);
            } catch (RemoteException e) {
                return false;
            }
        }

        @Override
        public boolean unregisterHeadGestureListener(HeadGestureListener listener) {
            // The mapping is removed before the remote call, so it is dropped even if the service
            // refuses or throws. An unknown listener returns false without any remote call.
            IHeadGestureListener.Stub stub = gestureListeners.remove(listener);
            try {
                return stub != null && sensorService.unregisterHeadGestureListener(serviceId, stub);
            } catch (RemoteException e) {
                return false;
            }
        }

        @Override
        public boolean resetHeadGesture() {
            try {
                // The service answers a result code, and only 0 (ResultCode.SUCCESS) counts as
                // success.
                return sensorService.resetHeadGesture(serviceId) == 0;
            } catch (RemoteException e) {
                return false;
            }
        }

        @Override
        public void release() {
            // Unregistering each listener also removes it from gestureListeners. Removing from a
            // ConcurrentHashMap while iterating its key set does not throw.
            for (HeadGestureListener listener : gestureListeners.keySet()) {
                unregisterHeadGestureListener(listener);
            }
            try {
                sensorService.release(serviceId);
            } catch (RemoteException ignored) {
            }
            // Zero marks the hub closed, so getGlassSensor reopens the device instead of returning
            // this object.
            serviceId = 0;
        }
    }
}
