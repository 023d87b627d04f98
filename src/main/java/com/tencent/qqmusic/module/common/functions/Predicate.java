/*
 * Callback interface that answers true or false for one value of type T.
 */
package com.tencent.qqmusic.module.common.functions;

public interface Predicate<T> {
    boolean test(T t);
}
