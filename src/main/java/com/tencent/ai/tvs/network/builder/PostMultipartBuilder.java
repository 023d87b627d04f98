/*
 * Builds a multipart POST call from a list of named request bodies plus the shared builder fields.
 */
package com.tencent.ai.tvs.network.builder;

import com.tencent.ai.tvs.network.request.MultipartRequest;
import com.tencent.ai.tvs.network.request.RequestCall;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * MultiPartBuilder
 */
@SuppressWarnings("unused")
public final class PostMultipartBuilder extends RequestBuilder2<PostMultipartBuilder> {
    /**
     * Starts empty, so build still works if setParts is never called.
     */
    private LinkedList<Multipart> parts = new LinkedList<>();

    public PostMultipartBuilder() {
        super();
    }

    /**
     * Replaces any earlier parts rather than adding to them, copying each map entry in the map's
     * iteration order; a null map throws NullPointerException.
     */
    public PostMultipartBuilder setParts(Map<String, RequestBody> parts) {
        this.parts = new LinkedList<>();
        for (String key : parts.keySet()) {
            this.parts.add(new Multipart(key, parts.get(key)));
        }
        return this;
    }

    public final RequestCall build() {
        return new MultipartRequest(url, tag, params, headers, parts, timeout, contentType).createCall();
    }

    /**
     * One named body in the ordered list handed to MultipartRequest.
     */
    public static final class Multipart implements Serializable {
        public String key;
        public RequestBody requestBody;

        public Multipart(String key, RequestBody requestBody) {
            this.key = key;
            this.requestBody = requestBody;
        }
    }
}
