/*
 * Builds a POST request whose body is a fixed string sent with a media type. A null content makes
 * the constructor throw IllegalArgumentException, and a null media type falls back to plain text
 * in UTF-8.
 */
package com.tencent.ai.tvs.network.request;

import com.tencent.ai.tvs.network.exceptions.ArgumentChecks;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class StringRequest extends Request
{
    private static MediaType DEFAULT_MEDIA_TYPE = MediaType.get("text/plain;charset=utf-8");
    private String content;
    private MediaType mediaType;

    public StringRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, String content, MediaType mediaType, int timeout, String cacheKey)
    {
        super(url, tag, params, headers, timeout, cacheKey);
        this.content = content;
        this.mediaType = mediaType;

        if (this.content == null)
        {
            ArgumentChecks.fail("the content can not be null !");
        }

        if (this.mediaType == null)
        {
            this.mediaType = DEFAULT_MEDIA_TYPE;
        }
    }

    @Override
    protected final okhttp3.Request buildRequest(RequestBody pRequestBody)
    {
        return builder.method("POST", pRequestBody).build();
    }

    @Override
    protected final RequestBody buildBody()
    {
        // Built anew from the stored content and media type each time toRequest runs.
        return RequestBody.create(mediaType, content);
    }
}
