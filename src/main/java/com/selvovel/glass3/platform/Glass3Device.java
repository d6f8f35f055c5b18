/*
 * Represents one pair of glasses attached over USB and forwards each request to the platform
 * binder service, which ServiceConnectionManager hands out as service 1. Each request is keyed by
 * the value USBMonitor derives from the UsbDevice. Every call looks the service up afresh, so a
 * missing service is caught at call time and raises code 6. A RemoteException surfaces as a
 * BaseException with the same code 6, except in release, which returns quietly. Instances are made
 * only through Builder.
 */
package com.selvovel.glass3.platform;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.RemoteException;

import com.selvovel.glass3.library.boot.DeviceInfo;
import com.selvovel.glass3.library.boot.FirmwareInfo;
import com.selvovel.glass3.library.usb.USBMonitor;
import com.selvovel.glxss.common.exception.BaseException;

/**
 * IGlass3Device over the platform service (client type 1), keyed by the USB device key.
 */
public class Glass3Device implements IGlass3Device {

    private final Context context;
    private final UsbDevice usbDevice;
    private final int deviceKey;

    private Glass3Device(Builder builder) {
        this.context = builder.context;
        this.usbDevice = builder.usbDevice;
        // Computed once here; getDeviceId returns this same key, and every service call identifies
        // the glasses by it.
        this.deviceKey = USBMonitor.getDeviceKey(usbDevice);
    }

    /**
     * Returns the bound service or throws GlassException with code 6, whose message ErrorCode
     * supplies.
     */
    private IPlatformServiceAIDL platform() throws BaseException {
        IPlatformServiceAIDL service = IPlatformServiceAIDL.Stub.asInterface(
                ServiceConnectionManager.getInstance().getService(1));
        if (service == null) {
            throw new GlassException(context, 6);
        }
        return service;
    }

    @Override
    public int getDeviceId() {
        return deviceKey;
    }

    @Override
    public UsbDevice getUsbDevice() {
        return usbDevice;
    }

    @Override
    public void release() {
        // Returns quietly when the service is not bound or the remote call throws, so release
        // never throws.
        try {
            IPlatformServiceAIDL service = IPlatformServiceAIDL.Stub.asInterface(
                    ServiceConnectionManager.getInstance().getService(1));
            if (service != null) {
                service.release(deviceKey);
            }
        } catch (RemoteException ignored) {
        }
    }

    @Override
    public FirmwareInfo getFirmwareInfo() throws BaseException {
        try {
            return platform().getFirmwareInfo(deviceKey);
        } catch (RemoteException e) {
            // A remote failure gets the same code 6 as an unbound service, so callers cannot tell
            // the two apart by code.
            throw new BaseException(6, e.getMessage());
        }
    }

    @Override
    public DeviceInfo getDeviceInfo() throws BaseException {
        try {
            return platform().getDeviceInfo(deviceKey);
        } catch (RemoteException e) {
            throw new BaseException(6, e.getMessage());
        }
    }

    /**
     * The custom fields the glasses keep in their SN block.
     */
    @Override
    public byte[] getCustomFields() throws BaseException {
        try {
            return platform().getSNInfo(deviceKey);
        } catch (RemoteException e) {
            throw new BaseException(6, e.getMessage());
        }
    }

    @Override
    public boolean setAudioEchoCancelation(boolean open) throws BaseException {
        try {
            return platform().setAudioEchoCancelation(deviceKey, open);
        } catch (RemoteException e) {
            throw new BaseException(6, e.getMessage());
        }
    }

    /**
     * Puts the glasses into their boot loader; the upgrade then runs when they come back in upgrade mode.
     */
    public void updateFirmware(final DeviceManager.UpdateFirmWareCallBack callBack) throws BaseException {
        try {
            // The anonymous stub reaches the service as a binder, and the service's onError and
            // onSuccess calls come back through it to callBack, which must not be null. These
            // calls run on whatever thread the binder call arrives on and may come after this
            // method has returned.
            platform().updateFirmWare(deviceKey, new IUpdateFirmWareListener.Stub() {
                @Override
                public void onError(int errCode) {
                    callBack.onFail(errCode);
                }

                @Override
                public void onSuccess() {
                    callBack.onSuccess();
                }
            });
        } catch (RemoteException e) {
            throw new BaseException(6, e.getMessage());
        }
    }

    public static class Builder {
        private final Context context;
        private final UsbDevice usbDevice;

        public Builder(Context context, UsbDevice usbDevice) {
            this.context = context;
            this.usbDevice = usbDevice;
        }

        /**
         * Each build makes a new instance; two instances built for the same UsbDevice have the
         * same deviceKey and so address the same glasses on the service.
         */
        public Glass3Device build() {
            return new Glass3Device(this);
        }
    }
}
