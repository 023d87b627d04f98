/*
 * Reads typed values out of Gson JsonObject trees with caller-supplied defaults, converts between
 * objects, JSON text, bytes and trees, and checks or builds org.json values. Each typed getter
 * passes a listener to getPrimitiveOrDefault or getElementOrDefault: the listener first checks
 * that the stored element has the right shape and only then converts it, and any miss returns the
 * caller's default. The parsing and serialising helpers log failures through MethodCallLogger and,
 * in most of them, MLog, then either rethrow or return null, depending on the method. Each call
 * builds its own Gson or JsonParser, so no state is shared between calls.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.security.InvalidParameterException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    public static final String TAG = "JsonUtil";

    /**
     * Only numeric primitives are accepted: a stored JSON string such as "5" fails isNumber, so
     * def is returned rather than 5.
     */
    public static int getIntWithDefault(JsonObject json, String key, int def) {
        return getPrimitiveOrDefault(json, key, def, new IGetPrimitiveListener<Integer>() {
            @Override
            public boolean canConvert(@NonNull JsonPrimitive jsonPrimitive) {
                return jsonPrimitive.isNumber();
            }

            @NonNull
            @Override
            public Integer convert(@NonNull JsonPrimitive jsonPrimitive) {
                return jsonPrimitive.getAsInt();
            }
        });
    }

    /**
     * -1 stands for both "absent" and "not a number", so a stored -1 cannot be told apart from a
     * missing key.
     */
    public static int getInt(JsonObject json, String key) {
        return getIntWithDefault(json, key, -1);
    }

    public static long getLongWithDefault(JsonObject json, String key, long def) {
        return getPrimitiveOrDefault(json, key, def, new IGetPrimitiveListener<Long>() {
            @Override
            public boolean canConvert(@NonNull JsonPrimitive jsonPrimitive) {
                return jsonPrimitive.isNumber();
            }

            @NonNull
            @Override
            public Long convert(@NonNull JsonPrimitive jsonPrimitive) {
                return jsonPrimitive.getAsLong();
            }
        });
    }

    /**
     * Same rule as getInt: -1 is returned for a missing or non-numeric value.
     */
    public static long getLong(JsonObject json, String key) {
        return getLongWithDefault(json, key, -1);
    }

    /**
     * Only JSON strings pass; a stored number 5 yields def, not "5", and a JSON null is not a
     * primitive, so it also yields def.
     */
    public static String getStringWithDefault(JsonObject json, String key, String def) {
        return getPrimitiveOrDefault(json, key, def, new IGetPrimitiveListener<String>() {
            @Override
            public boolean canConvert(@NonNull JsonPrimitive jsonPrimitive) {
                return jsonPrimitive.isString();
            }

            @NonNull
            @Override
            public String convert(@NonNull JsonPrimitive jsonPrimitive) {
                return jsonPrimitive.getAsString();
            }
        });
    }

    public static String getString(JsonObject json, String key) {
        return getStringWithDefault(json, key, null);
    }

    /**
     * Only object-valued entries are returned; arrays, primitives and JSON null all fall back to
     * def.
     */
    public static JsonObject getJsonObjectWithDefault(JsonObject json, String key, JsonObject def) {
        return getElementOrDefault(json, key, def, new IGetElementListener<JsonObject>() {
            @Override
            public boolean canConvert(@NonNull JsonElement jsonElement) {
                return jsonElement.isJsonObject();
            }

            @NonNull
            @Override
            public JsonObject convert(@NonNull JsonElement jsonElement) {
                return jsonElement.getAsJsonObject();
            }
        });
    }

    public static JsonObject getJsonObject(JsonObject json, String key) {
        return getJsonObjectWithDefault(json, key, null);
    }

    /**
     * Works in two steps: getElementOrDefault first yields the value only if it is a JsonPrimitive
     * (otherwise null), then the caller's listener decides whether that primitive has the wanted
     * kind. A null json or key, or a missing key, returns def without running either step.
     */
    public static <T> T getPrimitiveOrDefault(@Nullable JsonObject json, @Nullable String key, @Nullable T def, @NonNull IGetPrimitiveListener<T> listener) {
        if (json != null && key != null && json.has(key)) {
            JsonPrimitive primitive = getElementOrDefault(json, key, null, new IGetElementListener<JsonPrimitive>() {
                @Override
                public boolean canConvert(@NonNull JsonElement jsonElement) {
                    return jsonElement.isJsonPrimitive();
                }

                @NonNull
                @Override
                public JsonPrimitive convert(@NonNull JsonElement jsonElement) {
                    return jsonElement.getAsJsonPrimitive();
                }
            });
            // primitive is null when the key maps to an object, an array or JSON null.
            if (primitive != null) {
                if (listener.canConvert(primitive)) {
                    return listener.convert(primitive);
                }
            }
        }
        return def;
    }

    /**
     * Returns def for a null json, a null key, a missing key or a value the listener rejects. For
     * example, with {"a":[1]} and an object listener, canConvert is false for the array, so def is
     * returned. convert is only reached after canConvert returns true.
     */
    public static <T> T getElementOrDefault(@Nullable JsonObject json, @Nullable String key, @Nullable T def, @NonNull IGetElementListener<T> listener) {
        if (json != null && key != null && json.has(key)) {
            JsonElement element = json.get(key);
            if (element != null && listener.canConvert(element)) {
                return listener.convert(element);
            }
        }
        return def;
    }


    /**
     * Contract for the getters: canConvert is always checked first, and convert is only called on
     * an input it accepted, so convert may cast without checking again.
     */
    public interface IGetListener<T, K> {
        boolean canConvert(@NonNull K k);

        @NonNull
        T convert(@NonNull K k);
    }

    public interface IGetPrimitiveListener<T> extends IGetListener<T, JsonPrimitive> {
    }

    public interface IGetElementListener<T> extends IGetListener<T, JsonElement> {
    }

    /**
     * bytes to Object
     */
    public static <T> T fromBytes(Class<T> clazz, byte[] bytes) throws Exception {
        // Null or empty input is rejected before decoding; the bytes are decoded with the platform
        // default charset, the same charset toBytes encodes with.
        if (null == bytes || bytes.length == 0) {
            throw new InvalidParameterException();
        }
        return fromJsonString(clazz, new String(bytes));
    }

    public static <T> T fromJsonString(Class<T> clazz, String json) throws Exception {
        // An empty string or a null class throws InvalidParameterException before Gson is touched.
        if (TextUtils.isEmpty(json) || clazz == null) {
            throw new InvalidParameterException();
        }
        T result;
        long start = System.currentTimeMillis();
        try {
            Gson gson = new Gson();
            result = gson.fromJson(json, clazz);
        } catch (Exception e) {
            // The Gson exception is logged and then rethrown unchanged to the caller.
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/JsonUtil", "fromJsonString");
            throw e;
        }
        long end = System.currentTimeMillis();
        return result;
    }

    @NonNull
    public static <T> T fromJson(@NonNull JsonElement jsonElement, @NonNull Type type) throws RuntimeException {
        T t = null;
        try {
            Gson gson = new Gson();
            // type may be a generic Type, so the result is an unchecked cast to whatever T the
            // caller expects.
            t = gson.fromJson(jsonElement, type);
        } catch (Throwable e) {
            // Any Throwable, including errors, is logged and rethrown as a RuntimeException.
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/JsonUtil", "fromJson");
            MLog.exception(TAG, e);
            throw new RuntimeException(e);
        }
        return t;
    }

    @Nullable
    public static <T> T fromJsonElement(@Nullable JsonElement src, Class<T> clazz) {
        if (src != null) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(src, clazz);
            } catch (Throwable t) {
                MethodCallLogger.logException(t, "com/tencent/qqmusic/innovation/common/util/JsonUtil", "fromJsonElement");
                MLog.error(TAG, "[safeFromJson] error by JsonElement :", t);
            }
        }
        return null;
    }

    public static <T> byte[] toBytes(T object) throws Exception {
        // toJsonString throws on a null object, so the null return below is reached only if Gson
        // itself produced null.
        String json = toJsonString(object);
        if(null != json){
            return json.getBytes();
        }
        return null;
    }

    /**
     * A null object is rejected with InvalidParameterException instead of being serialised to the
     * text null.
     */
    public static <T> String toJsonString(T object) throws Exception {
        String jsonString = null;
        if(null == object) {
            throw new InvalidParameterException();
        }
        try {
            jsonString = new Gson().toJson(object);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/JsonUtil", "toJsonString");
            MLog.exception(TAG, e);
            throw e;
        }
        return jsonString;
    }

    public static String elementToString(JsonElement je){
        // There is no try/catch here, so any Gson error reaches the caller without being logged.
        return new Gson().toJson(je);
    }

    @Nullable
    public static JsonObject toJsonObject(@Nullable String src) {
        try {
            JsonParser parser = new JsonParser();
            // Any Throwable is caught and turns into null, including text whose top level is not
            // an object: "[1,2]" parses, but getAsJsonObject then throws, so null is returned.
            return  parser.parse(src).getAsJsonObject();
        } catch (Throwable t) {
            MethodCallLogger.logException(t, "com/tencent/qqmusic/innovation/common/util/JsonUtil", "toJsonObject");
            MLog.error(TAG, "[safeToJsonObj] from string fail:", t);
            return null;
        }
    }

    @Nullable
    public static JsonObject toJsonObject(@Nullable byte [] src) {
        try {
            JsonParser parser = new JsonParser();
            // The reader is built without a charset, so the bytes are decoded with the platform
            // default charset.
            return  parser.parse(new InputStreamReader(new ByteArrayInputStream(src))).getAsJsonObject();
        } catch (Throwable t) {
            MethodCallLogger.logException(t, "com/tencent/qqmusic/innovation/common/util/JsonUtil", "toJsonObject");
            MLog.error(TAG, "[safeToJsonObj] from byte[] fail:", t);
            return null;
        }
    }

    @Nullable
    public static String arrayToStringSafety(@Nullable byte[] src) {
        if (src == null) {
            return null;
        }
        String result = null;
        try {
            result = new String(src);
        } catch (Throwable t) {
            MethodCallLogger.logException(t, "com/tencent/qqmusic/innovation/common/util/JsonUtil", "arrayToStringSafety");
            MLog.error(TAG, "[arrayToStringSafety] ", t);
        }
        // new String never yields null, so result is null here only when the first attempt threw.
        if (result != null) {
            return result;
        } else {
            // retry once after freeing memory
            System.gc();
            try {
                result = new String(src);
            } catch (Throwable t) {
                MethodCallLogger.logException(t, "com/tencent/qqmusic/innovation/common/util/JsonUtil", "arrayToStringSafety");
                MLog.error(TAG, "[arrayToStringSafety] after gc ", t);
            }
            return result;
        }
    }

    /**
     * Only a JSON object counts: "[1]" is valid JSON, but the JSONObject constructor rejects it,
     * so this returns false.
     */
    public static boolean isJson(@NonNull String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            return true;
        } catch (JSONException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/JsonUtil", "isJson");
            return false;
        }
    }

    @NonNull
    public static <T> JSONArray toJsonArray(@NonNull List<T> list) {
        JSONArray result = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            result.put(list.get(i));
        }
        return result;
    }
}
