package com.tencent.qqmusic.openapisdk.core.player;

import androidx.annotation.WorkerThread;

import com.tencent.qqmusic.openapisdk.model.SongInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface SongCacheApi {

    /**
     * 批量缓存歌曲
     * @param songList 歌曲列表
     * @param forceCacheInOrder 是否强制缓存顺序
     * @return 每首歌曲的缓存结果
     */
    @NotNull
    List<Boolean> cacheSongs(@NotNull List<SongInfo> songList, boolean forceCacheInOrder);

    void registerCacheCallback(@NotNull SongCacheCallback cacheCallback);

    void unregisterCacheCallback(@NotNull SongCacheCallback cacheCallback);

    long getCacheSize();

    @WorkerThread
    boolean clearAllCaches();

    /**
     * Blocking, like clearAllCaches; call it off the main thread.
     */
    @WorkerThread
    @NotNull
    List<SongInfo> getCachedSongs();

    /**
     * 判断[songInfo]是否为缓存歌曲
     *
     * @return 如果[songInfo]为缓存歌曲，返回true，否则返回false
     */
    @WorkerThread
    boolean isSongCached(@NotNull SongInfo songInfo);

    /**
     * 检查给定曲目列表是否已缓存
     *
     * @param songList 要检查缓存状态的[SongInfo]对象列表
     * @return [Boolean] 列表，表示每个曲目是否已缓存（true 表示已缓存，false 表示未缓存）
     * [Boolean] 列表的顺序与输入 [songList] 一致
     *
     * 阻塞方法，请在工作线程中调用
     */
    @WorkerThread
    @NotNull
    List<Boolean> checkSongsCached(@NotNull List<SongInfo> songList);

    /**
     * 设置缓存上限
     *
     * @param sizeMb 上限 (MB)
     * @return 0 成功，-2 小于 50MB，-1 设置失败
     */
    int setCacheSize(int sizeMb);
}
