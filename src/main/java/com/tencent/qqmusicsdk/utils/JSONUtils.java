/*
 * Reads and writes org.json values while catching JSONException. Each getter checks has() first: a
 * missing key logs at info level, and a conversion failure reports the exception to
 * MethodCallLogger and MLog. Either way the caller's fallback is returned, or null for objects. It
 * also copies an object's top-level entries into a HashMap, tests whether text parses as a JSON
 * object, and builds or updates objects. Those last three fall back to an empty object or a false
 * result on error.
 */
package com.tencent.qqmusicsdk.utils;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class JSONUtils {

    /**
     * org.json coerces numeric strings, so {"v":"1.5"} gives 1.5, while {"v":"abc"} or a JSON null
     * throws and returns fallback.
     */
    public static double getDouble(@NonNull JSONObject json, @NonNull String key, double fallback) {
        double r = fallback;
        // has() also returns true for a key mapped to JSONObject.NULL, so that case goes down the
        // exception path, not the not-found path.
        if (json.has(key)) {
            try {
                r = json.getDouble(key);
            } catch (JSONException e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/utils/JSONUtils", "getDouble");
                MLog.k(TAG, "[getDouble] failed for key: " + key, e);
            }
        } else {
            MLog.I(TAG, "[getDouble] key not found: " + key);
        }
        return r;
    }

    /**
     * org.json truncates non-integers toward zero, so {"n":2.9} gives 2; a non-numeric value
     * returns fallback.
     */
    public static int getInt(@NonNull JSONObject json, @NonNull String key, int fallback) {
        int r = fallback;
        if (json.has(key)) {
            try {
                r = json.getInt(key);
            } catch (JSONException e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/utils/JSONUtils", "getInt");
                MLog.k(TAG, "[getInt] failed for key: " + key, e);
            }
        } else {
            MLog.I(TAG, "[getInt] key not found: " + key);
        }
        return r;
    }

    /**
     * There is no fallback here, so callers must null-check: {"a":[1]} makes getJSONObject throw
     * and the result stays null.
     */
    public static JSONObject getJSONObject(@NonNull JSONObject json, @NonNull String key) {
        JSONObject r = null;
        if (json.has(key)) {
            try {
                r = json.getJSONObject(key);
            } catch (JSONException e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/utils/JSONUtils", "getJSONObject");
                MLog.k(TAG, "[getInt] failed for key: " + key, e);
            }
        } else {
            MLog.I(TAG, "[getInt] key not found: " + key);
        }
        return r;
    }

    /**
     * Numeric strings are coerced as in getDouble, so {"id":"12"} gives 12L.
     */
    public static long getLong(@NonNull JSONObject json, @NonNull String key, long fallback) {
        long r = fallback;
        if (json.has(key)) {
            try {
                r = json.getLong(key);
            } catch (JSONException e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/utils/JSONUtils", "getLong");
                MLog.k(TAG, "[getInt] failed for key: " + key, e);
            }
        } else {
            MLog.I(TAG, "[getInt] key not found: " + key);
        }
        return r;
    }

    /**
     * Only the top level is copied: nested JSONObject and JSONArray values are stored as they are,
     * and JSON null is stored as JSONObject.NULL. A null input gives null and an empty object
     * gives an empty map.
     */
    public static Map<String, Object> getMap(JSONObject json) {
        if (json == null) return null;
        Iterator<String> itt;
        String key;
        Map<String, Object> pairMap = new HashMap<>();
        for (itt = json.keys(); itt.hasNext(); ) {
            // The try sits inside the loop, so a failure on one key skips only that entry and
            // iteration continues.
            try {
                key = itt.next();
                pairMap.put(key, json.get(key));
            } catch (JSONException e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/utils/JSONUtils", "getMap");
                MLog.k(TAG, "getMap failed", e);
            }
        }
        return pairMap;
    }

    @NonNull
    public static String getString(@NonNull JSONObject json, @NonNull String key, @NonNull String fallback) {
        String r = fallback;
        if (json.has(key)) {
            try {
                r = json.getString(key);
            } catch (JSONException e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/utils/JSONUtils", "getString");
                MLog.k(TAG, "[getString] failed for key: " + key, e);
            }
        } else {
            MLog.I(TAG, "[getString] key not found: " + key);
        }
        return r;
    }
    /**
     * Only object text counts: "[1,2]" fails to parse as a JSONObject and returns false.
     */
    public static boolean isJson(@NonNull String string) {
        boolean r = false;
        try {
            new JSONObject(string);
            r = true;
        } catch (JSONException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/utils/JSONUtils", "isJson");
        }
        return r;
    }
    @NonNull
    public static JSONObject createJsonObject(String string) {
        JSONObject r;
        try {
            r = new JSONObject(string);
        } catch (JSONException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/utils/JSONUtils", "tryNew");
            r = new JSONObject();
            MLog.k(TAG, "[tryNew] fail:", e);
        }
        return r;
    }

    /**
     * putOpt does nothing when key or value is null, yet true is still returned. A NaN or infinite
     * double throws and gives false.
     */
    public static boolean putOptSafely(@NonNull JSONObject json, String key, Object value) {
        boolean r = false;
        try {
            json.putOpt(key, value);
            r = true;
        } catch (JSONException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/utils/JSONUtils", "tryPutOpt");
            MLog.k(TAG, "[tryPutOpt] error", e);
        }
        return r;
    }

    public static final String TAG = "JSONUtils";

}
