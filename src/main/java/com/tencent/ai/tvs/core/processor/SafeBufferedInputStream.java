/*
 * Buffered input stream with an 8192-byte buffer, whose bulk read delegates to BufferedInputStream
 * while holding the stream's own lock.
 */
package com.tencent.ai.tvs.core.processor;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class SafeBufferedInputStream extends BufferedInputStream {

    public SafeBufferedInputStream(InputStream in) {
        super(in, 8192);
    }

    @Override
    public synchronized int read(byte[] buffer, int offset, int byteCount) throws IOException {
        return super.read(buffer, offset, byteCount);
    }

}
