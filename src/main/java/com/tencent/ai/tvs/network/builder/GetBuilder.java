/*
 * Builds a GET RequestCall, folding params into the URL's query string before creating the
 * GetRequest.
 */
package com.tencent.ai.tvs.network.builder;

import android.net.Uri;

import com.tencent.ai.tvs.network.request.GetRequest;
import com.tencent.ai.tvs.network.request.RequestCall;

import java.util.Map;

/**
 * GetBuilder
 */

public final class GetBuilder extends RequestBuilder2<GetBuilder> {

    public GetBuilder() {
        super();
    }

    private static String appendQuery(String originUrl, Map<String, String> params) {
        if (originUrl == null || params == null || params.isEmpty()) {
            return originUrl;
        } else {
            Uri.Builder builder = Uri.parse(originUrl).buildUpon();
            for (String key : params.keySet()) {
                builder.appendQueryParameter(key, params.get(key));
            }
            return builder.build().toString();
        }
    }

    public final RequestCall build() {
        if (params != null) {
            // The url field itself is overwritten, so a second build on the same builder appends
            // the parameters again.
            url = appendQuery(url, params);
        }
        return new GetRequest(url, tag, params, headers, timeout, contentType).createCall();
    }
}
