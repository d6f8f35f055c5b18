/*
 * Wraps a live key-service binder and caches one GlassKeyEvent per device id. getGlassKeyEvent
 * validates its input and maps each failure to an error code: -2 for a null device, -305 for a
 * missing or dead service, -304 when opening fails. openGlassKeyEvent reuses the cached handle
 * unless its service id is 0, which is what GlassKeyEvent.release leaves. In that case it opens a
 * new remote session and replaces the entry. releaseAll drops the service reference, so every
 * later getGlassKeyEvent call throws -305.
 */
package com.selvovel.glass3.core.key.client;

import android.hardware.usb.UsbDevice;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.SparseArray;

import com.selvovel.glass3.core.key.IKeyServiceAIDL;
import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.IDeviceAbility;
import com.selvovel.glass3.library.IGlassDevice;
import com.selvovel.glass3.library.ResultCode;
import com.selvovel.glxss.common.exception.BaseException;
import com.selvovel.glxss.common.utils.LogUtil;

public class KeyEventClient implements IKeyEventClient {
    private static final String logTag = KeyEventClient.class.getSimpleName();
    private IKeyServiceAIDL keyService;
    private SparseArray<IDeviceAbility> devices = new SparseArray<>();

    public KeyEventClient(IBinder keyService) {
        // A null or dead binder fails construction outright with a RuntimeException.
        if (keyService == null || !keyService.isBinderAlive()) {
            throw new RuntimeException(logTag + " can't find AIDL");
        }
        this.keyService = IKeyServiceAIDL.Stub.asInterface(keyService);
        this.devices.clear();
    }

    private GlassKeyEvent openGlassKeyEvent(int deviceId, UsbDevice usbDevice) {
        if (keyService == null || !keyService.asBinder().isBinderAlive()) {
            return null;
        }
        GlassKeyEvent device = null;
        IDeviceAbility ability = devices.get(deviceId);
        // Example: a device whose handle was released reports service id 0, so it is opened again
        // and its cache slot is overwritten.
        if (ability == null || ability.getServiceId() == 0) {
            try {
                int serviceId = keyService.open(usbDevice);
                // A returned id of 0 counts as failure. Nothing is cached, and the caller gets
                // null and then error -304.
                if (serviceId != 0) {
                    device = new GlassKeyEvent(serviceId, keyService);
                    devices.put(deviceId, device);
                }
            } catch (RemoteException e) {
                LogUtil.e(logTag, "open:", e);
            }
        } else {
            // Only GlassKeyEvent instances are ever put into the cache here, so this cast holds.
            device = (GlassKeyEvent) ability;
        }

        return device;
    }

    @Override
    public IGlassKeyEvent getGlassKeyEvent(IGlassDevice usbDevice) throws BaseException {
        if (usbDevice == null) {
            throw new BaseException(-2
                    , ResultCode.getErrorMessage(GodApplicationHolder.sContext, -2));
        }
        if (keyService == null || !keyService.asBinder().isBinderAlive()) {
            throw new BaseException(-305
                    , ResultCode.getErrorMessage(GodApplicationHolder.sContext, -305));
        }
        GlassKeyEvent device = openGlassKeyEvent(usbDevice.getDeviceId(), usbDevice.getUsbDevice());
        if (device == null) {
            throw new BaseException(-304
                    , ResultCode.getErrorMessage(GodApplicationHolder.sContext, -304));
        }
        return device;
    }

    @Override
    public void releaseDevice(int deviceId) {
        IDeviceAbility device = devices.get(deviceId);
        release(deviceId, device);
    }

    @Override
    public void release(int deviceId, IDeviceAbility device) {
        // A device id with no cache entry arrives here as null and is only logged.
        if (device == null) {
            LogUtil.d(logTag, "IGlassKeyEvent had already released.");
            return;
        }
        // The entry is removed before release, so the next getGlassKeyEvent for this id opens a
        // new session.
        devices.remove(deviceId);
        device.release();
    }

    @Override
    public void releaseAll() {
        if (keyService != null && keyService.asBinder().isBinderAlive()) {
            try {
                keyService.releaseAll();
                // The reference is dropped only after the remote call succeeds. On RemoteException
                // the service is kept, but the cache is still cleared.
                keyService = null;
            } catch (RemoteException e) {
                LogUtil.e(logTag, "release:", e);
            }
        }
        devices.clear();
    }
}
