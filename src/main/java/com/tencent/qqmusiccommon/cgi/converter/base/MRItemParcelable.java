/*
 * Declares how a request payload of type T is printed as a string, written to a Parcel and read
 * back; a null from readItem becomes an empty JsonRequest in ModuleRequestItem.
 */
package com.tencent.qqmusiccommon.cgi.converter.base;

import android.os.Parcel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MRItemParcelable<T> {
    @NotNull String encodeItem(T item);

    void writeItem(@NotNull Parcel destination, int flags, T item);

    @Nullable T readItem(@NotNull Parcel source);
}
