/*
 * Wraps one private SharedPreferences file, looked up from the application on every call, with
 * typed getters and setters. Getters without a default return "" for strings, -1 for ints and
 * false for booleans. Writes use apply, so reads see the new value at once while the disk write
 * happens asynchronously. String lists are kept as JSON text in a string entry.
 */
package com.torrelix.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrelix.lib_common.ui.app.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's saved preferences (one SharedPreferences file). Works from the application's creation on,
 * before the privacy consent, since the splash reads its consent flag here.
 */
public class SpUtils {
    /**
     * Name of the preferences file; changing it leaves earlier saved values in the old file.
     */
    public static final String FILE_NAME = "torrelix_sp";

    /**
     * Needs BaseApplication to be set up; the platform caches SharedPreferences by name, so
     * repeated lookups share one instance.
     */
    private static SharedPreferences sp() {
        return BaseApplication.getApplication().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static String get(String key) {
        return getString(key);
    }

    /** -1 when nothing is stored (the splash reads an unset go_type as -1: a first start). */
    public static int getInt(String key) {
        return getInt(key, -1);
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static int getIntValue(String key) {
        return getInt(key);
    }

    public static int getIntValue(String key, int defValue) {
        return getInt(key, defValue);
    }

    public static boolean getBoolean(String key) {
        // An unset key reads as false.
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static List<String> getStringList(String key) {
        // An unset key reads as "", which Gson parses to null, so the caller gets an empty mutable
        // list; a stored value that is not a JSON string array makes fromJson throw.
        List<String> list = new Gson().fromJson(getString(key), new TypeToken<List<String>>() {}.getType());
        return list == null ? new ArrayList<>() : list;
    }

    public static boolean contains(String key) {
        // Tells an unset key apart from one holding the default, e.g. an int deliberately stored
        // as -1.
        return sp().contains(key);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static void putStringList(String key, List<String> list) {
        // A null list is written as the JSON text "null", which getStringList reads back as an
        // empty list.
        putString(key, new Gson().toJson(list));
    }

    public static void save(String key, int value) {
        putInt(key, value);
    }

    public static void putValue(String key, int value) {
        putInt(key, value);
    }

    /** Stores a value by its type: Boolean, Integer, Long, Float, a list (as JSON) or else its text. */
    public static void put(String key, Object value) {
        // One editor takes the single put, so apply commits it once.
        SharedPreferences.Editor e = sp().edit();
        if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) e.putInt(key, (Integer) value);
        else if (value instanceof Long) e.putLong(key, (Long) value);
        else if (value instanceof Float) e.putFloat(key, (Float) value);
        else if (value instanceof List) e.putString(key, new Gson().toJson(value));
        else e.putString(key, value == null ? null : value.toString());
        e.apply();
    }

    public static void remove(String key) {
        // Removing a key that is not there changes nothing.
        sp().edit().remove(key).apply();
    }
}
