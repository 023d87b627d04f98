/*
 * Declares the Room database at schema version 3. It holds songs, local and typed song relations,
 * play list history, music type lists, tags, and the media-to-tag and media-to-song links. The
 * abstract accessors return Room-generated DAOs, and the listed converters let Song's custom field
 * types and RelateType be stored. The companion's migrations step the schema from 1 to 2 and from
 * 2 to 3, and they only add columns.
 */
package com.tencent.component.song.persistence

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.Database
import android.arch.persistence.room.RoomDatabase
import android.arch.persistence.room.TypeConverters
import android.arch.persistence.room.migration.Migration
import com.tencent.component.song.Song
import com.tencent.component.song.definition.MediaIdSongKey
import com.tencent.component.song.definition.MediaIdTagId
import com.tencent.component.song.definition.TagEntity

/**
 * The version here must equal the end of the last migration, which is 3. Raising it requires a new
 * Migration starting from 3.
 */
@Database(entities = [Song::class, LocalSongRelate::class, SongRelate::class, PlayListHistory::class, MusicTypeList::class,
    TagEntity::class, MediaIdTagId::class, MediaIdSongKey::class], version = 3)
@TypeConverters(Song.SongTypeConverter::class, Song.SongQualityConverter::class,
    Song.SingerConverter::class, Song.SongFileConverter::class, RelateTypeConverter::class)
abstract class SongDatabase : RoomDatabase() {

    abstract fun songDao():SongDao
    abstract fun localSongRelate(): LocalSongRelateDao
    abstract fun musicTypeListDao():MusicTypeListDao
    abstract fun songRelateDao():SongRelateDao
    abstract fun playListHistoryDao():PlayListHistoryDao

    abstract fun tagDao():TagDao
    abstract fun mediaTagDao():MediaTagDao
    abstract fun mediaSongDao():MediaSongDao

    companion object {
        /**
         * SQLite only allows adding a NOT NULL column with a default, so each ALTER gives one, and
         * existing rows get '0' or 0. Room checks the migrated schema against the entities, so
         * these column types must match the fields on MusicTypeList and Song.
         */
        val migrations = arrayOf<Migration>(
                object : Migration(1, 2) {
                    override fun migrate(database: SupportSQLiteDatabase) {
                        database.execSQL("ALTER TABLE MusicTypeList ADD COLUMN playCount TEXT NOT NULL DEFAULT '0'")
                        database.execSQL("ALTER TABLE MusicTypeList ADD COLUMN favCount TEXT NOT NULL DEFAULT '0'")
                    }
                },
                object : Migration(2, 3) {
                    override fun migrate(database: SupportSQLiteDatabase) {
                        database.execSQL("ALTER TABLE Song ADD COLUMN bpm INTEGER NOT NULL DEFAULT 0")
                    }
                }
        )
    }
}
