/*
 * Declares the one contract through which playback finds cached or P2P-cached data, loads a first
 * piece into a temporary file, saves a finished temporary file into the cache and starts
 * preloading, all keyed by PlayArgs.
 */
package com.tencent.qqmusicsdk.player.playermanager.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusicsdk.player.playermanager.FirstPieceCacheLoadInfo;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PCacheInfo;
import com.tencent.qqmusicsdk.player.playermanager.p2p.PreloadType;
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs;

import java.io.File;

/**
 * 缓存策略的统一接口。
 * <p>
 * 所有缓存读写操作都通过此接口进行，不会出现对具体缓存方式的引用。
 * 这可以让使用缓存的代码只关注于缓存的使用方式(即缓存管理方式)，
 * 而不关注于具体实现(即缓存策略)；
 * 同时让缓存策略可以专注于缓存策略的实现，而不需要关注多如牛毛的使用方。
 */
public interface ICacheStrategy {
    /**
     * 在本地看到该文件是否有文件
     *
     * @return 为null表示本地没缓存。否则返回缓存数据。
     */
    @Nullable
    CacheFile findCacheFile(@NonNull PlayArgs playArgs, boolean needSkipCache);

    /**
     * 在本地看到P2P是否有文件
     *
     * @return 为null表示本地没缓存。否则返回缓存数据。
     */
    AudioStreamP2PCacheInfo findP2PCacheFile(@NonNull PlayArgs playArgs, boolean needSkipCache);

    /**
     * Loads any cached first piece of the song using tempFile and reports the outcome as a
     * FirstPieceCacheLoadInfo. In QQMusicCacheStrategy this holds the first-piece manager's result
     * and the song's ekey.
     */
    FirstPieceCacheLoadInfo loadFirstPiece(@NonNull PlayArgs playArgs, @NonNull File tempFile);

    /**
     * 保存缓存数据，如果不需要缓存，但是又需要处理缓存文件的情况下，就直接删除文件
     *
     * @param playArgs 本次播放的参数
     * @param tempFile 需要缓存的文件
     */
    String saveToCache(@NonNull PlayArgs playArgs, @NonNull File tempFile, @Nullable String ekey);

    /**
     * 开始预加载，预加载逻辑由各个缓存策略判断。因此预加载一定会调用，但预加载时没有缓存也是正常的。
     *
     * @param playArgs           本次播放的参数
     * @param newSongPreloadType 新歌播放时候的类型
     */
    boolean startPreload(@NonNull PlayArgs playArgs, PreloadType newSongPreloadType);
}
