/*
 * Pools byte arrays under a cap on their total length. add stores each array in two lists, one in
 * insertion order and one sorted by length, and trim then drops the oldest arrays until the total
 * fits maxSize. take returns the shortest stored array that is long enough, or a new one. Both
 * lists must always hold the same arrays, and currentSize must equal the sum of their lengths. All
 * three methods lock the instance.
 */
package com.tencent.qqmusic.innovation.common.util.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public final class ByteArrayPool2
{
    private List<byte[]> lruList = new LinkedList<>();
    
    private List<byte[]> sizeSortedList = new ArrayList<byte[]>(64);
    
    private int currentSize = 0;
    
    private final int maxSize;
    
    /**
     * Orders arrays by ascending length. The subtraction cannot overflow because array lengths are
     * never negative.
     */
    protected static final Comparator<byte[]> sizeComparator = new Comparator<byte[]>()
    {
        private int compareLengths(byte[] lhs, byte[] rhs)
        {
            return lhs.length - rhs.length;
        }
        
        @Override
        public final int compare(byte[] lhs, byte[] rhs)
        {
            return compareLengths(lhs, rhs);
        }
        
    };
    
    public ByteArrayPool2(int maxSize)
    {
        this.maxSize = maxSize;
    }
    
    private synchronized void trim()
    {
        while (currentSize > maxSize)
        {
            // Index 0 of the insertion-order list is the array added longest ago.
            byte[] array = lruList.remove(0);
            // remove(Object) uses equals, which for arrays is identity, so the exact instance
            // leaves the sorted list.
            sizeSortedList.remove(array);
            currentSize -= array.length;
        }
    }
    
    private synchronized void add(byte[] buf)
    {
        // Null arrays are ignored, and so are arrays longer than the whole cap.
        if (buf == null || buf.length > maxSize)
        {
            return;
        }
        
        lruList.add(buf);
        int pos = Collections.binarySearch(sizeSortedList, buf, sizeComparator);
        // binarySearch returns -(insertion point) - 1 on a miss. For stored lengths [1024, 4096]
        // and a 2048-byte buf, it returns -2, giving pos 1. On a hit, inserting at the matching
        // index keeps the list sorted.
        if (pos < 0)
        {
            pos = -pos - 1;
        }
        sizeSortedList.add(pos, buf);
        currentSize += buf.length;
        trim();
    }
    
    private synchronized byte[] take(int size)
    {
        // The list is scanned in ascending length, so the first fit is the smallest one. With
        // [1024, 4096, 8192], take(2000) returns the 4096-byte array, which is longer than asked.
        for (int i = 0; i < sizeSortedList.size(); ++i)
        {
            byte[] array = sizeSortedList.get(i);
            if (array.length >= size)
            {
                currentSize -= array.length;
                sizeSortedList.remove(i);
                lruList.remove(array);
                return array;
            }
        }
        // On a miss the new array has exactly the requested size and is not recorded in the pool.
        return new byte[size];
    }
}
