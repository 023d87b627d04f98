/*
 * Static helpers that find one item in a ModuleResp by module and method and convert its data.
 * They also build the "module.method" key that request items and response lookups share. getResult
 * converts only when isSuccess holds and the item carries a response converter. Every failed check
 * yields null rather than an exception.
 */
package com.tencent.qqmusiccommon.cgi.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.tencent.qqmusiccommon.cgi.converter.base.MRResponseItemConverter;
import com.tencent.qqmusiccommon.cgi.response.ModuleResp;
import com.tencent.qqmusicplayerprocess.network.CommonResponse;

public final class ModuleRequestHelper {

    /**
     * 解析ModuleResult数据
     */
    @Nullable
    public static <T> T getResult(@NonNull ModuleResp moduleResp, String module, String method, Class<T> clazz) {
        final ModuleResp.ModuleItemResp item = moduleResp.getItem(module, method);
        if (!isSuccess(item)) {
            return null;
        }
        MRResponseItemConverter<Object> responseItemConverter = item.getConverter();
        if (responseItemConverter == null) {
            return null;
        }
        // The item's own converter turns the raw data into clazz, so the data type depends on the
        // protocol that produced the item.
        return responseItemConverter.convert(item.getData(), clazz);
    }

    /**
     * 解析ModuleResult数据
     */
    @Nullable
    public static <T> T getResultFromResponse(@Nullable CommonResponse response, String module, String method, Class<T> clazz) {
        // A null response, or one without moduleResp, gives null.
        if (response != null && response.moduleResp != null) {
            return getResult(response.moduleResp, module, method, clazz);
        }
        return null;
    }

    /**
     * 解析ModuleResult中的data字段
     */
    @Deprecated
    @Nullable
    public static JsonObject getJsonObject(@NonNull ModuleResp moduleResp, String module, String method) {
        ModuleResp.ModuleItemResp item = moduleResp.getItem(module, method);
        // Returns data only when it is already a JsonObject; data of any other type gives null and
        // is not converted.
        if (item != null && item.getData() instanceof JsonObject) {
            return (JsonObject) item.getData();
        }
        return null;
    }

    /**
     * 拼接 module.method 形式的key
     */
    @NonNull
    public static String concatKey(String module, String method) {
        // Example: "song" and "get" give "song.get"; a null module gives "null.get" by string
        // concatenation.
        return module + "." + method;
    }

    /**
     * check whether ModuleItemResp data is ok
     */
    public static boolean isSuccess(@Nullable ModuleResp.ModuleItemResp item) {
        // Success needs code 0 and non-null data; an existing item with a non-zero code or no data
        // fails.
        return item != null && item.code == 0 && item.getData() != null;
    }
}
