/*
 * Retrofit declarations of four backend endpoints, each returning an RxJava Observable. The two
 * GET lookups send their arguments as query parameters. Logout and the product report send a map
 * as the request body, which is serialized by the converter the Retrofit client was built with.
 */
package com.torrelix.lib_common.api;

import io.reactivex.Observable;

import com.torrelix.common.network.ApiResponse;
import com.torrelix.common.network.BaseDao;
import com.torrelix.lib_common.ui.eneity.BaseDataBean;
import com.torrelix.lib_common.ui.eneity.ProductReportDao;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {
    @GET("common/act/find/by/entId")
    Observable<BaseDataBean> findActByEntId(@Query("openId") String openId, @Query("entId") String entId, @Query("position") String position, @Query("channel") String channel);

    @GET("v2/act/find/by/entId")
    Observable<BaseDataBean> findActByEntIdV2(@Query("openId") String openId, @Query("entId") String entId, @Query("position") String position, @Query("channel") String channel);

    @POST("sso/v1/login/out")
    Observable<ApiResponse> logout(@Body Map<String, Object> params);

    @POST("product/report/showIndex")
    Observable<BaseDao<ProductReportDao>> showProductReport(@Body Map<String, Object> params);
}
