/*
 * Caches one SimpleSp per file name in a static map, and each one wraps the SharedPreferences that
 * the Context opens for that name. Reads go straight to SharedPreferences. Each put, remove or
 * clear opens its own editor and applies it, so a chain of calls makes one apply per call, and
 * every write returns this for chaining.
 */
package com.tencent.qqmusic.module.common.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.module.common.Global;

import java.util.HashMap;
import java.util.Map;

/** A named SharedPreferences file with one shared instance per name; writes are applied at once. */
public final class SimpleSp {
    /**
     * Keyed by name only; access goes through the synchronized getInstance.
     */
    private static final Map<String, SimpleSp> instances = new HashMap<>();
    private final SharedPreferences prefs;

    private SimpleSp(String name, int mode) {
        Context context = Global.getContext() != null ? Global.getContext() : UtilContext.getContext();
        // Needs a Context from Global or UtilContext; with neither, context is null and this call
        // throws NullPointerException.
        prefs = context.getSharedPreferences(name, mode);
    }

    public static SimpleSp getInstance(String name) {
        return getInstance(name, Context.MODE_PRIVATE);
    }

    /** The mode (e.g. 4, MODE_MULTI_PROCESS) is passed to the first open of the file. */
    public static synchronized SimpleSp getInstance(String name, int mode) {
        // A later call with the same name but a different mode returns the cached instance, so its
        // mode has no effect.
        SimpleSp sp = instances.get(name);
        if (sp == null) {
            sp = new SimpleSp(name, mode);
            instances.put(name, sp);
        }
        return sp;
    }

    public static SimpleSp get(String name, int mode) {
        return getInstance(name, mode);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    public SimpleSp putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, without
        // reporting a result.
        prefs.edit().putString(key, value).apply();
        return this;
    }

    public SimpleSp putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
        return this;
    }

    public SimpleSp putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
        return this;
    }

    public SimpleSp putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
        return this;
    }

    public SimpleSp remove(String key) {
        prefs.edit().remove(key).apply();
        return this;
    }

    public SimpleSp clear() {
        prefs.edit().clear().apply();
        return this;
    }
}
