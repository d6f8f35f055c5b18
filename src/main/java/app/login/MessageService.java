/*
 * Sends this device's registration record to the message endpoint. The singleton, built through
 * the nested holder, creates three MessageApi proxies: one for the primary channel URL, one for
 * the client default and one for the secondary channel URL. saveDeviceMessage posts only through
 * the primary proxy. Its body is a plain, unencrypted map of stored identifiers and device
 * details, read from SpUtils at call time.
 */
package app.login;

import android.util.ArrayMap;

import app.common.util.ChannelUtils;
import com.torrelix.common.util.DeviceId;
import com.torrelix.common.util.SystemInfo;
import com.torrelix.common.utils.SpUtils;
import app.net.ApiClient;
import app.net.BaseResponse;
import app.net.NetworkConstants;

import io.reactivex.Observable;

import java.util.Map;

public class MessageService extends NetworkConstants {
    public final MessageApi primaryApi;
    public final MessageApi defaultApi;
    public final MessageApi secondaryApi;

    private MessageService() {
        primaryApi = ApiClient.getInstance().createServiceWithUrl(ChannelUtils.getPrimaryBaseUrl(), MessageApi.class);
        defaultApi = ApiClient.getInstance().createService(MessageApi.class);
        secondaryApi = ApiClient.getInstance().createServiceWithUrl(ChannelUtils.getSecondaryBaseUrl(), MessageApi.class);
    }

    public static MessageService getInstance() {
        return ServiceHolder.getInstance();
    }

    public static class ServiceHolder {
        public static final MessageService instance = new MessageService();

        public static MessageService getInstance() {
            return instance;
        }
    }

    /**
     * isDelete is passed through unchanged; HomePresenter.retryRequest is the caller shown here.
     * deviceToken is the stored login_id, openid is the stored uac_open_id, and uuid comes from
     * DeviceId.
     */
    public Observable<BaseResponse> saveDeviceMessage(int isDelete) {
        Map<String, Object> params = new ArrayMap<>(7);
        params.put("deviceToken", SpUtils.getString("login_id"));
        params.put("isDelete", isDelete);
        params.put("openid", SpUtils.getString("uac_open_id"));
        params.put("deviceType", "android");
        params.put("type", 2);
        params.put("equipName", SystemInfo.getDeviceBrand() + SystemInfo.getDeviceModel());
        params.put("uuid", DeviceId.getUniqueId());
        return primaryApi.saveOrUpdateMessage(params);
    }

}
