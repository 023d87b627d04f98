/*
 * Cache file for the service's own encrypted audio, tagged QQMusicSource, whose integer priority
 * decides both completeness and same-type order.
 */
package com.tencent.qqmusicsdk.player.playermanager.cache;

import androidx.annotation.NonNull;

import com.tencent.qqmusiccommon.storage.QFile;

/**
 * 公司自有云端加密文件。
 * <p>
 * 此文件使用到的加密算法通常是使用ekey的音频解密算法，其具体方式为公司专有。
 */
public class QQMusicCacheFile extends CacheFile {
    /**
     * 优先级。值越大则优先级越高。
     * <p>
     * 负数表示其文件是一个不完整的数据。
     */
    public final int priority;

    public QQMusicCacheFile(QFile file, int cryptoType, int priority) {
        super(file, "QQMusicSource", cryptoType);
        this.priority = priority;
    }

    @Override
    public boolean hasCompleteData() {
        // Only a negative priority counts as incomplete. Zero is treated as complete.
        return priority >= 0;
    }

    @Override
    public int compareWithSameType(@NonNull CacheFile other) {
        if (other instanceof QQMusicCacheFile) {
            // The priority difference orders ascending: priority 3 against 1 gives 2, so the
            // higher priority sorts after the lower.
            return this.priority - ((QQMusicCacheFile) other).priority;
        } else {
            // Reached only by direct calls with another class, because compareTo sends only
            // same-class pairs here.
            throw new IllegalArgumentException("must compare to QQMusicCacheFile! not: " + other.getClass());
        }
    }
}
