/*
 * Holds a subclass back until the app has camera, audio recording and external storage read and
 * write permissions, and on API 23 and above the permission to draw over other apps. onCreate asks
 * for the four runtime permissions through EasyPermissions and, once they are held, checks the
 * overlay permission, which may show a dialog that leads to the system overlay settings. Results
 * come back through the EasyPermissions callbacks and onActivityResult, and these paths end in
 * onPermissionAccepted. A permanent denial sends the user to the app settings screen, and the
 * outcome is judged again on return.
 */
package com.selvovel.glass3.platform.base;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.selvovel.glass3.platform.R;
import com.selvovel.glxss.common.utils.LogUtil;
import com.selvovel.glxss.common.utils.ToastUtils;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import common.ui.dialog.PromptDialog;

import java.util.List;

public abstract class BasePermissionActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    private static final String TAG = BasePermissionActivity.class.getSimpleName();

    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Request codes that route results: the first for the runtime request, the other two for
     * returns from the overlay and app settings screens in onActivityResult.
     */
    private static final int RC_REQUEST_PERMISSIONS = 1061;
    private static final int RC_REQUEST_OVERLAY_PERMISSION = 0x426;
    private static final int RC_APP_SETTINGS_SCREEN = 16061;

    /**
     * Main-thread handler for the delayed overlay re-check, so onPermissionAccepted runs on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Returns true at once below API 23 or when overlays are already allowed. Otherwise it shows a
     * non-cancelable dialog and returns false: confirm opens the overlay settings for this
     * package, with the result arriving in onActivityResult, and cancel reports false.
     */
    private boolean checkOverlayPermission() {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            new PromptDialog.Builder(this).setMessage(R.string.selvovel_platform_request_overlay).setPositiveButton(R.string.selvovel_platform_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, RC_REQUEST_OVERLAY_PERMISSION);
                }
            }).setNegativeButton(R.string.selvovel_platform_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onPermissionAccepted(false);
                }
            }).setCancelable(false).create().show();
            result = false;
        }
        return result;
    }

    /**
     * Returns true only when everything is already granted; false means a request or dialog is
     * pending and the answer arrives later through a callback.
     */
    public boolean requestPermissions() {
        boolean result = true;
        if (!EasyPermissions.hasPermissions(this, PERMISSIONS)) { // 判断权限是否拥有过
            EasyPermissions.requestPermissions(this, getString(R.string.selvovel_platform_prompt_request_permission), RC_REQUEST_PERMISSIONS, PERMISSIONS);
            result = false;
        } else {
            LogUtil.i(TAG, "has permissions");
            result = checkOverlayPermission();
        }
        return result;
    }


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        LogUtil.i(TAG, "onPermissionsGranted requestCode = " + requestCode);
        // The full set is checked again because the granted list can hold only part of it; the
        // overlay check then decides, and if its dialog shows, the outcome waits for it.
        final boolean hasPermissions = EasyPermissions.hasPermissions(this, PERMISSIONS);
        if (hasPermissions) {
            if (checkOverlayPermission()) {
                onPermissionAccepted(true);
            }
        } else {
            onPermissionAccepted(false);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        LogUtil.i(TAG, "onPermissionsDenied requestCode = " + requestCode);
        // A permanent denial opens the app settings dialog instead of reporting false;
        // onActivityResult handles the return under RC_APP_SETTINGS_SCREEN.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle(R.string.selvovel_platform_permission_required).setRationale(R.string.selvovel_platform_prompt_manually_open_permission).build().show();
        } else {
            onPermissionAccepted(false);
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        LogUtil.i(TAG, "onRationaleAccepted requestCode = " + requestCode);
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        LogUtil.i(TAG, "onRationaleDenied requestCode = " + requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i(TAG, "onRequestPermissionsResult requestCode = " + requestCode);
        // Forwards under RC_REQUEST_PERMISSIONS whatever requestCode arrived, so the callbacks
        // above always see that code.
        EasyPermissions.onRequestPermissionsResult(RC_REQUEST_PERMISSIONS, permissions, grantResults, this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When everything is already granted, the subclass hears true right away, during onCreate
        // and after super.onCreate.
        if (requestPermissions()) {
            onPermissionAccepted(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from app settings: a still-missing permission reports false with a toast, otherwise
        // the overlay check runs as it does after a fresh grant.
        if (requestCode == RC_APP_SETTINGS_SCREEN) {
            if (!EasyPermissions.hasPermissions(this, PERMISSIONS)) {
                ToastUtils.showLong(this, R.string.selvovel_platform_some_permission_denied);
                onPermissionAccepted(false);
            } else {
                if (checkOverlayPermission()) { // 回退并且权限通过，请求权限申请
                    onPermissionAccepted(true);
                }
            }
        } else if (requestCode == RC_REQUEST_OVERLAY_PERMISSION) {
            // Re-check the overlay permission after a short delay
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!Settings.canDrawOverlays(BasePermissionActivity.this)) {
                            ToastUtils.showLong(BasePermissionActivity.this, R.string.selvovel_platform_request_overlay);
                            onPermissionAccepted(false);
                        } else {
                            onPermissionAccepted(true);
                        }
                    }
                }, 500);
            } else {
                // Below API 23 there is no overlay permission to check, so the result is accepted.
                onPermissionAccepted(true);
            }
        }
    }

    /**
     * Receives the outcome: false from any denial or cancel path, true when all four permissions
     * and the overlay check pass.
     */
    public abstract void onPermissionAccepted(boolean accept);
}
