/*
 * Ends the user's session on the device and routes to a login screen. logout clears WebView
 * cookies and web storage, removes the stored session and profile keys, and clears the AppConfig
 * app id. It then stops MyLocationService and navigates to the fingerprint login route when a
 * biometric prompt is available and the stored mobile is in the fingerprint list; otherwise it
 * goes to the normal login route. showLogoutConfirm keeps one shared dialog. Confirming sends a
 * logout request with device details and then runs logout whether the request succeeds, fails or
 * errors.
 */
package com.torrelix.lib_common.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;

import com.alibaba.android.arouter.facade.Postcard;
import com.torrelix.common.network.ApiResponse;
import com.torrelix.common.network.AppConfig;
import com.torrelix.common.network.DataCallback;
import com.torrelix.common.utils.LogUtils;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.api.ApiRepository;
import com.torrelix.lib_common.ui.service.MyLocationService;
import com.torrelix.lib_common.ui.view.CheckMessageDialog;
import app.biometric.BiometricPromptManager;
import app.common.util.AppExitHelper;

import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * @description 根据登录方式的配置和当前的指纹验证设置动态跳转指纹登录或普通登录。
 */

public class LogoutUtils {
    /**
     * Shared across calls so only one confirmation dialog exists at a time. It is reset to null on
     * dismiss, or when the dialog cannot be shown.
     */
    private static CheckMessageDialog confirmDialog;

    /**
     * 退出登录
     */
    public static void logout(Activity activity, boolean isLogoutUm) {
        if (activity != null) {
            // Creates the CookieSyncManager instance that the else branch later syncs through
            // getInstance.
            CookieSyncManager.createInstance(activity);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            // Only API 22 takes the removeAllCookies and flush path; every other level, newer ones
            // included, uses removeAllCookie and sync.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                cookieManager.removeAllCookies(null);
                CookieManager.getInstance().flush();
            } else {
                cookieManager.removeAllCookie();
                CookieSyncManager.getInstance().sync();
            }
        }

        WebStorage.getInstance().deleteAllData();

        // mobile is not among the removed keys, so the fingerprint check below can still read the
        // last user's stored number.
        SpUtils.remove("cus_id");
        SpUtils.remove("token");
        SpUtils.remove("go_type");
        SpUtils.remove("is_main_count");
        SpUtils.remove("is_subMain_count");
        SpUtils.remove("uac_ents");
        SpUtils.remove("uac_specialents");
        SpUtils.remove("loginCode");
        SpUtils.remove("grantCode");
        SpUtils.remove("userId");
        SpUtils.remove("page_url");
        SpUtils.remove("connectedBluetoothAddress");
        SpUtils.remove("open_id");
        SpUtils.remove("contract");
        SpUtils.remove("company_id");
        SpUtils.remove("company_name");
        SpUtils.remove("head_image_url");
        SpUtils.remove("realName");
        SpUtils.remove("loginName");
        SpUtils.remove("station_id");
        SpUtils.remove("system_code");
        SpUtils.remove("company_type");
        SpUtils.remove("invite_url");
        SpUtils.remove("ent_label");
        SpUtils.remove("is_white");
        SpUtils.remove("isAgreePrivacyPolicy");

        SpUtils.remove("url_evaluate");
        SpUtils.remove("feedback_url");
        SpUtils.remove("serverStation_url");
        SpUtils.remove("operatorMobile");
        SpUtils.remove("operatorName");
        SpUtils.remove("entCategory");
        // Clears the app id that saveUserInfo set from the token.
        AppConfig.setAppId("");

        // 当退出登陆时把服务取销掉
        activity.stopService(new Intent(activity, MyLocationService.class));

        Bundle bundle = new Bundle();
        // isLogoutUm is passed on to whichever login route is opened.
        bundle.putBoolean("isLogoutUm", isLogoutUm);
        // Both conditions must hold: the device supports a biometric prompt, and the stored mobile
        // string is in the finger_print list.
        if (BiometricPromptManager.from(activity).isAvailable() &&
                UserPrefs.isFingerPrintEnabled(SpUtils.getString("mobile"))) {
            LogUtils.log("LogoutUtils", "LOGIN_FINGER");
            //跳转到指纹登录界面
            Postcard postcard = com.torrelix.lib_common.utils.ARouterUtils.getRouter().build("/login/fingerLogin");
            postcard.with(bundle);
            postcard.navigation();

            // Navigation is issued before finishAll, and the passed activity is also finished
            // explicitly at the end.
            AppExitHelper.finishAll();
        } else {
            LogUtils.log("LogoutUtils", "LOGIN");
            //跳转登录
            Postcard postcard = com.torrelix.lib_common.utils.ARouterUtils.getRouter().build("/login/login");
            postcard.with(bundle);
            postcard.navigation();

            AppExitHelper.finishAll();
        }
        activity.finish();
    }

    /**
     * 退出登录
     */
    public static void logoutNoUmLog(Activity activity) {
        // Same as logout with isLogoutUm false.
        logout(activity, false);
    }

    public static void showLogoutConfirm(Activity activity, boolean isLogoutUm, String message) {
        // A new dialog is built only when none exists or the current one is not showing. Otherwise
        // the call does nothing and message is not used.
        if (confirmDialog == null || !confirmDialog.isShowing()) {
            confirmDialog = new CheckMessageDialog(activity, false, false);
            confirmDialog.setOnDismissListener(dialog -> {
                // The identity check stops an old dialog's dismiss from clearing a newer dialog in
                // the field.
                if (confirmDialog == dialog) {
                    confirmDialog = null;
                }
            });
            confirmDialog.setOnSettingListener(() -> {
                // Dismissing fires the listener above, which sets confirmDialog to null; the code
                // after this does not use the field.
                confirmDialog.dismiss();

                Map<String, Object> map = new ArrayMap<>(4);
                // deviceToken is login_id when one is stored, else the device id.
                if (TextUtils.isEmpty(SpUtils.getString("login_id"))) {
                    map.put("deviceToken", DeviceInfo2.getDeviceId());
                } else {
                    map.put("deviceToken", SpUtils.getString("login_id"));
                }
                map.put("isDelete", 1);//1：退出
                map.put("openid", SpUtils.getString("uac_open_id"));
                map.put("deviceType", "android");
                map.put("type", 2);
                map.put("equipName", DeviceInfo2.getBrand() + DeviceInfo2.getModel());
                map.put("uuid", DeviceInfo2.getDeviceId());
                map.put("equip", DeviceInfo2.getDeviceId());

                // The request runs on the io scheduler. Every outcome ends in logout(activity,
                // false), so the local session is cleared even when the server call fails;
                // onFailure does not call super.
                ApiRepository.getInstance().logout(map).subscribeOn(Schedulers.io()).subscribe(new DataCallback<ApiResponse>(activity, false, false, true) {
                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        super.onSuccess(apiResponse);
                        logout(activity, false);
                    }

                    @Override
                    public void onFailure(ApiResponse apiResponse) {
                        logout(activity, false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        logout(activity, false);
                    }
                });
            });

            confirmDialog.setContentViewWithTitleInfo(message, "提示", "知道了", "#007AFF");
            // The dialog is shown only while the activity is alive and has a window. Otherwise the
            // field is reset so a later call can try again.
            if (!activity.isFinishing() && activity.getWindow() != null) {
                confirmDialog.show();
            } else {
                confirmDialog = null;
            }
        }
    }
}
