/*
 * Resolves a play path from the cache at exactly the requested quality, ignoring any other cached
 * quality. It asks the cache manager for the path matching the args' streaming extras and that
 * quality, and returns it only when the file really exists on disk. preferLocal is not consulted
 * here.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.path;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicStreamingExtraArgs;
import com.tencent.blackkey.backend.frameworks.streaming.audio.cache.CacheSongManager;
import com.tencent.blackkey.common.frameworks.runtime.ContextUtilKt;
import com.tencent.blackkey.media.player.PlayArgs;
import com.tencent.component.song.definition.SongQuality;

import java.io.File;

/**
 * 从缓存加载，根据给定质量加载，不考虑更高质量缓存
 */
public final class CacheFileLoadStrategy implements PathLoadStrategy {
    @Override
    public @Nullable PlayPath load(@NonNull Context context, @NonNull PlayArgs args, SongQuality quality, boolean preferLocal) {
        // 如果有cache，直接返回
        QQMusicStreamingExtraArgs extra = args.getExtra(QQMusicStreamingExtraArgs.class);
        // Without streaming extras there is no key for the cache lookup, so nothing can be found.
        if (extra == null) {
            return null;
        }

        CacheSongManager cacheSongManager = ContextUtilKt.modularContext(context).getManager(CacheSongManager.class);
        String cachePath = cacheSongManager.getCachePath(extra, quality);

        // An empty path and a path whose file is missing both fall through to null; a hit carries
        // the requested quality.
        if (!TextUtils.isEmpty(cachePath) && new File(cachePath).exists()) {
            return new PlayPath(cachePath, quality);
        }

        return null;
    }
}
