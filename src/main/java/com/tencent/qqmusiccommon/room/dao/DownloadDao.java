/*
 * Room DAO for download_song_table. Every method suspends through a Continuation, including the
 * reads. Inserts and updates use onConflict 1, Room's REPLACE strategy, so writing an entity whose
 * key already exists overwrites it.
 */
package com.tencent.qqmusiccommon.room.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.tencent.qqmusiccommon.room.entity.DownloadEntity;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface DownloadDao {
    @Insert(
            onConflict = 1
    )
    @Nullable
    Object insertAll(@NotNull List<DownloadEntity> downloads, @NotNull Continuation<? super Unit> completion);

    @Update(
            onConflict = 1
    )
    @Nullable
    Object updateDownload(@NotNull DownloadEntity download, @NotNull Continuation<? super Unit> completion);

    @Insert(
            onConflict = 1
    )
    @Nullable
    Object insertDownload(@NotNull DownloadEntity download, @NotNull Continuation<? super Unit> completion);



    /**
     * Returns only rows in the given downloadStatus, newest createTime first. An unmatched status
     * gives an empty result.
     */
    @Query(
            value = "SELECT * FROM download_song_table WHERE downloadStatus = :status ORDER BY createTime DESC"
    )
    @Nullable
    Object getByStatus(int status, @NotNull Continuation<? super List<DownloadEntity>> completion);

    @Delete
    @Nullable
    Object deleteDownload(@NotNull DownloadEntity download, @NotNull Continuation<? super Unit> completion);

    /**
     * Same ordering as getByStatus, newest createTime first, but over all rows whatever their
     * status.
     */
    @Query(
            value = "SELECT * FROM download_song_table ORDER BY createTime DESC"
    )
    @Nullable
    Object getAll(@NotNull Continuation<? super List<DownloadEntity>> completion);


    /**
     * Single-row lookup by songIdKey; the caller resumes with the matching entity.
     */
    @Query(
            value = "SELECT * FROM download_song_table WHERE songIdKey = :songId"
    )
    @Nullable
    Object getBySongId(long songId, @NotNull Continuation<? super DownloadEntity> completion);
}
