/*
 * Room DAO for play-list history rows stored per user. The inherited CRUD upserts are rerun inside
 * a Room transaction, and two queries read a user's newest entries or delete all of that user's
 * rows.
 */
package com.tencent.component.song.persistence

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Query
import android.arch.persistence.room.Transaction
import dordara.paradox.data.store.dao.CRUD

@Dao
abstract class PlayListHistoryDao(private val db: SongDatabase) : CRUD<PlayListHistory> {
    @Transaction
    override fun upsert(value: PlayListHistory): PlayListHistory {
        return super.upsert(value)
    }

    @Transaction
	override fun upsertBulk(value: MutableCollection<PlayListHistory>) {
		super.upsertBulk(value)
	}

    /**
     * Returns the newest entries first by playTime, at most limit rows.
     */
    @Query("SELECT * FROM PlayListHistory WHERE userId = :userId ORDER BY PlayListHistory.playTime DESC LIMIT :limit")
    abstract fun queryByTimeDesc(userId: String, limit: Int): List<PlayListHistory>

    @Query("DELETE FROM PlayListHistory WHERE userId = :userId")
    abstract fun clearAll(userId: String)

}
