/*
 * Read-write access to one value; implementations decide loading and storage.
 */
package com.tencent.qqmusic.module.common.cache;

public interface ValueProxy<T> {
    T get();

    void set(T newValue);
}
