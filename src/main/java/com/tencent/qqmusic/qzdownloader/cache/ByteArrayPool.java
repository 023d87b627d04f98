package com.tencent.qqmusic.qzdownloader.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Pool of reusable byte arrays. Each pooled array sits in both lists: lruBuffers in return order
 * (oldest first), sizeSortedBuffers in ascending length. The total of their lengths never stays
 * above sizeLimit. All access goes through synchronized methods.
 */
public class ByteArrayPool {
    /** The buffer pool, arranged both by last use and by buffer size */
    public List<byte[]> lruBuffers = new LinkedList<byte[]>();
    public List<byte[]> sizeSortedBuffers = new ArrayList<byte[]>(64);

    /** The total size of all of the buffers in the pool */
    public int currentSize = 0;

    /**
     * The maximum aggregate size of the buffers in the pool. Old buffers are
     * discarded to stay under this limit.
     */
    public final int sizeLimit;

    /** Compares buffers by size */
    public static final Comparator<byte[]> SIZE_COMPARATOR = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] lhs, byte[] rhs) {
            // Array lengths are never negative, so this subtraction cannot overflow.
            return lhs.length - rhs.length;
        }
    };

    public ByteArrayPool(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    /**
     * @return 一个大于等于len的byte[]
     */
    public synchronized byte[] getBuffer(int len) {
        // Scans from the smallest upward, so the first hit is the smallest array that fits. It may
        // be longer than len.
        for (int i = 0; i < sizeSortedBuffers.size(); i++) {
            byte[] buf = sizeSortedBuffers.get(i);
            if (buf.length >= len) {
                currentSize -= buf.length;
                sizeSortedBuffers.remove(i);
                lruBuffers.remove(buf);
                return buf;
            }
        }
        // On a miss the new array is not counted in currentSize until it is returned.
        return new byte[len];
    }

    /**
     *
     * @param buffer
     *            returnBuffer 你可以返回一个你并不是通过getBuffer获取，比如外面直接new出来的byte[],放到池中
     */
    public synchronized void returnBuffer(byte[] buffer) {
        if (buffer == null || buffer.length > sizeLimit) {
            return;
        }
        lruBuffers.add(buffer);
        // The insertion point keeps sizeSortedBuffers ascending. A miss encodes it as -(point)-1,
        // so pos -3 means insert at index 2.
        int pos = Collections.binarySearch(sizeSortedBuffers, buffer, SIZE_COMPARATOR);// 快速二分查找
        if (pos < 0) {
            pos = -pos - 1;
        }
        sizeSortedBuffers.add(pos, buffer);
        currentSize += buffer.length;
        trimToSize();
    }

    public final synchronized void trimToSize() {
        while (currentSize > sizeLimit) {
            // Evicts the least recently returned array first.
            byte[] buf = lruBuffers.remove(0);
            sizeSortedBuffers.remove(buf);
            currentSize -= buf.length;
        }
    }
}
