package com.tencent.ai.tvs.network.request;

import com.tencent.ai.tvs.network.exceptions.ArgumentChecks;

import java.util.Map;

import okhttp3.ad;
import okhttp3.b;
import okhttp3.z;

public final class StringRequest extends Request
{
    /**
     * Used whenever the constructor gets a null media type.
     */
    private static z DEFAULT_MEDIA_TYPE = z.a("text/plain;charset=utf-8");
    private String content;
    private z mediaType;

    public StringRequest(String url, Object obj, Map<String, String> map, Map<String, String> map1, String s, z mediatype, int i, String s2)
    {
        super(url, obj, map, map1, i, s2);
        content = s;
        mediaType = mediatype;

        // Null content throws IllegalArgumentException. A null media type is not an error and
        // falls back to the default.
        if (content == null)
        {
            ArgumentChecks.fail("the content can not be null !");
        }

        if (mediaType == null)
        {
            mediaType = DEFAULT_MEDIA_TYPE;
        }
    }

    @Override
    protected final ad buildRequest(b pRequestBody)
    {
        return builder.a("POST", pRequestBody).b();
    }

    @Override
    protected final b buildBody()
    {
        return b.a(mediaType, content);
    }
}
