/*
 * Builds the encrypted auto-login request and hands it to the Retrofit LoginApi. A single
 * instance, created through the nested holder class, owns one LoginApi proxy. autoLogin collects
 * user and device fields into a map, serialises the map to JSON, encrypts it into one "parameter"
 * body field, and adds the stored loginCode, grantCode and userId as headers. The returned
 * Observable sends nothing until a caller subscribes.
 */
package app.login;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.torrelix.lib_common.ui.eneity.BaseDataBean;

import com.torrelix.common.util.SystemInfo;
import app.common.util.JsonUtils;
import com.torrelix.common.utils.LogUtils;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.utils.codec.DesedeCipher;
import app.net.ApiClient;

import io.reactivex.Observable;

import java.util.Map;

/**
 * 自动登录服务类
 */
public class AutoLoginService {

    public final LoginApi api;

    private AutoLoginService() {
        // The proxy is created once, when the singleton is built. Unlike MessageService, no base
        // URL is passed here, so it uses whatever ApiClient.createService configures.
        api = ApiClient.getInstance().createService(LoginApi.class);
    }

    public static AutoLoginService getInstance() {
        return ServiceHolder.getInstance();
    }

    /**
     * The JVM initialises this holder class, and so runs the private constructor, only when the
     * holder is first used.
     */
    public static class ServiceHolder {
        public static final AutoLoginService instance = new AutoLoginService();

        public static AutoLoginService getInstance() {
            return instance;
        }
    }

    /**
     * 自动登录
     */
    public Observable<BaseDataBean> autoLogin(String name) {
        // Six fields. type is fixed at 2, and equip reuses the stored login_id, which
        // MessageService also sends as deviceToken.
        Map<String, Object> paramMap = new ArrayMap<>(6);
        paramMap.put("type", 2);
        paramMap.put("userName", name);
        paramMap.put("location", "");
        paramMap.put("equip", SpUtils.getString("login_id"));
        paramMap.put("equipName", SystemInfo.getDeviceBrand() + SystemInfo.getDeviceModel());
        paramMap.put("equipType", "android");
        LogUtils.d("AutoLoginService", "autoLogin 请求参数: " + JsonUtils.toJson(paramMap));
        Map<String, Object> params = new ArrayMap<>(1);
        // If encryption throws, the error is only logged, params stays empty, and the request
        // still goes out with that empty map as its body.
        try {
            String des = DesedeCipher.encrypt(JsonUtils.toJson(paramMap));
            params.put("parameter", des);
            LogUtils.d("AutoLoginService", "autoLogin 加密参数: " + des);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("AutoLoginService", "autoLogin 加密异常: " + e.getMessage());
        }
        // AutoLoginPresenter writes these three values back after each successful login, so every
        // request carries the codes from the previous session.
        String loginCode = SpUtils.getString("loginCode");
        String grantCode = SpUtils.getString("grantCode");
        String userId = SpUtils.getString("userId");
        LogUtils.d("AutoLoginService", "autoLogin header: loginCode=" + (TextUtils.isEmpty(loginCode) ? "" : "***")
                + ", grantCode=" + (TextUtils.isEmpty(grantCode) ? "" : "***") + ", userId=" + userId);
        return api.autoLogin(params, loginCode, grantCode, userId);
    }
}
