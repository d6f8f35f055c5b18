/*
 * Declares the Retrofit endpoints used by the account, organization and member screens, each
 * returning an RxJava Observable that sends its HTTP request when subscribed. MineRepository
 * creates the implementation through ApiClient and fills the path, form, query and body values
 * before delegating here. Request bodies are plain maps serialized by the converter. Several of
 * them carry a single encrypted "parameter" entry instead of readable fields.
 */
package e.d.g.a.api;

import com.torrelix.lib_common.ui.eneity.BaseDataBean;
import com.torrelix.lib_common.ui.eneity.BaseListResponseInfo;
import com.torrelix.mine.net.entity.Evaluate;
import com.torrelix.mine.net.entity.GroupEntity;
import com.torrelix.mine.net.entity.InvitationBean;
import com.torrelix.mine.net.entity.ProviderEntity;
import com.torrelix.mine.net.entity.SearchBaseEntity;
import com.torrelix.mine.net.entity.UploadImage;
import com.torrelix.mine.net.entity.VerifyEntity;

import app.net.BaseResponse;

import io.reactivex.Observable;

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

public interface MineApi {

    /**
     * 退出
     */
    @POST("sso/v1/login/out")
    Observable<BaseResponse> logout(@Body Map<String, Object> map);

    /**
     * 获取集团信息
     */
    @POST("organization/getGroupList")
    Observable<GroupEntity> getGroupList();

    /**
     * 查询用户信息
     * JSON
     */
    @FormUrlEncoded
    @POST("v1/organization/getUserInfoById")
    Observable<BaseDataBean<String>> getUserInfoById(@Field("openid") String openid);

    /**
     * 获取供应商信息
     */
    @GET("common/customer/infos/{entId}")
    Observable<ProviderEntity> getCustomerInfo(@Path("entId") String entId);

    /**
     * 组织角色关系表
     *
     * @param entId : 单位id
     * @param token : token
     *              SharedPreferences
     */
    @GET("organization/{entId}/{ticket}/role/list")
    Observable<GroupEntity> getUserGroupRoles(@Path("entId") String entId, @Path("ticket") String token);


    /**
     * 验证当前的密码是否正确
     */
    @GET("{version}/account/check/pwd/{password}")
    Observable<VerifyEntity> checkPassword(@Path("password") String password, @Path("version") String version);


    /**
     * 修改用户中心信息
     */
    @PUT("login/update/user")
    Observable<BaseResponse> updateUser(@Body Map<String, Object> params);


    /**
     * 添加组织成员
     */
    @POST("v1/organization/group/saveUser")
    Observable<BaseResponse> addUsersToGroup(@Body Map<String, Object> map);


    /**
     * 获取问询列表
     *
     * @param equipType: 设备类型，如android
     */
    @GET("login/user/assess/{equipType}")
    Observable<BaseListResponseInfo<Evaluate>> getUserAssess(@Path("equipType") String equipType);


    /**
     * 查询登录用户的手机号或安全手机号
     *
     * @Title queryLoginUserMobileOrSafeMobile
     */
    @POST("login/queryLoginUserMobileOrSafeMobile")
    Observable<BaseDataBean<String>> getMobileOrSafeMobile();


    /**
     * 上传图片
     */
    @Multipart
    @POST("common/app/upload")
    Observable<UploadImage> uploadImage(@Part MultipartBody.Part file);

    /**
     * Each map entry becomes a query parameter. MineRepository.searchMembers sends only realName.
     */
    @GET("organization/selectEntMember")
    Observable<SearchBaseEntity> searchMembers(@QueryMap Map<String, Object> map);

    /**
     * The body is a one-entry map whose "parameter" value is the DesedeCipher-encrypted JSON of
     * groupId and name, built by MineRepository.queryGroupList.
     */
    @POST("organization/group/groupList")
    Observable<BaseDataBean<String>> getGroupUserList(@Body Map<String, Object> map);

    @POST("v2/getInvitationUrl")
    Observable<InvitationBean> getInvitationUrl();

}
