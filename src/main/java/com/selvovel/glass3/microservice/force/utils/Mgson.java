/*
 * Wraps one shared Gson instance and org.json to convert objects to and from JSON, logging parse
 * failures and returning null instead of throwing.
 */
package com.selvovel.glass3.microservice.force.utils;

import com.google.gson.Gson;
import com.selvovel.glxss.common.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Mgson {
    public static final Gson mGson = new Gson();
    public static final String TAG = Mgson.class.getName();


    public static <T> T fromJson(String json, Class<T> classOfT) {
        try {
            // Any exception, malformed JSON included, is logged and gives null, so null means
            // either bad input or a JSON null.
            return mGson.fromJson(json, classOfT);
        } catch (Exception e) {
            LogUtil.e(TAG, "fromJson", e);
        }
        return null;
    }

    public static String getFromKey(String json, String key) {
        try {
            JSONObject obj = new JSONObject(json);
            // A missing key and unparsable json both give null.
            if (obj.has(key)) {
                return obj.getString(key);
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "getFromKey", e);
        }
        return null;
    }

    public static String toJson(Object src) {
        return mGson.toJson(src);
    }
}
