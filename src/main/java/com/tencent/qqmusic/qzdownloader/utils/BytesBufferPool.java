/*
 * obtain and recycle share one free stack under the pool's lock, so buffers can pass between
 * threads; obtain reuses the most recently recycled buffer and allocates only when the stack is
 * empty.
 */
package com.tencent.qqmusic.qzdownloader.utils;

import java.util.ArrayDeque;

/** Reuses fixed-size byte buffers; at most maxCount are kept. */
public class BytesBufferPool {
    public static class BytesBuffer {
        public final byte[] data;

        public BytesBuffer(int size) {
            this.data = new byte[size];
        }
    }

    private final int bufferSize;
    private final int maxCount;
    private final ArrayDeque<BytesBuffer> free = new ArrayDeque<>();

    public BytesBufferPool(int bufferSize, int maxCount) {
        this.bufferSize = bufferSize;
        this.maxCount = maxCount;
    }

    public synchronized BytesBuffer obtain() {
        BytesBuffer buffer = free.poll();
        return buffer != null ? buffer : new BytesBuffer(bufferSize);
    }

    public synchronized void recycle(BytesBuffer buffer) {
        // Null buffers, buffers of another length and buffers beyond maxCount are dropped; with
        // maxCount 0 nothing is ever kept.
        if (buffer != null && buffer.data.length == bufferSize && free.size() < maxCount) {
            free.push(buffer);
        }
    }
}
