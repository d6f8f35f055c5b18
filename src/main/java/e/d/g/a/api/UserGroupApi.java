/*
 * Declares the Retrofit endpoints used when adding a person to the organization: charge entity
 * list, role list, group tree and the save call. UserGroupRepository creates the implementation
 * through ApiClient and wraps each method.
 */
package e.d.g.a.api;

import com.torrelix.lib_common.ui.eneity.BaseDataBean;
import com.torrelix.mine.net.entity.AddPersonCompanyEntity;
import com.torrelix.mine.net.entity.AddPersonGroupEntity;
import com.torrelix.mine.net.entity.AddPersonRoleEntity;

import app.net.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UserGroupApi {
    /**
     * 添加组织成员
     */
    @POST("v1/organization/group/saveUser")
    Observable<BaseResponse> addUsersToGroup(@Body Map<String, Object> map);

    /**
     * 获取收费单位列表
     */
    @GET("v1/queryChargeEntList/{entId}")
    Observable<BaseDataBean<AddPersonCompanyEntity>> getChargeEntities(@Path("entId") String customerId,
                                                                @Query("openId") String openId);

    /**
     * 获取角色列表
     */
    @GET("organization/queryRoleList")
    Observable<AddPersonRoleEntity> getRoleList();

    @GET("organization/userGroup/tree")
    Observable<AddPersonGroupEntity> getGroupTree();

}
