/*
 * Wraps one SharedPreferences file per process and a single shared Editor, both held as static
 * state. Every put, remove or clear call stages its change on that same Editor, and nothing is
 * written until commit() runs. Reads go straight to the SharedPreferences object, so they return
 * committed values and do not see changes that are still staged.
 */
package com.tencent.wns.client.data;

import android.content.SharedPreferences;

import com.tencent.base.Global;

import java.util.Map;

public final class Preferences {
    /**
     * The file name includes the process name, so each process of the app reads and writes its own
     * file.
     */
    private static final String OPTIONS_KEY_PREFIX = "options.for." + Global.getProcessName();

    private static SharedPreferences prefs = Global.getSharedPreferences(OPTIONS_KEY_PREFIX, 0);
    /**
     * One Editor serves every caller. Edits made from different threads land in one pending batch,
     * and a commit() from any caller writes all of them.
     */
    private static SharedPreferences.Editor editor = prefs.edit();

    public static void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    private static SharedPreferences.Editor clear() {
        return editor.clear();
    }

    private static Map<String, ?> getAll() {
        return prefs.getAll();
    }

    /**
     * Writes every staged change synchronously and returns false if the write failed.
     */
    public static boolean commit() {
        return editor.commit();
    }

    /**
     * Returns the shared Editor so callers can chain the write, as in remove(key).commit().
     */
    public static SharedPreferences.Editor remove(String key) {
        return editor.remove(key);
    }

    private static boolean contains(String key) {
        return prefs.contains(key);
    }

    private static SharedPreferences.Editor putBoolean(String key, boolean value) {
        return editor.putBoolean(key, value);
    }

    private static SharedPreferences.Editor putFloat(String key, float value) {
        return editor.putFloat(key, value);
    }

    public static SharedPreferences.Editor putInt(String key, int value) {
        return editor.putInt(key, value);
    }

    public static SharedPreferences.Editor putLong(String key, long value) {
        return editor.putLong(key, value);
    }

    public static SharedPreferences.Editor putString(String key, String value) {
        return editor.putString(key, value);
    }

    private static boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    private static float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    private static void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
