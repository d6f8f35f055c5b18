/*
 * Declares the single storage endpoint. sendFile is a POST to the relative path IMG_UPLOAD_IP,
 * with the FileRequestBean wrapped in CommonRequestInfo as the request body and the result
 * returned as a CommonRequestCall.
 */
package com.selvovel.glxsslivesdk.http.storage;

import com.selvovel.android.core.service.http.adapter.CommonRequestCall;
import com.selvovel.android.core.service.http.bean.CommonRequestInfo;
import retrofit2.http.Body;
import retrofit2.http.POST;
import com.selvovel.glxsslivesdk.http.sessionHttp.bean.FileRequestBean;
import com.selvovel.glxsslivesdk.im.model.LLSendImgBean;

public interface IStorageRequest {
    String IMG_UPLOAD_IP = "api/msp/storage/v1/file/upload/base64";//图片上传;


    @POST(IMG_UPLOAD_IP)
    CommonRequestCall<LLSendImgBean> sendFile( @Body CommonRequestInfo<FileRequestBean> body);

}
