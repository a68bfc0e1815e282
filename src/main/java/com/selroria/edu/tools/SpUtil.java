/*
 * Wraps one private SharedPreferences file that each call looks up by name. get and put dispatch
 * on the runtime type of the default or value to the matching typed getter or putter, with String
 * as the fallback.
 */
package com.selroria.edu.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取工具，所有数据存放在同一个文件中
 */

public class SpUtil {
    private static final String FILE_NAME = "lubanEdu";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 按默认值的类型读取，键不存在时返回默认值
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        // The default decides the getter: get(ctx, "userId", -1) boxes -1 as Integer and calls
        // getInt. A stored value of another type makes SharedPreferences throw ClassCastException.
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        // Reached for String or null defaults; any other type, such as a Double, fails the cast
        // here.
        return sp.getString(key, (String) defaultValue);
    }

    /**
     * 按值的类型保存
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Every other type is stored as its toString text; a null value fails here with
            // NullPointerException.
            editor.putString(key, value.toString());
        }
        // apply updates the in-memory values at once and writes to disk in the background, without
        // reporting write failures.
        editor.apply();
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    public static boolean contains(Context context, String key) {
        return sp(context).contains(key);
    }
}
