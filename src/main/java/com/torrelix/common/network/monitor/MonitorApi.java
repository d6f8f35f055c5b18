/*
 * Retrofit call that POSTs to the given URL and emits an ApiResponse.
 */
package com.torrelix.common.network.monitor;

import com.torrelix.common.network.ApiResponse;

import io.reactivex.Observable;

import retrofit2.http.POST;
import retrofit2.http.Url;

public interface MonitorApi {
    @POST
    Observable<ApiResponse> postToUrl(@Url String url);
}
