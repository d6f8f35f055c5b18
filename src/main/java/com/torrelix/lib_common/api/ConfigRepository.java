/*
 * Singleton, created lazily through a holder class, that sends configuration requests through
 * ConfigService. fetchConfigUrls reads the company and user identifiers from SpUtils on every
 * call, so each request carries whatever is stored at that moment.
 */
package com.torrelix.lib_common.api;

import io.reactivex.Observable;

import android.util.ArrayMap;

import com.torrelix.common.network.MonitoredRetrofitClient;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.ui.eneity.BaseDataBean;
import com.torrelix.lib_common.utils.codec.SafeBase64;

import java.util.Map;

/**
 * @desc: 配置相关请求
 */
public class ConfigRepository {
    private ConfigRepository() {
    }

    private static class Holder {
        private static final ConfigRepository INSTANCE = new ConfigRepository();
    }

    public static ConfigRepository getInstance() {
        return Holder.INSTANCE;
    }


    private final ConfigService service = MonitoredRetrofitClient.getInstance().createService(ConfigService.class);

    public Observable<BaseDataBean> fetchConfigUrls() {
        Map<String, Object> params = new ArrayMap<>();
        // The stored company id is passed through SafeBase64.decodeSafe before it is sent, while
        // the company name and open id are sent as stored; equipType and type are fixed strings.
        params.put("entId", SafeBase64.decodeSafe(SpUtils.getString("company_id")));
        params.put("entName", SpUtils.getString("company_name"));
        params.put("equipType", "android");
        params.put("openId", SpUtils.getString("uac_open_id"));
        params.put("type", "2");
        return service.getConfigUrlList(params);
    }

    public Observable<BaseDataBean> fetchWhiteEnts() {
        return service.getWhiteEnts();
    }
}
