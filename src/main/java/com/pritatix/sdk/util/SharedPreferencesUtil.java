/*
 * Stores and reads values in private SharedPreferences files, choosing the typed getter from the
 * runtime type of the default and the typed setter from the type of the value. The overloads
 * without a file use BaseConstantUtil.PRITATIX_PREFERENCE. Reads must use the same type as the
 * write: an int read back with a Long default makes SharedPreferences throw ClassCastException.
 */
package com.pritatix.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存取，按默认值/值的类型选择读写方法
 */
public class SharedPreferencesUtil {

    private static SharedPreferences sp(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        return get(context, BaseConstantUtil.PRITATIX_PREFERENCE, key, defaultValue);
    }

    public static Object get(Context context, String file, String key, Object defaultValue) {
        SharedPreferences sp = sp(context, file);
        // The boxed default picks the getter: get(ctx, "k", 0) calls getInt and get(ctx, "k", 0L)
        // calls getLong; callers cast the Object result.
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // Any other type, including null, is read as a string, and a non-string default is
        // converted to text, e.g. a Double 1.5 becomes "1.5".
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    public static void put(Context context, String key, Object value) {
        put(context, BaseConstantUtil.PRITATIX_PREFERENCE, key, value);
    }

    public static void put(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = sp(context, file).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other types, such as Double, are stored as text; putting a null string removes the
            // key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply updates memory at once and writes to disk in the background, returning no result.
        editor.apply();
    }

    public static void remove(Context context, String file, String key) {
        sp(context, file).edit().remove(key).apply();
    }
}
