/*
 * Room data access for PlaySession rows: lookup and delete by id, with the CRUD upserts each run
 * inside a database transaction.
 */
package com.tencent.blackkey.media.persistence.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Query
import android.arch.persistence.room.Transaction
import dordara.paradox.data.store.dao.CRUD
import dordara.paradox.data.store.model.PlaySession

@Dao
abstract class PlaySessionDao : CRUD<PlaySession> {
    @Query("SELECT * FROM PlaySession WHERE id=:sessionId")
    abstract fun query(sessionId: Int): PlaySession?

    @Transaction
    override fun upsert(value: PlaySession): PlaySession {
        return super.upsert(value)
    }

    @Transaction
    @JvmSuppressWildcards
    override fun upsertBulk(value: Collection<PlaySession>) {
        super.upsertBulk(value)
    }

    /**
     * Returns nothing, so callers cannot tell whether a row existed; deleting an unknown id
     * changes no rows.
     */
    @Query("DELETE FROM PlaySession WHERE id=:sessionId")
    abstract fun delete(sessionId: Int)
}
