package app.common.util;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** JSON to and from objects (Gson); a parse of empty or broken text gives null. */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T jsonToBean(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    /** A JSON array as a list, given the array class (e.g. Item[].class); empty when there is none. */
    public static <T> List<T> toList(String json, Class<T[]> arrayClass) {
        T[] array = fromJson(json, arrayClass);
        return array == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(array));
    }

    public static <T> List<T> fromJsonArray(String json, Class<T[]> arrayClass) {
        return toList(json, arrayClass);
    }

    public static <T> List<T> jsonToList(String json, Class<T[]> arrayClass) {
        return toList(json, arrayClass);
    }
}
