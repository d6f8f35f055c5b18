/*
 * Client side of the LCD service. It wraps the binder in an ILCDServiceAIDL proxy and caches one
 * GlassDisplay per device id in a SparseArray. getGlassDisplay checks the device, the overlay
 * permission and the binder; openDisplay then reuses a cached display whose session id is nonzero
 * or opens a new service session. The release methods drop cache entries and release either one
 * display or all service sessions.
 */
package com.selvovel.glass3.core.lcd.client;

import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.SparseArray;

import com.selvovel.glass3.core.lcd.ILCDServiceAIDL;
import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.IDeviceAbility;
import com.selvovel.glass3.library.IGlassDevice;
import com.selvovel.glass3.library.ResultCode;
import com.selvovel.glxss.common.exception.BaseException;
import com.selvovel.glxss.common.utils.LogUtil;

public class LCDClient implements ILCDClient {
    private static final String TAG = LCDClient.class.getSimpleName();
    private ILCDServiceAIDL service;
    /**
     * Keyed by device id. An entry whose serviceId has become zero after release is replaced on
     * the next open.
     */
    private SparseArray<IDeviceAbility> displays = new SparseArray<>();

    /**
     * LCDClient
     * @param binder AIDL
     */
    public LCDClient(IBinder binder){
        if (binder == null || !binder.isBinderAlive()) {
            // Fails at construction, so every instance starts with a proxy over a binder that was
            // alive at that moment.
            throw new RuntimeException(TAG + " can't find AIDL");
        }
        service = ILCDServiceAIDL.Stub.asInterface(binder);
        displays.clear();
    }

    private GlassDisplay openDisplay(int deviceId, UsbDevice usbDevice) {

        if (service == null || !service.asBinder().isBinderAlive()) {
            return null;
        }
        GlassDisplay display = null;
        IDeviceAbility ability = displays.get(deviceId);
        // A cached entry is reused only while its session is open; a released GlassDisplay reports
        // serviceId 0 and is replaced.
        if (ability != null && ability.getServiceId() != 0) {
            display = (GlassDisplay) ability;
        } else {
            try {
                int serviceID = service.open(usbDevice);
                // A returned id of zero means the open failed. Null is then returned, and
                // getGlassDisplay turns that into error -104.
                if (serviceID != 0) {
                    display = new GlassDisplay(serviceID,service);
                    displays.put(deviceId, display);
                }
            } catch (RemoteException e) {
                LogUtil.e(TAG,"open:",e);
            }
        }
        return display;
    }

    @Override
    public IGlassDisplay getGlassDisplay(IGlassDevice usbDevice) throws BaseException {
        if (usbDevice == null) {
            throw new BaseException(-2,
                    ResultCode.getErrorMessage(GodApplicationHolder.sContext, -2));
        }

        // canDrawOverlays exists from API 23. Without the permission the call fails early with
        // -912; the check is skipped while the global context is not yet set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (GodApplicationHolder.sContext !=null && !Settings.canDrawOverlays(GodApplicationHolder.sContext)) {
                throw new BaseException(-912,
                        ResultCode.getErrorMessage(GodApplicationHolder.sContext, -912));
            }
        }

        if (service == null || !service.asBinder().isBinderAlive()) {
            throw new BaseException(-105,
                    ResultCode.getErrorMessage(GodApplicationHolder.sContext, -105));
        }
        GlassDisplay glassDisplay = openDisplay(usbDevice.getDeviceId(), usbDevice.getUsbDevice());
        if (glassDisplay == null) {
            throw new BaseException(-104,
                    ResultCode.getErrorMessage(GodApplicationHolder.sContext, -104));
        }
        return glassDisplay;
    }

    @Override
    public void release(int deviceId, IDeviceAbility display) {
        if (display == null){
            LogUtil.d(TAG,"IGlassDisplay had already released!");
            return;
        }
        // Removing the entry first means the next getGlassDisplay for this device opens a new
        // session instead of returning this one.
        displays.remove(deviceId);
        display.release();
    }

    @Override
    public void releaseAll() {

        if (service != null && service.asBinder().isBinderAlive()) {
            try {
                service.releaseAll();
            } catch (RemoteException remoteException) {
                LogUtil.e(TAG,"release:",remoteException);
            }
        }
        // The cache is cleared even when the service is unreachable.
        displays.clear();
    }

    @Override
    public void releaseDevice(int deviceId) {

        // A missing entry gives null, which release logs and ignores.
        IDeviceAbility display = displays.get(deviceId);
        release(deviceId,display);
    }
}
