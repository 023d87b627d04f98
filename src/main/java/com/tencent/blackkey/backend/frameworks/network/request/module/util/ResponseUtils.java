/*
 * Helpers that build bundle keys and decide whether a bundle entry can be decoded.
 */
package com.tencent.blackkey.backend.frameworks.network.request.module.util;

import android.support.annotation.Nullable;

import com.tencent.blackkey.backend.frameworks.network.request.module.response.ResponseBundle;
import com.tencent.blackkey.common.utils.GsonHelper;

public final class ResponseUtils {
    @Nullable
    private static <T> T getValue(ResponseBundle responseBundle, String apiId, String method, Class<T> type) {
        // Passes apiId and method as getEntry's entryId and apiId, so the key looked up is apiId +
        // "." + method.
        ResponseBundle.Entry entry = responseBundle.getEntry(apiId, method);

        if (!isValid(entry)) {
            return null;
        }

        return GsonHelper.fromJson2(entry.payload, type);
    }

    public static String buildKey(String entryId, String apiId) {
        return entryId + "." + apiId;
    }

    public static boolean isValid(@Nullable ResponseBundle.Entry entry) {
        // Needs all three conditions: the entry is present, its errorCode is 0 and it has a
        // payload; the default code 1000008 fails.
        return (entry != null && entry.errorCode == 0 && entry.payload != null);
    }
}
