package com.torrelix.mine.api;

import com.torrelix.common.network.ApiResponse;
import com.torrelix.lib_common.ui.eneity.BaseDataBean;
import com.torrelix.lib_common.ui.eneity.BaseListResponseInfo;
import com.torrelix.mine.net.entity.Evaluate;
import com.torrelix.mine.net.entity.GroupEntity;
import com.torrelix.mine.net.entity.InvitationBean;
import com.torrelix.mine.net.entity.ProviderEntity;
import com.torrelix.mine.net.entity.SearchBaseEntity;
import com.torrelix.mine.net.entity.UploadImage;
import com.torrelix.mine.net.entity.VerifyEntity;

import e.a.f_2;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * 账户相关API
 */
public interface AccountApi {
    /**
     * 获取邀请链接url
     */
    @POST("v2/getInvitationUrl")
    f_2<InvitationBean> getInvitationUrl();

    //获取用户基本信息
    @FormUrlEncoded
    @POST("v1/organization/getUserInfoById")
    f_2<BaseDataBean<String>> getUserInfoById(@Field("openid") String openid);

    /**
     * 对账户进行退出
     */
    @POST("sso/v1/login/out")
    f_2<ApiResponse> logout(@Body Map<String, Object> params);

    /**
     * 获取角色列表
     */
    @GET("organization/{entId}/{ticket}/role/list")
    f_2<GroupEntity> getRoleList(@Path("entId") String entId,
                                        @Path("ticket") String token);


    /**
     * 获取分组列表
     */
    @POST("organization/getGroupList")
    f_2<GroupEntity> getGroupList();

    /**
     * 获取 CustomerInfo
     */
    @GET("common/customer/infos/{entId}")
    f_2<ProviderEntity> getCustomerInfos(@Path("entId") String entId);

    /**
     * 校验密码
     */
    @GET("{version}/account/check/pwd/{password}")
    f_2<VerifyEntity> checkPassword(@Path("password") String password, @Path("version") String version);

    /**
     * 修改用户信息
     */
    @PUT("login/update/user")
    f_2<ApiResponse> updateUser(@Body Map<String, Object> params);

    /**
     * 获取绑定的手机或安全手机
     */
    @POST("login/queryLoginUserMobileOrSafeMobile")
    f_2<BaseDataBean<String>> getMobileOrSafeMobile();
    /**
     * 获取评价list
     */
    @GET("login/user/assess/{equipType}")
    f_2<BaseListResponseInfo<Evaluate>> getAssessList(@Path("equipType") String equipType);

    /**
     * 上传图片
     */
    @Multipart
    @POST("common/app/upload")
    f_2<UploadImage> uploadImage(@Part MultipartBody.Part file);

    /**
     * 邀请人员
     */
    @POST("v1/organization/group/saveUser")
    f_2<ApiResponse> saveUser(@Body Map<String, Object> params);

    /**
     * 获取分组成员list
     */
    @POST("organization/group/groupList")
    f_2<BaseDataBean<String>> getGroupMemberList(@Body Map<String, Object> params);
    /**
     * 获取查询用户列表
     */
    @GET("organization/selectEntMember")
    f_2<SearchBaseEntity> searchMembers(@QueryMap Map<String, Object> params);
}
