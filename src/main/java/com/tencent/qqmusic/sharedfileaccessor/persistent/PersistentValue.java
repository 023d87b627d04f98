/*
 * Base for typed preference entries bound to one key in one SharedPreferences file. Subclasses
 * supply read and write for their type, and get, set, setSync, remove and contains are built on
 * them. get catches exceptions thrown by read. set writes in the background through apply, while
 * setSync and remove block on commit.
 */
package com.tencent.qqmusic.sharedfileaccessor.persistent;

import android.content.SharedPreferences;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

abstract public class PersistentValue<T> {

    public static final String TAG = "PersistentValue";

    public final String key;
    public final SharedPreferences preferences;

    public PersistentValue(String key, SharedPreferences preferences) {
        this.key = key;
        this.preferences = preferences;
    }

    public T get(T defaultValue) {
        try {
            T value = read(preferences, key, defaultValue);
            // A null from read falls back to defaultValue, so the result is null only when the
            // caller passed a null default.
            if ((value == null) && (defaultValue == null)) {
                return null;
            } else if (value == null) {
                return defaultValue;
            } else {
                return value;
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/sharedfileaccessor/persistent/PersistentValue", "get");
            MethodCallLogger.logException(e, "com/tencent/qqmusic/sharedfileaccessor/persistent/PersistentValue", "get");
            MethodCallLogger.logException(e, "com/tencent/qqmusic/sharedfileaccessor/persistent/PersistentValue", "get");
            MLog.error(TAG, "[get] failed.", e);
        }
        // Reached only after read threw; the error is logged and the caller's default is returned.
        return defaultValue;
    }

    public boolean contains() {
        return preferences.contains(key);
    }

    /**
     * apply queues the write without blocking; exceptions thrown by write reach the caller here,
     * unlike in setSync.
     */
    public void set(T value) {
        SharedPreferences.Editor editor = preferences.edit();
        write(editor, key, value);
        editor.apply();
    }

    public boolean remove() {
        try {
            // commit's result is returned, so false means the write failed; a thrown error also
            // gives false.
            return preferences.edit().remove(key).commit();
        } catch (Throwable t) {
            MethodCallLogger.logException(t, "com/tencent/qqmusic/sharedfileaccessor/persistent/PersistentValue",
                    "remove");
            MLog.warn(TAG, "[remove] failed!", t);
        }
        return false;
    }

    public void setSync(T value) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            write(editor, key, value);
            // commit blocks until the write finishes; its boolean result is dropped, and
            // exceptions are only logged.
            editor.commit();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/sharedfileaccessor/persistent/PersistentValue", "set");
            MLog.error(TAG, "[set] failed.", e);
        }
    }

    public abstract T read(SharedPreferences preferences, String key, T defaultValue);

    public abstract void write(SharedPreferences.Editor editor, String key, T value);
}
