package com.tencent.qqmusic.qplayer.baselib.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 拓展LifecycleEventObserver，区分引用 {@link LifecycleOwner} 与非引用情况，表示生命周期状态变换。
 */
public interface MusicLifecycleEventObserver extends LifecycleObserver {

    /**
     * 状态变更
     *
     * @param source 若为null，则表示未引用。
     * @param event 生命周期状态
     */
    void onLifecycleChanged(@Nullable LifecycleOwner source, @NotNull Lifecycle.Event event);

}
