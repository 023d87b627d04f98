/*
 * Wraps one shared Gson instance with helpers that convert between JSON text, byte arrays,
 * JsonElement trees and Java objects, plus typed field readers for JsonObject. The safe* variants
 * catch failures, log them through QLog and return null, an empty string or a default, while the
 * plain variants let Gson and parser exceptions reach the caller. The field readers pass through
 * getPrimitive and getElement, where a listener pair decides which JSON kinds are accepted and how
 * they are converted. A null object, null or missing key, wrong JSON kind or JSON null all yield
 * the caller's default.
 */
package com.tencent.qqmusic.qplayer.baselib.util;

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

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class GsonHelper {
    public static final String TAG = "GsonHelper";

    /**
     * Every serializing and deserializing helper here uses this instance; it is public and
     * non-final, so reassigning it changes the behavior of all of them.
     */
    @NonNull
    public static Gson gson = new Gson();

    public static int safeToInt(String value) {
        return safeToIntOrDefault(value, 0);
    }

    /**
     * Any parse failure is logged and replaced by defaultValue: null, empty text, a decimal such
     * as "1.5" or a value beyond int range such as "3000000000". Text such as "42" returns 42.
     */
    public static int safeToIntOrDefault(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (Throwable e) {
            QLog.e(TAG, "[safeToInt] error:", e);
        }
        return defaultValue;
    }

    @Nullable
    public static String safeToString(@Nullable byte[] src) {
        if (src == null) {
            return null;
        }
        String result = null;
        try {
            result = new String(src, StandardCharsets.UTF_8);
        } catch (Throwable e) {
            QLog.e(TAG, "[safeToString] ", e);
        }
        // The UTF-8 decode leaves result null only if it threw, for example by running out of
        // memory, so the fallback below runs only after such a failure.
        if (result != null) {
            return result;
        }
        // Retry with the platform charset after freeing memory
        System.gc();
        try {
            result = new String(src);
        } catch (Throwable e) {
            QLog.e(TAG, "[safeToString] after gc ", e);
        }
        // Null here means both decodes failed.
        return result;
    }

    /**
     * Serialization errors are logged and replaced by an empty string, while a null object still
     * serializes normally, to the text null.
     */
    public static String safeToJson(Object object) {
        try {
            return toJson(object);
        } catch (Throwable e) {
            QLog.e(TAG, "[safeToJson] ", e);
        }
        return "";
    }

    /**
     * This overload is picked at compile time when the argument's static type is JsonElement, so a
     * tree is written as-is rather than reflected field by field.
     */
    public static String safeToJson(JsonElement element) {
        try {
            return toJson(element);
        } catch (Throwable e) {
            QLog.e(TAG, "[safeToJson] ", e);
        }
        return "";
    }

    @Nullable
    public static JsonObject safeToJsonObject(@Nullable String json) {
        // A logged null comes back for malformed text, a null string, or valid JSON whose top
        // level is not an object, such as "[1,2]", where getAsJsonObject throws.
        try {
            JsonParser parser = new JsonParser();
            return parser.parse(json).getAsJsonObject();
        } catch (Exception e) {
            QLog.e(TAG, "[safeToJsonObj] from string fail:", e);
            return null;
        }
    }

    @Nullable
    public static JsonObject safeToJsonObject(@Nullable byte[] json) {
        try {
            JsonParser parser = new JsonParser();
            // The InputStreamReader has no charset, so bytes are decoded with the platform
            // default, not explicitly as UTF-8; a null array throws inside the try and yields
            // null.
            return parser.parse(new InputStreamReader(new ByteArrayInputStream(json))).getAsJsonObject();
        } catch (Exception e) {
            QLog.e(TAG, "[safeToJsonObj] from byte[] fail:", e);
            return null;
        }
    }

    @Nullable
    public static JsonObject safeToJsonObject(@Nullable Object json) {
        // Only the parse step is guarded: an exception thrown by toJson while serializing
        // propagates to the caller. A value that serializes to a non-object, such as a list or
        // string, ends as null.
        return safeToJsonObject(toJson(json));
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static String toJson(JsonElement object) {
        return gson.toJson(object);
    }

    public static JsonObject toJsonObject(@NonNull String json) {
        JsonParser parser = new JsonParser();
        // Unlike safeToJsonObject, syntax errors and non-object top levels throw to the caller.
        return parser.parse(json).getAsJsonObject();
    }

    public static JsonObject toJsonObject(@NonNull byte[] json) {
        JsonParser parser = new JsonParser();
        return parser.parse(new InputStreamReader(new ByteArrayInputStream(json))).getAsJsonObject();
    }

    public static JsonObject toJsonObject(@NonNull Object json) {
        // Serializes the object to text and parses it back, yielding a new tree that does not
        // track later changes to the object.
        return toJsonObject(toJson(json));
    }

    @Nullable
    public static String getString(JsonObject jsonObject, @Nullable String key) {
        // Only JSON string values are returned; a number field such as {"id": 5} read here yields
        // null, not "5".
        return getString(jsonObject, key, null);
    }

    @Nullable
    public static String getString(JsonObject jsonObject, @Nullable String key, @Nullable String defValue) {
        return getPrimitive(jsonObject, key, defValue, new IGetPrimitiveListener<String>() {
            @Override
            public boolean accepts(@NonNull JsonPrimitive primitive) {
                return primitive.isString();
            }

            @NonNull
            @Override
            public String convert(@NonNull JsonPrimitive primitive) {
                return primitive.getAsString();
            }
        });
    }

    public static long getLong(@Nullable JsonObject jsonObject, @Nullable String key) {
        // -1 is returned when the key is absent, null or not a JSON number, so a stored -1 cannot
        // be told apart from a miss.
        return getLong(jsonObject, key, -1);
    }

    public static long getLong(@Nullable JsonObject jsonObject, @Nullable String key, long defValue) {
        // Both {"t": 12} and {"t": 12.0} pass the number check, while a quoted "12" fails it and
        // gives defValue.
        Long value = getPrimitive(jsonObject, key, defValue, new IGetPrimitiveListener<Long>() {
            @Override
            public boolean accepts(@NonNull JsonPrimitive primitive) {
                return primitive.isNumber();
            }

            @NonNull
            @Override
            public Long convert(@NonNull JsonPrimitive primitive) {
                return primitive.getAsLong();
            }
        });
        // Unboxing cannot meet null, because getPrimitive returns either the boxed defValue or a
        // non-null converted value.
        return value;
    }

    public static boolean getBoolean(@Nullable JsonObject jsonObject, @Nullable String key) {
        // A boolean stored as text, as in {"on": "true"}, is not a JSON boolean and reads as
        // false.
        return getBoolean(jsonObject, key, false);
    }

    public static boolean getBoolean(@Nullable JsonObject jsonObject, @Nullable String key, boolean defValue) {
        Boolean value = getPrimitive(jsonObject, key, defValue, new IGetPrimitiveListener<Boolean>() {
            @Override
            public boolean accepts(@NonNull JsonPrimitive primitive) {
                return primitive.isBoolean();
            }

            @NonNull
            @Override
            public Boolean convert(@NonNull JsonPrimitive primitive) {
                return primitive.getAsBoolean();
            }
        });
        return value;
    }

    @Nullable
    public static JsonObject getJsonObject(@Nullable JsonObject jsonObject, @Nullable String key) {
        return getJsonObject(jsonObject, key, null);
    }

    @Nullable
    public static JsonObject getJsonObject(@Nullable JsonObject jsonObject, @Nullable String key,
                                           @Nullable JsonObject defValue) {
        // Arrays, primitives and JSON null are rejected, so only a nested object is returned;
        // anything else gives defValue.
        return getElement(jsonObject, key, defValue, new IGetElementListener<JsonObject>() {
            @Override
            public boolean accepts(@NonNull JsonElement element) {
                return element.isJsonObject();
            }

            @NonNull
            @Override
            public JsonObject convert(@NonNull JsonElement element) {
                return element.getAsJsonObject();
            }
        });
    }

    public static <T> T getElement(@Nullable JsonObject jsonObject, @Nullable String key, @Nullable T defValue,
                                   @NonNull IGetElementListener<T> listener) {
        // Checking presence first means a null object, a null key or a missing key returns
        // defValue without consulting the listener.
        if (jsonObject == null || key == null || !jsonObject.has(key)) {
            return defValue;
        }

        JsonElement element = jsonObject.get(key);
        // accepts runs before convert, so convert only ever sees elements of the kind it accepted.
        if (element != null && listener.accepts(element)) {
            return listener.convert(element);
        }
        return defValue;
    }

    public static int getInt(@Nullable JsonObject jsonObject, @Nullable String key) {
        return getInt(jsonObject, key, -1);
    }

    public static int getInt(@Nullable JsonObject jsonObject, @Nullable String key, int defValue) {
        Integer value = getPrimitive(jsonObject, key, defValue, new IGetPrimitiveListener<Integer>() {
            @Override
            public boolean accepts(@NonNull JsonPrimitive primitive) {
                return primitive.isNumber();
            }

            @NonNull
            @Override
            public Integer convert(@NonNull JsonPrimitive primitive) {
                // A numeric string such as "5" already failed accepts, so it never reaches this
                // conversion and gets defValue.
                return primitive.getAsInt();
            }
        });
        return value;
    }

    public static <T> T getPrimitive(@Nullable JsonObject jsonObject, @Nullable String key, @Nullable T defValue,
                                     @NonNull IGetPrimitiveListener<T> listener) {
        if (jsonObject == null || key == null || !jsonObject.has(key)) {
            return defValue;
        }
        // Narrows the element to a JsonPrimitive with a null default, so objects, arrays and JSON
        // null fall through to defValue. Only then does the caller's listener filter by string,
        // number or boolean.
        JsonPrimitive primitive = getElement(jsonObject, key, null, new IGetElementListener<JsonPrimitive>() {
            @Override
            public boolean accepts(@NonNull JsonElement element) {
                return element.isJsonPrimitive();
            }

            @NonNull
            @Override
            public JsonPrimitive convert(@NonNull JsonElement element) {
                return element.getAsJsonPrimitive();
            }
        });
        if (primitive != null && listener.accepts(primitive)) {
            return listener.convert(primitive);
        }
        return defValue;
    }

    // Checks whether a JSON item has the expected kind and converts it to the target value
    public interface IGetListener<T, K> {
        /**
         * Both getElement and getPrimitive check accepts first and call convert only on accepted
         * items, so convert may assume the expected kind.
         */
        boolean accepts(@NonNull K item);

        @NonNull
        T convert(@NonNull K item);
    }

    public interface IGetElementListener<T> extends IGetListener<T, JsonElement> {
    }

    public interface IGetPrimitiveListener<T> extends IGetListener<T, JsonPrimitive> {
    }

    public static boolean isNullOrEmptyText(@Nullable String src) {
        // Also returns true for the four-character text "null"; whitespace-only text such as " "
        // returns false.
        if (TextUtils.isEmpty(src) || src.equals("null")) {
            return true;
        }
        return false;
    }

    @NonNull
    public static <T> T fromJson(@NonNull String json, @NonNull Class<T> classOfT) throws RuntimeException {
        return gson.fromJson(json, classOfT);
    }

    @Nullable
    public static <T> T fromJson(@NonNull String json, @NonNull Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    @Nullable
    public static <T> T fromJsonStream(@NonNull byte[] jsonStream, @NonNull Class<T> classOfT) {
        // Bytes are decoded with the platform default charset, as in the byte[] parsers above.
        return gson.fromJson(new InputStreamReader(new ByteArrayInputStream(jsonStream)), classOfT);
    }

    @NonNull
    public static <T> T fromJson(@NonNull JsonElement json, @NonNull Class<T> classOfT) throws RuntimeException {
        return gson.fromJson(json, classOfT);
    }

    @NonNull
    public static <T> T fromJson(@NonNull JsonElement json,
                                 @NonNull Type typeOfT) throws RuntimeException {
        return gson.fromJson(json, typeOfT);
    }

    @NonNull
    public static JsonArray toStringJsonArray(@NonNull List<String> stringList) {
        // The anonymous TypeToken subclass keeps List<String> available at runtime, so Gson builds
        // an array of string primitives, for example ["a","b"].
        return toJsonArray(stringList, new TypeToken<List<String>>() {});
    }

    @NonNull
    public static JsonArray toIntJsonArray(@NonNull List<Integer> intList) {
        return toJsonArray(intList, new TypeToken<List<Integer>>() {});
    }

    public static JsonElement toLongJsonArray(List<Long> intList) {
        return toJsonArray(intList, new TypeToken<List<Long>>() {});
    }

    @NonNull
    public static <T> JsonArray toJsonArray(@NonNull List<T> classList, @NonNull TypeToken typeToken) {
        // typeToken is raw, so nothing ties its type to the list's element type. A null list
        // serializes to JsonNull, and getAsJsonArray then throws.
        return gson.toJsonTree(classList, typeToken.getType()).getAsJsonArray();
    }

    @NonNull
    public static <T> T orDefault(@Nullable T src, @NonNull T dft) {
        // Only null is replaced; an empty string or empty collection passes through unchanged.
        return src == null ? dft : src;
    }

    @Nullable
    public static <T> T safeFromJson(@Nullable String json, Class<T> clazz) {
        T result = null;
        // Null or empty input skips parsing and returns null without logging, while parse or
        // mapping errors are logged with the full JSON text and also give null.
        if (!TextUtils.isEmpty(json)) {
            try {
                result = fromJson(json, clazz);
            } catch (Throwable throwable) {
                QLog.e(TAG, "[safeFromJson] error " + (json) +
                        " thowable:", throwable);
            }
        }
        return result;
    }

    @Nullable
    public static <T> T safeFromJson(@Nullable String json, Type clazz) {
        T result = null;
        // Same behavior with a generic Type, such as one built from a TypeToken for List<Foo>,
        // which a Class object cannot express.
        if (!TextUtils.isEmpty(json)) {
            try {
                result = fromJson(json, clazz);
            } catch (Throwable throwable) {
                QLog.e(TAG, "[safeFromJson] error " + (json) +
                        " thowable:", throwable);
            }
        }
        return result;
    }

    @Nullable
    public static <T> T safeFromJsonElement(@Nullable JsonElement jsonElement, Class<T> clazz) {
        T result = null;
        // A null element gives null silently; conversion errors are logged without the element's
        // contents.
        if (jsonElement != null) {
            try {
                result = fromJson(jsonElement, clazz);
            } catch (Throwable throwable) {
                QLog.e(TAG, "[safeFromJson] error by JsonElement :", throwable);
            }
        }
        return result;
    }

    @Nullable
    public static <T> T safeFromJsonBytes(@Nullable byte[] jsonBytes, Class<T> clazz) {
        T result = null;
        // Null bytes give null; other bytes are decoded with the platform default charset before
        // mapping.
        if (jsonBytes != null) {
            try {
                result = fromJsonStream(jsonBytes, clazz);
            } catch (Throwable throwable) {
                QLog.e(TAG, "[safeFromJson] error by byte[] :", throwable);
            }
        }
        return result;
    }
}
