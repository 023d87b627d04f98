/*
 * Room DAO over the SongEntity play history. It counts rows, pages through them by offset, ranks a
 * song by its key, and combines the three into a window of songs centred on a given song.
 */
package com.tencent.qqmusiccommon.room.dao;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Transaction;

import com.tencent.qqmusiccommon.room.entity.SongEntity;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;

@Dao
public interface RecentPlayDao {

    /**
     * 获取数量
     */
    @Query("SELECT COUNT(songId) FROM SongEntity")
    int count();

    /**
     * 获取指定范围播放记录
     */
    @Query("SELECT * FROM SongEntity LIMIT :limit OFFSET :offset")
    @NotNull
    List<SongEntity> getRange(int offset, int limit);

    /**
     * 根据 songId 获取排名
     */
    @Query("SELECT (SELECT COUNT(songId) FROM SongEntity AS t2 WHERE t2.`key`<=t1.`key`) FROM SongEntity AS t1 WHERE songId=:songId LIMIT 1")
    int getRankBySongId(long songId);

    /**
     * 根据songId查找附近的，居中的数据。如果附近不足，找两侧的补齐。
     *
     * @param limit  数量
     */
    @Transaction
    @NotNull
    List<SongEntity> getSongsAround(long songId, int limit);

    public final static class DefaultImpls {

        @Transaction
        @NotNull
        public static List<SongEntity> getSongsAround(@NotNull RecentPlayDao dao, long songId, int limit) {
            int count = dao.count(); // songCount
            // The rank is the 1-based count of rows whose key is at or below this song's key;
            // subtracting one turns it into a 0-based offset.
            int offset = dao.getRankBySongId(songId) - 1;
            int gap = limit / 2;
            // Example with count 10 and limit 5 (gap 2): rank 9 gives offset 8, and 8+2 ≥ 10, so
            // offset = 10-5 = 5 and the last five rows are returned. Rank 3 gives offset 2, and
            // 2+2 < 10, so offset = max(0, 0) = 0.
            offset = offset + gap >= count ? Math.max(count - limit, 0) : Math.max(offset - gap, 0);
            // An empty table returns an empty list without querying a range.
            return count <= 0 ? java.util.Collections.emptyList() : dao.getRange(offset, limit);
        }
    }
}
