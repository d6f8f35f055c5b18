/*
 * Keeps login data in SpUtils preferences so other classes can read it later. saveUserInfo copies
 * the session fields of a logged-in user, and it stores company_id, realName, loginName and mobile
 * through SafeBase64.encodeSafe, so readers must decode them. The fingerprint helpers keep string
 * lists of accounts: each call reads the stored list, changes it and writes it back whole.
 */
package app.common.util;

import android.text.TextUtils;

import app.net.AppConfig;
import com.torrelix.lib_common.ui.eneity.UserInfo;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.utils.codec.SafeBase64;

import java.util.List;

/**
 * @Description: 登录相关数据存储
 */
public class LoginStore {
    /**
     * 存储用户信息
     * @param info 用户信息
     */
    public static void saveUserInfo(UserInfo info) {
        // Besides being stored, the token is passed to AppConfig.setAppName, and
        // LogoutHelper.doLogout resets that value with an empty string.
        SpUtils.putString("token",info.token);
        AppConfig.setAppName(info.token);
        SpUtils.putString("cus_id",info.custId);
        SpUtils.putString("open_id",info.wechatId);
        // info.cusInfo must be non-null, since it is read from here on.
        SpUtils.putString("uac_open_id",info.cusInfo.openid);
        // The same openid is also passed to AppConfig.setChannel.
        AppConfig.setChannel(info.cusInfo.openid);
        SpUtils.putBoolean("is_main_count", info.cusInfo.main);
        SpUtils.putBoolean("is_subMain_count", info.cusInfo.subMain);
        SpUtils.putString("contract",info.contact);
        // WebUrlBuilder reads this key back through SafeBase64.decodeSafe before putting it in a
        // URL.
        SpUtils.putString("company_id", SafeBase64.encodeSafe(info.cusInfo.entId));
        SpUtils.putString("company_name",info.cusInfo.entName);
        SpUtils.putString("head_image_url", info.cusInfo.headImageUrl);
        SpUtils.putString("realName", SafeBase64.encodeSafe(info.cusInfo.realName));
        SpUtils.putString("loginName", SafeBase64.encodeSafe(info.cusInfo.loginName));
        SpUtils.putString("mobile", SafeBase64.encodeSafe(info.cusInfo.mobile));
        SpUtils.putString("station_id", info.stationId);
        SpUtils.putString("system_code", info.systemCode);
        // The company type is always the fixed value "UES", whatever the user info holds.
        SpUtils.putString("company_type", "UES");
        SpUtils.putString("invite_url", info.inviteUrl);
        SpUtils.putString("ent_label", info.cusInfo.entLabel);
        // indexPageUrl is kept as a JSON string, so readers must parse it back.
        SpUtils.putString("page_url", JsonUtils.toJson(info.indexPageUrl));
        SpUtils.putBoolean("is_white", info.isWhite);
        SpUtils.putBoolean("isAgreePrivacyPolicy", info.isAgreePrivacyPolicy);
        SpUtils.putInt("entCategory", info.cusInfo.entCategory);
        SpUtils.putString("loginCode", info.loginCode);
        SpUtils.putString("grantCode", info.grantCode);
        SpUtils.putString("userId", info.userId);
        SpUtils.putInt("entCategory", info.cusInfo.entCategory);
        SpUtils.putBoolean("isBindPhone", info.isBindMobile);
        SpUtils.putInt("isInitialized", info.cusInfo.isInitialized);
        SpUtils.putInt("isEntAccount", info.cusInfo.isEntAccount);
        SpUtils.putString("initialPassword", info.cusInfo.initialPassword);
        SpUtils.putString("safeMobile", info.cusInfo.safeMobile);
        SpUtils.putBoolean("inner",info.cusInfo.inner);
        SpUtils.putBoolean("customized",info.customized);
        // An empty tenantId is written as "", so a tenant id left by an earlier login is replaced;
        // WebUrlBuilder then falls back to the decoded company id.
        if(!TextUtils.isEmpty(info.cusInfo.tenantId)) {
            SpUtils.putString("tenantId",info.cusInfo.tenantId);
        } else {
            SpUtils.putString("tenantId","");
        }
    }

    /**
     * 存储公司相关信息
     * @param url           公司详情url
     * @param agreementUrl  用户协议url
     * @param privacyUrl    隐私协议url
     */
    public static void saveCompanyIntroduction(String url,String agreementUrl,String privacyUrl) {
        SpUtils.putString("companyIntroductionUrl",url);
        // Both agreement URLs are held only in static fields of AgreementUrls, not in preferences,
        // so they last only as long as the process.
        AgreementUrls.agreementUrl = agreementUrl;
        AgreementUrls.privacyUrl = privacyUrl;
    }

    public static void saveFingerLogin(String userName,String password,int fingerType) {
        // Only the user name is Base64-encoded; the password and the fingerprint type are stored
        // as given.
        SpUtils.putString("finger_print_username", SafeBase64.encodeSafe(userName));
        SpUtils.putString("finger_print_psw",password);
        SpUtils.putInt("finger_print_type",fingerType);
    }



    /**
     * 添加指纹密钥
     * @param account 账号
     */
    public static void addFingerPrint(String account) {
        // No duplicate check is made here, so adding the same account twice leaves it in the list
        // twice.
        List<String> list = SpUtils.getStringList("finger_print");
        list.add(account);
        SpUtils.putStringList("finger_print",list);
    }

    /**
     * 判断指纹密钥是否存在
     * @param account 账号
     */
    public static boolean isFingerPrint(String account) {

        // LogoutHelper passes the stored mobile value, which is Base64-encoded, so a match there
        // needs the account in that same encoded form.
        List<String> list = SpUtils.getStringList("finger_print");
        return list.contains(account);
    }

    /**
     * 删除指纹密钥
     * @param account 账号
     */
    public static void removeFingerPrint(String account) {

        List<String> list = SpUtils.getStringList("finger_print");
        // List.remove(Object) drops only the first equal entry, so one call leaves any duplicate
        // in place.
        list.remove(account);
        SpUtils.putStringList("finger_print",list);
    }

    /**
     * 记录该账号设置过指纹
     * @param account 账号
     */
    public static void addSettingFingerPrint(String account) {
        // The check first keeps each account at most once in the setting list.
        if (!isSettingFingerPrint(account)) {
            List<String> list = SpUtils.getStringList("setting_finger_print");
            list.add(account);
            SpUtils.putStringList("setting_finger_print",list);
        }
    }

    public static boolean isSettingFingerPrint(String account) {
        List<String> list = SpUtils.getStringList("setting_finger_print");
        return list.contains(account);
    }

}
