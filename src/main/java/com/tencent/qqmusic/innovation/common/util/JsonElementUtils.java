/*
 * Reads typed values out of a JsonObject field. A caller-supplied default comes back whenever the
 * object or key is null, the key is absent, or the stored value has the wrong kind. It carries the
 * same getters and listener interfaces as GsonHelper's JsonObject helpers but stands alone. Each
 * typed getter goes through getPrimitiveOrDefault or getElementOrDefault, where a listener's
 * canConvert checks the element before convert builds the result.
 */
package com.tencent.qqmusic.innovation.common.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Description : Json元素的转换工具
 */
public final class JsonElementUtils {

    public static <T> T getElementOrDefault(@Nullable JsonObject json, @Nullable String key, @Nullable T defaultVal, @NonNull IGetElementListener<T> listener) {

        // 获取类没有出问题（map和key都不为null，并且map有这个key）
        if (json == null || key == null || !json.has(key)) {
            return defaultVal;
        }
        // 调用listener进行判断是否是我们想要的结果，是：listener提供转换的能力，从JsonElement转换成对应类型的对象
        // 防止抛异常
        JsonElement elem = json.get(key);
        // For {"a":null}, has("a") is true but get returns JsonNull. JsonNull passes neither
        // isJsonObject nor isJsonPrimitive, so the default is returned.
        return elem != null && listener.canConvert(elem) ? listener.convert(elem) : defaultVal;
    }

    public static int getInt(JsonObject data, String key) {
        // -1 covers null data, a missing key and non-numbers alike, so a stored -1 is
        // indistinguishable.
        return getIntOrDefault(data, key, -1);
    }

    public static int getIntOrDefault(JsonObject data, String key, int defaultValueInt) {
        Integer ret = getPrimitiveOrDefault(data, key, defaultValueInt, new IGetPrimitiveListener<Integer>() {
            @Override
            public boolean canConvert(@NonNull JsonPrimitive jsonPrimitive) {
                // A numeric string fails isNumber: {"n":"12"} gives the default, {"n":12} gives
                // 12.
                return jsonPrimitive.isNumber();
            }

            @NonNull
            @Override
            public Integer convert(@NonNull JsonPrimitive jsonPrimitive) {
                return jsonPrimitive.getAsInt();
            }
        });
        return ret;
    }

    public static JsonObject getJsonObject(JsonObject data, String key) {
        return getJsonObjectOrDefault(data, key, null);
    }

    public static JsonObject getJsonObjectOrDefault(JsonObject data, String key, JsonObject defaultJsonObj) {
        JsonObject ret = getElementOrDefault(data, key, defaultJsonObj, new IGetElementListener<JsonObject>() {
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
        return ret;
    }

    public static long getLong(JsonObject data, String key) {
        return getLongOrDefault(data, key, -1L);
    }

    public static long getLongOrDefault(JsonObject data, String key, long defaultValueLong) {
        // Unboxing cannot hit null, since the boxed default and convert both supply a value.
        long ret = getPrimitiveOrDefault(data, key, defaultValueLong, new IGetPrimitiveListener<Long>() {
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
        return ret;
    }

    /**
     * convert is called only after canConvert returned true for the same value, and it must not
     * return null.
     */
    public interface IGetListener<T, K> {

        boolean canConvert(@NonNull K k);

        /**
         * 对外提供转换能力，方便转换成对应类型的结果
         */
        @NonNull
        T convert(@NonNull K k);
    }

    public interface IGetPrimitiveListener<T> extends IGetListener<T, JsonPrimitive> {
    }

    public interface IGetElementListener<T> extends IGetListener<T, JsonElement> {
    }

    public static <T> T getPrimitiveOrDefault(@Nullable JsonObject json, @Nullable String key, @Nullable T defaultVal, @NonNull IGetPrimitiveListener<T> listener) {

        if (json == null || key == null || !json.has(key)) {
            return defaultVal;
        }
        // Null here stands for an object, array or JSON null. The caller's listener then checks
        // the primitive's own kind, e.g. isString rejects {"s":true}.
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
        // 得到json成功后，还需要进行转换
        return primitive != null && listener.canConvert(primitive) ? listener.convert(primitive) : defaultVal;
    }

    public static String getString(JsonObject data, String key) {
        // Numbers are not converted: {"s":5} gives null, the same as a missing key.
        return getStringOrDefault(data, key, null);
    }

    public static String getStringOrDefault(JsonObject data, String key, String defaultStr) {
        return getPrimitiveOrDefault(data, key, defaultStr, new IGetPrimitiveListener<String>() {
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

}
