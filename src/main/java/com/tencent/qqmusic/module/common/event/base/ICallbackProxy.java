/*
 * Contract for registering and removing callbacks of type T and running a consumer over the
 * registered ones on dispatch.
 */
package com.tencent.qqmusic.module.common.event.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.functions.Action1;

public interface ICallbackProxy<T> {

    void addCallback(@Nullable T callback);

    void dispatch(@NonNull Action1<T> consumer);

    void removeCallback(@Nullable T callback);
}
