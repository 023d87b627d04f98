/*
 * Wraps a Gson JsonObject as a BaseResponse. The constructor fills the common status fields from
 * the object, and the object itself is kept so callers can read other fields through getJsonObj.
 * The field holds the very object passed in, not a copy, so later changes to it show through.
 */
package com.tencent.qqmusic.qplayer.openapi.network.base;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse;

import org.jetbrains.annotations.Nullable;

public final class JsonResponse
extends BaseResponse {
    @Nullable
    private final JsonObject jsonObj;

    /**
     * Copies ret, sub_ret, msg and ts into BaseResponse. A null jsonObject, or a field that get
     * yields as null, gives -1, or an empty message for msg.
     */
    public JsonResponse(@Nullable JsonObject jsonObject) {
        this.jsonObj = jsonObject;
        JsonElement jsonElement = jsonObject != null ? jsonObject.get("ret") : null;
        // If ret is present but not numeric, getAsInt throws and construction fails instead of
        // falling back to -1. For example, {"ret":0} gives 0, and a missing ret gives -1.
        super.setRet(jsonElement != null ? Integer.valueOf(jsonElement.getAsInt()).intValue() : -1);
        jsonElement = jsonObject != null ? jsonObject.get("sub_ret") : null;
        super.setSubRet(jsonElement != null ? Integer.valueOf(jsonElement.getAsInt()).intValue() : -1);
        JsonElement jsonElement2 = jsonObject != null ? jsonObject.get("msg") : null;
        String errorMsg = jsonElement2 != null ? jsonElement2.getAsString() : null;
        if (errorMsg == null) {
            errorMsg = "";
        }
        super.setErrorMsg(errorMsg);
        jsonElement2 = jsonObject != null ? jsonObject.get("ts") : null;
        // ts is read with getAsLong, so a timestamp beyond int range is kept whole. A missing ts
        // gives -1, the same marker used for ret and sub_ret.
        super.setTimestamp(jsonElement2 != null ? Long.valueOf(jsonElement2.getAsLong()).longValue() : -1);
    }

    @Nullable
    public final JsonObject getJsonObj() {
        return this.jsonObj;
    }
}
