/*
 * Room DAO for CacheSongEntity rows, which its queries match by songIdKey. Single insert and
 * update suspend through a Continuation. Bulk insert, reads and deletes block the caller.
 */
package com.tencent.qqmusiccommon.room.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.tencent.qqmusiccommon.room.entity.CacheSongEntity;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface CacheDao {

    /**
     * onConflict 1 is Room's REPLACE strategy, so a song whose key already exists overwrites the
     * stored row.
     */
    @Insert(
            onConflict = 1
    )
    @Nullable
    Object insertSong(@NotNull CacheSongEntity song, @NotNull Continuation<? super Unit> completion);

    @Insert(
            onConflict = 1
    )
    void insertAll(@NotNull List<CacheSongEntity> songs);

    @Delete
    void deleteSong(@NotNull CacheSongEntity song);

    @Nullable
    @Update(
            onConflict = 1
    )
    Object updateSong(@NotNull CacheSongEntity song, @NotNull Continuation<? super Unit> completion);

    @Transaction
    @Query(
            value = "SELECT * FROM CacheSongEntity"
    )
    @Nullable
    List<CacheSongEntity> getAll();


    /**
     * Rewrites only the cacheInfoJson column and leaves the other fields as they are. If no row
     * has this songId, nothing changes.
     */
    @Query(
            value = "UPDATE CacheSongEntity SET cacheInfoJson = :newCacheInfoJson WHERE songIdKey = :songId"
    )
    void updateCacheInfo(long songId, @NotNull String newCacheInfoJson);

    /**
     * Looks up by songIdKey; the result is nullable, for when no row has that key.
     */
    @Query(
            value = "SELECT * FROM CacheSongEntity WHERE songIdKey = :songId"
    )
    @Nullable
    CacheSongEntity getBySongId(long songId);

    @Query(
            value = "DELETE FROM CacheSongEntity"
    )
    void deleteAll();

    /**
     * Removes only the row with this key; deleteAll above clears the whole table.
     */
    @Query(
            value = "DELETE FROM CacheSongEntity WHERE songIdKey = :songId"
    )
    void deleteBySongId(long songId);
}
