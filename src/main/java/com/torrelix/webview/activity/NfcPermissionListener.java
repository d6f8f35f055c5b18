/*
 * Handles the two buttons of the permission-check dialog for NFCWebViewActivity: cancelling shows
 * a toast that taking photos and picking images cannot be used, then closes the dialog. Confirming
 * closes it and hands the activity's current activity to PermissionUtils.openAppSettings.
 */
package com.torrelix.webview.activity;

import com.torrelix.common.utils.ToastUtils2;
import com.torrelix.lib_common.ui.view.CheckPermissionDialog;
import com.torrelix.lib_common.utils.PermissionUtils;

class NfcPermissionListener implements CheckPermissionDialog.OnSettingListener {
    final NFCWebViewActivity activity;
    final CheckPermissionDialog dialog;

    NfcPermissionListener(NFCWebViewActivity nfcWebViewActivity, CheckPermissionDialog checkPermissionDialog) {
        this.activity = nfcWebViewActivity;
        this.dialog = checkPermissionDialog;
    }

    @Override
    public void onCancel() {
        ToastUtils2.showToast("拍照、选取图片功能无法使用！");
        this.dialog.dismiss();
    }

    @Override
    public void onSure() {
        this.dialog.dismiss();
        PermissionUtils.openAppSettings(this.activity.getCurrentActivity());
    }
}
