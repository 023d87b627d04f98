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
        public int compare(byte[] obj, byte[] obj2) {
            return obj.length - obj2.length;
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

    public ByteArrayPool(int i) {
        lruBuffers = new LinkedList();
        sizeSortedBuffers = new ArrayList(64);
        currentSize = 0;
        this.sizeLimit = i;
    }

    /**
     * Returns the smallest pooled buffer at least i bytes long, which may be longer than asked
     * for, so callers must track their own length rather than use buffer.length. A new buffer is
     * allocated when none fits.
     */
    public synchronized byte[] getBuffer(int i) {
        int index = 0;
        byte[] obj;
        while (index < this.sizeSortedBuffers.size()) {
            obj = (byte[]) this.sizeSortedBuffers.get(index);
            if (obj.length >= i) {
                this.currentSize -= obj.length;
                this.sizeSortedBuffers.remove(index);
                this.lruBuffers.remove(obj);
                return obj;
            }
            index++;
        }
        return new byte[i];
    }

    public synchronized void returnBuffer(byte[] obj) {
        // Null buffers and buffers larger than the whole pool are dropped, not pooled.
        if (!(obj == null || obj.length > this.sizeLimit)) {
            this.lruBuffers.add(obj);
            // Keeps sizeSortedBuffers ascending by length; a negative result r encodes the
            // insertion point -r-1.
            int binarySearch = Collections.binarySearch(this.sizeSortedBuffers, obj, LENGTH_COMPARATOR);
            if (binarySearch < 0) {
                binarySearch = (-binarySearch) - 1;
            }
            this.sizeSortedBuffers.add(binarySearch, obj);
            this.currentSize += obj.length;
            trimToSize();
        }
    }

    /**
     * Evicts the least recently returned buffers first. With sizeLimit 4096 and a pooled 3000-byte
     * buffer, returning 2000 bytes gives 5000, so the 3000-byte buffer is evicted.
     */
    public final synchronized void trimToSize() {
        while (this.currentSize > this.sizeLimit) {
            byte[] obj = (byte[]) this.lruBuffers.remove(0);
            this.sizeSortedBuffers.remove(obj);
            this.currentSize -= obj.length;
        }
    }
}
