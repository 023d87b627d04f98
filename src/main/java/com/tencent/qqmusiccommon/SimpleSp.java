/*
 * Gives typed access to one named preferences file, opened in private, multi-process mode through
 * the application context. Each of call builds a fresh instance and opens the file on it, and the
 * static appContext is overwritten on every open. Reads return their default, and writes are
 * logged and dropped, whenever the file could not be opened or the underlying call throws. All
 * writes go through commit, so they block the calling thread until written.
 */
package com.tencent.qqmusiccommon;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.qplayer.baselib.util.QLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Thin wrapper over one preferences file. Each of() call returns its own instance bound to the
 * named file.
 */
public class SimpleSp {

    public static final String TAG = "SimplePreference";

    public static final Map<String, SharedPreferences> spCache = new HashMap<>();

    /**
     * Null when no application context was available at open; then every read returns its default,
     * getAll returns null and every write becomes a logged no-op.
     */
    public SharedPreferences prefs;
    public static Context appContext;

    public static void init(Context context) {
    }

    /**
     * Every call returns a new instance bound to the named file.
     */
    public static SimpleSp of(String name) {
        SimpleSp sp = new SimpleSp();
        sp.open(name);
        return sp;
    }

    /**
     * Synchronized on this instance only, so opens on different instances are not serialized
     * against each other.
     */
    public final synchronized void open(String name) {

        Context context = UtilContext.getApp();
        appContext = context;
        if (context != null) {
            this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        }
    }

    public SharedPreferences getPreferences() {
        return this.prefs;
    }

    /**
     * Returns an empty string when the key is missing or the read fails.
     */
    public String getString(String key) {
        return getStringWithDefault(key, "");
    }

    public String getStringWithDefault(String key, String def) {
        try {
            return prefs.getString(key, def);
        } catch (Exception e) {
            QLog.d(TAG, e);
        }
        return def;
    }

    /**
     * Returns -1 when the key is missing or the read fails.
     */
    public int getInt(String key) {
        return getIntWithDefault(key, -1);
    }

    public int getIntWithDefault(String key, int def) {
        try {
            return prefs.getInt(key, def);
        } catch (Exception e) {
            QLog.d(TAG, e);
        }
        return def;
    }

    /**
     * Returns -1 when the key is missing or the read fails.
     */
    public long getLong(String key) {
        return getLongWithDefault(key, -1);
    }

    public long getLongWithDefault(String key, long def) {
        try {
            return prefs.getLong(key, def);
        } catch (Exception e) {
            QLog.d(TAG, e);
        }
        return def;
    }

    public boolean getBoolean(String key, boolean def) {
        try {
            return prefs.getBoolean(key, def);
        } catch (Exception e) {
            QLog.d(TAG, e);
        }
        return def;
    }

    /**
     * Returns null, not an empty map, when the read fails.
     */
    public Map<String, ?> getAll() {
        try {
            return prefs.getAll();
        } catch (Exception e) {
            QLog.d(TAG, e);
        }
        return null;
    }

    /**
     * commit writes before returning, so calling this on the main thread blocks it for the disk
     * write.
     */
    public void putStringSync(String key, String value) {
        try {
            prefs.edit().putString(key, value)
                    .commit();
        } catch (Exception e) {
            QLog.d(TAG, e);
        }
    }

    public void putIntSync(String key, int value) {
        try {
            prefs.edit().putInt(key, value).commit();
        } catch (Exception e) {
            QLog.d(TAG, e);
        }
    }

    public void putBooleanSync(String key, boolean value) {
        try {
            prefs.edit().putBoolean(key, value).commit();
        } catch (Exception e) {
            QLog.d(TAG, e);
        }
    }

    public void putLongSync(String key, long value) {
        try {
            prefs.edit().putLong(key, value).commit();
        } catch (Exception e) {
            QLog.d(TAG, e);
        }
    }

    /**
     * Clears every key of the file this instance opened.
     */
    public final void clearSync() {
        try {
            prefs.edit().clear().commit();
        } catch (Exception e) {
            QLog.d(TAG, e);
        }
    }

    /**
     * All pairs go into one editor and one commit, so the batch is written together, or not at all
     * if an exception comes first; a repeated key keeps its last value.
     */
    public void putStringListSync(@NonNull List<Pair<String, String>> list) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            for (Pair<String, String> entry : list) {
                editor.putString(entry.first, entry.second);
            }
            editor.commit();
        } catch (Exception e) {
            QLog.d(TAG, e);
        }
    }

    /**
     * A null Integer in a pair fails on unboxing; the exception is caught, so no pair from the
     * batch is committed.
     */
    public void putIntListSync(@NonNull List<Pair<String, Integer>> list) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            for (Pair<String, Integer> entry : list) {
                editor.putInt(entry.first, entry.second);
            }
            editor.commit();
        } catch (Exception e) {
            QLog.d(TAG, e);
        }
    }

    /**
     * A null map throws at entrySet and is logged; an empty map commits with no changes.
     */
    public void putStringMapSync(Map<String,String> map) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            for (Map.Entry<String,String> entry : map.entrySet()) {
                editor.putString(entry.getKey(), entry.getValue());
            }
            editor.commit();
        } catch (Exception e) {
            QLog.d(TAG, e);
        }
    }
}
