package com.tencent.qqmusic.module.common.collection;

import java.util.HashMap;
import java.util.HashSet;

/** A map from each key to the set of values added under it. */
public class MultiHashMap<K, V> extends HashMap<K, HashSet<V>> {
    /** Adds value to the key's set, making the set on first use. */
    public void add(K key, V value) {
        HashSet<V> values = get(key);
        if (values == null) {
            values = new HashSet<>();
            put(key, values);
        }
        values.add(value);
    }

    /** How many values the key holds; 0 for an unknown key. */
    public int sizeOf(K key) {
        HashSet<V> values = get(key);
        return values == null ? 0 : values.size();
    }
}
