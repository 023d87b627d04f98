/*
 * Room DAO for the songrelate table, which links songs to a relation made of a user uin, a
 * relation id and a RelateType, with an order, a status and a modifyStatus per row. Reads join
 * songrelate to song and return songs with the highest order first. The list writes (delete,
 * order, insertTop, upsert) each run inside one transaction on the shared SongDatabase, and all
 * but delete also store each song through songDao. Order values are the current time minus the
 * list index, so earlier list items sort higher under the DESC queries.
 */
package com.tencent.component.song.persistence

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Query
import android.arch.persistence.room.Transaction
import com.tencent.component.song.Song
import com.tencent.component.song.SongInfo
import dordara.paradox.data.store.dao.CRUD

@Dao
abstract class SongRelateDao(private val _db: SongDatabase) : CRUD<SongRelate> {
    private val TAG: String = "SongRelateDao"

    @Transaction
    override fun upsert(value: SongRelate): SongRelate {
        return super.upsert(value)
    }

    @Transaction
    override fun upsertBulk(value: MutableCollection<SongRelate>) {
        super.upsertBulk(value)
    }

    /**
     * Returns the songs of one relation whose status matches any given value, highest order first.
     * The query method chooses between this and query1.
     */
    @Query("SELECT song.* FROM songrelate INNER JOIN song ON songrelate.relate_song_key = song.songKey WHERE songrelate.relate_id = :id AND songrelate.relate_type = :type AND songrelate.relate_uin = :uin AND songrelate.status IN (:status) ORDER BY songrelate.`order` DESC")
    abstract fun query0(uin: String, id: Long, type: RelateType, vararg status: Int): List<Song>

    /**
     * Same as query0 but also requires an exact modifyStatus, which follows the vararg and so must
     * be passed by name.
     */
    @Query("SELECT song.* FROM songrelate INNER JOIN song ON songrelate.relate_song_key = song.songKey WHERE songrelate.relate_id = :id AND songrelate.relate_type = :type AND songrelate.relate_uin = :uin AND songrelate.status IN (:status) AND songrelate.modifyStatus = :modifyStatus ORDER BY songrelate.`order` DESC")
    abstract fun query1(uin: String, id: Long, type: RelateType, vararg status: Int, modifyStatus: Int): List<Song>

    /**
     * Returns the distinct positive relation ids of one type for a user with any of the given
     * statuses.
     */
    @Query("SELECT DISTINCT relate_id FROM songrelate WHERE relate_uin=:uin AND relate_type=:type AND relate_id > 0 AND status in (:status)")
    abstract fun queryValidIds(uin: String, type: RelateType, status: IntArray): List<Long>

    @Query("SELECT DISTINCT relate_id FROM songrelate WHERE relate_uin=:uin AND relate_type=:type AND relate_id > 0 AND status in (:status) AND modifyStatus = :modifyStatus")
    abstract fun queryValidIds(uin: String, type: RelateType, status: IntArray, modifyStatus: Int): List<Long>

    /**
     * Rewrites only order and modifyStatus of the row matching uin, id, type and song key; its
     * other columns keep their stored values.
     */
    @Query("UPDATE songrelate SET 'order'=:order,'modifyStatus'=:modifyStatus WHERE relate_uin=:uin AND relate_id=:id AND relate_type=:type AND relate_song_key=:songKey")
    abstract fun updateOrder(uin: String, id: Long, type: RelateType, songKey: Long, order: Long, modifyStatus: Int)

    @Query("DELETE FROM songrelate")
    abstract fun clearAll()

    @Query("SELECT count(*) FROM songrelate")
    abstract fun size(): Int

    /**
     * A non-zero count means the song is linked to the relation with one of the given statuses.
     */
    @Query("SELECT count(relate_id) FROM songrelate WHERE songrelate.relate_song_key = :songKey AND songrelate.relate_id = :id AND songrelate.relate_type = :type AND songrelate.relate_uin = :uin AND status in (:status) LIMIT 1")
    abstract fun inRelation(uin: String, songKey: Long, id: Long, type: RelateType, status: IntArray): Int

    /**
     * Removes each song's relation row; if any delete throws, no success mark is set and
     * endTransaction rolls back all of them.
     */
    fun delete(uin: String, id: Long, type: RelateType, list: List<SongInfo>) {
        _db.beginTransaction()
        try {
            list.forEach {
                delete(SongRelate(uin, id, type, it.key, 0, 0, ModifyStatus.MODIFY_STATUS_NULL.ordinal, ""))
            }
            _db.setTransactionSuccessful()
        } finally {
            _db.endTransaction()
        }
    }

    fun delete(uin: String, id: Long, type: RelateType, song: SongInfo) {
        delete(uin, id, type, listOf(song))
    }

    fun query(uin: String, id: Long, type: RelateType, status: IntArray, modifyStatus: ModifyStatus?): List<SongInfo> {
        // An empty status array is refused before any query runs.
        if (status.isEmpty()) throw RuntimeException("query status empty")
        // A null modifyStatus leaves that column unfiltered; otherwise the column must equal its
        // ordinal.
        return if (modifyStatus == null) {
            query0(uin, id, type, *status)
        } else {
            query1(uin, id, type, *status, modifyStatus = modifyStatus.ordinal)
        }.map { SongInfo(it) }
    }

    /**
     * 获取自建歌单的有效ID，以及需要push的自建歌单ID
     */
    fun queryNeedPushIds(uin: String): List<Long> {
        // 自建歌单
        val list = queryValidIds(uin, RelateType.SELF_FOLDER, intArrayOf(1, -1))
        // status为0且modifyStatus为MODIFY_STATUS_ORDER的SELF_FOLDER
        val faileFolder = queryValidIds(uin, RelateType.SELF_FOLDER, intArrayOf(0), ModifyStatus.MODIFY_STATUS_ORDER.ordinal)
        // Plain concatenation keeps duplicates, so an id found by both queries appears twice.
        return list + faileFolder
    }


    /**
     * For three songs at now = 1000, the orders are 1000, 999 and 998, so the DESC queries return
     * them in list order.
     */
    fun order(uin: String, id: Long, type: RelateType, songs: List<SongInfo>, nonExistStatus: Int, fromMerge: Boolean) {
        _db.beginTransaction()
        try {
            val songDao = _db.songDao()
            val now = System.currentTimeMillis()
            for (i in songs.indices) {
                // Rows from a merge are marked MODIFY_STATUS_NULL, while local reorders get
                // MODIFY_STATUS_ORDER.
                val modifyStatus = if (fromMerge) ModifyStatus.MODIFY_STATUS_NULL else ModifyStatus.MODIFY_STATUS_ORDER
                val song = songs[i]
                val order = now - i
                val res = insert(SongRelate(uin, id, type, song.key, order, nonExistStatus, modifyStatus.ordinal, ""))
                // A -1 result is treated as an existing row. Only its order changes, modifyStatus
                // becomes MODIFY_STATUS_ORDER even when fromMerge is true, and nonExistStatus
                // applies only to new rows.
                if(res == -1L) {
                    updateOrder(uin, id, type, song.key, order, ModifyStatus.MODIFY_STATUS_ORDER.ordinal)
                }
                songDao.insertSong(song)
            }
            _db.setTransactionSuccessful()
        } finally {
            _db.endTransaction()
        }
    }

    /**
     * Writes the songs with orders taken from the current time, which places them above rows
     * written at earlier times.
     */
    fun insertTop(uin: String, id: Long, type: RelateType, songs: List<SongInfo>, status: Int, modifyStatus: ModifyStatus?) {
        _db.beginTransaction()
        try {
            val songDao = _db.songDao()
            val now = System.currentTimeMillis()
            for (i in songs.indices) {
                val song = songs[i]
                val order = now - i
                // A null modifyStatus is stored as MODIFY_STATUS_NULL.
                val songRelate = SongRelate(uin, id, type, song.key, order, status, (modifyStatus
                    ?: ModifyStatus.MODIFY_STATUS_NULL).ordinal, "")
                val res = insert(songRelate)
                // When insert returns -1, the whole row is overwritten through update, including
                // status and modifyStatus.
                if (res == -1L) {
                    update(songRelate)
                }
                songDao.insertSong(song)
            }
            _db.setTransactionSuccessful()
        } finally {
            _db.endTransaction()
        }
    }

    /**
     * Same per-song write as insertTop, but each row goes through the CRUD upsert.
     */
    fun upsert(uin: String, id: Long, type: RelateType, list: List<SongInfo>, status: Int, modifyStatus: ModifyStatus?): Long {
        _db.beginTransaction()
        try {
            val songDao = _db.songDao()
            val now = System.currentTimeMillis()
            for (i in list.indices) {
                val song = list[i]
                val order = now - i
                upsert(SongRelate(uin, id, type, song.key, order, status, (modifyStatus
                    ?: ModifyStatus.MODIFY_STATUS_NULL).ordinal, ""))
                songDao.insertSong(song)
            }
            _db.setTransactionSuccessful()
        } finally {
            _db.endTransaction()
        }
        // Returns the size of the input list, not a count of rows that changed.
        return list.size.toLong()
    }
}
