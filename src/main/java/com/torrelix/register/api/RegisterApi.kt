/*
 * Declares the Retrofit endpoints for verification codes, password changes, phone binding, login
 * and account deletion. Each annotation gives the HTTP verb and a path relative to the client's
 * base URL. Path segments are filled from @Path arguments and query strings from @Query arguments.
 * Request bodies come from maps that the client's converter serializes. RegisterRepository builds
 * the arguments and is the only caller shown.
 */
package com.torrelix.register.api

import android.util.ArrayMap
import com.torrelix.common.network.ApiResponse
import com.torrelix.lib_common.ui.eneity.UserInfo
import com.torrelix.register.net.entity.CheckUserAccountEntity
import com.torrelix.register.net.entity.ForgetEntity
import com.torrelix.register.net.entity.VerifyEntity
import e.a.f_2
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface RegisterApi {
    @GET("login/{phoneNumber}/getVerificationCode")
    fun getVerificationCode(@Path("phoneNumber") phoneNum: String): f_2<ForgetEntity>

    @GET("login/{phoneNumber}/change/getVerificationCode")
    fun getChangeVerificationCode(@Path("phoneNumber") phoneNum: String): f_2<ForgetEntity>

    /**
     * The body map's keys must match what the server expects. RegisterRepository fills them as
     * phoneNumber and verificationCode.
     */
    @POST("login/check/verificationCode")
    fun checkVerificationCode(@Body param: ArrayMap<String, Any>): f_2<VerifyEntity>

    @GET("v8/getMobileByEntAccount/{entAccountName}")
    fun getMobileByEntAccount(@Path("entAccountName") entAccountName: String): f_2<ForgetEntity>

    /**
     * Both the account name and the code are placed in the URL path rather than sent in a body.
     */
    @GET("v8/checkCodeByEntAccount/{entAccountName}/{mobileCode}")
    fun checkCodeByEntAccount(@Path("entAccountName") entAccountName: String, @Path("mobileCode") mobileCode: String): f_2<ForgetEntity>

    /**
     * Both values go into the query string. For example, account "123" with tempType 0 gives
     * v11/getMobileCode?mobile=123&serviceTemplateType=0.
     */
    @GET("v11/getMobileCode")
    fun getMobileCode(@Query("mobile") account: String, @Query("serviceTemplateType")tempType: Int): f_2<ForgetEntity>

    @GET("account/check/{userAccount}")
    fun checkUserAccount(@Path("userAccount") phoneNum: String): f_2<CheckUserAccountEntity>

    @POST("v3/phone/verification/check")
    fun checkPhoneVerification(@Body param: ArrayMap<String, Any>): f_2<VerifyEntity>

    @PUT("v8/modify/initPwd")
    fun modifyInitPwd(@Body param: Map<String, Any>): f_2<VerifyEntity>

    @PUT("v8/reset/pwd")
    fun resetPassword(@Body param: Map<String, Any>): f_2<VerifyEntity>

    /**
     * This is the only endpoint declared with a nullable return, which is why the repository and
     * presenter reach it through safe calls.
     */
    @POST("v1/group/deleteUserInfo")
    fun deleteUserInfo(@Body param: Map<String, Any>): f_2<ApiResponse>?

    @POST("pwd/update")
    fun updatePwd(@Body param: Map<String, Any>): f_2<VerifyEntity>

    @PUT("v8/change/safeMobile")
    fun changeSafeMobile(@Body param: Map<String, Any>): f_2<ForgetEntity>

    @POST("v2/phone/login")
    fun loginByPhone(@Body param: ArrayMap<String, Any>): f_2<UserInfo>

    @POST("v1/account/password/modify")
    fun modifyPassword(@Body param: ArrayMap<String, Any>): f_2<VerifyEntity>

    @PUT("v1/account/password/update")
    fun updatePassword(@Body param: ArrayMap<String, Any>): f_2<VerifyEntity>

    @PUT("v1/account/modify/mobile")
    fun modifyMobile(@Body param: ArrayMap<String, Any>): f_2<ApiResponse>
}
