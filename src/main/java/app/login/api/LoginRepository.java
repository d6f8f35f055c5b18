/*
 * Builds request bodies for the login endpoints and hands them to two Retrofit proxies, one on the
 * default base URL and one on a URL read from preferences. The sign-in and pre-check bodies are
 * serialized to JSON, encrypted, and wrapped under a single "parameter" key, while the other calls
 * send plain maps. Device data and stored ids are read from SpUtils and DeviceUtils inside each
 * method, so each request uses the values stored at that moment. Presenters reach the single
 * instance through getInstance.
 */
package app.login.api;

import com.torrelix.lib_common.utils.codec.DesedeCipher;
import com.torrelix.common.utils.DeviceUtils;
import app.common.util.JsonUtils;
import com.torrelix.common.utils.SpUtils;

import android.util.ArrayMap;

import com.torrelix.lib_common.ui.eneity.BaseDataBean;

import app.net.ApiClient;
import app.net.BaseResponse;
import app.net.NetworkConstants;

import io.reactivex.Observable;

import java.util.Map;

public class LoginRepository extends NetworkConstants {
    public final LoginApi loginApi = ApiClient.getInstance().createService(LoginApi.class);
    /**
     * The base URL is read once, when the singleton is built; changing um_url afterwards does not
     * move this proxy.
     */
    public final LoginApi umLoginApi = ApiClient.getInstance().createServiceWithUrl(SpUtils.getString("um_url"),LoginApi.class);

    private LoginRepository() {
    }

    /**
     * Holder idiom: the JVM creates the instance lazily, exactly once, on first access to
     * InstanceHolder, with no explicit locking.
     */
    public static class InstanceHolder {
        public static final LoginRepository instance = new LoginRepository();

        public static LoginRepository getInstance() {
            return instance;
        }
    }

    public static LoginRepository getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 注销推送
     */
    public Observable<BaseResponse> unbindDeviceToken() {
        // Goes to the secondary endpoint with isDelete set to 1; deviceToken carries the stored
        // login_id, the same value login sends as equip.
        Map<String, Object> params = new ArrayMap<>(7);
        params.put("deviceToken", SpUtils.getString("login_id"));
        params.put("isDelete", 1);
        params.put("openid", SpUtils.getString("uac_open_id"));
        params.put("deviceType", "android");
        params.put("type", 2);
        params.put("equipName",DeviceUtils.getManufacturer()+DeviceUtils.getModel());
        params.put("uuid", DeviceUtils.getUuid());
        return umLoginApi.saveOrUpdateMessage(params);
    }

    /**
     * login page check if has all offline company
     *
     * @return result
     */
    public Observable<BaseDataBean> queryAllEntsQuitFlag() {
        return loginApi.queryAllEntsQuitFlag();
    }

    /**
     * check login before login
     *
     * @return result
     */
    public Observable<BaseResponse> checkLogin(String userName) {
        Map<String, Object> params = new ArrayMap<>(8);
        params.put("userName", userName);
        params.put("applicationName", "");
        Map<String, Object> paramsTemp = new ArrayMap<>(1);
        // If encryption throws, the trace is printed and the request still goes out with an empty
        // map.
        try {
            paramsTemp.put("parameter", DesedeCipher.encrypt(JsonUtils.toJson(params)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loginApi.checkLogin(paramsTemp);
    }

    /**
     * check account signature
     *
     * @return result
     */
    public Observable<BaseResponse> checkSignature(String userName) {
        return loginApi.checkSignature(userName);
    }

    /**
     * sso login
     *
     * @return result
     */
    public Observable<BaseDataBean> login(String userName, String password, int accSource) {
        // Eight fields, all encrypted together below; password is sent exactly as the caller gives
        // it, while LoginPagePresenter keeps a separate plainPassword only for its local strength
        // check.
        Map<String, Object> params = new ArrayMap<>(8);
        params.put("accSource", accSource);
        params.put("userName", userName);
        params.put("password", password);
        params.put("type", 2);
        params.put("location", "");
        params.put("equip", SpUtils.getString("login_id"));
        params.put("equipName",DeviceUtils.getManufacturer()+DeviceUtils.getModel());
        params.put("equipType", "android");
        Map<String, Object> paramsTemp = new ArrayMap<>(1);
        // Same failure behaviour as checkLogin: an encryption error leaves paramsTemp empty and
        // the call is still made.
        try {
            paramsTemp.put("parameter", DesedeCipher.encrypt(JsonUtils.toJson(params)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loginApi.ssoLogin(paramsTemp);
    }

    /**
     * confirm privacy policy
     *
     * @return result
     */
    public Observable<BaseResponse> confirmPrivacyPolicy(String mobile) {
        // Unlike login and checkLogin, this body is sent as a plain, unencrypted map.
        Map<String, Object> params = new ArrayMap<>(2);
        params.put("flag", true);
        params.put("openId", SpUtils.getString("uac_open_id"));
        params.put("mobile", mobile);
        return loginApi.confirmPrivacyPolicy(params);
    }
}
