/*
 * Reads typed values out of Gson JSON trees with fallbacks, and converts between objects, lists,
 * strings, bytes and JSON through one shared Gson instance. Every field getter goes through
 * getMapped, which checks that the object, key and element exist and that a mapper accepts the
 * element before mapping it. getPrimitiveValue adds a second, primitive-typed mapper on top and
 * catches mapping exceptions, returning the caller's default. Parsing and conversion methods come
 * in throwing and catching variants; the catching ones log the failure and return null or an empty
 * string.
 */
package com.tencent.blackkey.common.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.tencent.blackkey.component.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

public final class GsonHelper {
    private static final String TAG = "GsonHelper";
    /**
     * Used by every conversion in this class and handed out by getGson.
     */
    private static Gson gson = new Gson();

    /**
     * Strings are accepted as well as numbers, so {"x":"1.5"} yields 1.5. A string like "abc"
     * makes getAsDouble throw NumberFormatException, which getPrimitiveValue catches before
     * returning defaultValue.
     */
    public static double getDouble(JsonObject json, String key, double defaultValue) {
        return getPrimitiveValue(json, key, Double.valueOf(defaultValue), (JsonPrimitiveMapper<Double>) new JsonPrimitiveMapper<Double>() {
            @Override
            @NonNull
            public final Double map(@NonNull JsonPrimitive data) {
                return Double.valueOf(data.getAsDouble());
            }

            @Override
            public final boolean accepts(@NonNull JsonPrimitive value) {
                return value.isNumber() || value.isString();
            }
        }).doubleValue();
    }

    /**
     * A JSON boolean such as true is rejected by accepts, so defaultValue comes back without any
     * exception being thrown.
     */
    public static int getInt(JsonObject json, String key, int defaultValue) {
        return getPrimitiveValue(json, key, Integer.valueOf(defaultValue), (JsonPrimitiveMapper<Integer>) new JsonPrimitiveMapper<Integer>() {
            @Override
            @NonNull
            public final Integer map(@NonNull JsonPrimitive data) {
                return Integer.valueOf(data.getAsInt());
            }

            @Override
            public final boolean accepts(@NonNull JsonPrimitive value) {
                return value.isNumber() || value.isString();
            }
        }).intValue();
    }

    /**
     * Accepts the same primitives as getInt. A string that does not parse as a long, e.g. "12a",
     * throws inside map and falls back to defaultValue.
     */
    public static long getLong(JsonObject json, String key, long defaultValue) {
        return getPrimitiveValue(json, key, Long.valueOf(defaultValue), (JsonPrimitiveMapper<Long>) new JsonPrimitiveMapper<Long>() {
            @Override
            @NonNull
            public final Long map(@NonNull JsonPrimitive data) {
                return Long.valueOf(data.getAsLong());
            }

            @Override
            public final boolean accepts(@NonNull JsonPrimitive value) {
                return value.isNumber() || value.isString();
            }
        }).longValue();
    }

    public static Gson getGson() {
        return gson;
    }

    @NonNull
    public static JsonArray toJsonArray(@NonNull List<String> list) {
        // The anonymous TypeToken subclass keeps the List<String> element type at run time, which
        // erasure would otherwise lose for the list argument.
        return toJsonArray(list, new TypeToken<List<String>>() {
        });
    }

    @NonNull
    public static <T> JsonArray toJsonArray(@NonNull List<T> list, @NonNull TypeToken typeToken) {
        // A null list would serialise to JsonNull and make getAsJsonArray throw
        // IllegalStateException, hence the non-null precondition.
        return gson.toJsonTree(list, typeToken.getType()).getAsJsonArray();
    }

    @NonNull
    public static JsonArray toJsonArray2(@NonNull List<Integer> list) {
        return toJsonArray(list, new TypeToken<List<Integer>>() {
        });
    }

    /**
     * Built the same way as toJsonArray2 but with Long elements, and returned typed as
     * JsonElement.
     */
    public static JsonElement toJsonArray3(List<Long> list) {
        return toJsonArray(list, new TypeToken<List<Long>>() {
        });
    }

    private static JsonObject getJsonObject(JsonObject json, String key) {
        return getJsonObject(json, key, (JsonObject) null);
    }

    /**
     * Returns defaultValue when the key is absent or holds anything other than an object, e.g. an
     * array or JSON null. Because of this, getAsJsonObject in map is only reached for real
     * objects.
     */
    public static JsonObject getJsonObject(JsonObject json, String key, JsonObject defaultValue) {
        return getMapped(json, key, defaultValue, new JsonElementMapper<JsonObject>() {
            @Override
            @NonNull
            public final JsonObject map(@NonNull JsonElement data) {
                return data.getAsJsonObject();
            }

            @Override
            public final boolean accepts(@NonNull JsonElement value) {
                return value instanceof JsonObject;
            }
        });
    }

    @Nullable
    public static JsonObject toJsonObject(@Nullable Object object) {
        // Round-trips through a JSON string. An object that serialises to a non-object, such as a
        // list, a plain string, or null (which becomes "null"), makes parseJsonObject return null.
        return parseJsonObject(gson.toJson(object));
    }

    @Nullable
    public static <T> T fromJsonSafe(String json, Class<T> classOfT) {
        // Catches Throwable, not just syntax errors, so any failure while building the target type
        // ends in a logged null that includes the offending text.
        try {
            return gson.fromJson(json, classOfT);
        } catch (Throwable throwable) {
            Logger.infoWithMessage("GsonHelper", throwable, "[safeParseFromJson] error " + json);
            return null;
        }
    }

    @NonNull
    private static <T> T fromJson(@NonNull String json, @NonNull Type type) {
        return gson.fromJson(json, type);
    }

    @NonNull
    public static <T> T fromJson(@NonNull JsonElement jsonElement, @NonNull Class<T> classOfT) {
        // Unlike fromJson2 and fromJsonSafe, lets Gson's exceptions propagate to the caller.
        return gson.fromJson(jsonElement, classOfT);
    }

    @NonNull
    public static <T> T fromJson(@NonNull byte[] bytes, @NonNull Class<T> classOfT) {
        // InputStreamReader without a charset decodes with the platform default, which is UTF-8 on
        // Android.
        return gson.fromJson(new InputStreamReader(new ByteArrayInputStream(bytes)), classOfT);
    }

    public static String toJsonString(JsonElement jsonElement) {
        try {
            // Any failure is swallowed without logging and turns into an empty string;
            // toJsonString2 is the variant that lets it propagate.
            return gson.toJson(jsonElement);
        } catch (Throwable throwable) {
            return "";
        }
    }

    /**
     * Only string primitives are accepted, so {"k":5} or {"k":true} return defaultValue instead of
     * "5". The numeric getters, by contrast, also take strings.
     */
    public static String getString(JsonObject json, String key, String defaultValue) {
        return getPrimitiveValue(json, key, defaultValue, (JsonPrimitiveMapper<String>) new JsonPrimitiveMapper<String>() {
            @Override
            @NonNull
            public final String map(@NonNull JsonPrimitive data) {
                return data.getAsString();
            }

            @Override
            public final boolean accepts(@NonNull JsonPrimitive value) {
                return value.isString();
            }
        });
    }

    private static BigDecimal getBigDecimal(JsonObject json, String key, BigDecimal defaultValue) {
        return getPrimitiveValue(json, key, defaultValue, (JsonPrimitiveMapper<BigDecimal>) new JsonPrimitiveMapper<BigDecimal>() {
            @Override
            @NonNull
            public final BigDecimal map(@NonNull JsonPrimitive value) {
                return new BigDecimal(value.getAsString());
            }

            @Override
            public final boolean accepts(@NonNull JsonPrimitive value) {
                return value.isNumber() || value.isString();
            }
        });
    }

    @Nullable
    public static JsonObject parseJsonObject(@Nullable String str) {
        try {
            // Null input, malformed text, and valid JSON that is not an object, e.g. "[1,2]" or an
            // empty string, all end in the catch and return null.
            return new JsonParser().parse(str).getAsJsonObject();
        } catch (Exception e) {
            Logger.debugWithThrowable("GsonHelper", "[safeParseToJsonObj] from string fail:", e);
            return null;
        }
    }

    @Nullable
    public static JsonObject parseJsonObject(@Nullable byte[] bytes) {
        try {
            // Has the same outcomes as the String overload, with bytes decoded in the default
            // charset. Null bytes make ByteArrayInputStream throw NullPointerException, which is
            // also caught.
            return new JsonParser().parse(new InputStreamReader(new ByteArrayInputStream(bytes))).getAsJsonObject();
        } catch (Exception e) {
            Logger.debugWithThrowable("GsonHelper", "[safeParseToJsonObj] from byte[] fail:", e);
            return null;
        }
    }

    private static String getString(JsonObject json, String key) {
        return getString(json, key, (String) null);
    }

    private static String toJson(Object object) {
        return gson.toJson(object);
    }

    @NonNull
    public static <T> T firstNonNull(@Nullable T t, @NonNull T defaultValue) {
        // defaultValue is evaluated by the caller even when t is non-null.
        return t != null ? t : defaultValue;
    }

    @Nullable
    public static String bytesToString(@Nullable byte[] data) {
        String text;
        // Null input returns null straight away, so no string building or GC is attempted.
        if (data == null) {
            return null;
        }
        try {
            text = new String(data);
        } catch (Throwable throwable) {
            Logger.debugWithThrowable("GsonHelper", "[safeToString] ", throwable);
            text = null;
        }
        if (text != null) {
            return text;
        }
        // Retry once after a GC in case the first allocation failed for lack of memory.
        System.gc();
        try {
            return new String(data);
        } catch (Throwable throwable) {
            Logger.debugWithThrowable("GsonHelper", "[safeToString] after gc ", throwable);
            // text is still null here, so a second failure returns null.
            return text;
        }
    }

    private static boolean isNullOrEmpty(@Nullable String str) {
        return TextUtils.isEmpty(str) || str.equals("null");
    }

    /**
     * Two filters run before mapping. getMapped rejects a missing key, JSON null, arrays and
     * objects; then mapper.accepts rejects primitives of the wrong kind. Either rejection returns
     * defaultValue silently. Only exceptions from map are logged, so for {"n":"x"} getInt logs and
     * falls back, while {"n":[1]} falls back without a log.
     */
    private static <T> T getPrimitiveValue(@Nullable JsonObject json, @Nullable String key, @Nullable T defaultValue, @NonNull JsonPrimitiveMapper<T> mapper) {
        JsonPrimitive primitive;
        if (json == null || key == null || !json.has(key) || (primitive = (JsonPrimitive) getMapped(json, key, null, new JsonElementMapper<JsonPrimitive>() {
            @Override
            @NonNull
            public final JsonPrimitive map(@NonNull JsonElement data) {
                return data.getAsJsonPrimitive();
            }

            @Override
            public final boolean accepts(@NonNull JsonElement value) {
                return value instanceof JsonPrimitive;
            }
        })) == null || !mapper.accepts(primitive)) {
            return defaultValue;
        }
        // Exceptions from map (number parsing on strings) are turned into defaultValue here, so
        // callers never see them.
        try {
            return mapper.map(primitive);
        } catch (Exception e) {
            Logger.error("GsonHelper", "[getPrimitive] failed to map value: " + primitive);
            return defaultValue;
        }
    }

    private static int getInt(JsonObject json, String key) {
        return getInt(json, key, -1);
    }

    private static long getLong(JsonObject json, String key) {
        return getLong(json, key, -1L);
    }

    @Nullable
    private static BigInteger parseBigInteger(@Nullable String str) {
        BigInteger bigInteger = null;
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        boolean isValid = true;
        try {
            bigInteger = new BigInteger(str);
        } catch (Exception e) {
            Logger.error("GsonHelper", "[safeGetBigInteger] fail " + str);
            isValid = false;
        }
        if (isValid) {
            return bigInteger;
        }
        try {
            return new BigInteger(str);
        } catch (Exception e) {
            Logger.error("GsonHelper", "[safeGetBigInteger] fail again " + str);
            return bigInteger;
        }
    }

    @Nullable
    public static <T> T fromJson2(byte[] bytes, Class<T> classOfT) {
        try {
            return fromJson(bytes, classOfT);
        } catch (Throwable throwable) {
            Logger.infoWithMessage("GsonHelper", throwable, "[safeParseFromJson] error by byte[]");
            return null;
        }
    }

    /**
     * Throwing counterpart of toJsonString; no empty-string fallback.
     */
    public static String toJsonString2(JsonElement jsonElement) {
        return gson.toJson(jsonElement);
    }

    @Nullable
    public static <T> T fromJson2(JsonElement jsonElement, Class<T> classOfT) {
        try {
            return gson.fromJson(jsonElement, classOfT);
        } catch (Throwable throwable) {
            Logger.infoWithMessage("GsonHelper", throwable, "[safeParseFromJson] error by JsonElement");
            return null;
        }
    }

    @Nullable
    public static <T> T fromJsonSafe(@Nullable JsonElement jsonElement, Class<T> classOfT) {
        // A null element returns here before Gson is reached, so nothing is logged for it.
        if (jsonElement == null) {
            return null;
        }
        try {
            return fromJson(jsonElement, classOfT);
        } catch (Throwable throwable) {
            Logger.debugWithThrowable("GsonHelper", "[safeFromJson] error by JsonElement :", throwable);
            return null;
        }
    }

    /**
     * getMapped and getPrimitiveValue always call accepts first and call map only on values it
     * accepted. That is why map may assume the type that accepts checked for.
     */
    interface Mapper<T, R> {
        @NonNull
        T map(@NonNull R r);

        boolean accepts(@NonNull R r);
    }

    interface JsonElementMapper<T> extends Mapper<T, JsonElement> {
    }

    interface JsonPrimitiveMapper<T> extends Mapper<T, JsonPrimitive> {
    }

    /**
     * json.get returns JsonNull, not null, for a key set to JSON null, so the mapper's accepts
     * check turns that case into defaultValue. Exceptions from map are not caught here.
     */
    private static <T> T getMapped(@Nullable JsonObject json, @Nullable String key, @Nullable T defaultValue, @NonNull JsonElementMapper<T> mapper) {
        JsonElement value;
        return (json == null || key == null || !json.has(key) || (value = json.get(key)) == null || !mapper.accepts(value)) ? defaultValue : mapper.map(value);
    }
}
