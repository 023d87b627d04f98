/*
 * Room data access for the relation rows aliased PlaySessionPlayList, adding no queries; it only
 * reruns the CRUD upserts inside a transaction.
 */
package com.tencent.blackkey.media.persistence.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Transaction
import dordara.paradox.data.store.dao.CRUD
import dordara.paradox.data.store.model.relation.PlaySessionRef as PlaySessionPlayList

@Dao
abstract class PlaySessionPlayListDao : CRUD<PlaySessionPlayList> {
    @Transaction
    override fun upsert(value: PlaySessionPlayList): PlaySessionPlayList {
        return super.upsert(value)
    }

    @Transaction
    @JvmSuppressWildcards
    override fun upsertBulk(value: Collection<PlaySessionPlayList>) {
        super.upsertBulk(value)
    }
}
