/*
 * Keeps a ByteArrayOutputStream's backing array on loan from a ByteArrayPool: the buffer comes
 * from the pool, growth swaps in pooled arrays, and close hands it back. Each write calls
 * ensureCapacity first, so the superclass never grows buf by plain allocation.
 */
package com.tencent.qqmusicwatch.network.request.info;

import com.tencent.qqmusic.qzdownloader.cache.ByteArrayPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * {@link ByteArrayOutputStream} with a pooled buffer.
 */
public final class PooledOutputStream extends ByteArrayOutputStream {
    private static final int DEFAULT_CAPACITY = 256;

    private final ByteArrayPool pool;

    public PooledOutputStream(ByteArrayPool pool) {
        this(pool, DEFAULT_CAPACITY);
    }

    public PooledOutputStream(ByteArrayPool pool, int capacity) {
        this.pool = pool;
        // At least 256 bytes are requested, even for a smaller capacity.
        buf = this.pool.getBuffer(Math.max(capacity, DEFAULT_CAPACITY));
    }

    @Override
    public void close() throws IOException {
        pool.returnBuffer(buf);
        buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        pool.returnBuffer(buf);
    }

    @Override
    public synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }

    private void ensureCapacity(int extra) {
        // Swaps in a larger pooled buffer when the pending bytes do not fit,
        // returning the old one to the pool.
        if (count + extra <= buf.length) {
            return;
        }
        // Requests twice the needed size: with 200 bytes held and 100 pending in a 256-byte
        // buffer, 600 bytes are requested.
        byte[] newBuf = pool.getBuffer((count + extra) * 2);
        System.arraycopy(buf, 0, newBuf, 0, count);
        pool.returnBuffer(buf);
        buf = newBuf;
    }
}
