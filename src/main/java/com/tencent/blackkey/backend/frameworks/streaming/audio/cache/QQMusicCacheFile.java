/*
 * Represents a cached audio file from the "QQMusicSource" provider, tagged with the song quality
 * it was cached at. Entries of this type are ordered by that quality through
 * QQMusicStreamingExtraArgs.compare, and an entry whose quality is SongQuality.NULL reports itself
 * invalid.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.cache;

import android.support.annotation.NonNull;

import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicStreamingExtraArgs;
import com.tencent.blackkey.media.player.cache.CacheEntry;
import com.tencent.component.song.definition.SongQuality;

import java.io.File;

public final class QQMusicCacheFile extends CacheEntry {

    public final SongQuality quality;

    QQMusicCacheFile(File file, int lastAccessTime, SongQuality quality) {
        super(file, "QQMusicSource", lastAccessTime);
        this.quality = quality;
    }

    @Override
    public final int compareSameType(@NonNull CacheEntry other) {
        // Only entries of this same class can be ranked; any other CacheEntry subtype raises
        // IllegalArgumentException instead of returning an order.
        if (!(other instanceof QQMusicCacheFile)) {
            throw new IllegalArgumentException("must compare to QQMusicCacheFile! not: " + other.getClass());
        }
        QQMusicCacheFile o = (QQMusicCacheFile) other;

        return QQMusicStreamingExtraArgs.compare(quality, o.quality);
    }

    @Override
    public final boolean checkValid() {
        return quality != SongQuality.NULL;
    }
}
