/*
 * Cache file type for the online player that never reports complete data and ranks all its
 * instances as equal.
 */
package com.tencent.qqmusicsdk.player.playermanager.cache;

import androidx.annotation.NonNull;

import com.tencent.qqmusiccommon.storage.QFile;

/**
 * 在线播放器专用视频缓存文件。根据在线播放器的特性，永远不默认所获得的的文件是完整的。
 */
public class OnlinePlayerBufferFile extends CacheFile {
    public OnlinePlayerBufferFile(QFile file, String tag, int cryptoType) {
        super(file, tag, cryptoType);
    }

    @Override
    public boolean hasCompleteData() {
        return false;
    }

    /**
     * Equal among themselves; against other classes, CacheFile orders by file length.
     */
    @Override
    public int compareWithSameType(@NonNull CacheFile other) {
        return 0;
    }
}
