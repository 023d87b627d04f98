/*
 * Provides null-safe equality, default and hash helpers, plus emptiness checks for the container
 * types used on Android. These cover arrays, CharSequence, Collection, Map, SimpleArrayMap, and
 * the framework and androidx sparse arrays. Every isXxxEmpty treats null as empty, and each
 * isNotXxxEmpty is its plain negation, so null is never "not empty". isEmptyObject dispatches on
 * the runtime type, and an object of a type it does not recognise is empty only when null.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.os.Build;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import androidx.annotation.RequiresApi;
import androidx.collection.SimpleArrayMap;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;

public final class ObjectUtils {

    /**
     * Always throws, so only the static methods are used.
     */
    public ObjectUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Returns true if two possibly-null objects are equal.
     */
    public static boolean isEqual(Object a, Object b) {
        // The identity test covers two nulls and the same instance. Otherwise a's equals decides,
        // so isEqual(null, "x") is false.
        return a == b || (a != null && a.equals(b));
    }

    /**
     * 如果 value 是 null ，那么就使用 defaultObj，否则就使用value
     */
    public static <T> T defaultIfNull(T value, T defaultObj) {
        // Returns defaultObj even when defaultObj is itself null.
        return value == null ? defaultObj : value;
    }

    /**
     * @param obj obj
     * @return The hash code for the obj
     */
    @SuppressWarnings("rawtypes")
    public static int hashCodeOf(Object obj) {
        // A null object hashes to 0.
        return (obj != null) ? obj.hashCode() : 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static boolean isLongSparseEmpty(LongSparseArray sparseArray) {
        return sparseArray == null || sparseArray.size() == 0;
    }

    @SuppressWarnings("rawtypes")
    public static boolean isSparseEmpty(SparseArray sparseArray) {
        return sparseArray == null || sparseArray.size() == 0;
    }

    public static boolean isSparseBooleanEmpty(SparseBooleanArray sparseArray) {
        return sparseArray == null || sparseArray.size() == 0;
    }

    public static boolean isSparseIntEmpty(SparseIntArray sparseArray) {
        return sparseArray == null || sparseArray.size() == 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean isSparseLongEmpty(SparseLongArray sparseArray) {
        return sparseArray == null || sparseArray.size() == 0;
    }

    public static boolean isLongSparseArrayEmpty(androidx.collection.LongSparseArray sparseArray) {
        return sparseArray == null || sparseArray.size() == 0;
    }

    @SuppressWarnings("rawtypes")
    public static boolean isSimpleMapEmpty(SimpleArrayMap map) {
        return map == null || map.isEmpty();
    }

    /**
     * 判断字符序列是否为空，不会空指针
     */
    public static boolean isCharSequenceEmpty(CharSequence charSequence) {
        // The length is read from toString(), so a sequence whose toString() is empty counts as
        // empty.
        return charSequence == null || charSequence.toString().length() == 0;
    }

    /**
     * 判断object是否为空
     * @return object为空 或 0长度数组 或 0长度的字符序列 或 0大小的集合/稀疏数组/map 返回true
     */
    public static boolean isEmptyObject(Object object) {
        // Each check returns only when the type matches and the container is empty. A non-empty
        // match falls through the remaining checks to false.
        if (object == null) {
            return true;
        }
        // Uses reflection, so it works for primitive and object arrays alike. Example: new int[0]
        // is empty, but new String[]{null} is not.
        if (object.getClass().isArray() && Array.getLength(object) == 0) {
            return true;
        }
        // Example: "" is empty and " " is not, because whitespace is not trimmed.
        if (object instanceof CharSequence && object.toString().length() == 0) {
            return true;
        }
        if (object instanceof Collection && ((Collection) object).isEmpty()) {
            return true;
        }
        if (object instanceof Map && ((Map) object).isEmpty()) {
            return true;
        }
        if (object instanceof SimpleArrayMap && ((SimpleArrayMap) object).isEmpty()) {
            return true;
        }
        if (object instanceof SparseArray && ((SparseArray) object).size() == 0) {
            return true;
        }
        if (object instanceof SparseBooleanArray && ((SparseBooleanArray) object).size() == 0) {
            return true;
        }
        if (object instanceof SparseIntArray && ((SparseIntArray) object).size() == 0) {
            return true;
        }
        if (object instanceof SparseLongArray && ((SparseLongArray) object).size() == 0) {
            return true;
        }
        // Both LongSparseArray types are checked because the androidx.collection and android.util
        // versions are separate classes.
        if (object instanceof androidx.collection.LongSparseArray && ((androidx.collection.LongSparseArray) object).size() == 0) {
            return true;
        }
        if (object instanceof LongSparseArray && ((LongSparseArray) object).size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * 判断集合是否是空
     */
    public static boolean isCollectionEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * 判断map是否为空
     */
    public static boolean isMapEmpty(Map map) {
        return map == null || map.isEmpty();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static boolean isNotLongSparseEmpty(LongSparseArray sparseArray) {
        // Each negation below returns false for null.
        return !isLongSparseEmpty(sparseArray);
    }

    @SuppressWarnings("rawtypes")
    public static boolean isNotSparseEmpty(SparseArray sparseArray) {
        return !isSparseEmpty(sparseArray);
    }

    public static boolean isNotSparseBooleanEmpty(SparseBooleanArray sparseArray) {
        return !isSparseBooleanEmpty(sparseArray);
    }

    public static boolean isNotSparseIntEmpty(SparseIntArray sparseArray) {
        return !isSparseIntEmpty(sparseArray);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean isNotSparseLongEmpty(SparseLongArray sparseArray) {
        return !isSparseLongEmpty(sparseArray);
    }

    public static boolean isNotLongSparseArrayEmpty(androidx.collection.LongSparseArray sparseArray) {
        return !isLongSparseArrayEmpty(sparseArray);
    }

    @SuppressWarnings("rawtypes")
    public static boolean isNotSimpleMapEmpty(SimpleArrayMap map) {
        return !isSimpleMapEmpty(map);
    }

    public static boolean isNotCharSequenceEmpty(CharSequence charSequence) {
        return !isCharSequenceEmpty(charSequence);
    }

    public static boolean isNotEmptyObject(Object object) {
        return !isEmptyObject(object);
    }

    public static boolean isNotCollectionEmpty(Collection collection) {
        return !isCollectionEmpty(collection);
    }

    public static boolean isNotMapEmpty(Map map) {
        return !isMapEmpty(map);
    }

    /**
     *@see java.util.Objects#requireNonNull(Object)
     */
    public static void requireAllNonNull(Object... obj) {
        // First rejects a null varargs array itself, then checks each element in order. The first
        // null element throws NullPointerException, so requireAllNonNull("a", null) fails at the
        // second element, while a call with no arguments passes.
        Objects.requireNonNull(obj);
        for (Object o : obj) {
            Objects.requireNonNull(o);
        }
    }
}
