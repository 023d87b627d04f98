/*
 * Room data-access interface for audio_file_ekey_table, where each row pairs a filePath with an
 * ekey string; writes and deletes suspend, while lookup runs synchronously.
 */
package com.tencent.qqmusiccommon.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.tencent.qqmusiccommon.room.entity.EKeyAndFilePathEntity

/**
 * The ekey of each audio file, keyed by its path.
 */
@Dao
interface EKeyDao {

    /**
     * Only changes a row already matching the entity's primary key; it never adds one.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun updateEKey(eKeyAndFilePathEntity: EKeyAndFilePathEntity)

    /**
     * A row with a conflicting key is replaced, so repeated inserts act as upserts.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEKey(eKeyAndFilePathEntity: EKeyAndFilePathEntity)

    @Query("DELETE from audio_file_ekey_table WHERE filePath = :filePath")
    suspend fun deleteEKey(filePath: String)

    /**
     * Not suspend, so it runs on the caller's thread; returns null when no row matches filePath.
     */
    @Query("SELECT ekey from audio_file_ekey_table WHERE filePath = :filePath")
    fun findEkey(filePath: String): String?
}
