/*
 * Shared OkHttp media types for JSON metadata parts and raw byte bodies.
 */
package com.tencent.ai.tvs.network;

import okhttp3.MediaType;

public final class HttpMediaTypes {
    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");
    public static final MediaType OCTET_STREAM_TYPE = MediaType.get("application/octet-stream");
}
