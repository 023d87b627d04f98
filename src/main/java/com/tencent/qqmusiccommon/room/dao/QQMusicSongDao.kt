/*
 * Room DAO for the SongEntity and SingerEntity tables. insertSongsWithSingers links each song's
 * singers to it by songId and saves them before the songs. replaceSongs clears both tables first,
 * so afterwards they hold only the given list. Each composite method is marked @Transaction, so
 * Room runs its whole sequence as one transaction.
 */
package com.tencent.qqmusiccommon.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.tencent.qqmusiccommon.room.entity.SingerEntity
import com.tencent.qqmusiccommon.room.entity.SongEntity

@Dao
interface QQMusicSongDao {

    @Query("DELETE FROM SongEntity")
    fun deleteAllSongs()

    @Query("DELETE FROM SingerEntity")
    fun deleteAllSingers()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSongs(songs: List<SongEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSingers(singers: List<SingerEntity>)

    @Transaction
    fun clearAllData() {
        deleteAllSingers()
        deleteAllSongs()
    }

    @Transaction
    fun insertSongsWithSingers(songs: List<SongEntity>) {
        // 遍历所有的歌曲
        songs.forEach { song ->
            // 处理每首歌曲中的歌手信息
            song.singers?.let { singers ->
                val singersEntity = singers.map { singer ->
                    singer.also {
                        // This changes the existing singer objects in place, so the song's own
                        // singers list carries the link afterwards. Songs whose singers list is
                        // null are skipped.
                        it.songId = song.songId
                    }
                }

                // There is one batch insert per song; REPLACE overwrites any singer row whose
                // primary key already exists.
                insertSingers(singersEntity)
            }
        }

        // 插入歌曲信息
        insertSongs(songs)
    }

    @Transaction
    fun replaceSongs(songs: List<SongEntity>) {
        // Clearing and re-inserting in one transaction means no reader sees the tables empty in
        // between.
        clearAllData()
        insertSongsWithSingers(songs)
    }

    @Transaction
    @Query("SELECT * FROM SongEntity")
    fun getAllSongs(): List<SongEntity>
}
