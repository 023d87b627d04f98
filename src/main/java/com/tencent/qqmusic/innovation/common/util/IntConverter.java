/*
 * Primitive converter for int reads: it accepts only numeric JSON primitives and reads them with
 * Gson's getAsInt, so quoted numbers are rejected.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.support.annotation.NonNull;

import com.google.gson.JsonPrimitive;

final class IntConverter implements GsonExtractor.JsonPrimitiveConverter<Integer> {
    IntConverter() {
    }

    @Override
    public boolean matches(@NonNull JsonPrimitive jsonPrimitive) {
        return jsonPrimitive.isNumber();
    }

    @Override
    @NonNull
    public Integer convert(@NonNull JsonPrimitive jsonPrimitive) {
        return jsonPrimitive.getAsInt();
    }
}
