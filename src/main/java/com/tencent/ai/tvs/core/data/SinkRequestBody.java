/*
 * OkHttp request body fed through an Okio pipe: callers write bytes into sink while writeTo copies
 * the pipe's source to the connection. writeTo keeps reading until the sink side is closed. The
 * body is sent as an octet stream.
 */
package com.tencent.ai.tvs.core.data;

import com.tencent.ai.tvs.network.HttpMediaTypes;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Pipe;

public final class SinkRequestBody extends RequestBody {
    private final Pipe pipe;
    public final BufferedSink sink;

    public final BufferedSink getSink() {
        return this.sink;
    }

    @Override
    public final void writeTo(BufferedSink out) throws IOException {
        out.writeAll(this.pipe.source());
    }

    @Override
    public final MediaType contentType() {
        return HttpMediaTypes.OCTET_STREAM_TYPE;
    }

    public SinkRequestBody() {
        super();
        // The pipe buffers at most 480000 bytes; a write into a full pipe blocks until writeTo
        // drains it.
        this.pipe = new Pipe(480000L);
        this.sink = Okio.buffer(this.pipe.sink());

        // 1000000000 ns is one second; a blocked write that waits longer than that fails with a
        // timeout.
        this.pipe.sink().timeout().timeout(1000000000L, TimeUnit.NANOSECONDS);
    }
}
