/*
 * Builds a GET request with no body: buildBody returns null and buildRequest ignores its argument,
 * finishing the builder that Request prepared with url, tags and headers.
 */
package com.tencent.ai.tvs.network.request;

import java.util.Map;

import okhttp3.RequestBody;

public final class GetRequest extends com.tencent.ai.tvs.network.request.Request
{

    public GetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int timeout, String cacheKey)
    {
        super(url, tag, params, headers, timeout, cacheKey);
    }

    @Override
    protected final okhttp3.Request buildRequest(RequestBody pRequestBody)
    {
        // OkHttp rejects a body for GET, so null is passed as the body here.
        return builder.method("GET", (RequestBody) null).build();
    }

    @Override
    protected final RequestBody buildBody()
    {
        return null;
    }
}
