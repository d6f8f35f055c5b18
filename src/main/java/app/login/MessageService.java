package app.login;

import com.torrelix.common.utils.DeviceUtils;
import com.torrelix.common.utils.SpUtils;

import android.util.ArrayMap;

import app.common.util.ChannelUtils;
import app.net.ApiClient;
import app.net.BaseResponse;
import app.net.NetworkConstants;

import f.a.f_2;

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

    public f_2<BaseResponse> saveDeviceMessage(int isDelete) {
        Map<String, Object> params = new ArrayMap<>(7);
        params.put("deviceToken", SpUtils.getString("login_id"));
        params.put("isDelete", isDelete);
        params.put("openid", SpUtils.getString("uac_open_id"));
        params.put("deviceType", "android");
        params.put("type", 2);
        params.put("equipName", DeviceUtils.getBrand() + DeviceUtils.getModel());
        params.put("uuid", DeviceUtils.getUuid());
        return primaryApi.saveOrUpdateMessage(params);
    }

}
