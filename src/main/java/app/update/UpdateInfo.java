/*
 * Turns the JSON returned by the update check into a flat set of public fields, and keeps the last
 * parsed result that has an update in a static field. parse accepts either a bare object or one
 * wrapped under data. fromJson reads the other fields only once hasUpdate is true.
 */
package app.update;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新信息
 */
public class UpdateInfo {
    /**
     * 是否存在新版
     */
    public boolean hasUpdate = false;
    /**
     * 是否有灰白主题需求
     */
    public boolean grayWhiteTheme;
    /**
     * 是否需要静默下载
     */
    public boolean silent = false;
    /**
     * 强制更新
     */
    public boolean force = false;
    /**
     * 是否自动安装，未下发时取 silent 的反值
     */
    public boolean autoInstall = true;
    public String versionName;
    public String updateContent;
    public String url;
    public String md5;

    /**
     * 获取最近一次解析出的 UpdateInfo
     *
     * @return UpdateInfo
     */
    public static UpdateInfo getInstance() {
        return instance;
    }

    public static UpdateInfo instance;

    /**
     * 将字符串更新信息解析成{@link UpdateInfo}对象
     *
     * @param jsonStr 用来解析的字符串
     * @return UpdateInfo对象
     * @throws org.json.JSONException 异常
     */
    public static UpdateInfo parse(String jsonStr) throws JSONException {
        UpdateLog.log("检测更新接口返回成功：" + jsonStr);
        // Throws JSONException if the text is not a JSON object, or if data exists but is not an
        // object.
        JSONObject o = new JSONObject(jsonStr);
        UpdateLog.log("UpdateInfo parse JSONObject 传入的数据是 ： " + (o.has("data") ? o.getJSONObject("data") : o));
        return fromJson(o.has("data") ? o.getJSONObject("data") : o);
    }

    public static UpdateInfo fromJson(JSONObject o) {
        UpdateLog.log("UpdateInfo parse o = " + o);
        UpdateInfo info = new UpdateInfo();
        if (o == null) {
            return info;
        }
        info.hasUpdate = o.optBoolean("hasUpdate", false);
        // Without an update the other fields keep their defaults and instance is not replaced, so
        // getInstance may still return an earlier result.
        if (!info.hasUpdate) {
            return info;
        }
        info.silent = o.optBoolean("silent", false);
        info.force = o.optBoolean("force", false);
        // Example: silent true with no autoInstall key gives autoInstall false.
        info.autoInstall = o.optBoolean("autoInstall", !info.silent);
        o.optBoolean("ignorable", true);
        info.grayWhiteTheme = o.optBoolean("isGrayWhiteTheme", false);
        o.optInt("versionCode", 0);
        info.versionName = o.optString("versionName");
        info.updateContent = o.optString("updateContent");
        info.url = o.optString("url");
        info.md5 = o.optString("md5");
        o.optLong("size", 0L);
        instance = info;
        return info;
    }
}
