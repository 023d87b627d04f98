/*
 * Static helpers convert between objects, JSON text and byte arrays through one shared Gson
 * instance, and copy a List into an org.json JSONArray. The reading paths reject null or empty
 * input with InvalidParameterException, and Gson failures propagate to the caller.
 */
package com.tencent.qqmusic.login.other;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.qqmusic.login.business.RLog;

import java.security.InvalidParameterException;
import java.util.List;

import org.json.JSONArray;

public class JsonUtil {
    private static final String TAG = "JsonUtil";

    private static final Gson GSON = new Gson();

    public JsonUtil() {
    }

    /**
     * Decodes the bytes with the platform default charset. Any Throwable, including
     * OutOfMemoryError, is logged instead of thrown, and one retry follows System.gc(). Returns
     * null for null input or when both attempts fail.
     */
    public static String arrayToStringSafety(byte[] data) {
        if (data == null) {
            return null;
        }
        String result = null;
        try {
            result = new String(data);
        } catch (Throwable throwable) {
            RLog.Companion.e("BlockMessageRequest", "[arrayToStringSafety] :" + throwable);
        }

        if (result != null) {
            return result;
        }
        // Retry once after asking the VM to free memory
        System.gc();

        try {
            result = new String(data);
        } catch (Throwable throwable) {
            RLog.Companion.e("BlockMessageRequest", "[arrayToStringSafety] after gc " + throwable);
        }

        return result;
    }


    /**
     * Null or zero-length data throws before any decoding; otherwise the bytes become a String in
     * the default charset and are passed to fromJsonString.
     */
    public static <T> T fromJsonBytes(Class<T> clzz, byte[] data) {
        if (data != null && data.length != 0) {
            return fromJsonString(clzz, new String(data));
        } else {
            throw new InvalidParameterException();
        }
    }

    public static <T> T fromJsonString(Class<T> clzz, String data) {
        // Both an empty string and a null class are rejected with InvalidParameterException rather
        // than returning null.
        if (!TextUtils.isEmpty(data) && clzz != null) {
            T ret = null;
            long startTime = System.currentTimeMillis();

            try {
                ret = GSON.fromJson(data, clzz);
            } catch (Exception e) {

                throw e;
            }

            long endTime = System.currentTimeMillis();

            return ret;
        } else {
            throw new InvalidParameterException();
        }
    }

    public static <T> JSONArray mapArray(List<T> list) {
        JSONArray array = new JSONArray();

        // Each element is put as-is, so the array has the same length and order as the list.
        for (int i = 0; i < list.size(); ++i) {
            array.put(list.get(i));
        }

        return array;
    }

    public static <T> byte[] toJsonBytes(T object) {
        String jsonString = toJsonString(object);
        return jsonString != null ? jsonString.getBytes() : null;
    }

    public static <T> String toJsonString(T object) {
        if (object == null) {
            throw new InvalidParameterException();
        } else {
            try {
                return GSON.toJson(object);
            } catch (Exception e) {
                RLog.Companion.e(TAG, " E : " + e);
                throw e;
            }
        }
    }
}
