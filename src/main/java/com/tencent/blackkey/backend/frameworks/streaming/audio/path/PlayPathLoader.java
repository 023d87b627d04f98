/*
 * Chooses where a song plays from by running two path strategies in order. The local-file strategy
 * runs first, and the cache strategy runs only if it finds nothing. The strict flag selects the
 * exact-quality pair; otherwise a loose pair is used, which may substitute other qualities. Both
 * strategies receive the requested quality from the args' streaming extras and the same
 * preferLocal flag. findPlayer separately returns the first cache entry that any listed stream
 * source holds for the args.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.path;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicStreamingExtraArgs;
import com.tencent.blackkey.component.logging.Logger;
import com.tencent.blackkey.media.source.StreamSource;
import com.tencent.blackkey.media.player.PlayArgs;
import com.tencent.blackkey.media.player.cache.CacheEntry;

import java.util.List;

public final class PlayPathLoader {
    private static final String TAG = "PlayPathLoader";

    /**
     * @param context   上下文
     * @param args      播放对象
     * @param preferLocal 是否需要找不够质量的替代文件
     * @return 播放地址
     */
    public static @Nullable
    PlayPath loadPlayPath(@NonNull Context context, @NonNull PlayArgs args, boolean preferLocal, boolean strict) {
        // extraArgs is read without a null check, so args must carry QQMusicStreamingExtraArgs or this
        // call throws.
        final QQMusicStreamingExtraArgs extraArgs = args.getExtra(QQMusicStreamingExtraArgs.class);
        Logger.debug(TAG, "[getPlayFilePath] getPlayFilePath enter. songId: %d, bitrate: %s, strict: %b",
                args.songId, extraArgs.quality, strict);

        PathLoadStrategy keyStrategy = null;
        PathLoadStrategy elseStrategy = null;
        // strict pairs LocalPathStrictLoadStrategy with CacheFileLoadStrategy; loose pairs the two
        // loose strategies, which may return a quality different from the requested one.
        if (strict) {
            Logger.debug(TAG, "[getPlayFilePath] use strict strategy");

            keyStrategy = new LocalPathStrictLoadStrategy();
            elseStrategy = new CacheFileLoadStrategy();
        } else {
            Logger.debug(TAG, "[getPlayFilePath] use loose strategy");

            keyStrategy = new LocalPathLooseLoadStrategy();
            elseStrategy = new CachePathLooseLoadStrategy();
        }

        // A local hit wins outright and the cache is never queried; the cache is consulted only
        // when the local strategy returns null.
        final PlayPath local = keyStrategy.load(context, args, extraArgs.quality, preferLocal);
        PlayPath playPath;
        if (local == null) {
            PlayPath cache = elseStrategy.load(context, args, extraArgs.quality, preferLocal);
            if (cache == null) {
                Logger.debug(TAG, "[getPlayFilePath] no local path and cache path!");
            } else {
                Logger.debug(TAG, "[getPlayFilePath] got cache path: %s, quality: %s", cache.path, cache.quality);
            }
            // This is null when neither source yields a usable path, so callers must handle null.
            playPath = cache;
        } else {
            Logger.debug(TAG, "[getPlayFilePath] got local path: %s, quality: %s", local.path, local.quality);
            playPath = local;
        }

        return playPath;
    }

    /**
     * Sources are checked in list order and the first non-null entry wins; an empty list or no
     * match returns null.
     */
    public static @Nullable CacheEntry findPlayer(@NonNull List<StreamSource> mediaSources, @NonNull PlayArgs args, boolean presetForTest) {
        for (StreamSource medicSource : mediaSources) {
            CacheEntry entry = medicSource.getConfig().getEntry(args, false);
            if (entry != null) {
                return entry;
            }
        }

        return null;
    }
}
