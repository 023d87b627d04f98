/*
 * Provides null-tolerant size helpers, grows and joins arrays through temporary lists, and removes
 * predicate matches from any collection in place.
 */
package com.tencent.qqmusic.module.common.flow;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.module.common.functions.Predicate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CollectionUtil {
    public static int sizeOf(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static int sizeOf(Map<?, ?> map) {
        return map == null ? 0 : map.size();
    }

    /**
     * The list holds ts.length + 1 items, so toArray cannot fit them into ts and allocates a new
     * array of the same runtime type; ts itself is left unchanged.
     */
    public static <T> T[] append(T[] ts, T element) {
        List<T> list = new ArrayList<>(Arrays.asList(ts));
        list.add(element);
        return list.toArray(ts);
    }

    public static <T> T[] concat(T[] array1, T[] array2) {
        List<T> list = new ArrayList<>();
        list.addAll(Arrays.asList(array1));
        list.addAll(Arrays.asList(array2));
        // When array2 is empty the combined list fits array1 exactly, so toArray writes into
        // array1 and returns that same array instead of a new one.
        return list.toArray(array1);
    }

    public static <T> void removeMatching(@NonNull Collection<T> collection, @NonNull Predicate<T> predicate) {
        // Removal goes through the iterator, so the collection must support Iterator.remove.
        for (Iterator<T> iterator = collection.iterator(); iterator.hasNext(); ) {
            T value = iterator.next();
            if (predicate.test(value)) {
                iterator.remove();
            }
        }
    }
}
