/*
 * Supplies a value on demand, so lazy log methods build messages only when needed.
 */
package com.tencent.qqmusic.innovation.common.filelog;

/**
 * 函数式编程中定义的 供应商接口
 */
@FunctionalInterface
public interface ValueSupplier<T> {
    T get();
}
