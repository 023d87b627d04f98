/*
 * Stores and reads single SharedPreferences values, choosing the typed call from the runtime type
 * of the value or the default.
 */
package com.tencent.ai.tvs.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsUtil {
    public SharedPrefsUtil() {
    }

    public static void  putValue(Context context, String file, String key, Object value) {
        // Mode 0 is MODE_PRIVATE.
        SharedPreferences.Editor editor = context.getSharedPreferences(file, 0).edit();
        if(value instanceof String) {
            editor.putString(key, (String)value);
        } else if(value instanceof Integer) {
            editor.putInt(key, ((Integer) value));
        } else if(value instanceof Boolean) {
            editor.putBoolean(key, ((Boolean)value));
        } else if(value instanceof Float) {
            editor.putFloat(key, ((Float)value));
        } else if(value instanceof Long) {
            editor.putLong(key, ((Long)value));
        } else {
            // Any other type is saved as text: a Double 1.5 becomes the string 1.5 and must be
            // read back with a String default. value must not be null, since toString is called on
            // it.
            editor.putString(key, value.toString());
        }
        // commit writes synchronously; its success flag is not checked.
        editor.commit();
    }

    private static void commitEditor(SharedPreferences.Editor editor) {
        editor.commit();
    }

    /**
     * The default's type picks the getter. Reading an int stored under the key with a String
     * default throws ClassCastException from SharedPreferences. A null or unsupported default
     * returns null without reading.
     */
    public static Object getValue(Context context, String file, String key, Object defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(file, 0);
        if(defaultValue instanceof String) {
            return sharedPreferences.getString(key, (String)defaultValue);
        }
        if(defaultValue instanceof Integer) {
            return sharedPreferences.getInt(key, ((Integer) defaultValue));
        }
        if(defaultValue instanceof Boolean) {
            return sharedPreferences.getBoolean(key, ((Boolean) defaultValue));
        }
        if(defaultValue instanceof Float) {
            return sharedPreferences.getFloat(key, ((Float) defaultValue));
        }
        if(defaultValue instanceof Long) {
            return sharedPreferences.getLong(key, ((Long) defaultValue));
        }
        return null;
    }
}
