/*
 * Declares the Retrofit endpoints that PersonRepository calls to add a person: the department
 * tree, the role list, the saveUser registration endpoint, and the list of enterprises a user
 * belongs to.
 */
package com.torrelix.mine.api;

import com.torrelix.common.network.ApiResponse;
import com.torrelix.lib_common.ui.eneity.BaseDataBean;
import com.torrelix.mine.net.entity.AddPersonCompanyEntity;
import com.torrelix.mine.net.entity.AddPersonGroupEntity;
import com.torrelix.mine.net.entity.AddPersonRoleEntity;

import e.a.f_2;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PersonApi {

    /**
     * 获取用户部门树列表
     */
    @GET("organization/userGroup/tree")
    f_2<AddPersonGroupEntity> getUserGroupTree();

    /**
     * 获取用户角色列表
     */
    @GET("organization/queryRoleList")
    f_2<AddPersonRoleEntity> getRoleList();

    /**
     * 注册用户
     */
    @POST("v1/organization/group/saveUser")
    f_2<ApiResponse> saveUser(@Body Map<String, Object> params);

    /**
     * 获取多隶属
     */
    @GET("v1/queryChargeEntList/{entId}")
    f_2<BaseDataBean<AddPersonCompanyEntity>> getChargeEntList(@Path("entId") String entId,@Query("openId") String openId);
}
