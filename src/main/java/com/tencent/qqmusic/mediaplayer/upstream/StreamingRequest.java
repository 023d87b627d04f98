package com.tencent.qqmusic.mediaplayer.upstream;

import android.net.Uri;

import java.util.Map;

/**
 * Where a stream is read from: its address and the request headers.
 */
public class StreamingRequest {
    public final Uri uri;
    public final Map<String, String> headers;

    public StreamingRequest(Uri uri, Map<String, String> headers) {
        this.uri = uri;
        this.headers = headers;
    }

    @Override
    public String toString() {
        return "StreamingRequest{uri=" + uri + ", headers=" + headers + "}";
    }
}
