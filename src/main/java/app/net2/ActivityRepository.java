/*
 * Singleton repository over ActivityApi that fixes the channel to "app" for activity queries and
 * builds the request body for product reports. The one instance is made when Holder is first
 * loaded, and its api field is created from ApiClient at that moment.
 */
package app.net2;

import com.torrelix.lib_common.ui.eneity.BaseDataBean;
import com.torrelix.lib_common.ui.eneity.ProductReportDao;

import java.util.Map;

import app.net.ApiClient;
import app.net.GenericBaseBean;
import app.net.BaseResponse;
import io.reactivex.Observable;

/**
 * 活动模块
 *
 */
public class ActivityRepository {

    public final ActivityApi api = ApiClient.getInstance().createService(ActivityApi.class);

    public static class Holder {
        public static final ActivityRepository INSTANCE = new ActivityRepository();

        public static ActivityRepository getInstance() {
            return INSTANCE;
        }

    }

    public static ActivityRepository getInstance() {
        return Holder.getInstance();
    }

    /**
     * Calls the common endpoint; queryAct sends the same arguments to the v2 endpoint.
     */
    public Observable<BaseDataBean> queryCommonAct(String uacOpenId, String entId, String positoin) {
        return api.findActivity(uacOpenId, entId, positoin, "app");
    }

    public Observable<BaseDataBean> queryAct(String uacOpenId, String entId, String positoin) {
        return api.findActivityV2(uacOpenId, entId, positoin, "app");
    }

    /**
     * The body is a map with exactly the entId and openId keys.
     */
    public Observable<GenericBaseBean<ProductReportDao>> getProductReport(String openId, String entId) {
        Map<String, Object> params = new android.util.ArrayMap<>();
        params.put("entId", entId);
        params.put("openId", openId);
        return api.getProductReport(params);
    }

    public Observable<BaseResponse> logout(Map<String, Object> map) {
        return api.logout(map);
    }

}
