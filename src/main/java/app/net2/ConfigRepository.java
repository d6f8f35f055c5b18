/*
 * Singleton repository over ConfigApi, created on first load of Holder; reportDeviceInfo builds
 * its request body from stored preference values.
 */
package app.net2;

import android.util.ArrayMap;

import com.torrelix.lib_common.ui.eneity.BaseDataBean;

import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.utils.codec.SafeBase64;
import app.net.ApiClient;
import io.reactivex.Observable;

import java.util.Map;

public class ConfigRepository {

    public final ConfigApi api = ApiClient.getInstance().createService(ConfigApi.class);


    public static class Holder {
        public static final ConfigRepository INSTANCE = new ConfigRepository();

        public static ConfigRepository getInstance() {
            return INSTANCE;
        }

    }

    public static ConfigRepository getInstance() {
        return Holder.getInstance();
    }


    /**
     * Reads company id, company name and open id from SpUtils; the company id is encoded by
     * SafeBase64 before sending, and equipType and type are fixed values.
     */
    public Observable<BaseDataBean> reportDeviceInfo() {
        Map<String, Object> map = new ArrayMap();
        map.put("entId", SafeBase64.encodeSafe(SpUtils.get("company_id")));
        map.put("entName", SpUtils.get("company_name"));
        map.put("equipType", "android");
        map.put("openId", SpUtils.get("uac_open_id"));
        map.put("type", "2");
        return api.getUrlList(map);
    }

    public Observable<BaseDataBean> getWhiteList() {
        return api.getWhiteEnts();
    }

}
