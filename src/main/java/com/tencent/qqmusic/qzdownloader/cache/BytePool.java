package com.tencent.qqmusic.qzdownloader.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Both lists always hold the same arrays, and totalSize is the sum of their lengths.
 */
public final class BytePool {
    
    /**
     * 按放入顺序存放内存块，超出上限时从链首删除
     * 前面的是最少使用的字节块
     */
    private List<byte[]> lruList = new LinkedList<byte[]>();
    
    /**
     * 按字节排序
     */
    private List<byte[]> sizeSortedList = new ArrayList<byte[]>(64);
    
    protected static final Comparator<byte[]> SIZE_COMPARATOR = new Comparator<byte[]>() { 
        public int compare(byte[] lhs, byte[] rhs) { 
            // Subtraction cannot overflow, because array lengths are never negative.
            return lhs.length - rhs.length; 
        } 
    };
    
    // Current total size of elements;
    private int totalSize = 0;
    
    // Max allowed total size of elements;
    private final int maxSize;
    
    /**
     * 构造函数
     * @param maxSizeBytes When the total size of the buffers
     *            exceeds this value, it will use an LRU eviction algorithm to
     *            limit its size.
     */
    public BytePool(int maxSizeBytes) {
        this.maxSize = maxSizeBytes;
    }
    
    /**
     * 删除最久没使用的内存块, 直到所有内存块大小不超过设定的阈值
     */
    private synchronized void trimToMaxSize() {
        while(totalSize > maxSize) {
            // remove the first from lruList;
            byte[] ref = lruList.remove(0);
            // Arrays compare by identity, so this removes exactly the evicted array.
            sizeSortedList.remove(ref);
            totalSize -= ref.length;
        }
    }
    
    /**
     * 将一个byte[]加入到本地缓存中
     * @param buf byte array;
     */
    private synchronized void put(byte buf[]) {
        // Oversized buffers are dropped. Because of this, trimming never evicts the buffer just
        // added.
        if(buf == null || buf.length > this.maxSize) return;
        lruList.add(buf);
        int pos = Collections.binarySearch(sizeSortedList, buf, SIZE_COMPARATOR);
        // The insertion point keeps sizeSortedList in ascending length order.
        if(pos < 0) pos = -pos - 1;
        sizeSortedList.add(pos, buf);
        totalSize += buf.length;
        trimToMaxSize();
    }
    
    /**
     * 查找或分配指定大小的byte[]
     * @param size 需要的缓冲区大小
     * @return 返回已有数组或新分配的数组
     */
    private synchronized byte[] get(int size) {

        for(int i = 0; i < sizeSortedList.size(); i++) {
            byte[] s = sizeSortedList.get(i);
            // The smallest fitting buffer is returned and may be longer than size. It leaves the
            // pool, so the caller owns it.
            if(s.length >= size) {
                totalSize -= s.length;
                sizeSortedList.remove(i);
                lruList.remove(s);
                return s;
            }
        }
        return new byte[size];
    }
}
