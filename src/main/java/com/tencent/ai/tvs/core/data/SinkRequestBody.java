package com.tencent.ai.tvs.core.data;

import com.tencent.ai.tvs.network.HttpMediaTypes;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.z;

import okio.d;
import okio.k;
import okio.l;

/**
 * A request body whose content is written through sink. The media type is always octet-stream.
 */
public final class SinkRequestBody extends okhttp3.b {
    private final l pipe;
    public final d sink;

    public final d getSink() {
        return this.sink;
    }

    @Override
    public final void a(d out) throws IOException {
        out.a(this.pipe.f);
    }

    @Override
    public final z b() {
        return HttpMediaTypes.OCTET_STREAM_TYPE;
    }

    /**
     * The sink is built from pipe here and exposed through getSink().
     */
    public SinkRequestBody() {
        super();
        this.pipe = new l(480000L);
        this.sink = k.a(this.pipe.e);

        // 1000000000 nanoseconds is one second.
        this.pipe.e.a().a(1000000000L, TimeUnit.NANOSECONDS);
    }
}
