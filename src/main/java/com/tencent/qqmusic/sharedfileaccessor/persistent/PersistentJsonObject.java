/*
 * Stores an object of a fixed class as a Gson JSON string. read treats a missing or empty string
 * as absent and returns the default. Malformed JSON is logged and also yields the default. write
 * serializes with one Gson instance shared by all entries.
 */
package com.tencent.qqmusic.sharedfileaccessor.persistent;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

public class PersistentJsonObject<T> extends PersistentValue<T> {

    public static final String TAG = "PersistentJsonObject";
    public static final Gson gson = new Gson();
    public final Class<T> clazz;

    public PersistentJsonObject(String key, SharedPreferences preferences, Class<T> clazz) {
        super(key, preferences);
        this.clazz = clazz;
    }

    @Override
    public T read(SharedPreferences preferences, String key, T defaultValue) {
        try {
            String json = preferences.getString(key, "");
            if (TextUtils.isEmpty(json)) {
                MLog.info(TAG, "[get] empty string. return default!");
                return defaultValue;
            } else {
                // fromJson returns null for the text "null"; PersistentValue.get then substitutes
                // the caller's default.
                return gson.fromJson(json, clazz);
            }
        } catch (JsonSyntaxException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/sharedfileaccessor/persistent/PersistentJsonObject",
                    "get");
            MethodCallLogger.logException(e, "com/tencent/qqmusic/sharedfileaccessor/persistent/PersistentJsonObject",
                    "get");
            MLog.warn(TAG, "[get] failed to parse!", e);
        }
        return defaultValue;
    }

    @Override
    public void write(SharedPreferences.Editor editor, String key, T value) {
        // Unlike the other subclasses, write commits the editor itself, so the caller's later
        // apply or commit runs on an editor that has already been committed.
        editor.putString(key, gson.toJson(value)).commit();
    }

}
