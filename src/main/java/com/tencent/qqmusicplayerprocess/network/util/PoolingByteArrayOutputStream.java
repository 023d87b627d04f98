/*
 * A ByteArrayOutputStream whose backing array is borrowed from a ByteArrayPool. The array is
 * handed back when it is replaced, on close and on finalization. Every write first calls
 * ensureCapacity, so the array only ever grows through the pool.
 */
package com.tencent.qqmusicplayerprocess.network.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 从 {@link ByteArrayPool} 获取缓冲区的 {@link ByteArrayOutputStream} 变体。
 */
public class PoolingByteArrayOutputStream extends ByteArrayOutputStream {
    public static final int DEFAULT_BUFFER_SIZE = 256;

    public final ByteArrayPool pool;

    /**
     * 使用默认大小初始化 {@link PoolingByteArrayOutputStream}。
     * @param pool 要使用的字节数组池
     */
    public PoolingByteArrayOutputStream(ByteArrayPool pool) {
        this(pool, DEFAULT_BUFFER_SIZE);
    }

    /**
     * 初始化 {@link PoolingByteArrayOutputStream}。
     *
     * @param pool 要使用的字节数组池
     * @param size 初始大小的缓冲区
     */
    public PoolingByteArrayOutputStream(ByteArrayPool pool, int size) {
        this.pool = pool;
        // The first buffer is never smaller than 256 bytes: a requested size of 100 asks the pool
        // for 256.
        this.buf = this.pool.getBuffer(Math.max(size, DEFAULT_BUFFER_SIZE));
    }

    public final void ensureCapacity(int length) {
        if (this.count + length > this.buf.length) {
            // Asks for twice the needed total: 200 bytes already held plus 100 new ones request
            // 600.
            byte[] newBuffer = this.pool.getBuffer((this.count + length) * 2);
            System.arraycopy(this.buf, 0, newBuffer, 0, this.count);
            // The old array goes back to the pool only after its bytes have been copied out.
            this.pool.returnBuffer(this.buf);
            this.buf = newBuffer;
        }
    }

    @Override
    public void close() throws IOException {
        this.pool.returnBuffer(this.buf);
        this.buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        // 确保缓冲区返回到字节数组池
        this.pool.returnBuffer(this.buf);
    }

    @Override
    public synchronized void write(byte[] b, int off, int len) {
        ensureCapacity(len);
        super.write(b, off, len);
    }

    @Override
    public synchronized void write(int b) {
        ensureCapacity(1);
        super.write(b);
    }
}
