/*
 * Collects a path plus the shared builder fields and turns them into a StringRequest call.
 */
package com.tencent.ai.tvs.network.builder;

import com.tencent.ai.tvs.network.request.RequestCall;
import com.tencent.ai.tvs.network.request.StringRequest;

import okhttp3.MediaType;

/**
 * Post请求Builder
 */

public final class PostBuilder extends RequestBuilder2<PostBuilder> {

    private MediaType mediaType;
    public String path;

    public PostBuilder() {
        super();
    }

    public final RequestCall build() {
        // mediaType and path are passed on as stored; path stays null unless setPath was called.
        return new StringRequest(url, tag, params, headers, path, mediaType, timeout, contentType).createCall();
    }

    /**
     * Returns this so it can be chained with the inherited setters.
     */
    public PostBuilder setPath(String path) {
        this.path = path;
        return this;
    }
}
