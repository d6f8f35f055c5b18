package com.torrelix.common.network.monitor;

import com.torrelix.common.network.ApiResponse;

import e.a.f_2;

import retrofit2.http.POST;
import retrofit2.http.Url;

public interface MonitorApi {
    @POST
    f_2<ApiResponse> postToUrl(@Url String url);
}
