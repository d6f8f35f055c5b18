/*
 * Builds a web URL that carries the signed-in user's credentials, all read from SpUtils.
 * buildAuthUrl makes sure the URL has a query string, then appends openId, cid, ticket, platform
 * and systemCode. appendAuxiliaryParams then adds loginCode, authCode and authTenantId. The
 * company id is stored SafeBase64-encoded and is decoded before use.
 */
package com.torrelix.lib_common.utils;

import android.text.TextUtils;

import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.utils.codec.SafeBase64;

/**
 * @description 构建带认证参数的URL工具类
 */
public class AuthUrlBuilder {

    /**
     * 构建带认证参数的URL
     * @param url 原始URL
     * @return 附加认证信息后的完整URL
     */
    public static String buildAuthUrl(String url) {
        // Null or empty input returns an empty string, not a URL holding only parameters.
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // 1. 获取KV存储数据
        String uacOpenId = SpUtils.getString("uac_open_id");
        String systemCode = SpUtils.getString("system_code");
        String token = SpUtils.getString("token");

        // 2. 解码cid
        String encodedCid = SpUtils.getString("company_id");
        // UserPrefs.saveUserInfo stores company_id encoded, so it is decoded here to send the
        // plain id.
        String decodedCid = SafeBase64.decodeSafe(encodedCid);

        // 3. 构建基础参数
        String basicParams = appendQueryMarker(url) + "&" +
                "openId=" + uacOpenId + "&" +
                "cid=" + decodedCid + "&" +
                "ticket=" + token + "&" +
                "plateform=android" + "&" +
                "systemCode=" + systemCode;

        // 4. 追加辅助参数（loginCode/grantCode/authTenantId）
        return appendAuxiliaryParams(basicParams);
    }

    /**
     * 追加URL参数连接符
     */
    private static String appendQueryMarker(String url) {
        // 不包含"?"则追加"?1=1"
        return url.contains("?") ? url : url + "?1=1";
    }

    /**
     * 追加辅助参数（loginCode/grantCode/authTenantId）
     */
    private static String appendAuxiliaryParams(String basicParams) {
        StringBuilder sb = new StringBuilder(basicParams);

        // 追加loginCode
        if (!TextUtils.isEmpty(SpUtils.getString("loginCode"))) {
            sb.append("&loginCode=").append(SpUtils.getString("loginCode"));
        }

        // 追加grantCode
        if (!TextUtils.isEmpty(SpUtils.getString("grantCode"))) {
            // The stored grantCode is sent under the parameter name authCode.
            sb.append("&authCode=").append(SpUtils.getString("grantCode"));
        }

        // authTenantId is appended in every case: the stored tenantId when it is non-empty, else
        // the decoded company id. For example, an empty tenantId with a decoded cid of "42"
        // appends "&authTenantId=42".
        String tenantId = !TextUtils.isEmpty(SpUtils.getString("tenantId")) ? SpUtils.getString("tenantId") :
                SafeBase64.decodeSafe(SpUtils.getString("company_id"));
        // 追加authTenantId
        sb.append("&authTenantId=").append(tenantId);

        return sb.toString();
    }
}
