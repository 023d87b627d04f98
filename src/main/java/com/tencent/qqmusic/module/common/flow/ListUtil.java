/*
 * Provides list helpers that accept null lists where marked, returning empty results or defaults
 * instead of throwing. Mutating helpers change the receiver in place, while mapNonNull, filter,
 * matching, take, partition and copyOf build new ArrayLists. Positional lookups all go through
 * getOr, which maps a null list, an out-of-range index or a null element to the default. Most null
 * or empty checks route through isNullOrEmpty, and predicate removal is delegated to
 * CollectionUtil.
 */
package com.tencent.qqmusic.module.common.flow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.functions.Func1;
import com.tencent.qqmusic.module.common.functions.Predicate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public class ListUtil {
    @NonNull
    public static <T, K> List<K> mapNonNull(@Nullable List<T> list, @NonNull Func1<T, K> mapper) {
        List<K> result = new ArrayList<>();
        if (list == null)
            return result;

        for (T value : list) {
            K mappedValue = mapper.call(value);
            if (mappedValue != null) {
                result.add(mappedValue);
            }
        }

        return result;
    }

    public static <T> List<T> orEmpty(@Nullable List<T> list) {
        // Only a null argument produces a new mutable list; a non-null list is returned as the
        // same instance.
        return list == null ? new ArrayList<T>() : list;
    }

    public static <T> void removeMatching(@Nullable List<T> list, @NonNull Predicate<T> predicate) {
        if (isNullOrEmpty(list))
            return;

        CollectionUtil.removeMatching(list, predicate);
    }

    /**
     * Only the first element equal to item is removed, by a second search inside list.remove; a
     * null item does nothing.
     */
    public static <T> void removeItem(@Nullable List<T> list, @Nullable T item) {
        if (isNullOrEmpty(list) || item == null)
            return;

        T result = null;
        for (T v : list) {
            if (item.equals(v)) {
                result = v;
                break;
            }
        }

        if (result != null)
            list.remove(result);
    }

    @Nullable
    public static <T> T removeFirstMatch(@Nullable List<T> list, @NonNull Predicate<T> predicate) {
        if (isNullOrEmpty(list))
            return null;

        Iterator<T> iterator = list.iterator();
        while (iterator.hasNext()) {
            T item = iterator.next();
            if (predicate.test(item)) {
                iterator.remove();
                return item;
            }
        }

        return null;
    }

    /**
     * Each entry of data removes at most one occurrence, e.g. receiver [a, a, b] with data [a]
     * leaves [a, b].
     */
    public static <T> void removeAllItems(@NonNull List<T> receiver, @NonNull List<T> data) {
        for (T item : data) {
            receiver.remove(item);
        }
    }

    public static <T> void removeNulls(@NonNull List<T> list) {
        removeMatching(list, new Predicate<T>() {
            @Override
            public boolean test(T t) {
                return t == null;
            }
        });
    }

    /**
     * A null data leaves receiver empty; if receiver and data are the same list, the clear empties
     * it before anything is copied, so it ends empty.
     */
    public static <T> void replaceAll(@Nullable List<T> receiver, @Nullable List<T> data) {
        if (receiver == null)
            return;

        receiver.clear();
        addAll(receiver, data);
    }

    public static <T> List<T> emptyIfNull(List<T> data) {
        return data == null ? new ArrayList<T>() : data;
    }

    /**
     * Unlike Collections.singletonList, the returned list is a mutable ArrayList.
     */
    public static <T> List<T> singletonList(T item) {
        List<T> result = new ArrayList<>();
        result.add(item);
        return result;
    }

    /**
     * Splits the list into consecutive chunks of partitionSize, with the last chunk holding the
     * remainder; each chunk is copied from subList so it does not depend on the source, and
     * partitionSize must be positive.
     */
    public static <T> List<List<T>> partition(@Nullable List<T> list, int partitionSize) {
        List<List<T>> result = new ArrayList<>();
        if (isNullOrEmpty(list))
            return result;

        int left = list.size();
        int startIndex = 0;
        while (left > 0) {
            if (left > partitionSize) {
                // The += inside the call advances startIndex; e.g. size 7 with partitionSize 3
                // takes [0,3), then [3,6), and the else branch takes [6,7).
                List<T> partition = new ArrayList<>(list.subList(startIndex, startIndex += partitionSize));
                left -= partitionSize;
                result.add(partition);
            } else {
                result.add(new ArrayList<>(list.subList(startIndex, startIndex + left)));
                left = 0;
            }
        }

        return result;
    }

    @NonNull
    public static <T> List<T> take(@NonNull List<T> list, int count) {
        // count must not be negative, because subList rejects a negative end; counts above the
        // size are clamped to it.
        int takeCount = Math.min(list.size(), count);
        return new ArrayList<>(list.subList(0, takeCount));
    }

    @NonNull
    public static <T> List<T> filter(@Nullable List<T> list, @NonNull Predicate<T> predicate) {
        if (isNullOrEmpty(list)) {
            return new ArrayList<>(0);
        }

        List<T> result = new ArrayList<>(list.size());
        for (T v : list) {
            if (predicate.test(v)) {
                result.add(v);
            }
        }
        return result;
    }

    public static <T> void addAll(@Nullable List<T> receiver, @Nullable List<T> data) {
        if (receiver == null || data == null)
            return;

        receiver.addAll(data);
    }

    /**
     * Each data item is converted by mapper, and only non-null results are appended.
     */
    public static <T, K> void addAllMapped(@Nullable List<T> receiver, @Nullable List<K> data, @NonNull Func1<K, T> mapper) {
        if (receiver == null || data == null)
            return;

        for (K v : data) {
            T item = mapper.call(v);
            if (item != null)
                receiver.add(item);
        }

    }

    public static <T> void addNonNull(List<T> receiver, List<T> data) {
        if (data == null || receiver == null)
            return;
        
        for (T item : data) {
            if (item != null)
                receiver.add(item);
        }
    }

    /**
     * index must lie between 0 and receiver.size(), the range List.add(int, E) accepts; presence
     * is tested with equals.
     */
    public static <T> void addIfAbsentAt(List<T> receiver, int index, T item) {
        if (receiver == null)
            return;
        
        if (!receiver.contains(item))
            receiver.add(index, item);
    }

    public static <T> void addIfAbsent(List<T> receiver, T item) {
        if (receiver == null)
            return;

        if (!receiver.contains(item))
            receiver.add(item);
    }

    /**
     * data must not be null; because contains sees items added earlier in the loop, duplicates
     * within data are added once, e.g. [x, x] into [] gives [x].
     */
    public static <T> void addAllIfAbsent(List<T> receiver, List<T> data) {
        for (T item : data) {
            if (receiver != null && !receiver.contains(item))
                receiver.add(item);
        }
    }

    public static <T> void addIfNotNull(List<T> receiver, T item) {
        if (receiver != null && item != null) {
            receiver.add(item);
        }
    }

    public static <T> boolean anyMatch(@NonNull List<T> list, @NonNull Predicate<T> predicate) {
        for (T item : list) {
            if (predicate.test(item))
                return true;
        }

        return false;
    }

    public static <T> List<T> listOf(T ...items) {
        List<T> result = new ArrayList<>();
        Collections.addAll(result, items);
        return result;
    }

    /**
     * Summing into a long keeps totals beyond Integer.MAX_VALUE, and a null converter result fails
     * when it is unboxed.
     */
    public static <T> long sumOf(@NonNull List<T> list, Func1<T, Integer> converter) {
        long sum = 0;
        for (T v : list) {
            sum += converter.call(v);
        }

        return sum;
    }

    public static <T> boolean contains(@NonNull List<T> list, @NonNull T value) {
        for (T item : list) {
            if (value.equals(item))
                return true;
        }

        return false;
    }

    public static <T> List<T> copyOf(@Nullable List<T> list) {
        // Always returns a new list that is a shallow copy of the elements.
        return isNullOrEmpty(list) ? new ArrayList<T>() : new ArrayList<>(list);
    }

    public static <T> int countMatching(@Nullable List<T> list, @NonNull Predicate<T> predicate) {
        if (isNullOrEmpty(list))
            return 0;

        int count = 0;
        for (T v : list) {
            if (predicate.test(v))
                count++;
        }

        return count;
    }

    /**
     * Null or empty input is returned as is, so the result can be null; otherwise LinkedHashSet
     * keeps each element's first occurrence in order, e.g. [b, a, b] becomes [b, a].
     */
    public static <T> List<T> distinct(@Nullable List<T> list) {
        if (isNullOrEmpty(list))
            return list;

        return new ArrayList<>(new LinkedHashSet<>(list));
    }

    /**
     * Unlike lastOr, a null last element is returned as null rather than replaced by defaultV.
     */
    public static <T> T lastOrDefault(List<T> list, T defaultV) {
        if (isNullOrEmpty(list))
            return defaultV;

        return list.get(list.size() - 1);
    }

    @NonNull
    public static <T> List<T> matching(@NonNull List<T> list, Predicate<T> predicate) {
        List<T> result = new ArrayList<>();
        for (T item : list) {
            if (predicate.test(item))
                result.add(item);
        }

        return result;
    }
    
    @Nullable
    public static <T> T firstOrNull(@Nullable List<T> list) {
        return firstOr(list, null);
    }
    
    public static <T> T firstOr(@Nullable List<T> list, T defaultV) {
        return getOr(list, 0, defaultV);
    }

    @Nullable
    public static <T> T getOrNull(@Nullable List<T> list, int index) {
        return getOr(list, index, null);
    }
    
    /**
     * A null element is treated like a missing one and also yields defaultV.
     */
    public static <T> T getOr(@Nullable List<T> list, int index, T defaultV) {
        if (list == null || index < 0 || index >= list.size())
            return defaultV;
        
        T value = list.get(index);
        return value == null ? defaultV : value;
    }

    public static int sizeOf(@Nullable List<?> list) {
        return CollectionUtil.sizeOf(list);
    }

    /**
     * Returns -1 for a null or empty list or when no element matches.
     */
    public static <T> int indexOfFirst(List<T> list, Predicate<T> predicate) {
        if (isNullOrEmpty(list))
            return -1;

        for (int i = 0; i < list.size(); i++) {
            if (predicate.test(list.get(i)))
                return i;
        }
        
        return -1;
    }

    public static boolean isNullOrEmpty(@Nullable List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * A null or empty list counts as all null.
     */
    public static boolean allNull(@Nullable List<?> list) {
        if (isNullOrEmpty(list))
            return true;

        for (Object item : list) {
            if (item != null)
                return false;
        }

        return true;
    }
    
    @Nullable
    public static <T> T lastOrNull(@Nullable List<T> list) {
        return lastOr(list, null);
    }
    
    public static <T> T lastOr(@Nullable List<T> list, T defaultV) {
        // sizeOf(null) is 0, so a null or empty list asks for index -1 and falls back to defaultV.
        return getOr(list, sizeOf(list) - 1, defaultV);
    }
}
