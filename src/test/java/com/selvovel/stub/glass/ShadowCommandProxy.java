package com.selvovel.stub.glass;

import com.selvovel.glass3.library.boot.ISyncDeviceInfoCallback;
import com.selvovel.glass3.library.boot.ISyncFirmwareInfoCallback;
import com.selvovel.glass3.library.proxy.CommandProxy;
import com.selvovel.glass3.library.proxy.IDataCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native command-channel library (libcommand-proxy): the glasses' answers come from
 * the StandInGlasses plugged in.
 */
@Implements(CommandProxy.class)
public class ShadowCommandProxy {

    private static StandInGlasses glasses() {
        return StandInGlasses.current;
    }

    @Implementation
    protected static int nativeCommandProxyInit(int devFD, int pid, int vid, int flog, int sensorMode, String usbPath, boolean balanceFeet) {
        return glasses() != null && glasses().open(vid, pid) ? 0 : -1;
    }

    @Implementation
    protected static void nativeCommandProxyDestroy() {
    }

    @Implementation
    protected static int nativeSetDataCallback(IDataCallback callback) {
        if (glasses() != null) {
            glasses().channel = callback;
        }
        return 0;
    }

    @Implementation
    protected static int nativeSyncFirmwareInfo(ISyncFirmwareInfoCallback callback) {
        StandInGlasses g = glasses();
        if (g == null || !g.opened) {
            return -1;
        }
        callback.onFirmwareInfoCallback(g.firmwareVersion, g.projectName, g.chip);
        return 0;
    }

    @Implementation
    protected static int nativeSyncDeviceInfo(ISyncDeviceInfoCallback callback) {
        StandInGlasses g = glasses();
        if (g == null || !g.opened) {
            return -1;
        }
        callback.onDeviceInfoCallback(g.deviceInfoBlock());
        return 0;
    }

    @Implementation
    protected static byte[] nativeSyncSNInfo() {
        StandInGlasses g = glasses();
        return g != null && g.opened ? g.customFields : null;
    }
}
