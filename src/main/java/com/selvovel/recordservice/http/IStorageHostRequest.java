/*
 * Declares the Retrofit endpoints the record service calls: fetching a storage configuration by
 * upload key, uploading a task record, listing templates page by page, loading template steps by
 * code or by id, looking up an audio resource, and uploading a base64 image. Each method returns
 * the core library's CommonRequestCall rather than a plain Retrofit Call, so a matching call
 * adapter has to be registered when the Retrofit instance is built. Request bodies go inside a
 * CommonRequestInfo wrapper, and the paged template list comes back inside ResponseList.
 */
package com.selvovel.recordservice.http;

import com.selvovel.android.core.service.http.adapter.CommonRequestCall;
import com.selvovel.android.core.service.http.bean.CommonRequestInfo;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import com.selvovel.recordservice.bean.UpLoadeAvatar;
import com.selvovel.recordservice.bean.UploadAvatarResponseInfo;
import com.selvovel.recordservice.http.bean.AudioData;
import com.selvovel.recordservice.http.bean.StorageConfigBean;
import com.selvovel.recordservice.http.bean.TaskRecordInfo;
import com.selvovel.recordservice.http.bean.TaskTemplateInfo;
import com.selvovel.recordservice.http.bean.UploadTaskResponseInfo;

public interface IStorageHostRequest {

    /**
     * 获取存储配置
     * @param uploadKey 上传key
     */
    @GET("/api/msp/storage/v1/config/storageConfig/{uploadKey}")
    CommonRequestCall<StorageConfigBean> getStorageConfig (
            @Path("uploadKey") String uploadKey);


    /**
     * 上传巡检记录
     * @param info 需要保存的记录
     */
    @PUT("/api/msp/workflow/v1/mark")
    CommonRequestCall<UploadTaskResponseInfo> storageMark(@Body CommonRequestInfo<TaskRecordInfo> info);


    /**
     * 获取模板列表
     * @param size 每页大小
     * @param index 页码
     * @param groupId 空间id
     * @param type 类型
     * @param templateCode 模板编码
     */
    @GET("/api/msp/workflow/v1/workTemplate")
    CommonRequestCall<ResponseList<TaskTemplateInfo>>  workTemplate(
            @Query("size") int size,
            @Query("index") int index,
            @Query("groupId") String groupId,
            @Query("type") String type,
            @Query("templateCode") String templateCode
    );

    /**
     * 根据模板编码获取步骤
     */
    @GET("/api/msp/workflow/v1/workTemplateStep/step")
    CommonRequestCall<TaskTemplateInfo> workTemplateByScan(
                    @Query("templateCode") String templateCode
    );


    /**
     * 根据模板id获取步骤
     */
    @GET("/api/msp/workflow/v1/workTemplateStep/stepList")
    CommonRequestCall<TaskTemplateInfo>  workSteps(
            @Query("templateId") String templateId
    );

    /**
     * Project and name fill the two path segments, while version and language go into the query
     * string.
     */
    @GET("/api/arise/user/v1/resource/{project}/{name}")
    CommonRequestCall<AudioData> getAudioRes(@Path("project") String project,
                                             @Path("name") String name,
                                             @Query("version") String version,
                                             @Query("language") String language);

    /**
     * Unlike the other paths, this one has no leading slash, so Retrofit resolves it against the
     * base URL's full path rather than its host root; with a base URL ending in /x/ the request
     * goes under /x/api/msp/..., while the leading-slash paths go under /api/msp/....
     */
    @POST("api/msp/storage/v1/file/upload/base64")
    CommonRequestCall<UploadAvatarResponseInfo> sendMakeImg(@Body CommonRequestInfo<UpLoadeAvatar> info);
}
