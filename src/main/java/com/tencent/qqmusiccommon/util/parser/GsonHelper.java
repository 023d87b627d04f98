/*
 * Wraps one shared Gson instance and Gson's JsonParser in static helpers that turn objects,
 * strings and bytes into JSON trees or typed objects, and back again. Methods named safe… catch
 * failures, log them through CycloneLog under TAG and return a fallback such as null, "" or a
 * default. The other methods let Gson's exceptions reach the caller. The typed getters read one
 * member of a JsonObject through an IGetListener pair. matches decides whether the element has the
 * wanted shape, and only then does convert produce the value; any miss yields the caller's
 * default.
 */
package com.tencent.qqmusiccommon.util.parser;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.lordaren.cyclone.CycloneLog;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON工具类，使用GSON
 */
public final class GsonHelper {

    public static final String TAG = "GsonHelper";

    /**
     * Strategy for reading one JSON member. The getters below call matches first and call convert
     * only when it returned true, so convert may assume the shape that matches checked.
     */
    public interface IGetListener<T, K> {
        /**
         * JsonElement是否符合目标
         * @param element 待转化的JsonElement
         */
        boolean matches(@NonNull K element);

        /**
         * 将JsonElement转化为目标对象
         * @param element 待转化的JsonElement
         */
        @NonNull
        T convert(@NonNull K element);
    }

    public interface IGetElementListener<T> extends IGetListener<T, JsonElement> {}

    public interface IGetPrimitiveListener<T> extends IGetListener<T, JsonPrimitive> {}

    /**
     * Used by every helper here. The field is not final, so reassigning it changes the behavior of
     * all helpers at once.
     */
    @NonNull
    public static Gson gson = new Gson();

    /**
     * Falls back to 0, so a missing or malformed number cannot be told apart from a real 0.
     */
    public static int safeToInt(String str) {
        return safeToInt(str, 0);
    }

    public static int safeToInt(String str, int defaultValue) {
        int result;
        // Catching Throwable also covers the NumberFormatException thrown for null, empty or
        // non-numeric text. For example, "12a" logs and yields defaultValue.
        try {
            result = Integer.parseInt(str);
        } catch (Throwable throwable) {
            CycloneLog.defaultInstance.errorWithCause(TAG, "[safeToInt] error:", throwable);
            result = defaultValue;
        }

        return result;
    }

    public static String safeToJsonString(JsonElement element) {
        try {
            // Any serialization failure is logged and turned into an empty string instead of
            // propagating.
            return elementToJsonString(element);
        } catch (Throwable throwable) {
            CycloneLog.defaultInstance.errorWithCause(TAG, "[safeToJson] ", throwable);
        }

        return "";
    }

    /**
     * Round-trips the object through its JSON text. A null object serializes to "null", which is
     * not an object, so the inner parse fails, logs and returns null. The outer catch therefore
     * sees only failures from serialization itself.
     */
    @Nullable
    public static JsonObject safeToJsonObject(@Nullable Object object) {
        try {
            return safeStringToJsonObject(objectToJsonString(object));
        } catch (Throwable e) {
            CycloneLog.defaultInstance.errorWithCause(TAG, "[safeToJsonObj] from Object fail:", e);
        }
        return null;
    }

    /**
     * Catches Exception only, unlike the Throwable catches elsewhere, so an Error such as
     * OutOfMemoryError still propagates. Valid JSON whose top level is not an object, such as an
     * array, also ends up as null.
     */
    @Nullable
    public static JsonObject safeStringToJsonObject(@Nullable String jsonStr) {
        try {
            return new JsonParser().parse(jsonStr).getAsJsonObject();
        } catch (Exception throwable) {
            CycloneLog.defaultInstance.errorWithCause(TAG, "[safeToJsonObj] from string fail:", throwable);
        }
        return null;
    }

    @Nullable
    public static JsonObject safeBytesToJsonObject(@Nullable byte[] jsonBytes) {
        try {
            // The InputStreamReader decodes the bytes with the platform default charset, not an
            // explicit one.
            return new JsonParser().parse(new InputStreamReader(new ByteArrayInputStream(jsonBytes)))
                    .getAsJsonObject();
        } catch (Exception throwable) {
            CycloneLog.defaultInstance.errorWithCause(TAG, "[safeToJsonObj] from byte[] fail:", throwable);
        }
        return null;
    }

    @Nullable
    public static String safeBytesToString(@Nullable byte[] str) {
        // A null array returns null before any decoding or logging.
        if (str == null) return null;

        String result = null;
        try {
            // The first attempt decodes as UTF-8. A failure here, including an OutOfMemoryError,
            // is only logged.
            result = new String(str, "UTF-8");
        } catch (Throwable throwable) {
            CycloneLog.defaultInstance.errorWithCause(TAG, "[safeToString] ", throwable);
        }

        if (result != null) {
            return result;
        } else {
            // Requests a collection before retrying, so a failure caused by memory pressure gets
            // one more chance.
            System.gc();
        }

        try {
            // The retry uses the platform default charset, so its text may differ from UTF-8
            // decoding. If the retry also fails, null is returned.
            result = new String(str);
        } catch (Throwable throwable) {
            CycloneLog.defaultInstance.errorWithCause(TAG, "[safeToString] after gc ", throwable);
        }

        return result;
    }

    public static String elementToJsonString(JsonElement element) {
        return gson.toJson(element);
    }

    public static String objectToJsonString(Object object) {
        return gson.toJson(object);
    }

    /**
     * Unlike safeToJsonObject, a value that does not serialize to a JSON object throws
     * IllegalStateException from getAsJsonObject.
     */
    public static JsonObject objectToJsonObject(@NonNull Object object) {
        return stringToJsonObject(objectToJsonString(object));
    }

    /**
     * Throws JsonSyntaxException for malformed text and IllegalStateException when the top-level
     * value is not an object.
     */
    public static JsonObject stringToJsonObject(@NonNull String jsonStr) {
        return new JsonParser().parse(jsonStr).getAsJsonObject();
    }

    public static JsonObject bytesToJsonObject(@NonNull byte[] jsonBytes) {
        return new JsonParser().parse(new InputStreamReader(new ByteArrayInputStream(jsonBytes)))
                .getAsJsonObject();
    }

    /**
     * Gson reports malformed input as JsonSyntaxException, a RuntimeException that the caller must
     * handle. safeFromJsonElement is the catching variant.
     */
    @NonNull
    public static <T> T fromJsonElement(@NonNull JsonElement jsonElement, @NonNull Class<T> classOfT)
            throws RuntimeException {
        return gson.fromJson(jsonElement, classOfT);
    }

    @NonNull
    public static <T> T fromJsonElementType(@NonNull JsonElement jsonElement, @NonNull Type type)
            throws RuntimeException {
        return gson.fromJson(jsonElement, type);
    }

    @NonNull
    public static <T> T fromJson(@NonNull String json, @NonNull Class<T> classOfT)
            throws RuntimeException {
        return gson.fromJson(json, classOfT);
    }

    /**
     * Taking a Type rather than a Class allows generic targets, such as the type of a TypeToken
     * for a parameterized list.
     */
    @Nullable
    public static <T> T fromJsonType(@NonNull String json, @NonNull Type type) {
        return gson.fromJson(json, type);
    }

    @Nullable
    public static <T> T fromBytes(@NonNull byte[] json, @NonNull Class<T> classOfT) {
        return gson.fromJson(new InputStreamReader(new ByteArrayInputStream(json)),
                classOfT);
    }

    /**
     * get element of JsonObject
     * @param obj JsonObject
     * @param key key
     */
    public static <T> T getElementOrDefault(@Nullable JsonObject obj, @Nullable String key,
                                            @Nullable T defVal, @NonNull IGetElementListener<T> listener) {
        // A null object or key skips the lookup entirely and returns defVal.
        if (obj != null && key != null) {
            if (obj.has(key)) {
                JsonElement element = obj.get(key);
                // A present key holding JSON null yields a JsonNull, not Java null, so it reaches
                // convert only if the listener accepts it.
                if (element != null && listener.matches(element)) {
                    return listener.convert(element);
                }
            }
        }

        return defVal;
    }

    /**
     * In this overload a missing or non-numeric member reads as -1.
     */
    public static int getIntOrDefault(JsonObject obj, String key) {
        return getIntOrDefault(obj, key, -1);
    }

    public static int getIntOrDefault(JsonObject obj, String key, int defVal) {
        return getPrimitiveOrDefault(obj, key, defVal, new IGetPrimitiveListener<Integer>() {
            @Override
            public boolean matches(@NonNull JsonPrimitive primitive) {
                // isNumber is false for a JSON string such as "5", so quoted numbers return defVal
                // instead of being parsed.
                return primitive.isNumber();
            }

            @NonNull
            @Override
            public Integer convert(@NonNull JsonPrimitive primitive) {
                return primitive.getAsInt();
            }
        });
    }

    public static JsonObject getJsonObject(JsonObject obj, String key) {
        return getJsonObjectOrDefault(obj, key, null);
    }

    public static JsonObject getJsonObjectOrDefault(JsonObject obj, String key, JsonObject defVal) {
        return getElementOrDefault(obj, key, defVal, new IGetElementListener<JsonObject>() {
            @Override
            public boolean matches(@NonNull JsonElement element) {
                return element.isJsonObject();
            }

            @NonNull
            @Override
            public JsonObject convert(@NonNull JsonElement element) {
                return element.getAsJsonObject();
            }
        });
    }

    public static long getLongOrDefault(JsonObject obj, String key) {
        return getLongOrDefault(obj, key, -1);
    }

    public static long getLongOrDefault(JsonObject obj, String key, long defVal) {
        return getPrimitiveOrDefault(obj, key, defVal, new IGetPrimitiveListener<Long>() {
            @Override
            public boolean matches(@NonNull JsonPrimitive primitive) {
                return primitive.isNumber();
            }

            @NonNull
            @Override
            public Long convert(@NonNull JsonPrimitive primitive) {
                return primitive.getAsLong();
            }
        });
    }

    public static <T> T getPrimitiveOrDefault(@Nullable JsonObject obj, @Nullable String key,
                                              @Nullable T defVal, @NonNull IGetPrimitiveListener<T> listener) {
        if (obj != null && key != null) {
            if (obj.has(key)) {
                // Narrows the member to a JsonPrimitive first. Objects, arrays and JSON null fail
                // isJsonPrimitive and leave element null, so the typed listener only ever sees
                // primitives.
                JsonPrimitive element = getElementOrDefault(obj, key, null,
                        new IGetElementListener<JsonPrimitive>() {
                            @Override
                            public boolean matches(@NonNull JsonElement element) {
                                return element.isJsonPrimitive();
                            }

                            @NonNull
                            @Override
                            public JsonPrimitive convert(@NonNull JsonElement element) {
                                return element.getAsJsonPrimitive();
                            }
                        });
                // This is the second gate, where the typed listener checks the kind of primitive.
                // For example, in getIntOrDefault a boolean true fails isNumber and defVal is
                // returned.
                if (element != null && listener.matches(element)) {
                    return listener.convert(element);
                }
            }
        }

        return defVal;
    }

    public static String getString(JsonObject obj, String key) {
        return getStringOrDefault(obj, key, null);
    }

    public static String getStringOrDefault(JsonObject obj, String key, String defVal) {
        return getPrimitiveOrDefault(obj, key, defVal, new IGetPrimitiveListener<String>() {
            @Override
            public boolean matches(@NonNull JsonPrimitive primitive) {
                // Only JSON strings match. A number member such as 5 returns defVal rather than
                // "5".
                return primitive.isString();
            }

            @NonNull
            @Override
            public String convert(@NonNull JsonPrimitive primitive) {
                return primitive.getAsString();
            }
        });
    }

    /**
     * Detect the string whether is explicitly null.
     * If str is empty or equal to "null", return true
     */
    public static boolean isNullOrEmptyString(@Nullable String str) {
        // The check is case-sensitive: "null" returns true, but "NULL" and " null" do not.
        return TextUtils.isEmpty(str) || str.equals("null");
    }

    @NonNull
    public static <T> JsonArray toJsonArray(@NonNull List<T> list, @NonNull TypeToken tt) {
        // Serializes using the token's type rather than the list's runtime class, so element
        // handling follows the declared generic argument.
        return gson.toJsonTree(list, tt.getType()).getAsJsonArray();
    }

    /**
     * @param list the list of integer, can't be null
     */
    @NonNull
    public static JsonArray integerListToJsonArray(@NonNull List<Integer> list) {
        return toJsonArray(list, new TypeToken<List<Integer>>() {});
    }

    public static JsonElement longListToJsonElement(List<Long> list) {
        return toJsonArray(list, new TypeToken<List<Long>>() {});
    }

    @NonNull
    public static <T> JsonArray serializableListToJsonArray(@NonNull List<T> list) {
        // Passes the List<Serializable> token whatever T is, so Gson sees every element declared
        // as Serializable.
        return toJsonArray(list, new TypeToken<List<Serializable>>() {});
    }

    /**
     * @param list the list of string, can't be null
     */
    @NonNull
    public static JsonArray stringListToJsonArray(@NonNull List<String> list) {
        return toJsonArray(list, new TypeToken<List<String>>() {});
    }

    /**
     * return default value if obj is null
     */
    @NonNull
    public static <T> T defaultIfNull(@Nullable T obj, @NonNull T defVal) {
        return obj == null ? defVal : obj;
    }

    @Nullable
    public static <T> T safeFromJsonElement(@Nullable JsonElement jsonElement, Class<T> clazz) {
        T result = null;
        try {
            // A null element returns null without logging. Any conversion failure is logged and
            // also yields null.
            if (jsonElement != null) {
                result = fromJsonElement(jsonElement, clazz);
            }
        } catch (Throwable throwable) {
            CycloneLog.defaultInstance.errorWithCause(TAG, "[safeFromJson] error by JsonElement :", throwable);
            result = null;
        }

        return result;
    }

    @Nullable
    public static <T> T safeFromJson(@Nullable String json, Class<T> clazz) {
        T result = null;
        try {
            // Null or empty text returns null without calling Gson.
            if (!TextUtils.isEmpty(json)) {
                result = fromJson(json, clazz);
            }
        } catch (Throwable throwable) {
            // The log message includes the whole input text.
            CycloneLog.defaultInstance.errorWithCause(TAG, "[safeFromJson] error " + json
                    + " thowable:", throwable);
            result = null;
        }

        return result;
    }

    @Nullable
    public static <T> T safeFromJsonType(@Nullable String json, Type type) {
        T result = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                result = fromJsonType(json, type);
            }
        } catch (Throwable throwable) {
            CycloneLog.defaultInstance.errorWithCause(TAG, "[safeFromJson] error " + json
                    + " thowable:", throwable);
            result = null;
        }

        return result;
    }

    @Nullable
    public static <T> T safeFromBytes(@Nullable byte[] json, Class<T> clazz) {
        T result = null;
        try {
            // Only a null array is checked beforehand; an empty array still goes to Gson.
            if (json != null) {
                result = fromBytes(json, clazz);
            }
        } catch (Throwable throwable) {
            CycloneLog.defaultInstance.errorWithCause(TAG, "[safeFromJson] error by byte[] :", throwable);
            result = null;
        }

        return result;
    }

}
