/*
 * Keeps the most recent capacity bytes written, overwriting the oldest once it wraps, and returns
 * them in write order.
 */
package com.tencent.ai.tvs.util;

public final class RingBuffer {
    public byte[] buffer;
    public boolean full = false;
    public boolean hasData = false;
    public int position = 0;
    public int capacity = 0;

    public RingBuffer(int capacity) {
        this.buffer = new byte[capacity];
        this.capacity = capacity;
    }

    /**
     * capacity must be above zero, because with 0 the first byte indexes an empty array. Example
     * with capacity 4, writing a..f: a..d fill slots 0-3, e wraps to slot 0 and sets full, and f
     * lands in slot 1. That leaves e f c d with position 2.
     */
    public final void write(byte[] data) {
        if(data != null && data.length > 0) {
            int length = data.length;

            for(int i = 0; i < length; ++i) {
                int next = this.position;
                if(next < this.capacity) {
                    ++next;
                    this.buffer[this.position] = data[i];
                    this.position = next;
                } else {
                    // buffer is full: wrap around and overwrite the oldest data
                    this.position = 0;
                    this.full = true;
                    next = this.position;
                    this.buffer[this.position] = data[i];
                    this.position = next + 1;
                }
            }

            this.hasData = true;
        }

    }

    public final byte[] read() {
        byte[] result;
        // When full, the oldest byte sits at position, so copying position..end and then
        // 0..position restores order. The example above reads back c d e f.
        if(this.full) {
            result = new byte[this.capacity];
            byte[] src = this.buffer;

            int start = this.position;
            System.arraycopy(src, start, result, 0, this.capacity - start);
            System.arraycopy(this.buffer, 0, result, this.capacity - this.position, this.position);
        } else {
            result = new byte[this.position];
            System.arraycopy(this.buffer, 0, result, 0, this.position);
        }

        // Reading empties the buffer, so a second read with no writes in between returns an empty
        // array.
        this.position = 0;
        this.full = false;
        this.hasData = false;
        return result;
    }

    /**
     * Only the counters are cleared. The old bytes stay in the array but are never returned,
     * because position and full start over.
     */
    public final void reset() {
        this.full = false;
        this.hasData = false;
        this.position = 0;
    }
}
