/*
 * Callback interface that maps one argument of type T to a result of type R.
 */
package com.tencent.qqmusic.module.common.functions;

public interface Func1<T, R> {
    R call(T t);
}
