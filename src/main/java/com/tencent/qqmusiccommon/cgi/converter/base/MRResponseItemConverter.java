/*
 * Declares conversion of a response item's raw data into the requested class, or null.
 */
package com.tencent.qqmusiccommon.cgi.converter.base;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MRResponseItemConverter<T> {
    @Nullable <R> R convert(T data, @NotNull Class<R> clazz);
}
