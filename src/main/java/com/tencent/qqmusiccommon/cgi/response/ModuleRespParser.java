/*
 * Turns a network response into a ModuleResp. parse takes the body via extractBody and hands it to
 * parseBytes, which delegates to the response converter held by the request arguments. Each step
 * logs a reason and returns null, rather than throwing, when its input is missing.
 */
package com.tencent.qqmusiccommon.cgi.response;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusiccommon.cgi.request.ModuleRequestArgs;
import com.tencent.qqmusicplayerprocess.network.CommonResponse;
import com.tencent.qqmusicplayerprocess.network.Network;
import com.lordaren.cyclone.CycloneLog;

public class ModuleRespParser {
    public static final String TAG = "ModuleRequest#ModuleRespParser";

    @Nullable
    public static ModuleResp parse(@Nullable CommonResponse response, @NonNull ModuleRequestArgs args) {
        final byte[] data = extractBody(response);
        return parseBytes(data, args);
    }

    @Nullable
    public static ModuleResp parseBytes(@Nullable byte[] data, @NonNull ModuleRequestArgs args) {
        if (null == data) {
            CycloneLog.defaultInstance.info(TAG, "[safeToJsonObj] data is empty");
            return null;
        }
        // The converter comes from args, so the request's own arguments decide how the bytes are
        // decoded.
        return args.getConverter().respConverter.parseResponse(data, args);
    }

    @Nullable
    public static byte[] extractBody(@Nullable CommonResponse commonResponse) {
        if (null == commonResponse) {
            CycloneLog.defaultInstance.info(TAG, "[safeToJsonObj] commonResponse is null");
            return null;
        }
        // A status that Network.isNetworkCode rejects yields null even when a body is present.
        if (!Network.isNetworkCode(commonResponse.status)) {
            CycloneLog.defaultInstance.info(TAG, "[safeToJsonObj] statusCode error");
            return null;
        }
        // parseBytes also handles a null body returned from here.
        return commonResponse.getData();
    }
}
