/*
 * Keeps one LruCache-backed cache per name in a process-wide map, and CacheDoubleUtils uses one as
 * its memory layer. Since null values are never stored, a null from get means the key is absent.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.util.LruCache;

import java.util.HashMap;
import java.util.Map;

/** A named in-memory cache keeping the most recently used maxCount values; one per name. */
public final class CacheMemoryUtils {
    private static final Map<String, CacheMemoryUtils> CACHES = new HashMap<>();
    private final LruCache<String, Object> cache;

    private CacheMemoryUtils(int maxCount) {
        cache = new LruCache<>(maxCount);
    }

    /**
     * This is synchronized so that two threads asking for a new name get the same instance.
     * maxCount applies only when the name is first created; a later call with another count gets
     * the existing cache.
     */
    public static synchronized CacheMemoryUtils getInstance(String name, int maxCount) {
        CacheMemoryUtils c = CACHES.get(name);
        if (c == null) {
            c = new CacheMemoryUtils(maxCount);
            CACHES.put(name, c);
        }
        return c;
    }

    public void put(String key, Object value) {
        if (key == null) return;
        // LruCache rejects null values, so a null put removes the key instead.
        if (value == null) cache.remove(key);
        else cache.put(key, value);
    }

    public Object get(String key) {
        return key == null ? null : cache.get(key);
    }

    public Object remove(String key) {
        // Unlike put and get, a null key is not screened here, and LruCache.remove throws
        // NullPointerException for it.
        return cache.remove(key);
    }

    public void clear() {
        cache.evictAll();
    }
}
