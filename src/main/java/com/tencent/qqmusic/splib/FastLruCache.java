/*
 * Two-tier cache of OpUnit values: a size-bounded LinkedHashMap in access order holds strong
 * references, and a HashMap of weak references keeps every stored value findable by key until the
 * garbage collector clears it. When a put pushes the strong map past maxSize, the least recently
 * accessed value is passed to OpUnitPool.recycle and leaves only the strong tier. Every
 * synchronized read or write first drains the reference queue, so weak entries whose values were
 * collected leave entryMap.
 */
package com.tencent.qqmusic.splib;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 缓存实现，使用LRU（最近最少使用算法）来进行数据的替换，但同时使用了弱引用来保留尽可能多的数据在内存中。
 * 当数量超过maxSize时，最近最少被访问的数据会被交给OpUnitPool回收，其他所有数据仅交给GC。
 */
public class FastLruCache<K, V extends OpUnit> {
    /**
     * Weak reference that remembers its key, so an entry taken from the reference queue can be
     * matched back to its map slot.
     */
    public static class Entry<K, V> extends WeakReference<V> {
        public K key;

        public Entry(K key, V value, ReferenceQueue<V> queue) {
            super(value, queue);
            this.key = key;
        }
    }

    public final HashMap<K, Entry<K, V>> entryMap = new HashMap<>();
    public final HashMap<K, V> strongCache;
    public ReferenceQueue<V> referenceQueue = new ReferenceQueue<>();
    public final int maxSize;

    public FastLruCache(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = maxSize;
        // The third argument true orders iteration by access, so get moves a key to the end and
        // the eldest entry is the least recently used one.
        strongCache = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            public boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                if (size() > maxSize) {
                    OpUnitPool.recycle(eldest.getValue());
                }
                return size() > maxSize;
            }
        };
    }

    public final void expungeStaleEntries() {
        for (Entry entry = (Entry) referenceQueue.poll(); entry != null;
             entry = (Entry) referenceQueue.poll()) {
            // Only remove when the map still holds this exact Entry; a later put for the same key
            // installs a new Entry that must survive.
            if (entryMap.get(entry.key) == entry) {
                entryMap.remove(entry.key);
            }
        }
    }

    /**
     * Clear all cached values.
     */
    public final synchronized void clear() {
        strongCache.clear();
        entryMap.clear();
        // A fresh queue means references enqueued for values stored before the clear are never
        // polled against the emptied map.
        referenceQueue = new ReferenceQueue<>();
    }

    public final synchronized boolean containsKey(K key) {
        expungeStaleEntries();
        return entryMap.containsKey(key);
    }

    /**
     * 获取缓存数据
     *
     * @param key key
     * @return 如果命中缓存，返回 {@link OpUnit}，否则返回null
     */
    public final synchronized V get(K key) {
        expungeStaleEntries();
        V v = strongCache.get(key);
        if (v != null) {
            return v;
        }
        // Example with maxSize 2: after put(a), put(b), put(c), a is gone from strongCache but is
        // still returned from here until it is collected.
        Entry<K, V> entry = entryMap.get(key);
        return entry != null ? entry.get() : null;
    }

    public final int getMaxSize() {
        return maxSize;
    }

    /**
     * 放入缓存数据，注意如果缓存已满（超过maxSize），最久未访问的数据会被remove，并且会交给OpUnitPool回收
     *
     * @param key   key
     * @param value {@link OpUnit}
     * @return 如果已有key，则返回该数据，否则如果没有或者已被回收，则返回null
     */
    public final synchronized V put(K key, V value) {
        expungeStaleEntries();
        strongCache.put(key, value);
        Entry<K, V> entry = entryMap.put(key, new Entry<>(key, value, referenceQueue));
        return entry != null ? entry.get() : null;
    }

    /**
     * 移除数据
     *
     * @param key key
     * @return 被移除的对象
     */
    public final synchronized V remove(K key) {
        expungeStaleEntries();
        V prev = strongCache.remove(key);
        Entry<K, V> entry = entryMap.remove(key);
        if (prev != null) {
            return prev;
        }
        return entry != null ? entry.get() : null;
    }

    public final synchronized int size() {
        return strongCache.size();
    }
}
