/*
 * Links media ids to song keys in the MediaIdSongKey table and resolves those links to songs.
 * upsert(mediaId, keys) turns a key array into one relation row per key and writes them in a
 * single bulk call. querySongsByMediaId reads the rows for a media id and hands their song keys to
 * SongDao.
 */
package com.tencent.component.song.persistence

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Query
import android.arch.persistence.room.Transaction
import com.tencent.component.song.SongInfo
import com.tencent.component.song.definition.MediaIdSongKey
import dordara.paradox.data.store.dao.CRUD

@Dao
abstract class MediaSongDao(
    private val db:SongDatabase
    ):CRUD<MediaIdSongKey>{


    /**
     * This takes two reads: first the relation rows, then the songs by key. A media id with no
     * rows yields an empty key list.
     */
    private fun querySongsByMediaId(mediaId:Long):List<SongInfo>{
        val relates = queryByMediaId(mediaId)
        val keys = relates.map { it.songKey }.toList()

        return db.songDao().querySongsByKeys(keys)
    }

    @Query("SELECT * FROM MediaIdSongKey WHERE mediaId=:mediaId")
    abstract fun queryByMediaId(mediaId: Long):List<MediaIdSongKey>

    @Transaction
    override fun upsert(value: MediaIdSongKey): MediaIdSongKey {
        return super.upsert(value)
    }

    @Transaction
    open fun upsert(mediaId: Long, songKeyList:LongArray){
        val list = ArrayList<MediaIdSongKey>(songKeyList.size)
        for( tagId in songKeyList){
            list.add(MediaIdSongKey(tagId,mediaId))
        }
        upsertBulk(list)
    }

    @Transaction
    override fun upsertBulk(value: Collection<MediaIdSongKey>) {
        super.upsertBulk(value)
    }

    /**
     * This is the reverse lookup: it returns every media link that holds the given song key.
     */
    @Query("SELECT * FROM MediaIdSongKey WHERE songKey=:songKey")
    abstract fun queryBySongKey(songKey:Long):List<MediaIdSongKey>
}
