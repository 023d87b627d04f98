package com.tencent.qqmusicplayerprocess.network.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * A pool of byte[] buffers that can be used to allocate and return <b>temporary</b> buffers as
 * needed by the library.  This is only really useful for small, temporary buffers which are
 * allocated often, used briefly and then discarded. This buffer only keeps track
 * of references to buffers in the pool. If those references get dropped, the byte[] will be freed by
 * GC as usual.
 */
public class ByteArrayPool {
    /**
     * Lengths are never negative, so the subtraction cannot overflow.
     */
    public static final Comparator<byte[]> LENGTH_COMPARATOR = new Comparator<byte[]>() {
        public int compare(byte[] a, byte[] b) {
            return a.length - b.length;
        }
    };
    //Reference to the list of buffers ordered by last access time.
    public List<byte[]> lruBuffers;
    //Reference to the list of buffers ordered by their length.
    public List<byte[]> sizeSortedBuffers;
    //Max size of the pool in bytes.
    public final int sizeLimit;
    //Current size of the pool in bytes.
    public int currentSize;

    public ByteArrayPool(int sizeLimit) {
        lruBuffers = new LinkedList();
        sizeSortedBuffers = new ArrayList(64);
        currentSize = 0;
        this.sizeLimit = sizeLimit;
    }

    /**
     * Returns the smallest pooled buffer at least minLength bytes long, which may be longer than asked
     * for, so callers must track their own length rather than use buffer.length. A new buffer is
     * allocated when none fits.
     */
    public synchronized byte[] getBuffer(int minLength) {
        int index = 0;
        byte[] buffer;
        while (index < this.sizeSortedBuffers.size()) {
            buffer = this.sizeSortedBuffers.get(index);
            if (buffer.length >= minLength) {
                this.currentSize -= buffer.length;
                this.sizeSortedBuffers.remove(index);
                this.lruBuffers.remove(buffer);
                return buffer;
            }
            index++;
        }
        return new byte[minLength];
    }

    public synchronized void returnBuffer(byte[] buffer) {
        // Null buffers and buffers larger than the whole pool are dropped, not pooled.
        if (!(buffer == null || buffer.length > this.sizeLimit)) {
            this.lruBuffers.add(buffer);
            // Keeps sizeSortedBuffers ascending by length; a negative result r encodes the
            // insertion point -r-1.
            int binarySearch = Collections.binarySearch(this.sizeSortedBuffers, buffer, LENGTH_COMPARATOR);
            if (binarySearch < 0) {
                binarySearch = (-binarySearch) - 1;
            }
            this.sizeSortedBuffers.add(binarySearch, buffer);
            this.currentSize += buffer.length;
            trimToSize();
        }
    }

    /**
     * Evicts the least recently returned buffers first. With sizeLimit 4096 and a pooled 3000-byte
     * buffer, returning 2000 bytes gives 5000, so the 3000-byte buffer is evicted.
     */
    public final synchronized void trimToSize() {
        while (this.currentSize > this.sizeLimit) {
            byte[] buffer = this.lruBuffers.remove(0);
            this.sizeSortedBuffers.remove(buffer);
            this.currentSize -= buffer.length;
        }
    }
}
