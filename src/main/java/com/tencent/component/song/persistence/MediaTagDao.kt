/*
 * Links media ids to tag ids in the MediaIdTagId table and resolves the tags for a media id.
 * upsert(mediaId, tagIds) builds one relation row per tag id and writes them in one bulk call
 * inside a transaction. queryTagsByMediaId reads a media id's rows and passes their tag ids to
 * TagDao.query.
 */
package com.tencent.component.song.persistence

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Query
import android.arch.persistence.room.Transaction
import com.tencent.component.song.definition.MediaIdTagId
import com.tencent.component.song.definition.TagEntity
import dordara.paradox.data.store.dao.CRUD

@Dao
abstract class MediaTagDao(
    private val db:SongDatabase
    ):CRUD<MediaIdTagId>{


    private fun queryTagsByMediaId(mediaId:Long):List<TagEntity>{
        val relates = queryByMediaId(mediaId)
        // Tag ids keep the order of the relation rows. A media id with no rows passes an empty
        // list to TagDao.query.
        val tagIdArray = relates.map { it.tagId }

        return db.tagDao().query(tagIdArray)
    }

    /**
     * This is the reverse lookup: it returns every media id linked to the given tag.
     */
    @Query("SELECT * FROM MediaIdTagId WHERE tagId=:tagId")
    abstract fun queryByTagId(tagId: Long):List<MediaIdTagId>

    @Query("SELECT * FROM MediaIdTagId WHERE mediaId=:mediaId")
    abstract fun queryByMediaId(mediaId: Long):List<MediaIdTagId>

    @Transaction
    override fun upsert(value: MediaIdTagId): MediaIdTagId {
        return super.upsert(value)
    }

    @Transaction
    open fun upsert(mediaId: Long, tagIdList:LongArray){
        // Rows are written through db.mediaTagDao(), which is the same DAO type obtained from the
        // database.
        val mediaTagDao = db.mediaTagDao()
        val list = ArrayList<MediaIdTagId>(tagIdList.size)
        for( tagId in tagIdList){
            list.add(MediaIdTagId(tagId,mediaId))
        }
        mediaTagDao.upsertBulk(list)
    }

    @Transaction
    override fun upsertBulk(value: Collection<MediaIdTagId>) {
        super.upsertBulk(value)
    }
}
