/*
 * Declares the three Retrofit POST endpoints of the whiteboard backend.
 * whriteBroadRequestWorker.createRequest builds their implementation against the base URL given to
 * init. Because of the leading slashes, Retrofit resolves these paths from the host and drops any
 * path in the base URL. Each body wraps a request bean in CommonRequestInfo, and each call returns
 * a CommonRequestCall that WhiteBroadClientImpl enqueues with its own callbacks.
 */
package com.selvovel.whitebroadlibrary.http;

import com.selvovel.android.core.service.http.adapter.CommonRequestCall;
import com.selvovel.android.core.service.http.bean.CommonRequestInfo;
import retrofit2.http.Body;
import retrofit2.http.POST;
import com.selvovel.whitebroadlibrary.bean.FreezeScreenBean;
import com.selvovel.whitebroadlibrary.bean.RequestFreezeScreen;
import com.selvovel.whitebroadlibrary.bean.RequestTokenBean;
import com.selvovel.whitebroadlibrary.bean.TokenBean;

public interface IHostRequest {

    /**
     * 获取白板token
     *
     * @return
     */
    @POST("/api/msp/live/netless/v1/netlessToken")
    CommonRequestCall<TokenBean> getWriteBoardToken(@Body CommonRequestInfo<RequestTokenBean> mRequestTokenBean);

    /**
     * 开启冻屏
     *
     * @return
     */
    @POST("/api/msp/live/netless/v1/freezeScreen")
    CommonRequestCall<FreezeScreenBean> startFreezeScreen(@Body CommonRequestInfo<RequestFreezeScreen> mRequestFreezeScreen);

    /**
     * 取消冻屏
     *
     * @return
     */
    @POST("/api/msp/live/netless/v1/cancelFreezeScreen")
    CommonRequestCall<Object> stopFreezeScreen(@Body CommonRequestInfo<RequestFreezeScreen> mRequestFreezeScreen);
}
