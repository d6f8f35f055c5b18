/*
 * Declares the Retrofit service for login, verification codes, password changes, mobile binding
 * and user deletion. Each method maps to one relative HTTP path resolved against the client's base
 * URL. Every call returns an RxJava Observable, so no request goes out until something subscribes.
 * Braced path segments such as phoneNumber or entAccountName are filled from the annotated
 * arguments. getMobileCode sends its two values as query parameters, and the remaining methods
 * send a map as the request body.
 */
package register.api

import android.util.ArrayMap
import app.net.BaseResponse
import com.torrelix.lib_common.ui.eneity.UserInfo
import com.torrelix.register.net.entity.CheckUserAccountEntity
import com.torrelix.register.net.entity.ForgetEntity
import com.torrelix.register.net.entity.VerifyEntity
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Body parameters come in two types. Methods typed ArrayMap accept only android.util.ArrayMap,
 * while Map-typed ones accept any Map; RegisterRepository relies on this when it passes ArrayMap
 * instances declared as MutableMap. Retrofit URL-encodes path values by default, so an account
 * name with spaces still stays in one segment.
 */
@JvmSuppressWildcards // Retrofit refuses the wildcard that Kotlin puts in Map<String, Any> bodies
interface RegisterApi {

    /**
     * 用旧密码修改密码
     */
    @PUT("v1/account/password/update")
    fun updatePassword(@Body params: ArrayMap<String, Any>): Observable<VerifyEntity>

    /**
     * 手机验证码登录
     */
    @POST("v2/phone/login")
    fun loginByPhone(@Body params:ArrayMap<String, Any>):Observable<UserInfo>

    /**
     * 通过手机号和验证码修改密码
     */
    @POST("v1/account/password/modify")
    fun modifyPassword(@Body params:ArrayMap<String, Any>):Observable<VerifyEntity>

    /**
     * 校验验证码
     */
    @POST("login/check/verificationCode")
    fun checkVerificationCode(@Body params:ArrayMap<String, Any>):Observable<VerifyEntity>

    /**
     * 校验手机验证码
     */
    @POST("v3/phone/verification/check")
    fun verifyPhoneCode(@Body params: ArrayMap<String, Any>):Observable<VerifyEntity>

    /**
     * 获取验证码
     */
    @GET("login/{phoneNumber}/getVerificationCode")
    fun getVerificationCode(@Path("phoneNumber") phoneNumber: String):Observable<ForgetEntity>

    /**
     * 绑定手机号
     */
    @PUT("v1/account/modify/mobile")
    fun bindMobile(@Body params: ArrayMap<String, Any>):Observable<BaseResponse>

    /**
     * 根据企业账号获取手机号
     */
    @GET("v8/getMobileByEntAccount/{entAccountName}")
    fun getMobileByEntAccount(@Path("entAccountName") entAccountName: String):Observable<ForgetEntity>

    /**
     * 校验用户账号
     */
    @GET("account/check/{userAccount}")
    fun checkUserAccount(@Path("userAccount") userAccount: String):Observable<CheckUserAccountEntity>

    /**
     * 获取手机验证码
     */
    @GET("v11/getMobileCode")
    fun getMobileCode(@Query("mobile")phoneNum:String, @Query("serviceTemplateType")serviceTemplateType:Int):Observable<ForgetEntity>

    /**
     * 修改安全手机号
     */
    @PUT("v8/change/safeMobile")
    fun changeSafeMobile( @Body params: Map<String, Any>):Observable<ForgetEntity>

    /**
     * 获取验证码（修改绑定手机号）
     */
    @GET("login/{phoneNumber}/change/getVerificationCode")
    fun getChangeMobileCode(@Path("phoneNumber") phoneNumber: String):Observable<ForgetEntity>


    /**
     * 提交加密参数更新密码
     */
    @POST("pwd/update")
    fun updatePasswordByParameter(@Body params:Map<String, Any>):Observable<VerifyEntity>

    /**
     * 修改初始密码
     */
    @PUT("v8/modify/initPwd")
    fun resetInitPassword(@Body params: Map<String, Any>):Observable<VerifyEntity>

    /**
     * 校验企业账号的手机验证码
     */
    @GET("v8/checkCodeByEntAccount/{entAccountName}/{mobileCode}")
    fun checkEntAccountCode(@Path("entAccountName") entAccountName: String,@Path("mobileCode") mobileCode: String):Observable<ForgetEntity>

    /**
     * 删除用户信息
     */
    @POST("v1/group/deleteUserInfo")
    fun deleteUserInfo(@Body params:Map<String, Any>):Observable<BaseResponse>?

    /**
     * 重置登录密码
     */
    @PUT("v8/reset/pwd")
    fun resetPassword(@Body params:Map<String, Any>):Observable<VerifyEntity>


}
