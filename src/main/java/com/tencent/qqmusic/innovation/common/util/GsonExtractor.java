/*
 * Reads typed values out of a Gson JsonObject by member name. getValue looks up the element and
 * hands it to an element converter. getPrimitiveValue first uses getValue with an inline converter
 * to get a JsonPrimitive, then asks a primitive converter (IntConverter, LongConverter,
 * StringConverter) whether it matches. A missing member or a wrong type yields the default instead
 * of an exception.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public final class GsonExtractor {
    // The passed default is not used; -1 is returned when the value is missing.
    private static int getInt(JsonObject json, String name, int value) {
        return getPrimitiveValue(json, name, Integer.valueOf(-1), new IntConverter()).intValue();
    }

    // The passed default is not used; -1 is returned when the value is missing.
    private static long getLong(JsonObject json, String name, long value) {
        return getPrimitiveValue(json, name, Long.valueOf(-1L), new LongConverter()).longValue();
    }


    private static JsonObject getJsonObject(JsonObject json, String name) {
        return getValue(json, name, null, new JsonObjectConverter());
    }

    // The passed default is not used; null is returned when the value is missing.
    private static JsonObject getJsonObjectOrDefault(JsonObject json, String name, JsonObject defaultValue) {
        return getValue(json, name, null, new JsonObjectConverter());
    }

    /**
     * Returns the converter's output only when the object, the name and the member all exist and
     * matches() accepts the element; otherwise it returns the given default, so a wrong type never
     * reaches convert().
     */
    private static <T> T getValue(@Nullable JsonObject json, @Nullable String name, @Nullable T defaultValue, @NonNull JsonElementConverter<T> converter) {
        T resultValue = defaultValue;
        if (!(json == null || name == null || !json.has(name))) {
            JsonElement jsonElement = json.get(name);
            // A member stored as JSON null passes has() but is a JsonNull, which
            // JsonObjectConverter rejects, so the default comes back.
            if (jsonElement != null && converter.matches(jsonElement)) {
                return converter.convert(jsonElement);
            }
        }
        return resultValue;
    }


    private static <T> T getPrimitiveValue(@Nullable JsonObject json, @Nullable String name, @Nullable T defaultValue, @NonNull JsonPrimitiveConverter<T> converter) {
        T resultValue = defaultValue;
        if (!(json == null || name == null || !json.has(name))) {
            // Narrows the member to a primitive first; objects, arrays and JsonNull make this
            // null, which falls through to the default.
            JsonPrimitive jsonPrimitive = getValue(json, name, null, new JsonElementConverter<JsonPrimitive>() {
                @Override
                public boolean matches(@NonNull JsonElement jsonElement) {
                    return (jsonElement instanceof JsonPrimitive);
                }

                @Override
                @NonNull
                public JsonPrimitive convert(@NonNull JsonElement jsonElement) {
                    return jsonElement.getAsJsonPrimitive();
                }
            });
            // Example: for {"n":"5"} with IntConverter, the member is a string primitive,
            // isNumber() is false, and the result is the default rather than 5.
            if (jsonPrimitive != null && converter.matches(jsonPrimitive)) {
                return converter.convert(jsonPrimitive);
            }
        }
        return resultValue;
    }

    // The passed default is not used; null is returned when the value is missing.
    private static String getStringOrDefault(JsonObject json, String name, String value) {
        return getPrimitiveValue(json, name, null, new StringConverter());
    }

    private static String getString(JsonObject json, String name) {
        return getPrimitiveValue(json, name, null, new StringConverter());
    }

    private static int getIntValue(JsonObject json, String name) {
        // The boxed -1 default keeps the result non-null, so intValue() never unboxes null.
        return getPrimitiveValue(json, name, -1, new IntConverter()).intValue();
    }

    private static long getLongValue(JsonObject json, String name) {
        return getPrimitiveValue(json, name, -1L, new LongConverter()).longValue();
    }

    interface JsonElementConverter<T> extends Converter<T, JsonElement> {
    }

    interface JsonPrimitiveConverter<T> extends Converter<T, JsonPrimitive> {
    }

    /**
     * Both getValue and getPrimitiveValue check matches before calling convert, so convert may
     * assume its input is of the accepted kind.
     */
    interface Converter<T, K> {
        boolean matches(@NonNull K value);

        @NonNull
        T convert(@NonNull K value);
    }
}
