/*
 * Provides null-tolerant map helpers: guarded lookup, access by position through the map's
 * iteration order, appending to list values under a key, and removal of matching entries through
 * the entry-set view.
 */
package com.tencent.qqmusic.module.common.flow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.functions.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MapUtil {
    @Nullable
    public static <T, V> V get(@Nullable Map<T, V> map, @Nullable T key) {
        // containsKey guards get, so a null map, an absent key and a key mapped to null all yield
        // null.
        return map != null && map.containsKey(key) ? map.get(key) : null;
    }

    @Nullable
    public static <K> K keyAt(@Nullable Map<K, ?> map, int index) {
        if (map == null)
            return null;

        int i = 0;
        // Walks keys in the map's iteration order, so the result depends on that order; a negative
        // or too-large index never matches and returns null after the full walk.
        for (K k : map.keySet()) {
            if (index == i++)
                return k;
        }

        return null;
    }

    @Nullable
    public static <V> V valueAt(@Nullable Map<?, V> map, int index) {
        if (map == null)
            return null;

        int i = 0;
        // Same positional walk as keyAt, applied to the values view.
        for (V v : map.values()) {
            if (index == i++)
                return v;
        }

        return null;
    }

    public static boolean isNullOrEmpty(@Nullable Map map) {
        return map == null || map.isEmpty();
    }

    /**
     * An existing key must already map to a non-null mutable list, which gets value appended; a
     * new key gets a fresh ArrayList holding only value.
     */
    public static <K, V> void putToList(@Nullable Map<K, List<V>> map, @NonNull K key, @NonNull V value) {
        if (map == null)
            return;

        if (map.containsKey(key)) {
            map.get(key).add(value);
        } else {
            map.put(key, new ArrayList<>(ListUtil.singletonList(value)));
        }
    }

    public static <K, V> void putIfAbsent(@Nullable Map<K, V> map, @Nullable K key, @NonNull V value) {
        if (map == null)
            return;

        // Unlike Map.putIfAbsent, a key already mapped to null keeps its null value, because only
        // containsKey is checked.
        if (!map.containsKey(key))
            map.put(key, value);
    }

    public static <K, V> void removeMatching(@NonNull Map<K, V> map, @NonNull final Predicate<Map.Entry<K, V>> predicate) {
        // Removing entries from the entry-set view removes the matching mappings from the map
        // itself.
        final Set<Map.Entry<K, V>> entrySet = map.entrySet();
        CollectionUtil.removeMatching(entrySet, predicate);
    }

    public static int sizeOf(@Nullable Map map) {
        return map == null ? 0 : map.size();
    }
}
