/*
 * Receives per-song caching progress and completion calls. Every method is marked @WorkerThread,
 * so UI updates must be posted to the main thread. onSongCached may receive null.
 */
package com.tencent.qqmusic.openapisdk.core.player;

import androidx.annotation.WorkerThread;

import com.tencent.qqmusic.openapisdk.model.SongInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SongCacheCallback {
    @WorkerThread
    void onCacheProgress(@NotNull SongInfo songInfo, int percent);

    // 歌曲缓存回调
    @WorkerThread
    void onSongCached(@Nullable SongInfo songInfo);

    // 批量缓存回调
    @WorkerThread
    void onCacheComplete();
}
