/*
 * Lazily created singleton that turns login actions into LoginApi calls, building request maps
 * from its arguments and from values read from SpUtils and DeviceInfo2. Two service instances are
 * made once, in the constructor: one on the client's default base URL and one on the URL stored
 * under um_url, which only removePushDevice uses. For login and checkLogin, the body map is
 * serialized to JSON and encrypted with DesedeCipher into a single parameter field. The other
 * requests send their maps as plain bodies.
 */
package com.torrelix.login.data.api;

import android.util.ArrayMap;

import com.torrelix.common.network.ApiResponse;
import com.torrelix.common.network.MonitoredRetrofitClient;
import com.torrelix.common.network.NetworkConstants;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.ui.eneity.BaseDataBean;
import com.torrelix.lib_common.utils.DeviceInfo2;
import com.torrelix.lib_common.utils.JsonUtils;
import com.torrelix.lib_common.utils.codec.DesedeCipher;

import e.a.f_2;

import java.util.Map;

public class LoginRepository extends NetworkConstants {
    /**
     * 单例模式创建类
     */
    private static class SingletonHolder {
        /**
         * The holder class is loaded only on the first getInstance call, so the instance and both
         * services are built then, once, with JVM class initialization guarding concurrent first
         * calls.
         */
        private static final LoginRepository INSTANCE = new LoginRepository();
    }

    public static LoginRepository getInstance() {
        return LoginRepository.SingletonHolder.INSTANCE;
    }

    private final LoginApi loginApi;
    private final LoginApi umLoginApi;

    private LoginRepository() {
        loginApi = MonitoredRetrofitClient.getInstance().createService(LoginApi.class);
        // um_url is read only here, at construction, so a later change to that preference is not
        // picked up by this instance.
        umLoginApi = MonitoredRetrofitClient.getInstance().createService(SpUtils.getString("um_url"), LoginApi.class);
    }

    // 校验用户签名
    public f_2<ApiResponse> checkSignature(String username) {
        return loginApi.checkSignature(username);
    }

    public f_2<BaseDataBean> login(String userName, String password, int accSource) {
        Map<String, Object> msgMap = new ArrayMap<>(8);
        msgMap.put("accSource", accSource);
        msgMap.put("userName", userName);
        msgMap.put("password", password);
        msgMap.put("type", 2);
        msgMap.put("location", "");
        msgMap.put("equip", SpUtils.getString("login_id"));
        msgMap.put("equipName", DeviceInfo2.getBrand() + DeviceInfo2.getModel());
        msgMap.put("equipType", "android");

        Map<String, Object> params = new ArrayMap<>(1);
        // If encryption throws, the stack trace is printed and params stays empty, so ssoLogin is
        // still called, with a body that has no parameter field.
        try {
            params.put("parameter", DesedeCipher.encrypt(JsonUtils.toJson(msgMap)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return loginApi.ssoLogin(
                params
        );
    }

    public f_2<BaseDataBean> unbindDevice() {
        // Sends queryAllEntsQuitFlag with no body; LoginFormPresenter treats true data as an
        // account that can no longer be used.
        return loginApi.queryAllEntsQuitFlag();
    }

    /**
     * 确认隐私协议
     */
    public f_2<ApiResponse> confirmPrivacyPolicy(String mobile) {
        Map<String, Object> params = new ArrayMap<>(2);
        params.put("flag", true);
        params.put("openId", SpUtils.getString("uac_open_id"));
        params.put("mobile", mobile);
        return loginApi.confirmPrivacyPolicy(params);
    }

    /**
     * 删除设备的消息推送信息
     */
    public f_2<ApiResponse> removePushDevice() {

        Map<String, Object> params = new ArrayMap<>(7);
        params.put("deviceToken", SpUtils.getString("login_id"));
        params.put("isDelete", 1);
        params.put("openid", SpUtils.getString("uac_open_id"));
        params.put("deviceType", "android");
        params.put("type", 2);
        params.put("equipName", DeviceInfo2.getBrand() + DeviceInfo2.getModel());
        params.put("uuid", DeviceInfo2.getUuid());

        // Sent through the service built from um_url rather than the default one, with isDelete
        // set to 1 for this device's token and uuid.
        return umLoginApi.saveOrUpdateMessage(params);
    }

    /**
     * 校验登录
     */
    public f_2<ApiResponse> checkLogin(String username) {
        Map<String, Object> msgMap = new ArrayMap<>(8);
        msgMap.put("userName", username);
        msgMap.put("applicationName", "");

        Map<String, Object> params = new ArrayMap<>(1);
        try {
            // Same encrypt-into-parameter scheme as login; if encryption fails, the request goes
            // out with an empty map.
            params.put("parameter", DesedeCipher.encrypt(JsonUtils.toJson(msgMap)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return loginApi.checkLogin(params);
    }

}
