/*
 * Room data access for PlayList rows: an index update and a lookup by id, with the CRUD upserts
 * rerun inside one database transaction each.
 */
package com.tencent.blackkey.media.persistence.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Query
import android.arch.persistence.room.Transaction
import dordara.paradox.data.store.dao.CRUD
import dordara.paradox.data.store.model.PlayList

@Dao
abstract class PlayListDao : CRUD<PlayList> {

    /**
     * Returns how many rows changed; 0 means no PlayList has playListId.
     */
    @Query("UPDATE PlayList SET playIndex=:index WHERE id=:playListId")
    abstract fun updateIndex(playListId: Int, index: Int): Int

    @Query("SELECT * FROM PlayList WHERE id=:id")
    abstract fun query(id: Int): PlayList?

    @Transaction
    override fun upsert(value: PlayList): PlayList {
        return super.upsert(value)
    }

    @Transaction
    @JvmSuppressWildcards
    override fun upsertBulk(value: Collection<PlayList>) {
        super.upsertBulk(value)
    }

}
