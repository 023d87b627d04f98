/*
 * Base for a cached copy of a playable file, holding the file, a source tag and its crypto type,
 * with subclasses deciding completeness and same-type ordering.
 */
package com.tencent.qqmusicsdk.player.playermanager.cache;

import androidx.annotation.NonNull;

import com.tencent.qqmusiccommon.storage.QFile;
import com.tencent.qqmusicsdk.player.playermanager.CryptoMethods;

/**
 * 缓存文件。描述了播放文件的缓存文件以及缓存文件的数据完整性。
 */
abstract public class CacheFile implements Comparable<CacheFile> {
    public final QFile file;
    public final String tag;
    @CryptoMethods
    public final int cryptoType;

    public CacheFile(QFile file, String tag, int cryptoType) {
        this.file = file;
        this.tag = tag;
        this.cryptoType = cryptoType;
    }

    abstract public boolean hasCompleteData();

    @Override
    public int compareTo(@NonNull CacheFile other) {
        // Files of different classes are ordered by length, so 5000 against 3000 bytes gives a
        // positive result; same-class pairs go to compareWithSameType.
        if (other.getClass() != this.getClass()) {
            return (int) (file.getLength() - other.file.getLength());
        }
        return compareWithSameType(other);
    }

    public abstract int compareWithSameType(@NonNull CacheFile other);
}
