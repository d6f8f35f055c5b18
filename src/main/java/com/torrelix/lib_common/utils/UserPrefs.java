/*
 * Persists the signed-in user's profile and fingerprint-login settings through SpUtils and the
 * AppConfig and AgreementUrls globals. saveUserInfo writes the keys that AuthUrlBuilder reads and
 * that LogoutUtils.logout removes. company_id, realName, loginName and mobile are stored
 * SafeBase64-encoded. Fingerprint state is kept as two string lists, finger_print and
 * setting_finger_print. Each helper reads a list, changes it and writes the whole list back.
 */
package com.torrelix.lib_common.utils;

import android.text.TextUtils;

import com.torrelix.common.network.AppConfig;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.ui.eneity.UserInfo;
import com.torrelix.lib_common.utils.codec.SafeBase64;
import app.common.util.AgreementUrls;

import java.util.List;

public class UserPrefs {

    /**
     * 存储用户信息
     */
    public static void saveUserInfo(UserInfo userInfo) {
        // token
        SpUtils.put("token", userInfo.token);
        // AppConfig's app id is set to the token, while setToken below gets the open id.
        // LogoutUtils.logout later resets the app id to "".
        AppConfig.setAppId(userInfo.token);
        // 用户ID
        SpUtils.put("cus_id", userInfo.custId);
        SpUtils.put("open_id", userInfo.wechatId);
        // AuthUrlBuilder sends this value as openId.
        SpUtils.put("uac_open_id", userInfo.cusInfo.openid);
        AppConfig.setToken(userInfo.cusInfo.openid);
        SpUtils.put("is_main_count", userInfo.cusInfo.main);
        SpUtils.put("is_subMain_count", userInfo.cusInfo.subMain);
        // 电话
        SpUtils.put("contract", userInfo.contact);
        // 企业ID
        SpUtils.put("company_id", SafeBase64.encodeSafe(userInfo.cusInfo.entId));
        // 企业名称
        SpUtils.put("company_name", userInfo.cusInfo.entName);
        SpUtils.put("head_image_url", userInfo.cusInfo.headImageUrl);
        SpUtils.put("realName", SafeBase64.encodeSafe(userInfo.cusInfo.realName));
        SpUtils.put("loginName", SafeBase64.encodeSafe(userInfo.cusInfo.loginName));
        // LogoutUtils passes this stored, encoded string to isFingerPrintEnabled.
        SpUtils.put("mobile", SafeBase64.encodeSafe(userInfo.cusInfo.mobile));
        SpUtils.put("station_id", userInfo.stationId);
        SpUtils.put("system_code", userInfo.systemCode);
        SpUtils.put("company_type", "UES");
        SpUtils.put("invite_url", userInfo.inviteUrl);
        SpUtils.put("ent_label", userInfo.cusInfo.entLabel);

        SpUtils.put("page_url", JsonUtils.toJson(userInfo.indexPageUrl));
        SpUtils.put("is_white", userInfo.isWhite);
        SpUtils.put("isAgreePrivacyPolicy", userInfo.isAgreePrivacyPolicy);

        // entCategory is written again with the same value below.
        SpUtils.putInt("entCategory", userInfo.cusInfo.entCategory);//企业类型

        // loginCode and grantCode feed the loginCode and authCode parameters in AuthUrlBuilder.
        SpUtils.put("loginCode", userInfo.loginCode);
        SpUtils.put("grantCode", userInfo.grantCode);
        SpUtils.put("userId", userInfo.userId);
        SpUtils.putInt("entCategory", userInfo.cusInfo.entCategory);

        SpUtils.put("isBindPhone", userInfo.isBindMobile);
        SpUtils.putInt("isInitialized", userInfo.cusInfo.isInitialized);//该用户是否初始化过
        SpUtils.putInt("isEntAccount", userInfo.cusInfo.isEntAccount);//是否企业配置用户
        SpUtils.put("initialPassword", userInfo.cusInfo.initialPassword);//初始密码
        SpUtils.put("safeMobile", userInfo.cusInfo.safeMobile);
        // inner must be non-null; unboxing a null Boolean throws.
        SpUtils.put("inner", userInfo.cusInfo.inner.booleanValue());
        // 是否开启定制
        SpUtils.put("customized", userInfo.customized);

        // A missing tenantId is stored as an empty string, which replaces any earlier user's
        // value. AuthUrlBuilder then falls back to the decoded company id.
        if (!TextUtils.isEmpty(userInfo.cusInfo.tenantId)) {
            SpUtils.put("tenantId", userInfo.cusInfo.tenantId);
        } else {
            SpUtils.put("tenantId", "");
        }

    }

    public static void addSettingFingerPrint(String mobile) {
        // The mobile is added only when absent, so setting_finger_print holds no duplicates.
        if (!isSettingFingerPrint(mobile)) {
            List<String> list = SpUtils.getStringList("setting_finger_print");
            list.add(mobile);
            SpUtils.put("setting_finger_print", list);
        }
    }

    public static boolean isFingerPrintEnabled(String mobile) {
        List<String> list = SpUtils.getStringList("finger_print");
        return list.contains(mobile);
    }

    public static boolean isSettingFingerPrint(String mobile) {
        List<String> list = SpUtils.getStringList("setting_finger_print");
        return list.contains(mobile);
    }

    public static void removeFingerPrint(String mobile) {
        List<String> list = SpUtils.getStringList("finger_print");
        // remove(Object) drops only the first matching entry.
        list.remove(mobile);
        SpUtils.put("finger_print", list);
    }

    public static void addFingerPrint(String mobile) {
        // There is no presence check here. Calling this twice stores the mobile twice, and one
        // removeFingerPrint call then removes only one copy.
        List<String> list = SpUtils.getStringList("finger_print");
        list.add(mobile);
        SpUtils.put("finger_print", list);
    }

    public static void saveFingerPrintAccount(String account, String psw, int verifyAccountType) {
        // The account is stored encoded; the password and verify type are stored as given.
        SpUtils.put("finger_print_username", SafeBase64.encodeSafe(account));
        SpUtils.put("finger_print_psw", psw);
        SpUtils.putInt("finger_print_type", verifyAccountType);
    }

    public static void saveCompanyUrls(String companyIntroductionUrl, String privacyPolicyUrl, String serviceAgreementUrl) {
        // Only the introduction URL goes through SpUtils. The privacy and agreement URLs are
        // assigned to static fields of AgreementUrls.
        SpUtils.put("companyIntroductionUrl", companyIntroductionUrl);
        AgreementUrls.privacyUrl = privacyPolicyUrl;
        AgreementUrls.agreementUrl = serviceAgreementUrl;
    }
}
