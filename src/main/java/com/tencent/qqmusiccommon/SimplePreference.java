/*
 * Wraps one SharedPreferences file opened in multi-process mode, using the Context given once to
 * setContext. Each read and write catches any exception, including the one raised when preferences
 * is null, and logs it. Reads then return the caller's default, and writes are lost. Each write
 * commits synchronously.
 */
package com.tencent.qqmusiccommon;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.tencent.qqmusic.innovation.common.filelog.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Wraps one SharedPreferences file. Each of(name) call returns its own instance on that file, so a
 * reference kept from an earlier call still reads its own file.
 */
public class SimplePreference {

    final private static String TAG = "SimplePreference";

    /**
     * Set only when the instance is created, so it stays null for instances created before
     * setContext.
     */
    public SharedPreferences preferences;

    /**
     * Shared by all instances; it is read only when of creates an instance.
     */
    private static Context appContext = null;

    private static final Map<String, SharedPreferences> prefsCache = new HashMap<>();

    private SimplePreference() {
    }

    /**
     * If setContext has not run, openPreferences leaves preferences null.
     */
    public static SimplePreference of(String prefName) {
        SimplePreference pref = new SimplePreference();
        pref.openPreferences(prefName);
        return pref;
    }

    public static void setContext(Context context) {
        // Does not reopen instances created earlier with null preferences.
        appContext = context;
    }

    private void writeIntPairs(@NonNull List<Pair<String, Integer>> pairs) {
        // All pairs go through one editor and one commit. A null pair value fails on unboxing
        // before commit, so nothing from the list is written.
        try {
            Editor editor = preferences.edit();
            for (Pair<String, Integer> pair : pairs) {
                editor.putInt(pair.first, pair.second);
            }
            editor.commit();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    private void writeStringMap(Map<String, String> kvs) {
        // Like writeIntPairs; any exception in the loop skips commit, so no entry is stored.
        try {
            Editor editor = preferences.edit();
            for (Entry<String, String> entry : kvs.entrySet()) {
                editor.putString(entry.getKey(), entry.getValue());
            }
            editor.commit();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    private Map<String, ?> getAll() {
        // Returns null on failure, not an empty map.
        try {
            return preferences.getAll();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return null;
    }

    private void writeInt(String key, int value) {
        try {
            // The boolean returned by commit is ignored, so a write that fails without an
            // exception goes unnoticed.
            preferences.edit().putInt(key, value).commit();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    private void writeLong(String key, long value) {
        try {
            preferences.edit().putLong(key, value).commit();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    private void writeString(String key, String value) {
        try {
            preferences.edit().putString(key, value).commit();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    private void writeBoolean(String key, boolean value) {
        try {
            preferences.edit().putBoolean(key, value).commit();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    private void writeStringPairs(@NonNull List<Pair<String, String>> pairs) {
        try {
            Editor editor = preferences.edit();
            for (Pair<String, String> pair : pairs) {
                editor.putString(pair.first, pair.second);
            }
            editor.commit();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Clears every key in this instance's file.
     */
    private void clearAll() {
        try {
            preferences.edit().clear().commit();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    private synchronized void openPreferences(String prefName) {
        // The multi-process mode makes Android reload the file if another process changed it.
        if (appContext != null) {
            preferences = appContext.getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS);
        }
    }

    private int getIntDefault(String key) {
        // A stored -1 cannot be told apart from a missing key.
        return getInt(key, -1);
    }

    private long getLongDefault(String key) {
        return getLong(key, -1);
    }

    public final int getInt(String key, int defaultValue) {
        // A key holding another type throws ClassCastException, so a stored String under key gives
        // defaultValue.
        try {
            return preferences.getInt(key, defaultValue);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return defaultValue;
    }

    public final long getLong(String key, long defaultValue) {
        try {
            return preferences.getLong(key, defaultValue);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return defaultValue;
    }

    public final SharedPreferences getPreferences() {
        // Null if no context was set when this instance was created.
        return preferences;
    }

    public final String getString(String key, String defaultValue) {
        try {
            return preferences.getString(key, defaultValue);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return defaultValue;
    }

    public final String getStringOrEmpty(String key) {
        // A missing key, or any failure, gives "".
        return getString(key, "");
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        try {
            return preferences.getBoolean(key, defaultValue);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return defaultValue;
    }

}
