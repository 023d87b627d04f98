/*
 * Room data access for rows linking a play list to its media: clear or read them by playListId,
 * with the CRUD upserts run inside a transaction.
 */
package com.tencent.blackkey.media.persistence.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Query
import android.arch.persistence.room.Transaction
import dordara.paradox.data.store.dao.CRUD
import dordara.paradox.data.store.model.relation.PlayListMediaRef as PlayListPlayMedia

@Dao
abstract class PlayListPlayMediaDao : CRUD<PlayListPlayMedia> {

    /**
     * Returns how many rows were removed.
     */
    @Query("DELETE FROM PlayListPlayMedia WHERE playListId=:playListId")
    abstract fun delete(playListId: Int): Int

    /**
     * Rows come back in stored play order; empty if the list has none.
     */
    @Query("SELECT * FROM PlayListPlayMedia WHERE playListId=:playListId ORDER BY playMediaIndexInList ASC")
    abstract fun queryOrderByIndesAsc(playListId: Int): List<PlayListPlayMedia>

    @Transaction
    override fun upsert(value: PlayListPlayMedia): PlayListPlayMedia {
        return super.upsert(value)
    }

    @Transaction
    @JvmSuppressWildcards
    override fun upsertBulk(value: Collection<PlayListPlayMedia>) {
        super.upsertBulk(value)
    }

}
