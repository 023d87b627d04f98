/*
 * Buffered input stream that defaults to an 8192-byte buffer. The one-argument constructor chains
 * to the sized one, and bulk reads delegate to BufferedInputStream under the stream's lock.
 */
package com.tencent.ai.tvs.core.processor;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class TimedBufferedInputStream extends BufferedInputStream {

    public TimedBufferedInputStream(InputStream in) {
        this(in, 8192);
    }

    public TimedBufferedInputStream(InputStream in, int size) {
        super(in, size);
    }

    @Override
    public synchronized int read(byte[] buffer, int offset, int byteCount) throws IOException {
        System.currentTimeMillis();
        return super.read(buffer, offset, byteCount);
    }
}
