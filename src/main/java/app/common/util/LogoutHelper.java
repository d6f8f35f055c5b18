/*
 * Ends a login session and sends the user back to a login screen. doLogout clears WebView cookies
 * and web storage, removes session keys from SpUtils, stops the location service, opens the
 * fingerprint or plain login route and finishes activities. showLogoutConfirm shows one shared
 * notice dialog. When the user confirms, it sends a logout request on the io scheduler and calls
 * doLogout whether the request succeeds, fails or errors. The static logoutDialog field is the
 * state both paths of the dialog share.
 */
package app.common.util;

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
import com.torrelix.lib_common.ui.service.MyLocationService;
import com.torrelix.lib_common.ui.view.CheckMessageDialog;

import app.net.AppConfig;
import com.torrelix.common.util.DeviceId;
import com.torrelix.common.util.SystemInfo;
import app.net.BaseResponse;
import app.net.HttpObserver;
import app.net2.ActivityRepository;
import com.torrelix.common.utils.LogUtils;
import com.torrelix.common.utils.SpUtils;
import app.biometric.BiometricPromptManager;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * @Description: 退出登录相关的辅助类
 */
public class LogoutHelper {
    /**
     * Holds the dialog that is showing; it is set back to null on dismiss, or when the activity
     * cannot show it.
     */
    public static CheckMessageDialog logoutDialog;
    public static void logout(Activity context) {
        doLogout(context, false);
    }

    /**
     * 退出
     *
     * @param context context
     */
    public static void doLogout(Activity context, boolean isLogoutUm) {
        // Cookie clearing runs only with a non-null context.
        if (context!=null){
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            // On API 22 the newer removeAllCookies with no callback is used, followed by flush.
            // Every other version uses removeAllCookie and a CookieSyncManager sync.
            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1){
                cookieManager.removeAllCookies(null);
                cookieManager.flush();
            }else{
                cookieManager.removeAllCookie();
                CookieSyncManager.getInstance().sync();
            }
        }
        WebStorage.getInstance().deleteAllData();
        // mobile is not removed, and the fingerprint check below reads it after this wipe.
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
        // Clears the value that saveUserInfo set from the token.
        AppConfig.setAppName("");

        context.stopService(new Intent(context, MyLocationService.class));
        Bundle bundle = new Bundle();
        // isLogoutUm is handed to the login screen; logout and showLogoutConfirm both pass false.
        bundle.putBoolean("isLogoutUm", isLogoutUm);
        // The fingerprint login route is used only when biometric prompts are available and the
        // stored mobile is in the finger_print list; otherwise the plain login route is used.
        if (BiometricPromptManager.from(context).isAvailable() && LoginStore.isFingerPrint(SpUtils.getString("mobile"))) {
            LogUtils.d("LogoutUtils", "LOGIN_FINGER");
            Postcard postcard = RouterHelper.getRouter().build("/login/fingerLogin");
            postcard.with(bundle);
            postcard.navigation();
            // The login route is started before AppExitHelper.finishAll, and the calling activity
            // is finished on its own at the end.
            AppExitHelper.finishAll();
        } else {
            LogUtils.d("LogoutUtils", "LOGIN");
            Postcard postcard = RouterHelper.getRouter().build("/login/login");
            postcard.with(bundle);
            postcard.navigation();
            AppExitHelper.finishAll();
        }
        context.finish();
    }

    public static void showLogoutConfirm(Activity activity, boolean isLogoutUm,String msg){
        // While a dialog is still showing, further calls return early, so only one dialog shows at
        // a time.
        if (logoutDialog != null && logoutDialog.isShowing()) {
            return;
        }
        logoutDialog = new CheckMessageDialog(activity,false,false);
        logoutDialog.setOnDismissListener(dialog -> {
            // The identity check stops the dismissal of an older dialog from clearing a newer one
            // stored in the field.
            if (logoutDialog == dialog) {
                logoutDialog = null;
            }
        });
        logoutDialog.setOnSettingListener(() -> {
            logoutDialog.dismiss();
            Map<String,Object> param = new ArrayMap<>(4);
            // The stored login_id is used as the device token when present; otherwise
            // DeviceId.getUniqueId is used.
            if(TextUtils.isEmpty(SpUtils.getString("login_id"))){
                param.put("deviceToken", DeviceId.getUniqueId());
            }else{
                param.put("deviceToken", SpUtils.getString("login_id"));
            }
            param.put("isDelete", 1);
            param.put("openid", SpUtils.getString("uac_open_id"));
            param.put("deviceType", "android");
            param.put("type", 2);
            param.put("equipName", SystemInfo.getDeviceBrand() + SystemInfo.getDeviceModel());
            param.put("uuid", DeviceId.getUniqueId());
            param.put("equip",DeviceId.getUniqueId());

            // All three callbacks call doLogout, so local session data is cleared even when the
            // server call fails.
            ActivityRepository.getInstance().logout(param)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new HttpObserver<BaseResponse>(activity, false,false,true) {
                        @Override
                        public void onSuccess(BaseResponse baseResponse) {
                            super.onSuccess(baseResponse);
                            doLogout(activity,false);
                        }
                        @Override
                        public void onFailure(BaseResponse baseResponse) {
                            doLogout(activity,false);
                        }
                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            doLogout(activity,false);
                        }
                    });

        });
        logoutDialog.setContentViewWithTitleInfo(msg, "提示", "知道了", "#007AFF");
        // A finishing or windowless activity cannot show the dialog, so the field is cleared and
        // the next call can build a new one.
        if (activity.isFinishing() || activity.getWindow() == null) {
            logoutDialog = null;
            return;
        }
        logoutDialog.show();
    }
}
