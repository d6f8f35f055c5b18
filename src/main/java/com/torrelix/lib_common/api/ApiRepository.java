/*
 * Singleton facade over the ApiService Retrofit interface, where each method turns its arguments
 * into a request and returns the Observable as is, leaving subscription and threading to the
 * caller. The instance is built lazily through the holder class on the first getInstance call, and
 * the service from MonitoredRetrofitClient is created with it.
 */
package com.torrelix.lib_common.api;

import io.reactivex.Observable;

import android.util.ArrayMap;

import com.torrelix.common.network.ApiResponse;
import com.torrelix.common.network.BaseDao;
import com.torrelix.common.network.MonitoredRetrofitClient;
import com.torrelix.lib_common.ui.eneity.BaseDataBean;
import com.torrelix.lib_common.ui.eneity.ProductReportDao;

import java.util.Map;

public class ApiRepository {
    private ApiRepository() {
    }

    private static class Holder {
        private static final ApiRepository INSTANCE = new ApiRepository();
    }

    public static ApiRepository getInstance() {
        return Holder.INSTANCE;
    }

    private final ApiService service = MonitoredRetrofitClient.getInstance().createService(ApiService.class);

    /**
     * Both activity lookups send the fixed channel value "app"; getActV2 differs only in calling
     * the v2 endpoint.
     */
    public Observable<BaseDataBean> getAct(String openId, String entId, String position) {
        return service.findActByEntId(openId, entId, position, "app");
    }

    public Observable<BaseDataBean> getActV2(String openId, String entId, String position) {
        return service.findActByEntIdV2(openId, entId, position, "app");
    }

    public Observable<ApiResponse> logout(Map<String, Object> params) {
        return service.logout(params);
    }

    public Observable<BaseDao<ProductReportDao>> getProductReport(String openId, String entId){
        Map<String, Object> params = new ArrayMap<>();
        params.put("entId", entId);
        params.put("openId", openId);
        return service.showProductReport(params);
    }
}
