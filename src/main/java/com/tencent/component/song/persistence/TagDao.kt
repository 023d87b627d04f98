/*
 * Room data-access object for TagEntity rows, adding lookups by single id and by a list of ids to
 * the inherited CRUD operations.
 */
package com.tencent.component.song.persistence

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Query
import com.tencent.component.song.definition.TagEntity
import dordara.paradox.data.store.dao.CRUD

@Dao
abstract class TagDao : CRUD<TagEntity> {
    /**
     * Returns null when no row has that id.
     */
    @Query("SELECT * FROM TagEntity WHERE id=:id LIMIT 1")
    abstract fun query(id: Long): TagEntity?

    @Query("SELECT * FROM TagEntity WHERE `id` IN (:id)")
    abstract fun query(id: List<Long>): List<TagEntity>
}
