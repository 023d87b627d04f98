/*
 * Mutable holder for one request's query parameters, path, headers and body, handed to
 * NetworkApi.requestWithParams. Every field is public and nullable and starts as null.
 */
package com.tencent.qqmusic.openapisdk.core.network;

import java.util.List;

import kotlin.Pair;

import org.jetbrains.annotations.Nullable;

public final class NetworkParamsBuilder {
    /**
     * Name/value pairs, where null means none were set. The setter stores the list reference, so
     * later changes to that list show through.
     */
    @Nullable
    public List<Pair<String, String>> params;
    @Nullable
    public String path;
    /** Request headers, sent as they are. */
    @Nullable
    public List<Pair<String, String>> headers;
    /** Request body; a non-empty body makes the request a POST. */
    @Nullable
    public String body;

    /**
     * headers and body have getters but no setters here, so they are filled by assigning the
     * public fields directly.
     */
    @Nullable
    public final List<Pair<String, String>> getHeaders() {
        return this.headers;
    }

    @Nullable
    public final String getBody() {
        return this.body;
    }

    @Nullable
    public final List<Pair<String, String>> getParams() {
        return this.params;
    }

    @Nullable
    public final String getPath() {
        return this.path;
    }

    public final void setParams(@Nullable List<Pair<String, String>> params) {
        this.params = params;
    }

    public final void setPath(@Nullable String path) {
        this.path = path;
    }
}
