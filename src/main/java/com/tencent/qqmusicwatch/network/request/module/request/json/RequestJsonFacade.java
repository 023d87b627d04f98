/*
 * Single entry point that turns module requests and common parameters into the request body JSON.
 * It only forwards to RequestJsonBuilder.buildJson.
 */
package com.tencent.qqmusicwatch.network.request.module.request.json;

import android.support.annotation.NonNull;

import com.tencent.qqmusicwatch.network.request.module.request.ModuleRequestArgs;

import java.util.Map;

public final class RequestJsonFacade {

    public static String build(@NonNull ModuleRequestArgs moduleRequestArgs, @NonNull Map<String, String> commParams) {
        return RequestJsonBuilder.buildJson(moduleRequestArgs, commParams);
    }
}
