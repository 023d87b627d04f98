/*
 * Caches values per key in a concurrent map and fills misses through a Loader. get reads the map
 * first. On a miss, it synchronizes on the object the lock factory returns for that key, then
 * calls the loader and stores the result through put.
 */
package com.tencent.component.song.cache;

import com.tencent.blackkey.component.logging.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LoadingCache<K, V> {
    private static final String LOG_TAG = "CacheMap";
    public final Map<K, V> entries = new ConcurrentHashMap<>();
    private final ObjectPool.Creator<K> lockFactory;
    private final Loader<K, V> loader;

    public interface Loader<K, V> {
        V load(K k);
    }

    public LoadingCache(ObjectPool.Creator<K> lockFactory, Loader<K, V> loader) {
        this.lockFactory = lockFactory;
        this.loader = loader;
    }

    private V peek(K key) {
        return this.entries.get(key);
    }

    public final V get(K key) {
        V value = peek(key);
        if (value == null) {
            // On a miss, load under the per-key lock and check again first.
            synchronized (this.lockFactory.create(key)) {
                value = peek(key);
                if (value == null) {
                    value = this.loader.load(key);
                    put(key, value);
                }
            }
        }
        return value;
    }

    public final void put(K key, V value) {
        // Null keys and null values are never stored. So if the loader returns null, get returns
        // that null, and every later get for that key calls the loader again.
        if (!(key == null || value == null)) {
            this.entries.put(key, value);
        }
    }

    public final boolean contains(K key) {
        return this.entries.containsKey(key);
    }

    public final void remove(K key) {
        Logger.infoFormatted(LOG_TAG, "remove key=%s", key);
        this.entries.remove(key);
    }
}
