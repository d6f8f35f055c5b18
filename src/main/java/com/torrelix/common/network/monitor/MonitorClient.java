package com.torrelix.common.network.monitor;

import com.torrelix.common.network.ApiResponse;
import com.torrelix.common.network.AppConfig;
import com.torrelix.common.network.RetrofitClient;

import io.reactivex.Observable;

/**
 * Holder-class singleton: the instance is created on the first getInstance() call.
 */
public class MonitorClient {
    private final MonitorApi service;
    public static MonitorClient getInstance() {
        return MonitorClient.SingletonHolder.INSTANCE;
    }

    private MonitorClient() {
        // Reports go to full URLs; the client's base is the backend's (read once, when the
        // singleton is created).
        this.service = RetrofitClient.getInstance().createService(AppConfig.getAppKey(), MonitorApi.class);
    }

    public Observable<ApiResponse> postToUrl(String url){
        return service.postToUrl(url);
    }


    private static class SingletonHolder {
        private static final MonitorClient INSTANCE = new MonitorClient();
    }
}
