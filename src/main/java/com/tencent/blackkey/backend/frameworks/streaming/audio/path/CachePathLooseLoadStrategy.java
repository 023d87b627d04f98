/*
 * Resolves a play path from the best-quality cached copy of a song, which may be above or below
 * the requested quality. A lower copy is accepted only when preferLocal allows a substitute. The
 * returned PlayPath carries the cached quality, not the requested one, so callers can see what
 * they actually got.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.path;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicStreamingExtraArgs;
import com.tencent.blackkey.backend.frameworks.streaming.audio.cache.CacheSongManager;
import com.tencent.blackkey.common.frameworks.runtime.ContextUtilKt;
import com.tencent.blackkey.component.logging.Logger;
import com.tencent.blackkey.media.player.PlayArgs;
import com.tencent.component.song.definition.SongQuality;

/**
 * 从缓存加载，只考虑缓存，取已有最高质量缓存返回，例如在高质量等级可能会使用低质量文件
 */
public final class CachePathLooseLoadStrategy implements PathLoadStrategy {
    private static final String TAG = "CachePathLooseLoadStrategy";

    @Override
    public @Nullable PlayPath load(@NonNull Context context, @NonNull PlayArgs args, SongQuality quality, boolean preferLocal) {
        CacheSongManager cacheSongManager = ContextUtilKt.modularContext(context).getManager(CacheSongManager.class);

        // extra is not null-checked here, unlike the exact-quality cache strategy, and goes
        // straight to the cache manager.
        QQMusicStreamingExtraArgs extra = args.getExtra(QQMusicStreamingExtraArgs.class);
        SongQuality highestCachedBitrate = cacheSongManager.findBestQuality(extra);
        // SongQuality.NULL marks that no quality of this song is cached.
        if (highestCachedBitrate == SongQuality.NULL) {
            Logger.debug(TAG, "[load] no cache!");
            return null;
        }

        // A negative compare means the cached quality ranks below the requested one. For example,
        // a lower cached copy with preferLocal false returns null, while with preferLocal true it
        // is kept. A higher cached copy always passes.
        if (QQMusicStreamingExtraArgs.compare(highestCachedBitrate, quality) < 0 && !preferLocal) {
            Logger.debug(TAG, "[load] highestCachedBitrate (%d) < bitrate (%d) and not prefer local. abandon.",
                    highestCachedBitrate, quality);
            return null;
        }

        // The path is looked up for the cached quality, not the requested one, and the file's
        // existence is not checked here.
        String cachePath = cacheSongManager.getCachePath(extra, highestCachedBitrate);
        if (!TextUtils.isEmpty(cachePath)) {
            Logger.debug(TAG, "[load] got cache: %s, bitrate: %s", cachePath, highestCachedBitrate);
            return new PlayPath(cachePath, highestCachedBitrate);
        }

        Logger.warnFormatted(TAG, "[load] empty cachePath for bitrate: %s", quality);
        return null;
    }
}
