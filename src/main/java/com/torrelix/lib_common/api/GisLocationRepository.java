/*
 * Exposes two location requests as RxJava Observables over a Retrofit service built once through
 * MonitoredRetrofitClient: a GET of the registry properties for an app code, and a POST of one
 * position. A lazily created singleton holds the service, so all callers share it. uploadLocation
 * gathers its arguments into a map together with the stored user id and the current time. Nothing
 * is sent until the returned Observable is subscribed.
 */
package com.torrelix.lib_common.api;

import android.util.ArrayMap;

import com.torrelix.common.network.ApiResponse;
import com.torrelix.common.network.MonitoredRetrofitClient;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.ui.eneity.BaseDataBean;
import com.torrelix.lib_common.ui.eneity.GisPropertiesDao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Location reporting requests (the same endpoints as app.net2.LocationRepository, on the backend
 * of the base URL setting): the reporting period of a task, and one location upload.
 */
public class GisLocationRepository {

    interface GisService {
        /**
         * appCode is sent as a query parameter.
         */
        @GET("gis/registry")
        Observable<BaseDataBean<GisPropertiesDao>> getRegistry(@Query("appCode") String appCode);

        /**
         * The whole map becomes the request body.
         */
        @POST("gis/location")
        Observable<ApiResponse> uploadLocation(@Body Map<String, Object> params);
    }

    /**
     * Holder idiom: the class loader creates INSTANCE on the first getInstance call, once and
     * thread-safely, without locking.
     */
    private static class Holder {
        private static final GisLocationRepository INSTANCE = new GisLocationRepository();
    }

    public static GisLocationRepository getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Created once with the singleton; the base URL and client settings come from
     * MonitoredRetrofitClient.
     */
    private final GisService service = MonitoredRetrofitClient.getInstance().createService(GisService.class);

    public Observable<BaseDataBean<GisPropertiesDao>> getGisProperties(String appCode) {
        return service.getRegistry(appCode);
    }

    /** Sent with the user's UAC id and the time of sending (yyyy-MM-dd HH:mm:ss). */
    public Observable<ApiResponse> uploadLocation(String appCode, String latitude, String longitude, int direction, int speed) {
        // The seven entries fit within the initial capacity of 10.
        Map<String, Object> params = new ArrayMap<>(10);
        params.put("appCode", appCode);
        params.put("direction", direction);
        // The stored "uac_open_id" goes under "identifieCode"; if no id is stored, an empty string
        // is sent.
        params.put("identifieCode", SpUtils.getString("uac_open_id"));
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        // The time is taken when this method runs, not at subscription. Locale.CHINA only fixes
        // the formatting, and the time zone is the device default.
        params.put("positionTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        params.put("speed", speed);
        // Returned unsubscribed; the caller picks threads and handles errors.
        return service.uploadLocation(params);
    }
}
