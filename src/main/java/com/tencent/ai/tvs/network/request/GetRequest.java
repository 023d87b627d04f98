package com.tencent.ai.tvs.network.request;

import java.util.Map;

import okhttp3.ad;
import okhttp3.b;

public final class GetRequest extends Request
{

    public GetRequest(String url, Object obj, Map<String, String> map, Map<String, String> map1, int i, String s)
    {
        super(url, obj, map, map1, i, s);
    }

    @Override
    protected final ad buildRequest(b pRequestBody)
    {
        // A GET carries no body, so the passed body is ignored and buildBody returns null.
        return builder.a("GET", (b) null).b();
    }

    @Override
    protected final b buildBody()
    {
        return null;
    }
}
