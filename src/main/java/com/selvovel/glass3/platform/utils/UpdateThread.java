/*
 * Runs a firmware upgrade on a background thread. It picks a firmware name from pid, reads that
 * file from disk or from app assets into memory, and hands the bytes to the Boot that BootManager
 * returns for bootType. Results go to IOnUpdateCallback.onCode as numeric codes, where 0 means
 * success and is followed by a reboot request. The thread then blocks on its own monitor until the
 * Boot's upgrade callback reports a status or UPGRADE_TIMEOUT passes.
 */
package com.selvovel.glass3.platform.utils;

import android.content.Context;

import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.boot.Boot;
import com.selvovel.glass3.library.boot.BootManager;
import com.selvovel.glass3.library.boot.IBootUpgradeCallback;
import com.selvovel.glass3.library.utils.IOUtils;
import com.selvovel.glxss.common.utils.LogUtil;
import com.selvovel.glxss.common.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class UpdateThread extends Thread {
    /**
     * 固件升级超时
     */
    public static final int UPGRADE_TIMEOUT = 2 * 60 * 1000;

    private static final String logTag = UpdateThread.class.getSimpleName();
    private int bootType;
    private Context context;
    private int pid;
    private IOnUpdateCallback callback;

    /**
     * Set only by the upgrade callback on status 0; the finally block in run() reads it to decide
     * whether to report code 11.
     */
    public boolean upgradeSuccess = false;

    /**
     * Set under the thread's monitor once any upgrade status arrives.
     */
    private boolean upgradeStatusReceived = false;

    /**
     * Passed as the first argument to bootUpgrade; set true only for pids 0x62 and 0x52, which use
     * a fixed file name instead of a properties lookup.
     */
    public boolean useBundledFirmware = false;

    /**
     * Only stores its arguments; no work happens until the thread is started.
     */
    public UpdateThread(Context context, int bootType, IOnUpdateCallback callback, int pid) {
        this.callback = callback;
        this.context = context;
        this.bootType = bootType;
        this.pid = pid;
    }

    @Override
    public void run() {
        // Each listed pid reads one key from its properties, and 0x32 and 0x31 read the same key;
        // an unknown pid reports code 12 and returns.
        String firmwareName = null;
        try {
            if (pid == 0x32) {
                Properties properties = PropertiesUtils.getProperties(context, pid);
                firmwareName = properties.getProperty("FirmwareNameR10");
            } else if (pid == 0x31) {
                Properties properties = PropertiesUtils.getProperties(context, pid);
                firmwareName = properties.getProperty("FirmwareNameR10");
            } else if (pid == 0x50) {
                Properties properties = PropertiesUtils.getProperties(context, pid);
                firmwareName = properties.getProperty("FirmwareNameG26X");
            } else if (pid == 0x60) {
                Properties properties = PropertiesUtils.getProperties(context, pid);
                firmwareName = properties.getProperty("FirmwareNameG30");
            } else if (pid == 0x41) {
                Properties properties = PropertiesUtils.getProperties(context, pid);
                firmwareName = properties.getProperty("FirmwareNameG26");
            } else if (pid == 0x70) {
                Properties properties = PropertiesUtils.getProperties(context, pid);
                firmwareName = properties.getProperty("FirmwareNameG40");
            } else if (pid == 0x62 || pid == 0x52) {
                firmwareName = "boot_plus_app.img";
                useBundledFirmware = true;
            } else {
                ToastUtils.showShort(GodApplicationHolder.sContext, "Un-support pid:" + pid);
                callback.onCode(12);
                return;
            }
        } catch (Exception e) {
            // Any lookup failure reports code 8 and returns before the later try block, so code 11
            // does not follow.
            e.printStackTrace();
            if (null != callback) {
                callback.onCode(8);
            }
            return;
        }

        InputStream inputStream = null;
        try {
            // The name is tried first as a file path and then as an asset name; if both fail,
            // inputStream stays null.
            File file = new File(firmwareName);
            if (file.exists()) {
                inputStream = new FileInputStream(file);
            } else {
                inputStream = context.getAssets().open(firmwareName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An unopened stream reports code 8 and returns before the finally block, so no code 11 is
        // added.
        if (inputStream == null) {
            if (null != callback) {
                callback.onCode(8);
            }
            return;
        }
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // The whole image is collected in baos through a 1 MiB buffer, so memory use is about
            // the image size plus this buffer.
            byte[] data = new byte[1*1024*1024];
            for (int len = -1; (len = inputStream.read(data)) != -1; ) {
                baos.write(data, 0, len);
            }

            BootManager bootManager = BootManager.getInstance();
            final Boot boot = bootManager.getBoot(bootType);
            // A missing or uninitialised Boot reports code 12; the finally block then adds code 11
            // because upgradeSuccess is still false.
            if (null == boot || !boot.bootIsInited()) {
                if (callback != null) {
                    callback.onCode(12);
                }
                LogUtil.e(logTag, "boot is null or not initial");
                return;
            }

            byte[] firmware = baos.toByteArray();
            // An empty image reports code 9, followed by code 11 from finally.
            if (null == firmware || firmware.length == 0) {
                if (callback != null) {
                    callback.onCode(9);
                }
                return;
            }

            //休眠2s再开始升级
            Thread.sleep(2000);
            LogUtil.i(logTag, "Begin update firmware...");
            // A return of 0 means the upgrade was accepted. The callback forwards only status 0,
            // together with a reboot request; other statuses only wake the waiter and surface as
            // code 11.
            if (boot.bootUpgrade(useBundledFirmware, firmware, firmware.length, new IBootUpgradeCallback() {
                @Override
                public void onBootUpgradeStatus(int status) {
                    LogUtil.i(logTag, "upgrade status = "+status);
                    if (status == 0) {
                        try {
                            upgradeSuccess = true;
                            callback.onCode(status);
                            boot.bootReboot(1000);
                        } catch (Exception e) { }
                    }
                    //notify
                    synchronized (UpdateThread.this) {
                        upgradeStatusReceived = true;
                        UpdateThread.this.notify();
                    }
                }
            }) == 0) {
                synchronized (UpdateThread.this) {
                    long startTick = System.currentTimeMillis();
                    // The flag check skips the wait if a status already came in. wait returns on
                    // notify, on timeout or on interrupt, and an elapsed time over the limit only
                    // logs a warning.
                    if (!upgradeStatusReceived) {
                        wait(UPGRADE_TIMEOUT);
                    }
                    long useTick = System.currentTimeMillis() - startTick;
                    if (useTick > UPGRADE_TIMEOUT) {
                        LogUtil.w(logTag, "Upgrade firmware to " + firmwareName + " failed!!!");
                    }
                }
            } else {
                // Rejection reports code 12, and code 11 follows from finally.
                callback.onCode(12);
            }
        } catch (FileNotFoundException e) {
            // These exceptions are only logged; the failure code comes from the finally block.
            LogUtil.e(logTag, "", e);
        } catch (IOException e) {
            LogUtil.e(logTag, "", e);
        } catch (InterruptedException e) {
            LogUtil.e(logTag, "", e);
        } finally {
            if (null != inputStream) {
                IOUtils.closeIO(inputStream);
            }
            if (null != baos) {
                IOUtils.closeIO(baos);
            }
            // Code 11 is sent whenever no status 0 arrived, including after codes 12 or 9 or a
            // timeout.
            if (!upgradeSuccess) {
                if (callback != null) {
                    callback.onCode(11);
                }
            }
            LogUtil.i(logTag, "Upgrade thread done");
        }
    }

    /**
     * Receives the numeric result codes sent by run().
     */
    public interface IOnUpdateCallback {
        void onCode(int code);
    }
}
