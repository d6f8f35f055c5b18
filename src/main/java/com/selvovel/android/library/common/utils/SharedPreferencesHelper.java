/*
 * Wraps one private preferences file. The runtime type of the value or default decides which typed
 * getter or setter is used.
 */
package com.selvovel.android.library.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** One preferences file, read and written with typed defaults. */
public class SharedPreferencesHelper {
    private final SharedPreferences sharedPreferences;

    public SharedPreferencesHelper(Context context, String fileName) {
        sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Boolean, Integer, Long and Float keep their types. Everything else, Double included, is
        // stored as String.valueOf text, so 2.5 becomes "2.5" and a null value becomes "null".
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply updates memory at once and writes the file in the background, without reporting
        // failure.
        editor.apply();
    }

    public Object getSharedPreference(String key, Object defaultObject) {
        // The default's type must match what was stored under the key, since Android throws
        // ClassCastException when a stored value has another type.
        if (defaultObject instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defaultObject);
        }
        // Other defaults are read as strings, with the default turned into its text; a null
        // default returns null when the key is missing.
        return sharedPreferences.getString(key, defaultObject == null ? null : String.valueOf(defaultObject));
    }
}
