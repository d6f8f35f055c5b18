/*
 * Handles the two buttons of a CheckPermissionDialog about the recording permission. Cancel shows
 * a toast saying recording cannot be used and then closes the dialog. Confirm closes it first and
 * then opens the app's system settings through the fragment's host activity, where the permission
 * can be granted.
 */
package com.torrelix.webview.fragment;

import com.torrelix.common.utils.ToastUtils2;
import com.torrelix.lib_common.ui.view.CheckPermissionDialog;
import com.torrelix.lib_common.utils.SettingsUtils;

class RecordPermissionListener implements CheckPermissionDialog.OnSettingListener {
    final WebViewFragment fragment;
    final CheckPermissionDialog dialog;

    RecordPermissionListener(WebViewFragment webViewFragment, CheckPermissionDialog aDialog) {
        fragment = webViewFragment;
        dialog = aDialog;
    }

    @Override
    public void onCancel() {
        ToastUtils2.show("录像功能无法使用！");
        dialog.dismiss();
    }

    @Override
    public void onSure() {
        dialog.dismiss();
        SettingsUtils.openAppSettings(fragment.getHostActivity());
    }
}
