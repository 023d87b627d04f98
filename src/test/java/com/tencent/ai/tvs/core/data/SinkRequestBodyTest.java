package com.tencent.ai.tvs.core.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import okio.Buffer;

/** Recorded audio written to the sink is what the streamed request body sends. */
public class SinkRequestBodyTest {

    @Test
    public void bytesWrittenToSinkAreSentAsOctetStream() throws Exception {
        SinkRequestBody body = new SinkRequestBody();
        body.getSink().write(new byte[]{1, 2, 3, 4});
        body.getSink().close();
        Buffer sent = new Buffer();
        body.writeTo(sent);
        assertEquals("01020304", sent.readByteString().hex());
        assertEquals("application/octet-stream", body.contentType().toString());
    }
}
