/*
 * Declares the face service endpoints as a Retrofit interface: each method binds an HTTP verb to a
 * HostUrl path, and its parameters become query strings, form fields or multipart parts. Each
 * method returns a CommonRequestCall typed with the entity the response body is read into.
 */
package com.selvovel.glass3.microservice.force.http;

import com.selvovel.android.core.service.http.adapter.CommonRequestCall;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import com.selvovel.glass3.microservice.force.entity.FaceDetail;
import com.selvovel.glass3.microservice.force.entity.GsFaceCustomEntity;
import com.selvovel.glass3.microservice.force.entity.GsFaceFeatureDemo;
import com.selvovel.glass3.microservice.force.entity.GsFaceLibrary;
import com.selvovel.glass3.microservice.force.entity.GsFaceRecordEntity;
import com.selvovel.glass3.microservice.force.entity.GsFaceRecordListEntity;
import com.selvovel.glass3.microservice.force.entity.GsInitEntity;

import java.util.HashMap;
import java.util.Map;

import static com.selvovel.glass3.microservice.force.http.HostUrl.*;

public interface IFaceRequest {

    @GET(initUrl)
    CommonRequestCall<GsInitEntity> initFace(@Query("appId") String appId, @Query("userId") String userId);

    /**
     * The library add, edit and delete calls send every map entry as a query parameter with no
     * request body; Retrofit throws if a QueryMap holds a null key or value.
     */
    @PUT(faceDatabaseAddUrl)
    CommonRequestCall<GsFaceCustomEntity> addFaceDatabaseInfo(@QueryMap Map<String, String> maps);

    @PUT(faceDatabaseUpdateUrl)
    CommonRequestCall<GsFaceCustomEntity> editFaceDatabaseInfo(@QueryMap Map<String, String> maps);

    @DELETE(faceDatabaseDeleteUrl)
    CommonRequestCall<GsFaceCustomEntity> deleteFaceDatabaseInfo(@QueryMap Map<String, String> maps);

    @GET(faceDatabaseListUrl)
    CommonRequestCall<GsFaceLibrary> getFaceDatabaseList(@QueryMap Map<String, String> maps);

    @GET(facePortraitListUrl)
    CommonRequestCall<GsFaceFeatureDemo> getFacePortraitList(@QueryMap Map<String, String> maps);

    /**
     * Sends each PartMap entry as a text part named by its key, plus one file part; that file part
     * must carry its own name and headers, because a MultipartBody.Part takes an unnamed Part
     * annotation.
     */
    @Multipart
    @PUT(facePortraitAdd)
    CommonRequestCall<GsFaceFeatureDemo.FacePortrait> addFace(@PartMap Map<String, RequestBody> maps,
                                                              @Part MultipartBody.Part filePart);

    @DELETE(facePortraitDelete)
    CommonRequestCall<GsFaceCustomEntity> deleteFacePortrait(@QueryMap Map<String, String> maps);

    @GET(facePortraitDetailUrl)
    CommonRequestCall<FaceDetail> getFaceDetail(@Query("appId") String appId, @Query("personId") String personId);

    /**
     * Form-encodes the map into the POST body, so a map of appId=a and userId=u is sent as
     * appId=a&userId=u in the map's order; a null key or value makes Retrofit throw.
     */
    @FormUrlEncoded
    @POST(faceRecordUrl)
    CommonRequestCall<GsFaceRecordEntity> faceRecognition(@FieldMap HashMap<String, String> maps);

    /**
     * Paging values are passed as strings, and a null argument leaves its parameter out, so
     * pageNum "2" and pageSize "10" with a null isWarning send no isWarning at all.
     */
    @GET(faceRecordPagingListUrl)
    CommonRequestCall<GsFaceRecordListEntity> getFaceRecordList(@Query("appId") String appId,
                                                                @Query("userId") String userId,
                                                                @Query("pageNum") String pageNum,
                                                                @Query("isWarning") String isWarning,
                                                                @Query("isTemperature") String isTemperature,
                                                                @Query("pageSize") String pageSize,
                                                                @Query("sessionId") String sessionId);

    @GET(faceRecordInfoUrl)
    CommonRequestCall<GsFaceRecordEntity> getFaceRecordInfo(@Query("appId") String appId, @Query("userId") String userId, @Query("recordId") String recordId);

    /**
     * The feedback text goes in the URL query rather than the body, so Retrofit URL-encodes it,
     * and long content gives a long URL.
     */
    @POST(faceFeedbackInfo)
    CommonRequestCall<GsFaceCustomEntity> uploadFeedbackInfo(@Query("appId") String appId, @Query("recordId") String recordId,
                                                             @Query("content") String content);

}
