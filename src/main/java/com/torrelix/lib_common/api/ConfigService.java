/*
 * Retrofit interface for two configuration POST endpoints: getConfigUrlList sends a map as its
 * body, and getWhiteEnts posts with no body.
 */
package com.torrelix.lib_common.api;

import io.reactivex.Observable;

import com.torrelix.lib_common.ui.eneity.BaseDataBean;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * @desc: 配置相关的
 */
public interface ConfigService {

    @POST("v10/configUrlList/get")
    Observable<BaseDataBean> getConfigUrlList(@Body Map<String, Object> params);

    @POST("v10/whiteEnts/get")
    Observable<BaseDataBean> getWhiteEnts();

}
