/*
 * Room DAO for the saved player state. insert replaces a conflicting row (onConflict 1 is
 * REPLACE), getAll returns every stored row, and deleteAll empties the table. All three calls
 * block.
 */
package com.tencent.qqmusiccommon.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.tencent.qqmusiccommon.room.entity.PlayerStateEntity;

import java.util.List;

import org.jetbrains.annotations.NotNull;

@Dao
public interface QQMusicPlayerDao {
    @Insert(
            onConflict = 1
    )
    void insert(@NotNull PlayerStateEntity entity);

    @Query(
            value = "SELECT * FROM PlayerStateEntity"
    )
    @NotNull
    List<PlayerStateEntity> getAll();

    @Query(
            value = "DELETE FROM PlayerStateEntity"
    )
    void deleteAll();
}
