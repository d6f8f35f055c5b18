/*
 * Wraps one shared Gson instance; jsonToBean and jsonToList delegate to fromJson and
 * fromJsonArray, so a parse failure through them also comes back as null or an empty list.
 */
package com.torrelix.lib_common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Gson conversions; a text that doesn't parse gives null (or an empty list). */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> List<T> fromJsonArray(String json, Class<T[]> cls) {
        T[] array = fromJson(json, cls);
        // The array is copied into an ArrayList, so callers may add or remove items; null or
        // unparsable input gives an empty list.
        return array == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(array));
    }

    public static <T> T jsonToBean(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    public static <T> List<T> jsonToList(String json, Class<T[]> cls) {
        return fromJsonArray(json, cls);
    }

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }

    public static boolean isValidJson(String json) {
        try {
            JsonParser.parseString(json);
            // Text that parses but is empty or only whitespace still counts as invalid.
            return json != null && !json.trim().isEmpty();
        } catch (Exception e) {
            return false;
        }
    }
}
