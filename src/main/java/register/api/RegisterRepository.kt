/*
 * Builds request bodies for the account, phone and password endpoints and forwards them to one
 * lazily created RegisterApi, returning the Observables unsubscribed. Several calls add the same
 * device fields: equip is read from SpUtils under login_id, equipName is the brand followed by the
 * model with no separator, and equipType is android. updateEncryptedPassword serializes its fields
 * to JSON, encrypts that string with DesedeCipher and sends it under a single parameter key.
 */
package register.api

import com.torrelix.common.utils.DeviceUtils
import app.common.util.JsonUtils
import com.torrelix.common.utils.SpUtils
import com.torrelix.lib_common.utils.codec.DesedeCipher

import android.util.ArrayMap
import app.net.ApiClient
import app.net.BaseResponse
import com.torrelix.lib_common.ui.eneity.UserInfo
import com.torrelix.register.net.entity.CheckUserAccountEntity
import com.torrelix.register.net.entity.ForgetEntity
import com.torrelix.register.net.entity.VerifyEntity
import io.reactivex.Observable

object RegisterRepository {

    /**
     * A function object handed to lazy, whose invoke asks ApiClient for the service.
     */
    private object ApiFactory : () -> RegisterApi {
        override fun invoke() = ApiClient.getInstance().createService(RegisterApi::class.java)
    }

    /**
     * Kotlin's default lazy mode is synchronized, so concurrent first callers share one instance,
     * and nothing is created until the first request.
     */
    private val apiLazy: Lazy<RegisterApi> = lazy(ApiFactory)

    /**
     * Reading api through this delegate is what triggers the creation.
     */
    val api: RegisterApi by apiLazy


    fun changePassword(oldPwd: String, newPwd: String): Observable<VerifyEntity> {
        val params: ArrayMap<String, Any> = ArrayMap(3)
        params["newPwd"] = newPwd
        params["oldPwd"] = oldPwd
        return api.updatePassword(params)
    }

    fun changeSafeMobile(phoneNum: String, code: String, sign: String): Observable<ForgetEntity> {
        val params: MutableMap<String, Any> = ArrayMap(3)
        params["newMobile"] = phoneNum
        params["code"] = code
        params["sign"] = sign
        return api.changeSafeMobile(params)
    }

    fun checkEntAccountCode(name: String, code: String): Observable<ForgetEntity> =
            api.checkEntAccountCode(name, code)

    fun checkUserAccount(phoneNum: String): Observable<CheckUserAccountEntity> =
            api.checkUserAccount(phoneNum)

    fun getChangeMobileCode(phoneNum: String): Observable<ForgetEntity> =
            api.getChangeMobileCode(phoneNum)

    /**
     * The id is wrapped in a one-element array under openids, so the server receives a list even
     * for a single user.
     */
    fun deleteGroupUser(id: String, code: String): Observable<BaseResponse>? {
        val params:MutableMap<String,Any> = ArrayMap(2)
        params["openids"] = arrayOf(id)
        params["smsCode"] = code
        return api.deleteUserInfo(params)
    }

    fun getVerificationCode(phoneNum: String): Observable<ForgetEntity> =
            api.getVerificationCode(phoneNum)

    fun getMobileByEntAccount(name: String): Observable<ForgetEntity> =
            api.getMobileByEntAccount(name)

    /**
     * serviceTemplateType is fixed at 0 for every call made through here.
     */
    fun getMobileCode(phoneNum: String): Observable<ForgetEntity> =
            api.getMobileCode(phoneNum, 0)

    fun checkVerificationCode(phoneNum: String, code: String): Observable<VerifyEntity> {
        val params = ArrayMap<String, Any>(2).apply {
            put("phoneNumber", phoneNum)
            put("verificationCode", code)
        }
        return api.checkVerificationCode(params)
    }

    fun resetInitPassword(newPassword: String, sign: String): Observable<VerifyEntity> {
        val params:MutableMap<String,Any> = ArrayMap(3)
        params.put("newPassword",newPassword)
        params.put("sign",sign)
        return api.resetInitPassword(params)
    }

    /**
     * location is sent empty and type is always 2; the entId is passed through as given.
     */
    fun bindMobile(openid:String,phoneNum:String,verification:String,entId:String):Observable<BaseResponse>{
        val params:ArrayMap<String,Any> = ArrayMap(3)
        params.put("openid",openid)
        params.put("entId", entId)
        params.put("phoneNum",phoneNum)
        params.put("verification",verification)
        params.put("equip",SpUtils.getString("login_id"))
        params.put("equipName",DeviceUtils.getDeviceBrand()+DeviceUtils.getDeviceModel())
        params.put("equipType","android")
        params.put("location","")
        params.put("type",2)
        return api.bindMobile(params)
    }

    /**
     * Unlike the other bodies, type here is a caller-supplied String rather than the number 2.
     */
    fun loginByPhone(phoneNum:String, code:String, type:String):Observable<UserInfo>{
        val params:ArrayMap<String,Any> = ArrayMap(3)
        params.put("phoneNum", phoneNum)
        params.put("verification", code)
        params.put("type", type)
        return api.loginByPhone(params)
    }

    /**
     * All eight fields must be added before toJson runs, because the encrypted string is a
     * snapshot of the map at that point. If encryption throws, the trace is printed and the
     * request is still sent with an empty body map.
     */
    fun updateEncryptedPassword(username:String, password:String, accSource:Int):Observable<VerifyEntity>{
        val params:MutableMap<String,Any> = ArrayMap(8)
        params.put("accSource", accSource)
        params.put("userName", username)
        params.put("password", password)
        params.put("type", 2)
        params.put("location", "")
        params.put("equip", SpUtils.getString("login_id"))
        params.put("equipName", DeviceUtils.getDeviceBrand() + DeviceUtils.getDeviceModel())
        params.put("equipType", "android")
        val parameter:MutableMap<String,Any> = ArrayMap(1)
        try {
            parameter.put("parameter",  DesedeCipher.encrypt(JsonUtils.toJson(params)))
        }catch (e:Exception){
            e.printStackTrace()
        }

        return api.updatePasswordByParameter(parameter)
    }
     /**
      * The company account name is read from SpUtils at call time, so it must already be stored
      * before this is called.
      */
     fun resetPassword(newPwd: String,  signPwd: String):Observable<VerifyEntity> {
         val params:MutableMap<String,Any> = ArrayMap(3)
         params["entAccountName"] = SpUtils.getString("company_account_login_name")
         params["newPassword"] = newPwd
         params["sign"] = signPwd
         return api.resetPassword(params)
     }

    fun modifyPassword(phoneNum: String, code: String, pwd: String): Observable<VerifyEntity> {
        return api.modifyPassword(ArrayMap<String, Any>(3).apply {
            put("phoneNumber", phoneNum)
            put("verificationCode", code)
            put("password", pwd)
        })
    }

    /**
     * This endpoint expects the key phoneNum, while checkVerificationCode and modifyPassword send
     * phoneNumber; each key set belongs to its endpoint, so they should not be unified.
     */
    fun verifyPhoneCode(phoneNum:String,code:String):Observable<VerifyEntity> {
        return api.verifyPhoneCode(ArrayMap<String,Any>(2).apply {
            put("phoneNum",phoneNum)
            put("verificationCode",code )
            put("type" ,2)
            put("equipType" ,"android")
            put("equip" ,SpUtils.getString("login_id"))
            put("equipName" ,DeviceUtils.getDeviceBrand()+DeviceUtils.getDeviceModel())
        })
    }
}
