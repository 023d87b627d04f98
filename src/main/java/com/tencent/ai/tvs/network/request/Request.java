package com.tencent.ai.tvs.network.request;

import com.tencent.ai.tvs.network.callback.ResponseCallback;
import com.tencent.ai.tvs.network.exceptions.ArgumentChecks;
import com.tencent.ai.tvs.util.SequenceGenerator;

import java.util.Map;

import okhttp3.ad;
import okhttp3.b;
import okhttp3.w;

/**
 * Base for all requests. toRequest always calls buildBody first and passes its result to
 * buildRequest, so subclasses only supply those two steps.
 */
public abstract class Request
{

    protected String cacheKey;
    protected Map<String, String> headers;
    protected ad.a builder = new ad.a();
    protected int timeout;
    protected Object tag;
    protected Map<String, String> params;
    protected String url;

    protected Request(String url, Object tag, Map<String, String> params, Map<String, String> headers, int timeout, String cacheKey)
    {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.timeout = timeout;
        this.cacheKey = cacheKey;

        // A null url throws IllegalArgumentException after the fields are assigned but before
        // anything touches the builder.
        if (url == null)
        {
            ArgumentChecks.fail("url can not be null.");
        }

        builder.a(this.url).f_3 = this.tag;
        builder.a(this.url).e = this.cacheKey;
        applyHeaders();
    }

    private static b identityBody(b pRequestBody)
    {
        return pRequestBody;
    }

    private void refreshBuilder()
    {
        builder.a(url).f_3 = tag;
        builder.a(url).e = cacheKey;
        applyHeaders();
    }

    /**
     * Headers are applied only when the map is non-empty; a null or empty map leaves the builder
     * as it was.
     */
    private void applyHeaders()
    {
        w.a headerBuilder = new w.a();
        if (headers != null && !headers.isEmpty())
        {
            for (String key : this.headers.keySet())
            {
                headerBuilder.a(key, this.headers.get(key));
            }

            this.builder.a(headerBuilder.a());
        }
    }

    /**
     * The callback argument is not used when building.
     */
    public final ad toRequest(ResponseCallback pResponseCallback)
    {
        return this.buildRequest(this.buildBody());
    }

    protected abstract ad buildRequest(b pRequestBody);

    protected abstract b buildBody();

    public final int getTimeout()
    {
        return timeout;
    }

    /**
     * A zero timeout is replaced with a fresh sequence id. RequestCall.execute passes getTimeout()
     * as the request id, so this field also serves as the id.
     */
    public final RequestCall createCall()
    {
        if (timeout == 0)
        {
            timeout = SequenceGenerator.nextId();
        }

        return new RequestCall(this);
    }
}
