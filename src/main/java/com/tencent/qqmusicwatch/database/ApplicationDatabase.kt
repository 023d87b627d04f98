/*
 * Keeps two Room databases with the same SongDatabase schema: one for the recent play list and one
 * for downloaded songs. Each database is built lazily from the application context the first time
 * it is used. Reads return every stored row. Saves run on a background thread, replace the whole
 * table with the given list, and then clear each song's recorded changed fields.
 */
package com.tencent.qqmusicwatch.database

import android.arch.persistence.db.framework.FrameworkSQLiteOpenHelperFactory
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.arch.persistence.room.migration.Migration
import android.content.Context
import com.tencent.component.song.SongInfo
import com.tencent.component.song.persistence.SongDatabase
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.utils.ThreadUtils

object ApplicationDatabase {
  private fun <T : RoomDatabase> appDatabaseBuilder(
      context: Context,
      clazz: Class<T>,
      name: String,
      vararg migrations: Migration
  ): RoomDatabase.Builder<T> {
    // If no migration covers a version change, the destructive fallback drops and recreates the
    // tables, so the stored songs are lost. Write-ahead logging is enabled.
    val builder = Room.databaseBuilder(context, clazz, name)
      .fallbackToDestructiveMigration()
      .openHelperFactory(FrameworkSQLiteOpenHelperFactory())
      .setJournalMode(RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING)
    // An empty vararg skips addMigrations and leaves the builder as it is.
    return if (migrations.isEmpty()) builder
    else builder.addMigrations(*migrations)
  }

  private const val TAG = "ApplicationDatabase"

  //  永续列表
  private val recentPlayListDatabase: SongDatabase by lazy {
    appDatabaseBuilder(MusicApplication.getContext(), SongDatabase::class.java, "recent_playlist", *SongDatabase.migrations).build()
  }

  val downloadSongDatabase: SongDatabase by lazy {
    appDatabaseBuilder(MusicApplication.getContext(), SongDatabase::class.java, "download_song", *SongDatabase.migrations).build()
  }

  fun getRecentPlayList(): List<SongInfo> {
    // The query runs on the caller's thread. The builder never allows main-thread queries, so Room
    // rejects this call on the main thread.
    return recentPlayListDatabase.songDao().queryAll()
  }

  fun getDownload(): List<SongInfo>? {
    return downloadSongDatabase.songDao().queryAll()
  }

  // Replaces the stored recent play list with the given songs, then clears their change markers.
  fun saveRecentPlayList(list: List<SongInfo>) {
    ThreadUtils.runOnBgThread {
      val size = list.size
      for (i in 0 until size) {
        // Each song's list position goes into setPlayState: the first song gets 0 and the third
        // gets 2.
        list[i].setPlayState(i)
      }

      val fieldsSet = HashMap<String, HashSet<SongInfo>>()
      // Each song's changed fields are captured before the write, so only those fields are cleared
      // once the rows are stored.
      val originFieldsMap = HashMap<SongInfo, Set<String>>()
      for (song in list) {
        val fields = song.changedField
        originFieldsMap[song] = fields
        for (field in fields) {
          var set: HashSet<SongInfo>? = fieldsSet[field]
          if (set == null) {
            set = HashSet()
            fieldsSet[field] = set
          }
          set.add(song)
        }
      }
      // Deleting every row before inserting leaves the table holding exactly this list, in place
      // of merging old and new rows.
      recentPlayListDatabase.songDao().deleteAll()
      recentPlayListDatabase.songDao().insertAll(list)
      for (entry in originFieldsMap.entries) {
        entry.key.removeChanged(entry.value)
      }
    }
  }

  // Replaces the stored downloaded songs with the given songs, then clears their change markers.
  fun saveDownloadSong(list: List<SongInfo>) {
    // Unlike the recent list, these songs are not given position-based play states.
    ThreadUtils.runOnBgThread {
      val fieldsSet = HashMap<String, HashSet<SongInfo>>()
      val originFieldsMap = HashMap<SongInfo, Set<String>>()
      for (song in list) {
        val fields = song.changedField
        originFieldsMap[song] = fields
        for (field in fields) {
          var set: HashSet<SongInfo>? = fieldsSet[field]
          if (set == null) {
            set = HashSet()
            fieldsSet[field] = set
          }
          set.add(song)
        }
      }
      downloadSongDatabase.songDao().deleteAll()
      downloadSongDatabase.songDao().insertAll(list)
      for (entry in originFieldsMap.entries) {
        entry.key.removeChanged(entry.value)
      }
    }
  }
}
