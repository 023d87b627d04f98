/*
 * Keeps the list of local songs: a Room DAO over localsongrelate, which pairs a song key with an
 * order stamp. insert saves each song through SongDao and then writes its order row, and query0
 * reads the songs back through a join on those rows. Each write path is marked @Transaction, so a
 * whole batch commits together.
 */
package com.tencent.component.song.persistence

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Query
import android.arch.persistence.room.Transaction
import com.tencent.component.song.Song
import com.tencent.component.song.SongInfo
import dordara.paradox.data.store.dao.CRUD

@Dao
abstract class LocalSongRelateDao(private val _db:SongDatabase) :CRUD<LocalSongRelate>{

    /**
     * Only songs with songId above zero are returned, and a larger local_order sorts earlier.
     */
    @Query("SELECT song.* FROM song INNER JOIN localsongrelate ON song.songKey = localsongrelate.local_song_key WHERE song.songId > 0 ORDER BY localsongrelate.`local_order` DESC")
    abstract fun query0(): List<Song>

    @Transaction
    override fun upsert(value: LocalSongRelate): LocalSongRelate {
        return super.upsert(value)
    }

    @Transaction
    override fun upsertBulk(value: Collection<LocalSongRelate>) {
        super.upsertBulk(value)
    }

    @Transaction
    open fun insert(songs: List<SongInfo>) {
        // Stamps start at the current time and rise by one per song, so three songs inserted at T
        // get T, T+1 and T+2, and query0 lists the third one first.
        var now = System.currentTimeMillis()
        with(_db.songDao()){
            songs.forEach{
                insertSong(it)

                upsert(LocalSongRelate(it.key, now++))
            }
        }
    }

    /**
     * Wraps one song in a list so it gets the same stamping and transaction as a batch.
     */
    private fun insert(song:SongInfo){
        insert(listOf(song))
    }

    @Transaction
    open fun delete(songs: List<SongInfo>) {
        songs.forEach {
            delete(LocalSongRelate(it.key,0))
        }
    }

    private fun query() = query0().map { return@map SongInfo(it) }
}
