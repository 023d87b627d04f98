/*
 * Primitive converter for long reads: it accepts only numeric JSON primitives and reads them with
 * Gson's getAsLong, so quoted numbers are rejected.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.support.annotation.NonNull;

import com.google.gson.JsonPrimitive;

final class LongConverter implements GsonExtractor.JsonPrimitiveConverter<Long> {
    LongConverter() {
    }

    @Override
    public boolean matches(@NonNull JsonPrimitive jsonPrimitive) {
        return jsonPrimitive.isNumber();
    }

    @Override
    @NonNull
    public Long convert(@NonNull JsonPrimitive jsonPrimitive) {
        return jsonPrimitive.getAsLong();
    }
}
