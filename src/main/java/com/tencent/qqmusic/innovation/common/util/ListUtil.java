/*
 * Null-tolerant helpers for java.util.List that guard with isNullOrEmpty or a null check and then
 * either do nothing or return a result. Builders such as copyList, listOf, partition, firstN and
 * filter return new ArrayLists rather than views. removeMatching, replaceAll and the add helpers
 * change the caller's list in place.
 */
package com.tencent.qqmusic.innovation.common.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.flow.CollectionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;


public class ListUtil {

    public static <T> void addAllIfNotNull(@Nullable List<T> base, @Nullable List<T> add) {
        if (base != null && add != null) {
            base.addAll(add);
        }
    }

    /**
     * contains compares with equals, so an equal element anywhere prevents the insert. The index
     * must lie within 0..size, or add throws IndexOutOfBoundsException.
     */
    public static <T> void addIfAbsentAt(List<T> list, int index, T t) {
        if (list != null) {
            if (!list.contains(t)) {
                list.add(index, t);
            }
        }
    }

    public static <T> void addIfNotNull(List<T> list, T t) {
        if (list != null && t != null) {
            list.add(t);
        }
    }

    /**
     * 替换java.util.stream
     *
     * @param list      列表
     * @param predicate Java版的filter
     * @param <T>       类型
     * @return 只要满足一个就返回true
     */
    @Deprecated
    public static <T> boolean anyMatch(@NonNull List<T> list, @NonNull Predicate<T> predicate) {
        // Stops at the first match. There is no null guard, so list must be non-null.
        for (T t : list) {
            if (predicate.test(t)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 由元素构造列表
     *
     * @param ts  元素
     * @param <T> 类型
     * @return 列表
     */
    public static <T> List<T> listOf(T... ts) {
        List<T> list = new ArrayList<>();
        // Returns a growable ArrayList, unlike Arrays.asList, so callers may add to or remove from
        // it.
        Collections.addAll(list, ts);
        return list;
    }

    /**
     * 复制列表
     *
     * @return 新的列表，list 为 null 或空时返回空列表
     */
    public static <T> List<T> copyList(@Nullable List<T> list) {
        // Always returns a new shallow copy, so changing the result never changes the argument.
        return isNullOrEmpty(list) ? new ArrayList<>() : new ArrayList<>(list);
    }

    /**
     * 统计满足条件的个数
     *
     * @param <T>       列表元素类型
     * @param list      列表
     * @param predicate Java版的filter
     * @return 符合个数
     */
    @Deprecated
    public static <T> int countMatching(@Nullable List<T> list, @NonNull Predicate<T> predicate) {
        if (isNullOrEmpty(list)) {
            return 0;
        }
        int count = 0;
        for (T t : list) {
            if (predicate.test(t)) {
                count++;
            }
        }
        return count;
    }

    public static <T> List<T> distinctList(@Nullable List<T> list) {
        if (isNullOrEmpty(list)) {
            // Null or empty input is returned as it is, so this method can return null.
            return list;
        }
        // LinkedHashSet drops duplicates by equals and hashCode and keeps the order of first
        // occurrence. Example: [b, a, b] becomes [b, a].
        return new ArrayList<>(new LinkedHashSet<>(list));
    }

    @Nullable
    public static <T> T getOrNull(@Nullable List<T> list, int index) {
        // A negative or out-of-range index gives null instead of throwing, so a stored null
        // element looks the same as a miss.
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    public static int sizeOf(@Nullable List<?> list) {
        return CollectionUtil.sizeOf(list);
    }

    public static boolean isNullOrEmpty(@Nullable List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isAllNull(@Nullable List<?> list) {
        // A null or empty list counts as all-null.
        if (isNullOrEmpty(list)) {
            return true;
        }
        for (Object o : list) {
            if (o != null) {
                return false;
            }
        }
        return true;
    }

    public static <T> T lastOrNull(@Nullable List<T> lst) {
        return lst == null || lst.isEmpty() ? null : lst.get(lst.size() - 1);
    }

    public static <T> List<T> emptyIfNull(@Nullable List<T> list) {
        return list == null ? new ArrayList<>() : list;
    }

    public static <T> void removeMatching(@Nullable List<T> list, @NonNull Predicate<T> predicate) {
        if (!isNullOrEmpty(list)) {
            // Removes through the iterator, since removing through the list inside a for-each
            // would throw ConcurrentModificationException.
            Iterator<T> iter = list.iterator();
            while (iter.hasNext()) {
                if (predicate.test(iter.next())) {
                    iter.remove();
                }
            }
        }
    }

    /**
     * 清空原始 list 后加入 other 的全部元素, list 为 null 时不做处理
     *
     * @param list 原始list
     * @param other 新的 List
     */
    public static <T> void replaceAll(@Nullable List<T> list, @Nullable List<T> other) {
        if (list != null) {
            // The list is cleared first, so a null other leaves it empty. Passing the same list
            // for both arguments also empties it.
            list.clear();
            addAllIfNotNull(list, other);
        }
    }

    public static <T> List<T> singletonList(T e) {
        List<T> ret = new ArrayList<>();
        ret.add(e);
        return ret;
    }

    /**
     * 将一个list切分成多个list
     *
     * @param list      原集合
     * @param chunkSize 新集合大小
     * @return 若原集合为 null 或空，则返回空集合。
     */
    public static <T> List<List<T>> partition(@Nullable List<T> list, int chunkSize) {
        List<List<T>> lists = new ArrayList<>();
        if (isNullOrEmpty(list)) {
            return lists;
        }
        // Example: 7 elements with chunkSize 3. The loop cuts [0,3) and [3,6) while remaining
        // drops 7→4→1, then the final branch adds [6,7), giving chunk sizes 3, 3 and 1.
        int remaining = list.size();
        int start = 0;
        while (remaining > 0) {
            // chunkSize must be at least 1, since with 0 the value of remaining never shrinks.
            if (remaining > chunkSize) {
                int end = start + chunkSize;
                // Each chunk is copied out of the subList view, so later changes to the source
                // list leave it unchanged.
                List<T> segmentList = new ArrayList<>(list.subList(start, end));
                remaining -= chunkSize;
                lists.add(segmentList);
                start = end;
                continue;
            }
            lists.add(new ArrayList<>(list.subList(start, remaining + start)));
            remaining = 0;
        }
        return lists;
    }

    /**
     * @param t  list
     * @param at 给出列表的前的at个数
     * @return 包含 list 前 at 个元素的新列表
     */
    @NonNull
    public static <T> List<T> firstN(@NonNull List<T> t, int at) {
        // A count larger than the size is clamped to the size, while a negative count makes
        // subList throw.
        int maxLength = Math.min(t.size(), at);
        return new ArrayList<>(t.subList(0, maxLength));
    }

    @Deprecated
    @NonNull
    public static <T> List<T> filter(@Nullable List<T> list, @NonNull Predicate<T> filter) {
        if (isNullOrEmpty(list)) {
            // Null or empty input still gives a new mutable list, so the result is never null.
            return new ArrayList<>(0);
        }
        List<T> result = new ArrayList<>(list.size());
        for (T t : list) {
            if (filter.test(t)) {
                result.add(t);
            }
        }
        return result;
    }
}
