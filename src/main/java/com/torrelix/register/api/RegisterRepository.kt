/*
 * Builds request parameters for each registration endpoint and forwards them to a single lazily
 * created RegisterApi. Plain lookups pass their arguments straight through. The other methods
 * assemble an ArrayMap body, and several add device details read from SpUtils and DeviceInfo2. The
 * API instance is the only state the object holds.
 */
package com.torrelix.register.api

import android.util.ArrayMap
import com.torrelix.common.network.MonitoredRetrofitClient
import com.torrelix.common.utils.SpUtils
import com.torrelix.lib_common.ui.eneity.UserInfo
import com.torrelix.lib_common.utils.DeviceInfo2
import com.torrelix.lib_common.utils.JsonUtils
import com.torrelix.lib_common.utils.codec.DesedeCipher
import com.torrelix.register.net.entity.CheckUserAccountEntity
import com.torrelix.register.net.entity.ForgetEntity
import com.torrelix.register.net.entity.VerifyEntity
import com.torrelix.common.network.ApiResponse
import e.a.f_2

object RegisterRepository {

    /**
     * The service is created on the first access through the api getter and reused afterwards.
     * Kotlin's default synchronized lazy means concurrent first calls still create only one
     * service.
     */
    private val apiHolder by lazy { MonitoredRetrofitClient.getInstance().createService(RegisterApi::class.java) }

    private val api: RegisterApi
        get() {
            return apiHolder
        }

    fun checkUserAccount(phoneNum: String): f_2<CheckUserAccountEntity> {
        return api.checkUserAccount(phoneNum)
    }

    fun fetchChangeCode(phoneNum: String): f_2<ForgetEntity> {
        return api.getChangeVerificationCode(phoneNum)
    }

    fun fetchVerificationCode(phoneNum: String): f_2<ForgetEntity> {
        return api.getVerificationCode(phoneNum)
    }

    fun checkVerificationCode(phoneNum: String, code: String): f_2<VerifyEntity> {
        val param = ArrayMap<String, Any>(2)
        // Key names differ between endpoints: this body uses phoneNumber, while
        // checkPhoneVerification uses phoneNum.
        param["phoneNumber"] = phoneNum
        param["verificationCode"] = code
        return api.checkVerificationCode(param)
    }

    fun getMobileByEntAccount(name: String): f_2<ForgetEntity> {
        return api.getMobileByEntAccount(name)
    }

    fun fetchMobileCode(phoneNum: String): f_2<ForgetEntity> {
        // The service template type is fixed at 0 for every request made through this method.
        return api.getMobileCode(phoneNum, 0)
    }

    fun resetPassword(newPassword: String, sign: String): f_2<VerifyEntity> {
        val param = ArrayMap<String, Any>(3)
        // The account name is read from SpUtils instead of being an argument, so the request
        // carries whatever was last stored under that key.
        param["entAccountName"] = SpUtils.getString("company_account_login_name")
        param["newPassword"] = newPassword
        param["sign"] = sign
        return api.resetPassword(param)
    }

    fun checkPhoneVerification(phoneNum: String, code: String): f_2<VerifyEntity> {
        val param = ArrayMap<String, Any>(2)
        param["phoneNum"] = phoneNum
        param["verificationCode"] = code
        // type is sent as the Int 2 here, unlike loginByPhone, which sends the caller's String.
        param["type"] = 2
        param["equipType"] = "android"
        param["equip"] = SpUtils.getString("login_id")
        // Model and OS version are joined with no separator; for example, "Pixel 7" and "13"
        // become "Pixel 713".
        param["equipName"] = DeviceInfo2.getDeviceModel() + DeviceInfo2.getOsVersion()
        return api.checkPhoneVerification(param)
    }

    fun updatePassword(oldPwd: String, newPwd: String): f_2<VerifyEntity> {
        val param = ArrayMap<String, Any>(3)
        param["newPwd"] = newPwd
        param["oldPwd"] = oldPwd
        return api.updatePassword(param)
    }

    fun loginByPhone(phoneNum: String, code: String, type: String): f_2<UserInfo> {
        val param = ArrayMap<String, Any>(3)
        param["phoneNum"] = phoneNum
        param["verification"] = code
        param["type"] = type
        return api.loginByPhone(param)

    }

    fun modifyPassword(phoneNum: String, code: String, pwd: String): f_2<VerifyEntity> {
        val param = ArrayMap<String, Any>(3)
        param["phoneNumber"] = phoneNum
        param["verificationCode"] = code
        param["password"] = pwd
        return api.modifyPassword(param)
    }

    fun modifyInitPwd(newPassword: String, sign: String): f_2<VerifyEntity> {
        val param = ArrayMap<String, Any>(3)
        param["newPassword"] = newPassword
        param["sign"] = sign
        return api.modifyInitPwd(param)
    }

    fun updateAccountPwd(username: String, code: String, accSource: Int): f_2<VerifyEntity> {
        // All eight credential and device entries go into pwdParam, which is serialized to JSON,
        // encrypted with DesedeCipher and sent as the single "parameter" entry of the outer map.
        val pwdParam = ArrayMap<String, Any>(8)
        pwdParam["accSource"] = accSource
        //登录人员账号
        pwdParam["userName"] = username
        //密码
        pwdParam["password"] = code
        //前端项目类型
        pwdParam["type"] = 2
        //定位默认为空
        pwdParam["location"] = ""
        //设备id
        pwdParam["equip"] = SpUtils.getString("login_id")
        //登录设备名称
        pwdParam["equipName"] = DeviceInfo2.getDeviceModel()+DeviceInfo2.getOsVersion()
        //登录设备类型
        pwdParam["equipType"] = "android"
        val param = ArrayMap<String, Any>(1)
        try {
            param["parameter"] = DesedeCipher.encrypt(JsonUtils.toJson(pwdParam))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return api.updatePwd(param)
    }

    fun checkCodeByEntAccount(name: String, code: String): f_2<ForgetEntity> {
        return api.checkCodeByEntAccount(name, code)
    }

    fun deleteUserInfo(id: String, code: String): f_2<ApiResponse>? {
        val param = ArrayMap<String, Any>(2)
        // openids holds an array containing the one id, so the body's shape allows several ids
        // although this method sends one.
        param["openids"] = arrayOf(id)
        param["smsCode"] = code
        return api.deleteUserInfo(param)
    }

    fun modifyMobile(openid: String, phoneNum: String, verification: String, entId: String) :f_2<ApiResponse>{
        // Nine entries are added despite the initial capacity of 3, because ArrayMap grows as
        // entries are put.
        val param = ArrayMap<String, Any>(3)
        param["openid"] = openid
        param["entId"] = entId
        param["phoneNum"] = phoneNum
        param["verification"] = verification
        param["equip"] = SpUtils.getString("login_id")
        param["equipName"] = DeviceInfo2.getDeviceModel() + DeviceInfo2.getOsVersion()
        param["equipType"] = "android"
        param["location"] = ""
        param["type"] = 2
        return api.modifyMobile(param)
    }

    fun changeSafeMobile(phoneNum: String, code: String, sign: String): f_2<ForgetEntity> {
        val param = ArrayMap<String, Any>(3)
        // The new number is sent under newMobile. code and sign are passed through from the caller
        // unchanged.
        param["newMobile"] = phoneNum
        param["code"] = code
        param["sign"] = sign
        return api.changeSafeMobile(param)
    }
}
