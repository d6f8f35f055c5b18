/*
 * Runs a dialog-only screen for connecting the glasses and flashing their firmware, choosing its
 * flow from the integer extra "update_frimware" in the launching intent and in later intents: 0
 * connect, 101 update progress, 102 start an update, 103 device occupied, 104 SDK init. It listens
 * to SDK connection events, compares the device firmware version with the one read through
 * PropertiesUtils, and asks the user to update or downgrade. A one-shot timer on a single-thread
 * executor ends the screen if nothing finishes in time. Errors, timeouts, cancelling and
 * completion all end through cleanUp, which dismisses the dialogs, stops the timer, unregisters
 * the listener and finishes.
 */
package com.selvovel.glass3.platform;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.boot.FirmwareInfo;
import com.selvovel.glass3.platform.base.BasePermissionActivity;
import com.selvovel.glass3.platform.utils.SelvoVelApplication;
import com.selvovel.glass3.platform.utils.PropertiesUtils;
import com.selvovel.glxss.common.exception.BaseException;
import com.selvovel.glxss.common.utils.LogUtil;
import com.selvovel.glxss.common.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ConnectDialogActivity extends BasePermissionActivity implements ConnectionStatusListener {

    /**
     * Static, so it is shared by every instance and visible outside the class; it is set true in
     * onCreate and onPermissionAccepted and false in cleanUp and onDestroy.
     */
    public static boolean isOpen = false;

    private ProgressDialog connectDialog;
    private ProgressDialog updateDialog;
    private AlertDialog occupiedDialog;

    /**
     * Stays -1 until onPermissionAccepted reads the launch intent, where a missing extra gives 0,
     * the connect flow.
     */
    private int updateMode = -1;

    /**
     * Filled from the "deviceID" long extra and passed to showVersionDialog as the device side of
     * the version comparison.
     */
    private long deviceVersionCode;
    /**
     * Product id from the intent, used to pick which PropertiesUtils keys to read; it is not the
     * USB product id that onDeviceConnect reads into a local of the same name.
     */
    private int productId;
    private String firmwareVersion;
    private ScheduledExecutorService timeoutExecutor;
    /**
     * Delay for the next timer started by startTimeout: 20 s for connecting, raised to 70 s for
     * update flows and reset to 20 s by mode 104. Changing it does not alter a timer that is
     * already scheduled.
     */
    private long timeoutMillis = 20_000;
    /**
     * Static, so it outlives the activity and a new instance starts with the last value.
     * showVersionDialog sets it true when the target is newer and false otherwise; toasts,
     * progress texts and the update callbacks read it to choose update or downgrade wording.
     */
    private static boolean isUpdate = true;

    @Override
    public void finish() {
        super.finish();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOpen = true;
    }

    /**
     * Tears down the same dialogs, timer and listener as cleanUp, but without calling finish.
     */
    @Override
    public void onDestroy() {
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
            updateDialog = null;
        }
        if (connectDialog != null && connectDialog.isShowing()) {
            connectDialog.dismiss();
            connectDialog = null;
        }
        if (timeoutExecutor != null && !timeoutExecutor.isShutdown()) {
            timeoutExecutor.shutdownNow();
            timeoutExecutor = null;
        }
        if (occupiedDialog != null && occupiedDialog.isShowing()){
            occupiedDialog.dismiss();
            occupiedDialog = null;
        }
        SelvoVelGlass3SDK.getInstance().unRegisterConnectionListener(this);
        isOpen = false;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reports every key as handled without passing it to the superclass, and the empty
     * onBackPressed below ignores back presses.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Handles follow-up intents to a running instance. The checks are independent ifs, so one
     * intent can match several: mode 101 with errorCode 0 first dismisses the connect dialog and
     * stops the timer, then the later block shows the success toast and calls cleanUp.
     */
    @Override
    public void onNewIntent(final Intent frimeware_intent) {
        super.onNewIntent(frimeware_intent);

        if (frimeware_intent != null) {
            // A missing extra gives 0, which matches none of the branches below.
            int update_frimware = frimeware_intent.getIntExtra("update_frimware", 0);
            // -101 is the value when the extra is absent, and mode 101 treats it as the signal to
            // switch from the connect dialog to the update progress dialog.
            final int errorCode = frimeware_intent.getIntExtra("errorCode", -101);
            if (update_frimware == 102) {
                productId = frimeware_intent.getIntExtra("productID", 0);
                deviceVersionCode = frimeware_intent.getLongExtra("deviceID", -1);
                timeoutMillis = 70_000;
                // Only opens the version dialog or ends the flow; the 70 s timer starts later,
                // when the user accepts in DialogClickListener.
                startFirmwareUpdate();
            }

            if (update_frimware == 101 && errorCode == 0) {
                if (connectDialog != null && connectDialog.isShowing()) {
                    connectDialog.dismiss();
                    connectDialog = null;
                    if (timeoutExecutor != null && !timeoutExecutor.isShutdown()) {
                        timeoutExecutor.shutdownNow();
                        timeoutExecutor = null;
                    }
                }
            }
            // Acts only while the connect dialog is still showing, so a repeated -101 intent finds
            // it null and does nothing.
            if (update_frimware == 101 && errorCode == -101) {
                if (connectDialog != null && connectDialog.isShowing()) {
                    connectDialog.cancel();
                    connectDialog = null;
                    if (timeoutExecutor != null && !timeoutExecutor.isShutdown()) {
                        timeoutExecutor.shutdownNow();
                        timeoutExecutor = null;
                    }
                    showUpdateProgress();
                }
            }
            // Any code other than -101 ends the flow: 0 shows the success text for the current
            // direction, anything else the message ErrorCode maps for that code.
            if (update_frimware == 101 && errorCode != -101) {
                if (errorCode == 0) {
                    if (isUpdate) {
                        ToastUtils.showShort(this, R.string.selvovel_platform_connect_dialog_update_success);
                    } else {
                        ToastUtils.showShort(this, R.string.selvovel_platform_connect_dialog_downgrade_success);
                    }
                } else {
                    ToastUtils.showShort(this, ErrorCode.getFirmwareErrorMessage(this, errorCode));
                }
                cleanUp();
            }
            // Cancels every other dialog and the timer before showing the occupied notice, which
            // stays until its confirm button calls cleanUp.
            if (update_frimware == 103) {
                // 检测到设备被占用
                String appName = frimeware_intent.getStringExtra("app_name");
                if (appName == null) {
                    appName = "";
                }

                if (updateDialog != null && updateDialog.isShowing()) {
                    updateDialog.cancel();
                    updateDialog = null;
                }
                if (connectDialog != null && connectDialog.isShowing()) {
                    connectDialog.cancel();
                    connectDialog = null;
                }
                if (timeoutExecutor != null && !timeoutExecutor.isShutdown()) {
                    timeoutExecutor.shutdownNow();
                    timeoutExecutor = null;
                }
                showOccupiedDialog(appName);
            }
            if (update_frimware == 104) {
                // Only changes the stored value; a timer already running keeps its old delay.
                timeoutMillis = 20_000;
            }
        }
    }

    /**
     * Reads mode, device version and product id from the launch intent, then starts the matching
     * flow; here a missing product id gives -1, while onNewIntent uses 0.
     */
    @Override
    public void onPermissionAccepted(boolean isAccepted) {
        isOpen = true;
        getTheme().applyStyle(R.style.bgDimEnable, true);
        if (getIntent() != null) {
            updateMode = getIntent().getIntExtra("update_frimware", 0);
            deviceVersionCode = getIntent().getLongExtra("deviceID", -1L);
            productId = getIntent().getIntExtra("productID", -1);
        }
        LogUtil.i("ConnectDialogActivity", "onPermissionAccepted:" + isAccepted + " frimeware_intent:" + updateMode + " firmeareVersion:" + deviceVersionCode);
        if (isAccepted) {
            switch (updateMode) {
                case 0:
                    SelvoVelGlass3SDK.getInstance().registerConnectionListener(this);
                    showConnectProgress();
                    break;
                case 101:
                    showUpdateProgress();
                    // Set before the shared startTimeout call after the switch, so mode 101 waits
                    // 70 s while mode 0 uses the current value, 20 s by default.
                    timeoutMillis = 70_000;
                    break;
                case 102:
                    timeoutMillis = 70_000;
                    startFirmwareUpdate();
                    break;
                case 104:
                    // Registers through init rather than registerConnectionListener, then starts
                    // the timer with the current delay before the connect progress appears.
                    SelvoVelGlass3SDK.getInstance().init(this, this);
                    startTimeout();
                    showConnectProgress();
                    break;
                case 103:
                    String appName = getIntent().getStringExtra("app_name");
                    if (appName == null) {
                        appName = "";
                    }

                    if (updateDialog != null && updateDialog.isShowing()) {
                        updateDialog.cancel();
                        updateDialog = null;
                    }
                    if (connectDialog != null && connectDialog.isShowing()) {
                        connectDialog.cancel();
                        connectDialog = null;
                    }
                    if (timeoutExecutor != null && !timeoutExecutor.isShutdown()) {
                        timeoutExecutor.shutdownNow();
                        timeoutExecutor = null;
                    }
                    showOccupiedDialog(appName);
                    break;
                // An unknown mode starts nothing, leaving the screen open with no dialog or timer.
                default:
            }
            // Modes 102 and 103 start no timer here, and 104 already started one above.
            if (updateMode == 101 || updateMode == 0) {
                startTimeout();
            }
        } else {
            ToastUtils.showShort(this, R.string.selvovel_platform_some_permission_denied);
            cleanUp();
        }
    }

    @Override
    public void onServiceConnected(List<IGlass3Device> list) {
    }

    @Override
    public void onServiceDisconnected() {
    }

    @Override
    public void onDeviceConnect(IGlass3Device device) {
        if (device == null) {
            // A null device finishes at once without cleanUp, so the listener stays registered
            // until onDestroy.
            finish();
            return;
        }
        int vendorId = device.getUsbDevice().getVendorId();
        int productId = device.getUsbDevice().getProductId();
        // This parses as ((vendor != 11785 || (product != 50 && product != 82)) && product != 98
        // && product != 114), so vendor 11785 with product 50 or 82, or product 98 or 114 from any
        // vendor, skips the whole block and leaves the dialogs as they are. Vendor 11785 with
        // product 49 passes every test and enters.
        if ((11785 != vendorId || 50 != productId && 82 != productId)
                && 98 != productId && 114 != productId) {
            if (connectDialog != null && connectDialog.isShowing()) {
                connectDialog.cancel();
                connectDialog = null;
            }
            // In mode 101 any device that gets this far counts as the end of the flash: the toast
            // and finish are posted to the UI thread, while cleanUp runs at once on the calling
            // thread.
            if (updateMode == 101) {

                if (updateDialog != null && updateDialog.isShowing()) {
                    updateDialog.dismiss();
                    updateDialog = null;
                }

                runOnUiThread(new Runnable() {
                    public void run() {
                        if (isUpdate) {
                            ToastUtils.showShort(ConnectDialogActivity.this, R.string.selvovel_platform_connect_dialog_update_success);
                        } else {
                            ToastUtils.showShort(ConnectDialogActivity.this, R.string.selvovel_platform_connect_dialog_downgrade_success);
                        }
                        finish();
                    }
                });
                cleanUp();
                return;
            }

            // Products 49, 81, 97 and 113 of vendor 11785 compare their firmware, except in mode 102.
            if (updateMode != 102
                    && 11785 == vendorId && (49 == productId || 81 == productId || 97 == productId || 113 == productId)) {
                try {
                    // The timer stops before the comparison, so the version dialog waits for the
                    // user without a timeout.
                    if (timeoutExecutor != null && !timeoutExecutor.isShutdown()) {
                        timeoutExecutor.shutdownNow();
                        timeoutExecutor = null;
                    }
                    // Reads the firmware info of the first device in the SDK list, not of the
                    // device passed in.
                    final FirmwareInfo firmwareInfo = SelvoVelGlass3SDK.getInstance().getGlass3DeviceList().get(0).getFirmwareInfo();

                    if (49 == productId) {
                        // The property file is loaded for the productId field taken from the
                        // intent, while the key is chosen by the USB product id held in the local
                        // variable.
                        firmwareVersion = PropertiesUtils.getProperties(getApplicationContext(), this.productId).getProperty("FirmwareVersionR10");
                    }
                    if (81 == productId) {
                        firmwareVersion = PropertiesUtils.getProperties(getApplicationContext(), this.productId).getProperty("FirmwareVersionG26X");

                    }
                    if (97 == productId){
                        firmwareVersion = PropertiesUtils.getProperties(getApplicationContext(), this.productId).getProperty("FirmwareVersionG30");
                    }
                    if (113 == productId){
                        firmwareVersion = PropertiesUtils.getProperties(getApplicationContext(), this.productId).getProperty("FirmwareVersionG40");
                    }
                    // Missing device info or an empty target version ends the flow instead of
                    // showing the dialog.
                    if (firmwareInfo == null || TextUtils.isEmpty(firmwareVersion)) {
                        LogUtil.e("ConnectDialogActivity", "checkupdatefirmware error");
                        cleanUp();
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // firmwareVersion is parsed here with Long.valueOf as a decimal
                            // number.
                            showVersionDialog(Long.valueOf(firmwareInfo.version), Long.valueOf(firmwareVersion));
                        }
                    });

                } catch (BaseException ex) {
                    ex.printStackTrace();
                    LogUtil.e("ConnectDialogActivity", "checkupdatefirmware error:" + ex.toString());
                    cleanUp();
                }
                return;
            }
            // Every other device reaching here, meaning anything except vendor 11785 with product
            // 49, 81, 97 or 113, or one of those in mode 102, just reports connected and ends.
            if (timeoutExecutor != null && !timeoutExecutor.isShutdown()) {
                timeoutExecutor.shutdownNow();
                timeoutExecutor = null;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showShort(ConnectDialogActivity.this, R.string.selvovel_platform_device_connected);
                    cleanUp();
                }
            });

        }
    }

    @Override
    public void onDeviceDisconnect(IGlass3Device device) {
        LogUtil.i("SDK onDeviceDisconnect");
    }

    @Override
    public void onError(int code, String errorMessage) {
        // Any SDK error shows the message mapped for its code and ends the flow.
        ToastUtils.showLong(this, ErrorCode.getErrorMessage(this, code));
        cleanUp();
    }

    /**
     * Reads the target firmware version and project name for productId and opens the version
     * dialog, with deviceVersionCode as the device's version. It returns true only when the project name is
     * missing. An unknown productId leaves both null and takes that path.
     */
    private boolean startFirmwareUpdate() {

        String fimewareR10 = null;
        String projectR10 = null;

        String fimewareG26 = null;
        String projectG26 = null;

        String fimewareG26X = null;
        String projectG26X = null;

        String fimewareG30 = null;
        String projectG30 = null;

        String fimewareG40 = null;
        String projectG40 = null;



        // At most one of the five products matches, so at most one pair of locals is filled, and
        // the block after it copies that pair into firmwareVersion and projectName.
        if (49 == productId) {
            fimewareR10 =
                    PropertiesUtils.getProperties(this, productId).getProperty("FirmwareVersionR10");
            projectR10 = PropertiesUtils.getProperties(this, productId).getProperty("ProjectNameR10");
        }

        // Product 65 is handled here but not in the firmware comparison of onDeviceConnect.
        if (65 == productId) {
            fimewareG26 =
                    PropertiesUtils.getProperties(this, productId).getProperty("FirmwareVersionG26");
            projectG26 = PropertiesUtils.getProperties(this, productId).getProperty("ProjectNameG26");
        }

        if (81 == productId) {
            fimewareG26X =
                    PropertiesUtils.getProperties(this, productId).getProperty("FirmwareVersionG26X");
            projectG26X = PropertiesUtils.getProperties(this, productId).getProperty("ProjectNameG26X");

        }

        if (97 == productId) {
            fimewareG30 =
                    PropertiesUtils.getProperties(this, productId).getProperty("FirmwareVersionG30");
            projectG30 = PropertiesUtils.getProperties(this, productId).getProperty("ProjectNameG30");
        }

        if (113 == productId) {
            fimewareG40 =
                    PropertiesUtils.getProperties(this, productId).getProperty("FirmwareVersionG40");
            projectG40 = PropertiesUtils.getProperties(this, productId).getProperty("ProjectNameG40");
        }



        String firmwareVersion = null;
        String projectName = null;
        if (49 == productId) {
            firmwareVersion = fimewareR10;
            projectName = projectR10;
        }
        if (65 == productId){
            firmwareVersion = fimewareG26;
            projectName = projectG26;
        }

        if (81 == productId) {
            firmwareVersion = fimewareG26X;
            projectName = projectG26X;
        }

        if (97 == productId) {
            firmwareVersion = fimewareG30;
            projectName = projectG30;
        }

        if (113 == productId) {
            firmwareVersion = fimewareG40;
            projectName = projectG40;
        }



        // Logs and ends the flow.
        if (TextUtils.isEmpty(projectName)) {
            LogUtil.e("ConnectDialogActivity", "SDK project name error");
            cleanUp();
            return true;
        }
        // deviceVersionCode is the device's current version code, and -1 means it is absent.
        if (!TextUtils.isEmpty(firmwareVersion) && -1 != deviceVersionCode) {
            // The device version is passed unchanged and the target is parsed from its decimal
            // string; the method returns false whether the dialog opens or the flow ends.
            showVersionDialog(deviceVersionCode, Long.valueOf(firmwareVersion));
            return false;
        } else {
            LogUtil.e("ConnectDialogActivity", "Update firmware error");
            cleanUp();
            return false;
        }
    }

    /**
     * Does nothing if the progress dialog is already showing; the title and message follow
     * isUpdate at the moment it runs and do not change if isUpdate changes later.
     */
    private void showUpdateProgress() {
        if (updateDialog != null && updateDialog.isShowing()) {
            return;
        }
        updateDialog = new ProgressDialog(this);
        updateDialog.setCancelable(false);
        if (isUpdate) {
            updateDialog.setTitle(R.string.selvovel_platform_connect_dialog_title_updateing);
            updateDialog.setMessage(getString(R.string.selvovel_platform_connect_dialog_msg_update));
        } else {
            updateDialog.setTitle(R.string.selvovel_platform_connect_dialog_title_downgradeing);
            updateDialog.setMessage(getString(R.string.selvovel_platform_connect_dialog_msg_downgrade));
        }
        updateDialog.show();
    }

    /**
     * Does nothing while the dialog is showing; it is not cancelable, so it stays until code
     * dismisses it.
     */
    private void showConnectProgress() {
        if (connectDialog != null && connectDialog.isShowing()) {
            return;
        }
        connectDialog = new ProgressDialog(this);
        connectDialog.setCancelable(false);
        connectDialog.setTitle(R.string.selvovel_platform_connect_dialog_title);
        connectDialog.setMessage(getString(R.string.selvovel_platform_connect_dialog_msg));
        connectDialog.show();
    }

    private void showVersionDialog(final long deviceVersionCode, final long targetVersionCode) {

        // Equal nonzero versions count as up to date, ending with a toast and finish without
        // cleanUp. A device version of 0 never counts as equal, so it always gets a prompt.
        if (0 != deviceVersionCode && targetVersionCode == deviceVersionCode) {
            ToastUtils.showShort(this, R.string.selvovel_platform_device_connected);
            finish();
            return;
        }
        Spanned message;

        StringBuffer messageBuffer = new StringBuffer();
        String appName = SelvoVelApplication.getInstance().getApplicationName(this);
        // Names of 8 or more characters keep their first 8 and gain "...", so "Navigator" becomes
        // "Navigato..." and an exactly 8-character name also gets the suffix.
        if (appName.length() >= 8) {
            appName = appName.substring(0, 8) + "...";
        }
        messageBuffer.append("<p>" + "<b>" + appName + "</b>" + getResources().getString(R.string.selvovel_platform_connect_dialog_update_wrod) + "<b>" + targetVersionCode + "</b>" + "</p>");
        messageBuffer.append("<p>" + getResources().getString(R.string.selvovel_platform_connect_dialog_update_wrod1) + "<b'>" + deviceVersionCode + "</b>" + "</p>");
        // The flags overload of Html.fromHtml exists from API 24 (N); older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            message = Html.fromHtml(messageBuffer.toString().trim(), Html.FROM_HTML_MODE_COMPACT);
        } else {
            message = Html.fromHtml(messageBuffer.toString().trim());
        }

        if (connectDialog != null && connectDialog.isShowing()) {
            connectDialog.dismiss();
            connectDialog = null;
        }
        // A strictly greater target means update, so device 5 and target 7 set isUpdate true;
        // equal or lower, such as device 7 and target 5 or both 0, set it false and show the
        // downgrade dialog. Neither dialog is cancelable; the positive button starts the flash and
        // the negative one calls cleanUp.
        if (targetVersionCode > deviceVersionCode) {
            isUpdate = true;

            new AlertDialog.Builder(ConnectDialogActivity.this).setCancelable(false)
                    .setMessage(message).setTitle(R.string.selvovel_platform_connect_dialog_title_update)
                    .setPositiveButton(getResources().getString(R.string.selvovel_platform_connect_dialog_update), new DialogClickListener(ConnectDialogActivity.this, true))
                    .setNegativeButton(getResources().getString(R.string.selvovel_platform_cancel), new DialogClickListener(ConnectDialogActivity.this, false)).create().show();
        } else {
            isUpdate = false;

            new AlertDialog.Builder(ConnectDialogActivity.this).setCancelable(false)
                    .setMessage(message).setTitle(R.string.selvovel_platform_connect_dialog_title_downgrade)
                    .setPositiveButton(getResources().getString(R.string.selvovel_platform_connect_dialog_downgrade), new DialogClickListener(ConnectDialogActivity.this, true))
                    .setNegativeButton(getResources().getString(R.string.selvovel_platform_cancel), new DialogClickListener(ConnectDialogActivity.this, false)).create().show();
        }

    }

    /**
     * Synchronized, so concurrent calls run one at a time; a second call finds the dialogs and
     * timer already null and only unregisters and finishes again. A dialog that is not showing
     * keeps its reference.
     */
    private synchronized void cleanUp() {
        isOpen = false;
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
            updateDialog = null;
        }
        if (connectDialog != null && connectDialog.isShowing()) {
            connectDialog.dismiss();
            connectDialog = null;
        }
        if (timeoutExecutor != null && !timeoutExecutor.isShutdown()) {
            timeoutExecutor.shutdownNow();
            timeoutExecutor = null;
        }
        if (occupiedDialog != null && occupiedDialog.isShowing()){
            occupiedDialog.dismiss();
            occupiedDialog = null;
        }
        SelvoVelGlass3SDK.getInstance().unRegisterConnectionListener(this);
        finish();
    }

    /**
     * A running timer is left alone, so a second call neither restarts it nor applies a new
     * timeoutMillis. Otherwise it creates a one-thread executor whose thread is named and set to
     * maximum priority, and schedules one task that, after timeoutMillis, posts the timeout toast
     * and cleanUp to the UI thread. shutdownNow, as used by cleanUp and the connect paths, drops
     * that pending task.
     */
    private void startTimeout() {
        if (timeoutExecutor != null && !timeoutExecutor.isShutdown()) {
            LogUtil.e("ConnectDialogActivity", "TimeOutservice is started");
            return;
        }
        timeoutExecutor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                Thread thread = new Thread(r);
                thread.setName("ConnectDialogActivityTimeOut");
                thread.setPriority(Thread.MAX_PRIORITY);
                return thread;
            }
        });
        timeoutExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort(ConnectDialogActivity.this, R.string.selvovel_platform_connect_glxss_connect_timeout);
                        cleanUp();
                    }
                });
            }
        }, timeoutMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Posts the toast and cleanUp to the UI thread; the update callbacks use it for success
     * messages as well as failures, and the toast uses the application context from
     * GodApplicationHolder rather than the activity.
     */
    public void showErrorAndCleanUp(final String errorMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(GodApplicationHolder.sContext, errorMessage);
                cleanUp();
            }
        });
    }

    /**
     * Replaces any occupied dialog already showing; the message is appName followed by the
     * occupied text, so an empty appName leaves only the text. It is not cancelable, and its
     * confirm button calls cleanUp.
     */
    private synchronized void showOccupiedDialog(String appName) {
        if (occupiedDialog != null && occupiedDialog.isShowing()) {
            occupiedDialog.dismiss();
            occupiedDialog = null;
        }
        occupiedDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.selvovel_platform_device_occupied_title))
                .setMessage(appName + getString(R.string.selvovel_platform_device_occupied))
                .setNegativeButton(getString(R.string.selvovel_platform_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cleanUp();
                    }
                }).setCancelable(false).create();
        occupiedDialog.show();
    }

    /**
     * Holds the activity through a WeakReference, so the dialog listener does not keep it
     * reachable. The instance field isUpdate picks the branch, start flashing or cancel, and is
     * separate from the static ConnectDialogActivity.isUpdate that chooses the wording.
     */
    public static class DialogClickListener implements DialogInterface.OnClickListener {
        private WeakReference<ConnectDialogActivity> activityRef = null;
        private UpdateFirmwareCallback updateCallback;
        private boolean isUpdate;

        public DialogClickListener(ConnectDialogActivity context, boolean isUpdate) {
            activityRef = new WeakReference<>(context);
            updateCallback = new UpdateFirmwareCallback(context);
            this.isUpdate = isUpdate;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (!isUpdate) {
                dialog.dismiss();
                if (activityRef.get() != null) {
                    activityRef.get().cleanUp();
                }
            } else {
                dialog.dismiss();
                try {
                    // On BaseException this prints the trace and ends the flow.
                    final Glass3Device device = (Glass3Device) SelvoVelGlass3SDK.getInstance().getGlass3DeviceList().get(0);
                    ConnectDialogActivity context = activityRef.get();
                    if (context == null) {
                        return;
                    }
                    // timeoutMillis is set before startTimeout reads it, so the flash gets 70 s,
                    // and the progress dialog opens before updateFirmware, whose result reaches
                    // UpdateFirmwareCallback.
                    if (device != null) {
                        context.showUpdateProgress();
                        context.timeoutMillis = 70000L;
                        context.startTimeout();
                        device.updateFirmware(updateCallback);
                    } else {
                        // With no device, the failure text follows the static direction flag and
                        // the flow ends.
                        if (ConnectDialogActivity.isUpdate){
                            ToastUtils.showShort(GodApplicationHolder.sContext, R.string.selvovel_platform_connect_dialog_update_fail);
                        } else {
                            ToastUtils.showShort(GodApplicationHolder.sContext, R.string.selvovel_platform_connect_dialog_downgrade_fail);
                        }
                        context.cleanUp();
                    }
                } catch (BaseException ex) {
                    ex.printStackTrace();
                    if (activityRef.get() != null) {
                        activityRef.get().cleanUp();
                    }
                }
            }
        }

        /**
         * Both results go through showErrorAndCleanUp, which toasts on the UI thread and ends the
         * screen; if the activity has been collected they do nothing.
         */
        public static class UpdateFirmwareCallback implements DeviceManager.UpdateFirmWareCallBack {
            private WeakReference<ConnectDialogActivity> activityRef = null;

            public UpdateFirmwareCallback(ConnectDialogActivity context) {
                activityRef = new WeakReference<>(context);
            }

            @Override
            public void onFail(int code) {
                ConnectDialogActivity context = activityRef.get();
                if (context == null) {
                    return;
                }
                if (ConnectDialogActivity.isUpdate) {
                    context.showErrorAndCleanUp(GodApplicationHolder.sContext.getResources().getString(R.string.selvovel_platform_connect_dialog_update_fail));
                } else {
                    context.showErrorAndCleanUp(GodApplicationHolder.sContext.getResources().getString(R.string.selvovel_platform_connect_dialog_downgrade_fail));
                }
            }

            @Override
            public void onSuccess() {
                ConnectDialogActivity context = activityRef.get();
                if (context == null) {
                    return;
                }
                if (ConnectDialogActivity.isUpdate) {
                    context.showErrorAndCleanUp(GodApplicationHolder.sContext.getResources().getString(R.string.selvovel_platform_connect_dialog_update_success));
                } else {
                    context.showErrorAndCleanUp(GodApplicationHolder.sContext.getResources().getString(R.string.selvovel_platform_connect_dialog_downgrade_success));
                }
            }
        }
    }
}
