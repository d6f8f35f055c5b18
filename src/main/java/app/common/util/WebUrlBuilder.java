/*
 * Adds the stored session values (open id, decoded company id, token, system code and, when
 * present, login and grant codes) as query parameters to a page URL; an empty URL gives "".
 */
package app.common.util;

import android.text.TextUtils;

import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.utils.codec.SafeBase64;

/**
 * @Description: 特殊页面跳转的url占位拼接
 */

public class WebUrlBuilder {

  /**
   * 拼接占位url
   */
  public static String buildWebUrl(String url) {
    if (TextUtils.isEmpty(url)) {
      return "";
    } else {
      String openId = SpUtils.getString("uac_open_id");
      String cid = SpUtils.getString("company_id");
      String ticket = SpUtils.getString("token");
      url = ensureQuery(url) + "&openId=" + openId + "&cid=" + SafeBase64.decodeSafe(cid) + "&ticket=" + ticket +
        "&plateform=android" + "&systemCode=" + SpUtils.getString("system_code");
      if (!TextUtils.isEmpty(SpUtils.getString("loginCode"))) {
        url += "&loginCode=" + SpUtils.getString("loginCode");
      }
      if (!TextUtils.isEmpty(SpUtils.getString("grantCode"))) {
        url += "&authCode=" + SpUtils.getString("grantCode");
      }
      // authTenantId falls back to the decoded company id when no tenant id is stored.
      url += "&authTenantId=" + (TextUtils.isEmpty(SpUtils.getString("tenantId")) ? SafeBase64.decodeSafe(cid) : SpUtils.getString("tenantId"));
      return url;
    }
  }

  /**
   * 拼接url中是否存在 ？
   */
  public static String ensureQuery(String url) {
    // A URL with no "?" gets "?1=1", so every added parameter can begin with "&"; for example
    // "page" becomes "page?1=1&openId=…".
    if (!url.contains("?")) {
      return url + "?1=1";
    }
    return url;
  }
}
