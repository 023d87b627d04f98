/*
 * Holds the shared settings of an HTTP request and prepares an OkHttp Request.Builder in the
 * constructor with url, tags and headers. Subclasses supply the body and the method through
 * buildBody and buildRequest, which toRequest calls in that order. createCall wraps the request in
 * a RequestCall, which later calls toRequest to get the OkHttp request.
 */
package com.tencent.ai.tvs.network.request;

import com.tencent.ai.tvs.network.callback.ResponseCallback;
import com.tencent.ai.tvs.network.exceptions.ArgumentChecks;
import com.tencent.ai.tvs.util.SequenceGenerator;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.RequestBody;

public abstract class Request
{

    protected String cacheKey;
    protected Map<String, String> headers;
    protected okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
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

        // Checked after the fields are set; fail always throws, so a null url never reaches
        // builder.url.
        if (url == null)
        {
            ArgumentChecks.fail("url can not be null.");
        }

        // This plain tag is what SemanticManager's callbacks read back through request().tag() and
        // cast to String.
        builder.url(this.url).tag(this.tag);
        // The cache key is stored under a separate tag keyed by String.class, so it does not
        // replace the plain tag.
        builder.url(this.url).tag(String.class, this.cacheKey);
        applyHeaders();
    }

    private static RequestBody identityBody(RequestBody pRequestBody)
    {
        return pRequestBody;
    }

    private void refreshBuilder()
    {
        builder.url(url).tag(tag);
        builder.url(url).tag(String.class, cacheKey);
        applyHeaders();
    }

    private void applyHeaders()
    {
        Headers.Builder headerBuilder = new Headers.Builder();
        // The builder's headers are replaced only when the map has entries; a null or empty map
        // leaves them unchanged.
        if (headers != null && !headers.isEmpty())
        {
            for (String key : this.headers.keySet())
            {
                headerBuilder.add(key, this.headers.get(key));
            }

            this.builder.headers(headerBuilder.build());
        }
    }

    /**
     * The body is built first and handed to the subclass's buildRequest, so each call builds a new
     * body.
     */
    public final okhttp3.Request toRequest(ResponseCallback pResponseCallback)
    {
        return this.buildRequest(this.buildBody());
    }

    protected abstract okhttp3.Request buildRequest(RequestBody pRequestBody);

    protected abstract RequestBody buildBody();

    public final int getTimeout()
    {
        return timeout;
    }

    public final RequestCall createCall()
    {
        // A zero timeout is replaced by the next sequence id; RequestCall.execute reads this value
        // through getTimeout as its request id.
        if (timeout == 0)
        {
            timeout = SequenceGenerator.nextId();
        }

        return new RequestCall(this);
    }
}
