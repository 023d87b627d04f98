/*
 * Holds two Gson instances that differ only in whether fields holding null are written, and routes
 * parsing and serialization through them. Each fromJson helper reads with gsonSerializeNulls; that
 * setting affects only output, so reading matches the other instance. For output, toJsonString
 * writes nulls unless told otherwise, while selectGson and getDefaultGson pick an instance by a
 * skip-nulls flag. The remaining helpers test or build JSON with org.json, or parse strings and
 * bytes into a JsonObject, logging failures and returning null.
 */
package com.tencent.qqmusic.innovation.common.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :GSON统一处理工具类
 */
public final class GsonUtils {

    public static final String logTag = "GsonUtils";
    /**
     * Both fields are filled by createGson during class loading. Their order does not matter,
     * since createGson reads no static state.
     */
    public static final Gson gsonSerializeNulls = createGson(true);
    public static final Gson gson = createGson(false);

    /**
     * GsonUtils constructor.
     */
    public GsonUtils() {
        // Always throws, so no instance can be made; every member is static.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static Gson createGson(boolean serializeNulls) {
        final GsonBuilder builder = new GsonBuilder();
        if (serializeNulls) {
            builder.serializeNulls();
        }
        return builder.create();
    }

    public static <T> T fromJsonElement(JsonElement elem, Class<T> clazz) {
        return gsonSerializeNulls.fromJson(elem, clazz);
    }

    public static <T> T fromJsonElementType(JsonElement elem, Type type) {
        return gsonSerializeNulls.fromJson(elem, type);
    }

    public static <T> T fromReader(Reader reader, Class<T> cls) {
        return gsonSerializeNulls.fromJson(reader, cls);
    }

    public static <T> T fromReaderType(Reader reader, Type type) {
        return gsonSerializeNulls.fromJson(reader, type);
    }

    public static <T> T fromJsonString(String jsonStr, Class<T> cls) {
        return gsonSerializeNulls.fromJson(jsonStr, cls);
    }

    public static <T> T fromJsonStringType(String json,Type type) {
        return gsonSerializeNulls.fromJson(json,type);
    }

    public static <T> T fromBytes(byte[] bytes, Class<T> cls) {
        return gsonSerializeNulls.fromJson(StringUtils.bytesToStringSafe(bytes), cls);
    }

    public static Gson getDefaultGson() {
        // A true flag means skip nulls, so this returns gson. For an object whose name field is
        // null it writes {}, whereas toJsonString(object) writes {"name":null}.
        return selectGson(true);
    }

    public static Gson selectGson(boolean skipNulls) {
        return skipNulls ? gson : gsonSerializeNulls;
    }

    public static boolean isJson(@NonNull String str) {
        try {
            // Only a JSON object counts: the org.json constructor rejects "[1,2]" and bare values
            // with JSONException, so those give false.
            new JSONObject(str);
            return true;
        } catch (JSONException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/GsonUtils", "isJson");
            return false;
        }
    }

    @NonNull
    public static <T> JSONArray listToJsonArray(@NonNull List<T> list) {
        JSONArray jsonArray = new JSONArray();
        for (int i=0; i< list.size(); i++) {
            // Elements are passed to the org.json array as they are, with no Gson conversion.
            jsonArray.put(list.get(i));
        }
        return jsonArray;
    }

    public static String toJsonString(Object object) {
        return toJsonString(object, true);
    }

    public static String toJsonString(Object object, boolean serializeNulls) {
        final Gson selected = serializeNulls ? gsonSerializeNulls : gson;
        return selected.toJson(object);
    }

    @Nullable
    public static JsonObject toJsonObject(@Nullable String jsonString) {
        JsonObject jsonObject = null;
        try {
            // Catches Throwable, so null input, malformed text and a top level that is not an
            // object (e.g. "[1]") all give null.
            jsonObject = new JsonParser().parse(jsonString).getAsJsonObject();
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/GsonUtils", "toJsonObject");
            MLog.error(logTag, "[safeToJsonObj] from string fail:", e);
        }
        return jsonObject;
    }

    @Nullable
    public static JsonObject bytesToJsonObject(@Nullable byte[] jsonBytes) {
        JsonObject jsonObject = null;
        try {
            // The bytes are decoded with the platform default charset.
            jsonObject = new JsonParser().parse(new InputStreamReader(new ByteArrayInputStream(jsonBytes))).getAsJsonObject();
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/GsonUtils", "toJsonObject");
            MLog.error(logTag, "[safeToJsonObj] from byte[] fail:", e);
        }
        return jsonObject;
    }

}
