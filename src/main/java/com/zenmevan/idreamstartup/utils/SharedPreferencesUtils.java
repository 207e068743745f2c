/*
 * Wraps one private preferences file, named by FILE_NAME, used by all three methods. put picks the
 * typed setter from the value's runtime type. get picks the typed getter from the default's type.
 * A key must therefore be read with a default of the same type it was written with, or Android
 * throws ClassCastException.
 */
package com.zenmevan.idreamstartup.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores small values of the app; get() reads a value of the type of its default.
 */
public class SharedPreferencesUtils {
    /**
     * Every key of the app shares this single file.
     */
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        // The checks are tried in order; the first match wins.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Anything else is stored as text, Double and String included; a null value becomes
            // the text "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply updates memory at once and writes to disk in the background, so a get right after
        // sees the new value.
        editor.apply();
    }

    /**
     * The result must be cast by the caller to the default's type, for example (Integer) get(ctx,
     * "k", 0).
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = preferences(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // The default must be a String or null here; a Double or any other type throws
        // ClassCastException.
        return sp.getString(key, (String) defaultValue);
    }

    public static void remove(Context context, String key) {
        // Removing a missing key has no effect.
        preferences(context).edit().remove(key).apply();
    }
}
