/*
 * Evaluates Boolean arrays and tests membership in varargs, arrays and collections. A null
 * container is treated as false, and membership is decided with value.equals.
 */
package com.tencent.qqmusic.module.common.flow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;

public final class ConditionUtils {
    /**
     * A null element fails the check, and an empty argument list passes because no element fails,
     * while a null array returns false.
     */
    public static boolean allTrue(@Nullable Boolean... conditions) {
        if (conditions == null)
            return false;
        
        for (Boolean condition : conditions) {
            if (!Boolean.TRUE.equals(condition))
                return false;
        }
        
        return true;
    }

    /**
     * Null elements never count as true, so an empty or all-null argument list yields false.
     */
    public static boolean anyTrue(@Nullable Boolean... conditions) {
        if (conditions == null)
            return false;

        for (Boolean condition : conditions) {
            if (Boolean.TRUE.equals(condition))
                return true;
        }

        return false;
    }

    /**
     * Matching calls value.equals(item), so value must not be null, and null items in the array
     * are compared but never match.
     */
    public static boolean contains(@NonNull Object value, @Nullable Object[] collection) {
        if (collection == null)
            return false;

        for (Object item : collection) {
            if (value.equals(item))
                return true;
        }

        return false;
    }

    public static <T> boolean contains(@NonNull T value, @Nullable Collection<T> collection) {
        if (collection == null)
            return false;

        for (T item : collection) {
            if (value.equals(item))
                return true;
        }

        return false;
    }

    /**
     * Only arguments typed exactly as Iterable<Object> reach this overload; a typed Collection
     * resolves to the generic overload above.
     */
    public static boolean contains(@NonNull Object value, @Nullable Iterable<Object> collection) {
        if (collection == null)
            return false;

        for (Object item : collection) {
            if (value.equals(item))
                return true;
        }

        return false;
    }

    /**
     * Works like the array overload of contains, but takes the candidates as varargs, for example
     * isOneOf(x, a, b).
     */
    public static boolean isOneOf(@NonNull Object value, @Nullable Object ...collection) {
        if (collection == null)
            return false;

        for (Object item : collection) {
            if (value.equals(item))
                return true;
        }

        return false;
    }

    /**
     * Both values are evaluated by the caller before the choice is made, unlike an inline ternary.
     */
    public static <T> T select(boolean condition, T trueValue, T falseValue) {
        return condition ? trueValue : falseValue;
    }
}
