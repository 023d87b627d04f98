package com.tencent.qqmusic.innovation.common.util.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Pools byte arrays up to a total of maxSize bytes and hands back the smallest pooled buffer that
 * fits a request, evicting the least recently recycled buffers first.
 */
public class ByteArrayPool {
    /**
     * Compares buffers by size
     */
    public static final Comparator<byte[]> SIZE_COMPARATOR = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] lhs, byte[] rhs) {
            // Array lengths are never negative, so this subtraction cannot overflow.
            return lhs.length - rhs.length;
        }
    };

    /**
     * List of buffers in last used order.
     */
    public List<byte[]> lruBuffers = new LinkedList<>();
    /**
     * List of buffers in size order.
     */
    public List<byte[]> sizeSortedBuffers = new ArrayList<>(64);
    /**
     * Current size
     */
    public int currentSize = 0;
    /**
     * Max size of all buffers
     */
    public final int maxSize;

    /**
     * Creates a pool with specified max size
     */
    public ByteArrayPool(int maxSizeBytes) {
        maxSize = maxSizeBytes;
    }

    /**
     * Obtains a buffer of size {@code len} or greater, from the pool or by allocating a new buffer
     */
    public synchronized byte[] obtainBuffer(int len) {
        // The list is sorted by length, so the first hit is the smallest buffer that fits, and it
        // may be longer than len.
        for (int i = 0; i < sizeSortedBuffers.size(); i++) {
            byte[] buffer = sizeSortedBuffers.get(i);
            if (buffer.length >= len) {
                // currentSize counts only pooled bytes. A buffer leaves both lists together so
                // they keep holding the same set.
                currentSize -= buffer.length;
                sizeSortedBuffers.remove(i);
                lruBuffers.remove(buffer);
                return buffer;
            }
        }
        return new byte[len];
    }

    /**
     * Recycle the specified buffer, returned the buffer into pool
     */
    public synchronized void recycleBuffer(byte[] buffer) {
        // A buffer larger than maxSize would be evicted at once, so it is not pooled at all.
        if (buffer == null || buffer.length > maxSize) {
            return;
        }

        lruBuffers.add(buffer);

        int pos = Collections.binarySearch(sizeSortedBuffers, buffer, SIZE_COMPARATOR);
        if (pos < 0) {
            // binarySearch returns -(insertion point) - 1 on a miss. For example, -3 becomes index
            // 2, which keeps the list sorted.
            pos = -pos - 1;
        }
        sizeSortedBuffers.add(pos, buffer);

        currentSize += buffer.length;
        trimToMaxSize();
    }

    /**
     * Removes least recently used buffers until the pool fits its max size
     */
    public final synchronized void trimToMaxSize() {
        while (currentSize > maxSize) {
            // Buffers are appended on recycle, so index 0 is the least recently recycled one.
            byte[] buffer = lruBuffers.remove(0);
            sizeSortedBuffers.remove(buffer);
            currentSize -= buffer.length;
        }
    }
}
