package com.tencent.component.song.persistence

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import com.tencent.component.song.Song
import com.tencent.component.song.SongInfo

/** The Song table (Room writes SongDao2). */
@Dao
abstract class SongDao(private val db: SongDatabase) {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(song: Song): Long

    @Query("SELECT * FROM Song WHERE songKey IN (:songKeys)")
    abstract fun findByKeys(songKeys: LongArray): List<Song>

    @Query("SELECT * FROM song ORDER BY `index` ASC")
    abstract fun getAll(): List<Song>

    @Query("DELETE FROM song")
    abstract fun deleteAllSongs()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(songs: Collection<Song>): LongArray

    /** All stored songs, in list order. */
    fun queryAll(): List<SongInfo> = getAll().map { SongInfo(it) }

    fun deleteAll() = deleteAllSongs()

    fun insertAll(list: List<SongInfo>) {
        insertAll(list.map { it.basic } as Collection<Song>)
    }

    /** Stores (or replaces) the row of the song that songInfo stands for. */
    fun insertSong(songInfo: SongInfo) {
        insert(songInfo.basic)
    }

    /** The songs stored under the given keys; unknown keys are skipped. */
    fun querySongsByKeys(keys: List<Long>): List<SongInfo> = findByKeys(keys.toLongArray()).map { SongInfo(it) }
}
