/*
 * Room data access for PlayMedia rows: read all, by id, or the first row whose uri matches a LIKE
 * pattern, where % and _ act as wildcards; the CRUD upserts run inside a transaction.
 */
package com.tencent.blackkey.media.persistence.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Query
import android.arch.persistence.room.Transaction
import dordara.paradox.data.store.dao.CRUD
import dordara.paradox.data.store.model.PlayMedia

@Dao
abstract class PlayMediaDao : CRUD<PlayMedia> {

    @Query("SELECT * FROM PlayMedia")
    abstract fun queryAll(): List<PlayMedia>

    /**
     * Null when no row has this id.
     */
    @Query("SELECT * FROM PlayMedia WHERE id=:id")
    abstract fun query(id: Int): PlayMedia?

    @Query("SELECT * FROM PlayMedia WHERE uri LIKE :uri")
    abstract fun findFirstPlayMedia(uri: String): PlayMedia?

    @Transaction
    override fun upsert(value: PlayMedia): PlayMedia {
        return super.upsert(value)
    }

    @Transaction
    @JvmSuppressWildcards
    override fun upsertBulk(value: Collection<PlayMedia>) {
        return super.upsertBulk(value)
    }

}
