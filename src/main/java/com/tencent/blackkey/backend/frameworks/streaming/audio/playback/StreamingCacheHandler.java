/*
 * Supplies cache sizing and first-piece saving for one played item, using a stream source created
 * by name and sizes derived from the audio-streaming config. The constructor turns the prefetch
 * and cache counts into two byte sizes. saveRange saves the first piece through the source's
 * config once the cached length reaches the prefetch threshold. getRange reports both the file's
 * real length and how far the source says it is cached. setListener removes a given item's first
 * piece from the first-piece cache manager.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.playback;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.tencent.blackkey.backend.frameworks.streaming.audio.cache.FirstPieceCacheManager;
import com.tencent.blackkey.backend.frameworks.streaming.audio.components.CacheSource;
import com.tencent.blackkey.backend.frameworks.streaming.audio.config.AudioStreamingConfig;
import com.tencent.blackkey.backend.frameworks.streaming.audio.provider.ProviderRegistry;
import com.tencent.blackkey.common.frameworks.config.IConfigManager;
import com.tencent.blackkey.common.frameworks.config.JsonParser;
import com.tencent.blackkey.common.frameworks.runtime.ContextUtilKt;
import com.tencent.blackkey.media.source.StreamSource;
import com.tencent.blackkey.media.player.PlayArgs;

import java.io.File;

public final class StreamingCacheHandler implements CacheSource {
    private static final int DEFAULT_PREFETCH_COUNT = 5;
    private static final int DEFAULT_CACHE_COUNT = 5;

    private final Context context;
    private final PlayArgs player;
    private final StreamSource mediaSource;
    private final FirstPieceCacheManager cacheManager;

    private final long threshold;
    public final long maxCacheSize;
    /**
     * Becomes true once a first-piece save succeeds; after that, saveRange does nothing for this
     * handler.
     */
    private boolean saved;

    public StreamingCacheHandler(Context context, PlayArgs player, String source) {
        this.context = context;
        this.player = player;
        this.mediaSource = ProviderRegistry.createProvider(source);
        this.saved = false;
        // getCacheManager reads the context field, so context must be assigned before this call.
        this.cacheManager = getCacheManager();

        AudioStreamingConfig config = ContextUtilKt.modularContext(context).getManager(IConfigManager.class).getOrRegister(
                AudioStreamingConfig.class, "", new JsonParser<>("audioStreaming")
        );

        // A missing config falls back to 5 for both counts.
        int prefetchCount = config == null ? DEFAULT_PREFETCH_COUNT : config.prefetchCount;
        int cacheCount = config == null ? DEFAULT_CACHE_COUNT : config.cacheCount;

        // Non-positive values from the config are also replaced by the default; for example, a
        // prefetchCount of 0 becomes 5.
        if (prefetchCount <= 0) {
            prefetchCount = DEFAULT_PREFETCH_COUNT;
        }

        if (cacheCount <= 0) {
            cacheCount = DEFAULT_CACHE_COUNT;
        }

        // Both sizes use the same calculation for the same player, so equal counts give equal
        // threshold and maxCacheSize.
        this.threshold = FirstPieceCacheManager.calculatePreloadSize(prefetchCount, player);
        this.maxCacheSize = FirstPieceCacheManager.calculatePreloadSize(cacheCount, player);
    }

    private FirstPieceCacheManager getCacheManager() {
        return ContextUtilKt.modularContext(context).getManager(FirstPieceCacheManager.class);
    }

    @Override
    public final long getCachedLength() {
        return maxCacheSize;
    }

    @Override
    public final long getLength() {
        return threshold;
    }

    @Override
    public final Pair<Long, Long> getRange(@NonNull File file) {
        // The pair holds the bytes actually in the file first, then the length the source's config
        // reports as cached.
        long cachedTo = mediaSource.getConfig().getCachedLength(player, file);
        return new Pair<>(file.length(), cachedTo);
    }

    @Override
    public final void setListener(PlayArgs args) {
        // Drops the first piece cached for the given args, which need not be this handler's own
        // player.
        cacheManager.removeFirstPieceFromCache(args);
    }

    @Override
    public final void saveRange(@NonNull File srcFile, long uriLength, long cachedLength) {
        // save the first piece only once, as soon as enough data is cached
        if (!this.saved && cachedLength >= threshold) {
            // saved becomes true only when saveRange reports success, so a failed save is
            // tried again on the next call that meets the threshold.
            this.saved = mediaSource.getConfig().saveRange(player, srcFile, cachedLength, threshold);
        }
    }
}
