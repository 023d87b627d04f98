/*
 * Both layers are supplied by the caller, and one wrapper holds no state of its own. A disk hit is
 * copied into memory, so the next get for that key is answered from memory. remove and clear act
 * on memory first and then on disk.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.os.Parcelable;

import java.io.Serializable;

/** A memory cache in front of a disk cache: puts go to both, gets try memory first. */
public final class CacheDoubleUtils {
    private final CacheMemoryUtils memory;
    private final CacheDiskUtils disk;

    private CacheDoubleUtils(CacheMemoryUtils memory, CacheDiskUtils disk) {
        this.memory = memory;
        this.disk = disk;
    }

    /**
     * Each call builds a new wrapper and none is kept, unlike CacheMemoryUtils.getInstance. Two
     * wrappers over the same caches therefore see the same entries.
     */
    public static CacheDoubleUtils getInstance(CacheMemoryUtils memory, CacheDiskUtils disk) {
        return new CacheDoubleUtils(memory, disk);
    }

    public void put(String key, Parcelable value) {
        memory.put(key, value);
        disk.put(key, value);
    }

    public void put(String key, Serializable value) {
        memory.put(key, value);
        disk.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getParcelable(String key, Parcelable.Creator<T> creator, T defaultValue) {
        Object v = memory.get(key);
        // Memory holds plain Objects, so this cast is unchecked.
        if (v != null) return (T) v;
        // The disk lookup gets null as its default so that a miss can be told apart from a hit;
        // defaultValue is never copied into memory.
        T d = disk.getParcelable(key, creator, null);
        if (d == null) return defaultValue;
        memory.put(key, d);
        return d;
    }

    public Object getSerializable(String key) {
        Object v = memory.get(key);
        if (v != null) return v;
        v = disk.getSerializable(key);
        // Only a disk hit is copied up; a miss returns null and caches nothing.
        if (v != null) memory.put(key, v);
        return v;
    }

    public void remove(String key) {
        memory.remove(key);
        disk.remove(key);
    }

    public void clear() {
        memory.clear();
        disk.clear();
    }

    /**
     * Only the disk layer's size is counted.
     */
    public long getCacheDiskSize() {
        return disk.getCacheSize();
    }
}
