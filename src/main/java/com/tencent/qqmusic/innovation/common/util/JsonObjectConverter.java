/*
 * Element converter for nested objects in GsonExtractor.getValue: it matches only JsonObject
 * elements, so arrays, primitives and JsonNull fall back to the caller's default.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.support.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class JsonObjectConverter implements GsonExtractor.JsonElementConverter<JsonObject> {
    JsonObjectConverter() {
    }

    @Override
    public boolean matches(@NonNull JsonElement jsonElement) {
        return jsonElement instanceof JsonObject;
    }

    @Override
    @NonNull
    public JsonObject convert(@NonNull JsonElement jsonElement) {
        return jsonElement.getAsJsonObject();
    }
}
