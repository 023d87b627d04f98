package com.tencent.ai.tvs.network;

import okhttp3.z;

public final class HttpMediaTypes {
    public static final z JSON_MEDIA_TYPE = z.a("application/json; charset=UTF-8");
    public static final z OCTET_STREAM_TYPE = z.a("application/octet-stream");
}
