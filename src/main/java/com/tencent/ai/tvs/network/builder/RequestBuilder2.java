/*
 * Holds the fields shared by all request builders and exposes fluent setters that return the
 * concrete subclass type.
 */
package com.tencent.ai.tvs.network.builder;

import java.util.Map;

@SuppressWarnings("unchecked")
public abstract class RequestBuilder2<T extends RequestBuilder2> {

    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    /**
     * Stays 0 unless setTimeout is called.
     */
    protected int timeout;
    protected String contentType;

    public RequestBuilder2() {}


    public final T setTimeout(int timeout) {
        this.timeout = timeout;
        return (T) this;
    }

    public final T setTag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    public final T setUrl(String url) {
        this.url = url;
        return (T) this;
    }

    public final T setContentType(String contentType) {
        this.contentType = contentType;
        return (T) this;
    }

    /**
     * 添加headers
     * @param headers
     * @return T
     */

    public final T setHeaders(Map<String, String> headers) {
        // Keeps a reference to the caller's map, so any changes made to it before build are picked
        // up.
        this.headers = headers;
        return (T) this;
    }
}
