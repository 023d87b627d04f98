/*
 * Primitive converter for string reads: it matches only string primitives, so numbers and booleans
 * are not turned into text, and {"id":5} gives getString's default.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.support.annotation.NonNull;

import com.google.gson.JsonPrimitive;

final class StringConverter implements GsonExtractor.JsonPrimitiveConverter<String> {
    StringConverter() {
    }

    @Override
    public boolean matches(@NonNull JsonPrimitive jsonPrimitive) {
        return jsonPrimitive.isString();
    }

    @Override
    @NonNull
    public String convert(@NonNull JsonPrimitive jsonPrimitive) {
        return jsonPrimitive.getAsString();
    }
}
