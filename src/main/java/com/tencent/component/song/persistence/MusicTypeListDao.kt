/*
 * Room DAO for MusicTypeList rows scoped by uin and RelateType. The private query picks one of
 * three SQL variants depending on which filters are given, and every list query sorts by `order`
 * with the highest first. Writes either stamp status and modifyStatus onto each list before a bulk
 * upsert, or update order and flag rows one by one inside a single transaction.
 */
package com.tencent.component.song.persistence

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Query
import dordara.paradox.data.store.dao.CRUD

@Dao
abstract class MusicTypeListDao(private val _db: SongDatabase) : CRUD<MusicTypeList> {

    /**
     * uin, id and type form the primary key, so at most one row can match; the result is null when
     * none does.
     */
    @Query("SELECT * FROM musictypelist WHERE uin=:uin AND id=:id AND type=:type LIMIT 1")
    abstract fun queryById(uin: String, id: Long, type: RelateType): MusicTypeList?

    private fun query(uin: String, type: RelateType, status: IntArray, modifyStatus: ModifyStatus? = null): List<MusicTypeList> {
        // With modifyStatus null, status [0, 1] goes to _query1. With a modifyStatus and an empty
        // status array, _query2 drops the status filter instead of passing an empty IN list.
        return if (modifyStatus == null) {
            _query1(uin, type, *status)
        } else if (status.isEmpty()) {
            _query2(uin, type, modifyStatus.ordinal)
        } else {
            // modifyStatus must be passed by name because it follows a vararg parameter.
            _query3(uin, type, *status, modifyStatus = modifyStatus.ordinal)
        }
    }

    @Query("SELECT * FROM musictypelist WHERE uin=:uin AND type=:type AND modifyStatus=(:modifyStatus) ORDER BY `order` DESC")
    abstract fun _query2(uin: String, type: RelateType, modifyStatus: Int): List<MusicTypeList>

    @Query("SELECT * FROM musictypelist WHERE uin=:uin AND type=:type AND status in (:status) AND modifyStatus=(:modifyStatus) ORDER BY `order` DESC")
    abstract fun _query3(uin: String, type: RelateType, vararg status: Int, modifyStatus: Int): List<MusicTypeList>

    @Query("SELECT * FROM musictypelist WHERE uin=:uin AND type=:type AND status in (:status) ORDER BY `order` DESC")
    abstract fun _query1(uin: String, type: RelateType, vararg status: Int): List<MusicTypeList>

    @Query("SELECT * FROM musictypelist WHERE uin=:uin AND type=:type AND name=:name LIMIT 1")
    abstract fun findByName(uin: String, type: RelateType, name: String): MusicTypeList?

    @Query("DELETE FROM musictypelist")
    abstract fun deleteAll()

    /**
     * Matching no row is not an error; the statement just changes nothing.
     */
    @Query("UPDATE OR ABORT musictypelist SET num=:num WHERE uin=:uin AND id=:id AND type=:type")
    abstract fun updateNum(uin: String, id: Long, type: RelateType, num: Int)

    @Query("UPDATE OR ABORT musictypelist SET modify=:modify WHERE uin=:uin AND id=:id AND type=:type")
    abstract fun _updateModify(uin: String, id: Long, type: RelateType, modify: Long)

    /**
     * Writes both columns in one statement, so a new order is never stored without its
     * modifyStatus value.
     */
    @Query("UPDATE OR ABORT musictypelist SET `order`=:order,`modifyStatus`=:modifyStatus WHERE uin=:uin AND id=:id AND type=:type")
    abstract fun updateOrder(uin: String, id: Long, type: RelateType, order: Long, modifyStatus: Int)

    @Query("UPDATE OR ABORT musictypelist SET pic=:picture WHERE uin=:uin AND id=:id AND type=:type")
    abstract fun updatePicture(uin: String, id: Long, type: RelateType, picture: String): Unit

    /**
     * Mutates the given objects in place before saving. A null modifyStatus is stored as the
     * MODIFY_STATUS_NULL ordinal.
     */
    private fun upsertBulk(value: List<MusicTypeList>, status: Int, modifyStatus: ModifyStatus?) {
        for (musicType in value) {
            musicType.status = status
            musicType.modifyStatus = modifyStatus?.ordinal ?: ModifyStatus.MODIFY_STATUS_NULL.ordinal
        }
        upsertBulk(value)
    }

    private fun order(value: List<MusicTypeList>, fromMerge: Boolean) {
        _db.beginTransaction()
        try {
            // Orders coming from a merge are stored unflagged, and all other orders are marked
            // MODIFY_STATUS_ORDER.
            val status = if (fromMerge) ModifyStatus.MODIFY_STATUS_NULL else ModifyStatus.MODIFY_STATUS_ORDER
            for (musicType in value) {
                updateOrder(musicType.uin, musicType.id, musicType.type, musicType.order, status.ordinal)
            }
            // If any updateOrder throws, this line is skipped and endTransaction rolls back every
            // update made earlier in the loop.
            _db.setTransactionSuccessful()
        } finally {
            _db.endTransaction()
        }
    }

    private fun updateModify(uin: String, id: Long, type: RelateType, modify: Long) {
        _updateModify(uin, id, type, modify)
    }
}
