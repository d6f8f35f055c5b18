/*
 * Shows a settings screen listing location, storage, camera and notification state, and sends taps
 * on each row to the matching system screen or dialog. onResume re-reads every state on each
 * return and writes a status label per row, so changes made in system settings appear when the
 * user comes back. The view fields are null until initPresenter assigns them, and both loadExtras
 * and onResume dereference them. A single onClick serves every row, told apart by view id.
 * Location counts as on only when both location permissions are held; storage counts as on when
 * either storage permission is.
 */
package com.torrelix.mine.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.torrelix.lib_common.ui.activity.BaseActivity;
import com.torrelix.mine.R;

import app.common.util.LogoutHelper;
import app.common.util.PermissionUtil;
import com.torrelix.lib_common.ui.view.CheckInfoDialog;

public class PermissionActivity extends BaseActivity implements View.OnClickListener {
    public ImageView closeButton;
    public RelativeLayout locationPermissionLayout, savePermissionLayout,
        cameraPermissionLayout, recallPrivacyLayout, notificationLayout;
    public TextView locationStatusText, saveStatusText, cameraStatusText;
    public TextView notificationStatusText;

    // Permissions whose state is shown on this screen
    public String[] permissions = new String[]{
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    };

    // Opens the system notification settings of this app
    public final void openNotificationSettings() {
        // The SDK level picks one of four intent shapes. Only the 5.0–7.1 branch starts the
        // activity itself and returns early; the others fall through to the shared startActivity
        // at the end.
        Intent intent = new Intent();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // For Android 8.0 and above
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            // On API 26 and above the package is passed under the Settings.EXTRA_APP_PACKAGE key.
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // For Android 5.0 to 7.1
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            // In the 5.0–7.1 range the same action is used, but the package and uid go under the
            // plain "app_package" and "app_uid" keys instead.
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
            startActivity(intent);
            return;
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            // For Android 4.4
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // On 4.4 the app details page opens instead, addressed by a "package:" URI.
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + getPackageName()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // For the remaining versions from Android 4.0.3
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // This reaches the same details page as the 4.4 branch, but builds the URI with
            // Uri.fromParts and adds FLAG_ACTIVITY_NEW_TASK.
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        }

        startActivity(intent);
    }



    /**
     * Shows a CheckInfoDialog with a confirm button and a close button. Only confirm acts, calling
     * LogoutHelper.logout with this activity; onCancel adds no action of its own.
     */
    public final void showRecallPrivacyDialog() {
        CheckInfoDialog confirmDialog = new CheckInfoDialog(PermissionActivity.this, true, true);
        confirmDialog.setContentViewWithTitle("如您撤回隐私协议，在撤回期间将无法继续使用", "撤回隐私协议");
        confirmDialog.setButtonText("确认撤回", "关闭");
        confirmDialog.setOnSettingListener(new CheckInfoDialog.OnSettingListener() {
            @Override
            public void onSure() {
                LogoutHelper.logout(PermissionActivity.this);
            }

            @Override
            public void onCancel() {

            }
        });

        confirmDialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_permission;
    }

    @Override
    public void loadExtras() {
        // The close button and all five rows share this activity as their listener, so onClick
        // must recognise every one of these ids.
        super.loadExtras();
        closeButton.setOnClickListener(this);
        locationPermissionLayout.setOnClickListener(this);
        savePermissionLayout.setOnClickListener(this);
        cameraPermissionLayout.setOnClickListener(this);
        recallPrivacyLayout.setOnClickListener(this);
        notificationLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Close finishes the activity, and the recall and notification rows have their own
        // handlers.
        if (v.getId() == R.id.ivClose) {
            finish();
        } else {
            if (v.getId() == R.id.rL_recall_privacy){
                showRecallPrivacyDialog();
            } else if (v.getId() == R.id.rL_notification) {
                openNotificationSettings();
            } else {
                // The location, storage and camera rows all land here and open the same app
                // settings page through PermissionUtil.
                PermissionUtil.openAppSettings(PermissionActivity.this);
            }
        }
    }

    @Override
    public void onResume() {
        // Runs on each resume, so every label reflects the current grant state after the user
        // returns from a settings screen opened by onClick.
        super.onResume();
        // 位置权限状态
        if (PermissionUtil.hasPermission(this, permissions[0]) &&
            PermissionUtil.hasPermission(this, permissions[1])) {
            locationStatusText.setText("已开启");
        } else {
            locationStatusText.setText("去设置");
        }

        // 存储权限状态
        if (PermissionUtil.hasPermission(this, permissions[2]) ||
            PermissionUtil.hasPermission(this, permissions[3])) {
            // Either the read or the write permission is enough for storage, unlike location
            // above, which needs both.
            saveStatusText.setText("已开启");
        } else {
            saveStatusText.setText("去设置");
        }

        // 相机权限状态
        if (PermissionUtil.hasPermission(this, permissions[4])) {
            cameraStatusText.setText("已开启");
        } else {
            cameraStatusText.setText("去设置");
        }

        // Check notification permission status
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            // This is the app-level notification switch from NotificationManagerCompat, separate
            // from the runtime permissions in the array.
            notificationStatusText.setText("已开启");
        } else {
            notificationStatusText.setText("去设置");
        }

    }

    @Override
    public void initPresenter() {
        // Assigns every view field by id. loadExtras, onClick and onResume all read these fields,
        // so they must be set before any of them runs.
        closeButton = findViewById(R.id.ivClose);
        locationPermissionLayout = findViewById(R.id.rL_location_permission);
        savePermissionLayout = findViewById(R.id.rL_save_permission);
        cameraPermissionLayout = findViewById(R.id.rL_camera_permission);
        recallPrivacyLayout = findViewById(R.id.rL_recall_privacy);
        notificationLayout = findViewById(R.id.rL_notification);

        locationStatusText = findViewById(R.id.tv_location);
        saveStatusText = findViewById(R.id.tv_save);
        cameraStatusText = findViewById(R.id.tv_camera);
        notificationStatusText = findViewById(R.id.tv_notification);
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

}
