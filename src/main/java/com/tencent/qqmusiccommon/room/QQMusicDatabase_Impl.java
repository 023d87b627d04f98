package com.tencent.qqmusiccommon.room;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import com.tencent.qqmusiccommon.room.dao.CacheDao;
import com.tencent.qqmusiccommon.room.dao.CacheDao_Impl;
import com.tencent.qqmusiccommon.room.dao.DownloadDao;
import com.tencent.qqmusiccommon.room.dao.DownloadDao_Impl;
import com.tencent.qqmusiccommon.room.dao.EKeyDao;
import com.tencent.qqmusiccommon.room.dao.EKeyDao_Impl;
import com.tencent.qqmusiccommon.room.dao.QQMusicPlayerDao;
import com.tencent.qqmusiccommon.room.dao.QQMusicPlayerDao_Impl;
import com.tencent.qqmusiccommon.room.dao.QQMusicSongDao;
import com.tencent.qqmusiccommon.room.dao.QQMusicSongDao_Impl;
import com.tencent.qqmusiccommon.room.dao.RecentPlayDao;
import com.tencent.qqmusiccommon.room.dao.RecentPlayDao_Impl;
import com.tencent.qqmusiccommon.room.dao.TrafficDao;
import com.tencent.qqmusiccommon.room.dao.TrafficDao_Impl;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.annotation.processing.Generated;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class QQMusicDatabase_Impl extends QQMusicDatabase {
  private volatile RecentPlayDao _recentPlayDao;

  private volatile QQMusicSongDao _qQMusicSongDao;

  private volatile QQMusicPlayerDao _qQMusicPlayerDao;

  private volatile DownloadDao _downloadDao;

  private volatile EKeyDao _eKeyDao;

  private volatile CacheDao _cacheDao;

  private volatile TrafficDao _trafficDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(19) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `SongEntity` (`songId` INTEGER NOT NULL, `songMid` TEXT, `songName` TEXT NOT NULL, `songTitle` TEXT, `albumId` INTEGER, `albumMid` TEXT, `albumName` TEXT, `albumPic` TEXT, `albumPic150x150` TEXT, `albumPic300x300` TEXT, `albumPic500x500` TEXT, `albumPic800x800` TEXT, `copyright` INTEGER, `genre` TEXT, `hot` INTEGER, `digitalAlbum` INTEGER, `kSongId` INTEGER, `kSongMid` TEXT, `language` TEXT, `publicTime` TEXT, `singerId` INTEGER, `singerMid` TEXT, `singerType` INTEGER, `songCategory` TEXT, `songDesc` TEXT, `songH5Flag` INTEGER, `songH5Url` TEXT, `songHash` TEXT, `songLyric` TEXT, `songLyricTrans` TEXT, `songLyricRoma` TEXT, `songLyricUrl` TEXT, `songMvUrl` TEXT, `songOrigin` INTEGER, `songPlayTime` INTEGER, `songPlayUrl` TEXT, `songPlayUrlStandard` TEXT, `songPlayUrlHq` TEXT, `songPlayUrlSq` TEXT, `songPlayUrlUltra` TEXT, `songPlayUrlVinyl` TEXT, `songPlayUrlMaster` TEXT, `songPlayUrlDolby` TEXT, `songSize` INTEGER, `songSizeStandard` INTEGER, `songSizeUltra` INTEGER, `songSizeHq` INTEGER, `songSizeSq` INTEGER, `songSizeVinyl` INTEGER, `songSizeMaster` INTEGER, `songSizeDolby` INTEGER, `tryBegin` INTEGER, `tryEnd` INTEGER, `canDownload` INTEGER, `canPlay` INTEGER, `tryFileSize` INTEGER, `tryPlayable` INTEGER, `trySize` INTEGER, `tryUrl` TEXT, `vip` INTEGER, `vipUser` INTEGER, `mvId` INTEGER, `rating` INTEGER, `singerTag` TEXT, `songTagType` INTEGER, `unplayableMsg` TEXT, `lastPlayTime` INTEGER, `songGroups` TEXT, `songMode` INTEGER, `fileType` INTEGER, `songTime` TEXT, `songTheme` TEXT, `songThemeColor` TEXT, `bitrate` INTEGER, `songTag` TEXT, `actionJson` TEXT NOT NULL, `songFlag` INTEGER, `skipFlag` INTEGER, `volumeGain` REAL, `volumePeak` REAL, `vocalDuration` INTEGER, `songVersion` INTEGER, `songType` INTEGER, `extraJson` TEXT NOT NULL, `songFileQualities` TEXT, `songVideoUrl` TEXT, `coverUrl` TEXT, `songIndex` INTEGER, `songLink` TEXT, `albumSubtitle` TEXT, `vipType` INTEGER, `dolbyType` INTEGER, `subtitle` TEXT, `songVid` TEXT, `slogan` TEXT, `key` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `singerShown` INTEGER, `unplayableTips` TEXT, `songTips` TEXT, `songTipsType` INTEGER, `filePath` TEXT, `downloadQuality` INTEGER, `alert` INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `SingerEntity` (`songId` INTEGER NOT NULL, `id` INTEGER NOT NULL, `mid` TEXT, `name` TEXT NOT NULL, `title` TEXT, `country` TEXT, `singerTranslatorName` TEXT, `singerPic` TEXT, `singerPic150x150` TEXT, `singerPic300x300` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `PlayerStateEntity` (`playSongId` INTEGER NOT NULL, `playMode` INTEGER NOT NULL, `shuffleList` TEXT, `playListType` INTEGER NOT NULL DEFAULT 0, `playListTypeId` INTEGER NOT NULL DEFAULT 0, `rowId` INTEGER PRIMARY KEY AUTOINCREMENT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `download_song_table` (`songIdKey` INTEGER NOT NULL, `downloadStatus` INTEGER NOT NULL, `quality` INTEGER NOT NULL, `errCode` INTEGER, `downloadUrl` TEXT NOT NULL, `ekey` TEXT, `fileDir` TEXT, `fileName` TEXT, `totalFileSize` INTEGER, `createTime` INTEGER, `songId` INTEGER NOT NULL, `songMid` TEXT, `songName` TEXT NOT NULL, `songTitle` TEXT, `albumId` INTEGER, `albumMid` TEXT, `albumName` TEXT, `albumPic` TEXT, `albumPic150x150` TEXT, `albumPic300x300` TEXT, `albumPic500x500` TEXT, `albumPic800x800` TEXT, `copyright` INTEGER, `genre` TEXT, `hot` INTEGER, `digitalAlbum` INTEGER, `kSongId` INTEGER, `kSongMid` TEXT, `language` TEXT, `publicTime` TEXT, `singerId` INTEGER, `singerMid` TEXT, `singerType` INTEGER, `songCategory` TEXT, `songDesc` TEXT, `songH5Flag` INTEGER, `songH5Url` TEXT, `songHash` TEXT, `songLyric` TEXT, `songLyricTrans` TEXT, `songLyricRoma` TEXT, `songLyricUrl` TEXT, `songMvUrl` TEXT, `songOrigin` INTEGER, `songPlayTime` INTEGER, `songPlayUrl` TEXT, `songPlayUrlStandard` TEXT, `songPlayUrlHq` TEXT, `songPlayUrlSq` TEXT, `songPlayUrlUltra` TEXT, `songPlayUrlVinyl` TEXT, `songPlayUrlMaster` TEXT, `songPlayUrlDolby` TEXT, `songSize` INTEGER, `songSizeStandard` INTEGER, `songSizeUltra` INTEGER, `songSizeHq` INTEGER, `songSizeSq` INTEGER, `songSizeVinyl` INTEGER, `songSizeMaster` INTEGER, `songSizeDolby` INTEGER, `tryBegin` INTEGER, `tryEnd` INTEGER, `canDownload` INTEGER, `canPlay` INTEGER, `tryFileSize` INTEGER, `tryPlayable` INTEGER, `trySize` INTEGER, `tryUrl` TEXT, `vip` INTEGER, `vipUser` INTEGER, `mvId` INTEGER, `rating` INTEGER, `singerTag` TEXT, `songTagType` INTEGER, `unplayableMsg` TEXT, `lastPlayTime` INTEGER, `songGroups` TEXT, `songMode` INTEGER, `fileType` INTEGER, `songTime` TEXT, `songTheme` TEXT, `songThemeColor` TEXT, `bitrate` INTEGER, `songTag` TEXT, `actionJson` TEXT NOT NULL, `songFlag` INTEGER, `skipFlag` INTEGER, `volumeGain` REAL, `volumePeak` REAL, `vocalDuration` INTEGER, `songVersion` INTEGER, `songType` INTEGER, `extraJson` TEXT NOT NULL, `songFileQualities` TEXT, `songVideoUrl` TEXT, `coverUrl` TEXT, `songIndex` INTEGER, `songLink` TEXT, `albumSubtitle` TEXT, `vipType` INTEGER, `dolbyType` INTEGER, `subtitle` TEXT, `songVid` TEXT, `slogan` TEXT, `key` INTEGER NOT NULL, `singerShown` INTEGER, `unplayableTips` TEXT, `songTips` TEXT, `songTipsType` INTEGER, `filePath` TEXT, `downloadQuality` INTEGER, `alert` INTEGER, PRIMARY KEY(`songIdKey`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `audio_file_ekey_table` (`filePath` TEXT NOT NULL, `ekey` TEXT NOT NULL, PRIMARY KEY(`filePath`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `CacheSongEntity` (`songIdKey` INTEGER NOT NULL, `cacheInfoJson` TEXT, `songId` INTEGER NOT NULL, `songMid` TEXT, `songName` TEXT NOT NULL, `songTitle` TEXT, `albumId` INTEGER, `albumMid` TEXT, `albumName` TEXT, `albumPic` TEXT, `albumPic150x150` TEXT, `albumPic300x300` TEXT, `albumPic500x500` TEXT, `albumPic800x800` TEXT, `copyright` INTEGER, `genre` TEXT, `hot` INTEGER, `digitalAlbum` INTEGER, `kSongId` INTEGER, `kSongMid` TEXT, `language` TEXT, `publicTime` TEXT, `singerId` INTEGER, `singerMid` TEXT, `singerType` INTEGER, `songCategory` TEXT, `songDesc` TEXT, `songH5Flag` INTEGER, `songH5Url` TEXT, `songHash` TEXT, `songLyric` TEXT, `songLyricTrans` TEXT, `songLyricRoma` TEXT, `songLyricUrl` TEXT, `songMvUrl` TEXT, `songOrigin` INTEGER, `songPlayTime` INTEGER, `songPlayUrl` TEXT, `songPlayUrlStandard` TEXT, `songPlayUrlHq` TEXT, `songPlayUrlSq` TEXT, `songPlayUrlUltra` TEXT, `songPlayUrlVinyl` TEXT, `songPlayUrlMaster` TEXT, `songPlayUrlDolby` TEXT, `songSize` INTEGER, `songSizeStandard` INTEGER, `songSizeUltra` INTEGER, `songSizeHq` INTEGER, `songSizeSq` INTEGER, `songSizeVinyl` INTEGER, `songSizeMaster` INTEGER, `songSizeDolby` INTEGER, `tryBegin` INTEGER, `tryEnd` INTEGER, `canDownload` INTEGER, `canPlay` INTEGER, `tryFileSize` INTEGER, `tryPlayable` INTEGER, `trySize` INTEGER, `tryUrl` TEXT, `vip` INTEGER, `vipUser` INTEGER, `mvId` INTEGER, `rating` INTEGER, `singerTag` TEXT, `songTagType` INTEGER, `unplayableMsg` TEXT, `lastPlayTime` INTEGER, `songGroups` TEXT, `songMode` INTEGER, `fileType` INTEGER, `songTime` TEXT, `songTheme` TEXT, `songThemeColor` TEXT, `bitrate` INTEGER, `songTag` TEXT, `actionJson` TEXT NOT NULL, `songFlag` INTEGER, `skipFlag` INTEGER, `volumeGain` REAL, `volumePeak` REAL, `vocalDuration` INTEGER, `songVersion` INTEGER, `songType` INTEGER, `extraJson` TEXT NOT NULL, `songFileQualities` TEXT, `songVideoUrl` TEXT, `coverUrl` TEXT, `songIndex` INTEGER, `songLink` TEXT, `albumSubtitle` TEXT, `vipType` INTEGER, `dolbyType` INTEGER, `subtitle` TEXT, `songVid` TEXT, `slogan` TEXT, `key` INTEGER NOT NULL, `singerShown` INTEGER, `unplayableTips` TEXT, `songTips` TEXT, `songTipsType` INTEGER, `filePath` TEXT, `downloadQuality` INTEGER, `alert` INTEGER, PRIMARY KEY(`songIdKey`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `TrafficEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fileType` INTEGER NOT NULL, `trafficSource` INTEGER NOT NULL, `flowByte` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bfeb5ecbf808274c6f28a7ef10e2be7b')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `SongEntity`");
        db.execSQL("DROP TABLE IF EXISTS `SingerEntity`");
        db.execSQL("DROP TABLE IF EXISTS `PlayerStateEntity`");
        db.execSQL("DROP TABLE IF EXISTS `download_song_table`");
        db.execSQL("DROP TABLE IF EXISTS `audio_file_ekey_table`");
        db.execSQL("DROP TABLE IF EXISTS `CacheSongEntity`");
        db.execSQL("DROP TABLE IF EXISTS `TrafficEntity`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsSongEntity = new HashMap<String, TableInfo.Column>(103);
        _columnsSongEntity.put("songId", new TableInfo.Column("songId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songMid", new TableInfo.Column("songMid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songName", new TableInfo.Column("songName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songTitle", new TableInfo.Column("songTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("albumId", new TableInfo.Column("albumId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("albumMid", new TableInfo.Column("albumMid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("albumName", new TableInfo.Column("albumName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("albumPic", new TableInfo.Column("albumPic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("albumPic150x150", new TableInfo.Column("albumPic150x150", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("albumPic300x300", new TableInfo.Column("albumPic300x300", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("albumPic500x500", new TableInfo.Column("albumPic500x500", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("albumPic800x800", new TableInfo.Column("albumPic800x800", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("copyright", new TableInfo.Column("copyright", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("genre", new TableInfo.Column("genre", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("hot", new TableInfo.Column("hot", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("digitalAlbum", new TableInfo.Column("digitalAlbum", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("kSongId", new TableInfo.Column("kSongId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("kSongMid", new TableInfo.Column("kSongMid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("publicTime", new TableInfo.Column("publicTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("singerId", new TableInfo.Column("singerId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("singerMid", new TableInfo.Column("singerMid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("singerType", new TableInfo.Column("singerType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songCategory", new TableInfo.Column("songCategory", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songDesc", new TableInfo.Column("songDesc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songH5Flag", new TableInfo.Column("songH5Flag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songH5Url", new TableInfo.Column("songH5Url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songHash", new TableInfo.Column("songHash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songLyric", new TableInfo.Column("songLyric", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songLyricTrans", new TableInfo.Column("songLyricTrans", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songLyricRoma", new TableInfo.Column("songLyricRoma", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songLyricUrl", new TableInfo.Column("songLyricUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songMvUrl", new TableInfo.Column("songMvUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songOrigin", new TableInfo.Column("songOrigin", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songPlayTime", new TableInfo.Column("songPlayTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songPlayUrl", new TableInfo.Column("songPlayUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songPlayUrlStandard", new TableInfo.Column("songPlayUrlStandard", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songPlayUrlHq", new TableInfo.Column("songPlayUrlHq", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songPlayUrlSq", new TableInfo.Column("songPlayUrlSq", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songPlayUrlUltra", new TableInfo.Column("songPlayUrlUltra", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songPlayUrlVinyl", new TableInfo.Column("songPlayUrlVinyl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songPlayUrlMaster", new TableInfo.Column("songPlayUrlMaster", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songPlayUrlDolby", new TableInfo.Column("songPlayUrlDolby", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songSize", new TableInfo.Column("songSize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songSizeStandard", new TableInfo.Column("songSizeStandard", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songSizeUltra", new TableInfo.Column("songSizeUltra", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songSizeHq", new TableInfo.Column("songSizeHq", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songSizeSq", new TableInfo.Column("songSizeSq", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songSizeVinyl", new TableInfo.Column("songSizeVinyl", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songSizeMaster", new TableInfo.Column("songSizeMaster", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songSizeDolby", new TableInfo.Column("songSizeDolby", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("tryBegin", new TableInfo.Column("tryBegin", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("tryEnd", new TableInfo.Column("tryEnd", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("canDownload", new TableInfo.Column("canDownload", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("canPlay", new TableInfo.Column("canPlay", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("tryFileSize", new TableInfo.Column("tryFileSize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("tryPlayable", new TableInfo.Column("tryPlayable", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("trySize", new TableInfo.Column("trySize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("tryUrl", new TableInfo.Column("tryUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("vip", new TableInfo.Column("vip", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("vipUser", new TableInfo.Column("vipUser", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("mvId", new TableInfo.Column("mvId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("rating", new TableInfo.Column("rating", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("singerTag", new TableInfo.Column("singerTag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songTagType", new TableInfo.Column("songTagType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("unplayableMsg", new TableInfo.Column("unplayableMsg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("lastPlayTime", new TableInfo.Column("lastPlayTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songGroups", new TableInfo.Column("songGroups", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songMode", new TableInfo.Column("songMode", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("fileType", new TableInfo.Column("fileType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songTime", new TableInfo.Column("songTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songTheme", new TableInfo.Column("songTheme", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songThemeColor", new TableInfo.Column("songThemeColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("bitrate", new TableInfo.Column("bitrate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songTag", new TableInfo.Column("songTag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("actionJson", new TableInfo.Column("actionJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songFlag", new TableInfo.Column("songFlag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("skipFlag", new TableInfo.Column("skipFlag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("volumeGain", new TableInfo.Column("volumeGain", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("volumePeak", new TableInfo.Column("volumePeak", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("vocalDuration", new TableInfo.Column("vocalDuration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songVersion", new TableInfo.Column("songVersion", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songType", new TableInfo.Column("songType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("extraJson", new TableInfo.Column("extraJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songFileQualities", new TableInfo.Column("songFileQualities", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songVideoUrl", new TableInfo.Column("songVideoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("coverUrl", new TableInfo.Column("coverUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songIndex", new TableInfo.Column("songIndex", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songLink", new TableInfo.Column("songLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("albumSubtitle", new TableInfo.Column("albumSubtitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("vipType", new TableInfo.Column("vipType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("dolbyType", new TableInfo.Column("dolbyType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("subtitle", new TableInfo.Column("subtitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songVid", new TableInfo.Column("songVid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("slogan", new TableInfo.Column("slogan", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("key", new TableInfo.Column("key", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("singerShown", new TableInfo.Column("singerShown", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("unplayableTips", new TableInfo.Column("unplayableTips", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songTips", new TableInfo.Column("songTips", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songTipsType", new TableInfo.Column("songTipsType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("downloadQuality", new TableInfo.Column("downloadQuality", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("alert", new TableInfo.Column("alert", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSongEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSongEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSongEntity = new TableInfo("SongEntity", _columnsSongEntity, _foreignKeysSongEntity, _indicesSongEntity);
        final TableInfo _existingSongEntity = TableInfo.read(db, "SongEntity");
        if (!_infoSongEntity.equals(_existingSongEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "SongEntity(com.tencent.qqmusiccommon.room.entity.SongEntity).\n"
                  + " Expected:\n" + _infoSongEntity + "\n"
                  + " Found:\n" + _existingSongEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsSingerEntity = new HashMap<String, TableInfo.Column>(10);
        _columnsSingerEntity.put("songId", new TableInfo.Column("songId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSingerEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSingerEntity.put("mid", new TableInfo.Column("mid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSingerEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSingerEntity.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSingerEntity.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSingerEntity.put("singerTranslatorName", new TableInfo.Column("singerTranslatorName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSingerEntity.put("singerPic", new TableInfo.Column("singerPic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSingerEntity.put("singerPic150x150", new TableInfo.Column("singerPic150x150", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSingerEntity.put("singerPic300x300", new TableInfo.Column("singerPic300x300", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSingerEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSingerEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSingerEntity = new TableInfo("SingerEntity", _columnsSingerEntity, _foreignKeysSingerEntity, _indicesSingerEntity);
        final TableInfo _existingSingerEntity = TableInfo.read(db, "SingerEntity");
        if (!_infoSingerEntity.equals(_existingSingerEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "SingerEntity(com.tencent.qqmusiccommon.room.entity.SingerEntity).\n"
                  + " Expected:\n" + _infoSingerEntity + "\n"
                  + " Found:\n" + _existingSingerEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsPlayerStateEntity = new HashMap<String, TableInfo.Column>(6);
        _columnsPlayerStateEntity.put("playSongId", new TableInfo.Column("playSongId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayerStateEntity.put("playMode", new TableInfo.Column("playMode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayerStateEntity.put("shuffleList", new TableInfo.Column("shuffleList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayerStateEntity.put("playListType", new TableInfo.Column("playListType", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayerStateEntity.put("playListTypeId", new TableInfo.Column("playListTypeId", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayerStateEntity.put("rowId", new TableInfo.Column("rowId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlayerStateEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlayerStateEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlayerStateEntity = new TableInfo("PlayerStateEntity", _columnsPlayerStateEntity, _foreignKeysPlayerStateEntity, _indicesPlayerStateEntity);
        final TableInfo _existingPlayerStateEntity = TableInfo.read(db, "PlayerStateEntity");
        if (!_infoPlayerStateEntity.equals(_existingPlayerStateEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "PlayerStateEntity(com.tencent.qqmusiccommon.room.entity.PlayerStateEntity).\n"
                  + " Expected:\n" + _infoPlayerStateEntity + "\n"
                  + " Found:\n" + _existingPlayerStateEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsDownloadSongTable = new HashMap<String, TableInfo.Column>(113);
        _columnsDownloadSongTable.put("songIdKey", new TableInfo.Column("songIdKey", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("downloadStatus", new TableInfo.Column("downloadStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("quality", new TableInfo.Column("quality", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("errCode", new TableInfo.Column("errCode", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("downloadUrl", new TableInfo.Column("downloadUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("ekey", new TableInfo.Column("ekey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("fileDir", new TableInfo.Column("fileDir", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("totalFileSize", new TableInfo.Column("totalFileSize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("createTime", new TableInfo.Column("createTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songId", new TableInfo.Column("songId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songMid", new TableInfo.Column("songMid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songName", new TableInfo.Column("songName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songTitle", new TableInfo.Column("songTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("albumId", new TableInfo.Column("albumId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("albumMid", new TableInfo.Column("albumMid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("albumName", new TableInfo.Column("albumName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("albumPic", new TableInfo.Column("albumPic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("albumPic150x150", new TableInfo.Column("albumPic150x150", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("albumPic300x300", new TableInfo.Column("albumPic300x300", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("albumPic500x500", new TableInfo.Column("albumPic500x500", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("albumPic800x800", new TableInfo.Column("albumPic800x800", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("copyright", new TableInfo.Column("copyright", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("genre", new TableInfo.Column("genre", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("hot", new TableInfo.Column("hot", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("digitalAlbum", new TableInfo.Column("digitalAlbum", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("kSongId", new TableInfo.Column("kSongId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("kSongMid", new TableInfo.Column("kSongMid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("publicTime", new TableInfo.Column("publicTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("singerId", new TableInfo.Column("singerId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("singerMid", new TableInfo.Column("singerMid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("singerType", new TableInfo.Column("singerType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songCategory", new TableInfo.Column("songCategory", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songDesc", new TableInfo.Column("songDesc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songH5Flag", new TableInfo.Column("songH5Flag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songH5Url", new TableInfo.Column("songH5Url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songHash", new TableInfo.Column("songHash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songLyric", new TableInfo.Column("songLyric", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songLyricTrans", new TableInfo.Column("songLyricTrans", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songLyricRoma", new TableInfo.Column("songLyricRoma", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songLyricUrl", new TableInfo.Column("songLyricUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songMvUrl", new TableInfo.Column("songMvUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songOrigin", new TableInfo.Column("songOrigin", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songPlayTime", new TableInfo.Column("songPlayTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songPlayUrl", new TableInfo.Column("songPlayUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songPlayUrlStandard", new TableInfo.Column("songPlayUrlStandard", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songPlayUrlHq", new TableInfo.Column("songPlayUrlHq", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songPlayUrlSq", new TableInfo.Column("songPlayUrlSq", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songPlayUrlUltra", new TableInfo.Column("songPlayUrlUltra", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songPlayUrlVinyl", new TableInfo.Column("songPlayUrlVinyl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songPlayUrlMaster", new TableInfo.Column("songPlayUrlMaster", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songPlayUrlDolby", new TableInfo.Column("songPlayUrlDolby", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songSize", new TableInfo.Column("songSize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songSizeStandard", new TableInfo.Column("songSizeStandard", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songSizeUltra", new TableInfo.Column("songSizeUltra", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songSizeHq", new TableInfo.Column("songSizeHq", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songSizeSq", new TableInfo.Column("songSizeSq", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songSizeVinyl", new TableInfo.Column("songSizeVinyl", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songSizeMaster", new TableInfo.Column("songSizeMaster", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songSizeDolby", new TableInfo.Column("songSizeDolby", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("tryBegin", new TableInfo.Column("tryBegin", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("tryEnd", new TableInfo.Column("tryEnd", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("canDownload", new TableInfo.Column("canDownload", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("canPlay", new TableInfo.Column("canPlay", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("tryFileSize", new TableInfo.Column("tryFileSize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("tryPlayable", new TableInfo.Column("tryPlayable", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("trySize", new TableInfo.Column("trySize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("tryUrl", new TableInfo.Column("tryUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("vip", new TableInfo.Column("vip", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("vipUser", new TableInfo.Column("vipUser", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("mvId", new TableInfo.Column("mvId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("rating", new TableInfo.Column("rating", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("singerTag", new TableInfo.Column("singerTag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songTagType", new TableInfo.Column("songTagType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("unplayableMsg", new TableInfo.Column("unplayableMsg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("lastPlayTime", new TableInfo.Column("lastPlayTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songGroups", new TableInfo.Column("songGroups", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songMode", new TableInfo.Column("songMode", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("fileType", new TableInfo.Column("fileType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songTime", new TableInfo.Column("songTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songTheme", new TableInfo.Column("songTheme", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songThemeColor", new TableInfo.Column("songThemeColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("bitrate", new TableInfo.Column("bitrate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songTag", new TableInfo.Column("songTag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("actionJson", new TableInfo.Column("actionJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songFlag", new TableInfo.Column("songFlag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("skipFlag", new TableInfo.Column("skipFlag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("volumeGain", new TableInfo.Column("volumeGain", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("volumePeak", new TableInfo.Column("volumePeak", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("vocalDuration", new TableInfo.Column("vocalDuration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songVersion", new TableInfo.Column("songVersion", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songType", new TableInfo.Column("songType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("extraJson", new TableInfo.Column("extraJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songFileQualities", new TableInfo.Column("songFileQualities", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songVideoUrl", new TableInfo.Column("songVideoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("coverUrl", new TableInfo.Column("coverUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songIndex", new TableInfo.Column("songIndex", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songLink", new TableInfo.Column("songLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("albumSubtitle", new TableInfo.Column("albumSubtitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("vipType", new TableInfo.Column("vipType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("dolbyType", new TableInfo.Column("dolbyType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("subtitle", new TableInfo.Column("subtitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songVid", new TableInfo.Column("songVid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("slogan", new TableInfo.Column("slogan", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("key", new TableInfo.Column("key", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("singerShown", new TableInfo.Column("singerShown", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("unplayableTips", new TableInfo.Column("unplayableTips", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songTips", new TableInfo.Column("songTips", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songTipsType", new TableInfo.Column("songTipsType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("downloadQuality", new TableInfo.Column("downloadQuality", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("alert", new TableInfo.Column("alert", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadSongTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloadSongTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloadSongTable = new TableInfo("download_song_table", _columnsDownloadSongTable, _foreignKeysDownloadSongTable, _indicesDownloadSongTable);
        final TableInfo _existingDownloadSongTable = TableInfo.read(db, "download_song_table");
        if (!_infoDownloadSongTable.equals(_existingDownloadSongTable)) {
          return new RoomOpenHelper.ValidationResult(false, "download_song_table(com.tencent.qqmusiccommon.room.entity.DownloadEntity).\n"
                  + " Expected:\n" + _infoDownloadSongTable + "\n"
                  + " Found:\n" + _existingDownloadSongTable);
        }
        final HashMap<String, TableInfo.Column> _columnsAudioFileEkeyTable = new HashMap<String, TableInfo.Column>(2);
        _columnsAudioFileEkeyTable.put("filePath", new TableInfo.Column("filePath", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioFileEkeyTable.put("ekey", new TableInfo.Column("ekey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAudioFileEkeyTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAudioFileEkeyTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAudioFileEkeyTable = new TableInfo("audio_file_ekey_table", _columnsAudioFileEkeyTable, _foreignKeysAudioFileEkeyTable, _indicesAudioFileEkeyTable);
        final TableInfo _existingAudioFileEkeyTable = TableInfo.read(db, "audio_file_ekey_table");
        if (!_infoAudioFileEkeyTable.equals(_existingAudioFileEkeyTable)) {
          return new RoomOpenHelper.ValidationResult(false, "audio_file_ekey_table(com.tencent.qqmusiccommon.room.entity.EKeyAndFilePathEntity).\n"
                  + " Expected:\n" + _infoAudioFileEkeyTable + "\n"
                  + " Found:\n" + _existingAudioFileEkeyTable);
        }
        final HashMap<String, TableInfo.Column> _columnsCacheSongEntity = new HashMap<String, TableInfo.Column>(105);
        _columnsCacheSongEntity.put("songIdKey", new TableInfo.Column("songIdKey", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("cacheInfoJson", new TableInfo.Column("cacheInfoJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songId", new TableInfo.Column("songId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songMid", new TableInfo.Column("songMid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songName", new TableInfo.Column("songName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songTitle", new TableInfo.Column("songTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("albumId", new TableInfo.Column("albumId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("albumMid", new TableInfo.Column("albumMid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("albumName", new TableInfo.Column("albumName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("albumPic", new TableInfo.Column("albumPic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("albumPic150x150", new TableInfo.Column("albumPic150x150", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("albumPic300x300", new TableInfo.Column("albumPic300x300", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("albumPic500x500", new TableInfo.Column("albumPic500x500", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("albumPic800x800", new TableInfo.Column("albumPic800x800", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("copyright", new TableInfo.Column("copyright", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("genre", new TableInfo.Column("genre", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("hot", new TableInfo.Column("hot", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("digitalAlbum", new TableInfo.Column("digitalAlbum", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("kSongId", new TableInfo.Column("kSongId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("kSongMid", new TableInfo.Column("kSongMid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("publicTime", new TableInfo.Column("publicTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("singerId", new TableInfo.Column("singerId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("singerMid", new TableInfo.Column("singerMid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("singerType", new TableInfo.Column("singerType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songCategory", new TableInfo.Column("songCategory", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songDesc", new TableInfo.Column("songDesc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songH5Flag", new TableInfo.Column("songH5Flag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songH5Url", new TableInfo.Column("songH5Url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songHash", new TableInfo.Column("songHash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songLyric", new TableInfo.Column("songLyric", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songLyricTrans", new TableInfo.Column("songLyricTrans", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songLyricRoma", new TableInfo.Column("songLyricRoma", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songLyricUrl", new TableInfo.Column("songLyricUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songMvUrl", new TableInfo.Column("songMvUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songOrigin", new TableInfo.Column("songOrigin", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songPlayTime", new TableInfo.Column("songPlayTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songPlayUrl", new TableInfo.Column("songPlayUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songPlayUrlStandard", new TableInfo.Column("songPlayUrlStandard", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songPlayUrlHq", new TableInfo.Column("songPlayUrlHq", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songPlayUrlSq", new TableInfo.Column("songPlayUrlSq", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songPlayUrlUltra", new TableInfo.Column("songPlayUrlUltra", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songPlayUrlVinyl", new TableInfo.Column("songPlayUrlVinyl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songPlayUrlMaster", new TableInfo.Column("songPlayUrlMaster", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songPlayUrlDolby", new TableInfo.Column("songPlayUrlDolby", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songSize", new TableInfo.Column("songSize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songSizeStandard", new TableInfo.Column("songSizeStandard", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songSizeUltra", new TableInfo.Column("songSizeUltra", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songSizeHq", new TableInfo.Column("songSizeHq", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songSizeSq", new TableInfo.Column("songSizeSq", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songSizeVinyl", new TableInfo.Column("songSizeVinyl", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songSizeMaster", new TableInfo.Column("songSizeMaster", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songSizeDolby", new TableInfo.Column("songSizeDolby", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("tryBegin", new TableInfo.Column("tryBegin", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("tryEnd", new TableInfo.Column("tryEnd", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("canDownload", new TableInfo.Column("canDownload", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("canPlay", new TableInfo.Column("canPlay", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("tryFileSize", new TableInfo.Column("tryFileSize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("tryPlayable", new TableInfo.Column("tryPlayable", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("trySize", new TableInfo.Column("trySize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("tryUrl", new TableInfo.Column("tryUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("vip", new TableInfo.Column("vip", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("vipUser", new TableInfo.Column("vipUser", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("mvId", new TableInfo.Column("mvId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("rating", new TableInfo.Column("rating", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("singerTag", new TableInfo.Column("singerTag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songTagType", new TableInfo.Column("songTagType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("unplayableMsg", new TableInfo.Column("unplayableMsg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("lastPlayTime", new TableInfo.Column("lastPlayTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songGroups", new TableInfo.Column("songGroups", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songMode", new TableInfo.Column("songMode", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("fileType", new TableInfo.Column("fileType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songTime", new TableInfo.Column("songTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songTheme", new TableInfo.Column("songTheme", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songThemeColor", new TableInfo.Column("songThemeColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("bitrate", new TableInfo.Column("bitrate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songTag", new TableInfo.Column("songTag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("actionJson", new TableInfo.Column("actionJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songFlag", new TableInfo.Column("songFlag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("skipFlag", new TableInfo.Column("skipFlag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("volumeGain", new TableInfo.Column("volumeGain", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("volumePeak", new TableInfo.Column("volumePeak", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("vocalDuration", new TableInfo.Column("vocalDuration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songVersion", new TableInfo.Column("songVersion", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songType", new TableInfo.Column("songType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("extraJson", new TableInfo.Column("extraJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songFileQualities", new TableInfo.Column("songFileQualities", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songVideoUrl", new TableInfo.Column("songVideoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("coverUrl", new TableInfo.Column("coverUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songIndex", new TableInfo.Column("songIndex", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songLink", new TableInfo.Column("songLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("albumSubtitle", new TableInfo.Column("albumSubtitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("vipType", new TableInfo.Column("vipType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("dolbyType", new TableInfo.Column("dolbyType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("subtitle", new TableInfo.Column("subtitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songVid", new TableInfo.Column("songVid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("slogan", new TableInfo.Column("slogan", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("key", new TableInfo.Column("key", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("singerShown", new TableInfo.Column("singerShown", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("unplayableTips", new TableInfo.Column("unplayableTips", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songTips", new TableInfo.Column("songTips", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songTipsType", new TableInfo.Column("songTipsType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("downloadQuality", new TableInfo.Column("downloadQuality", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("alert", new TableInfo.Column("alert", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCacheSongEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCacheSongEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCacheSongEntity = new TableInfo("CacheSongEntity", _columnsCacheSongEntity, _foreignKeysCacheSongEntity, _indicesCacheSongEntity);
        final TableInfo _existingCacheSongEntity = TableInfo.read(db, "CacheSongEntity");
        if (!_infoCacheSongEntity.equals(_existingCacheSongEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "CacheSongEntity(com.tencent.qqmusiccommon.room.entity.CacheSongEntity).\n"
                  + " Expected:\n" + _infoCacheSongEntity + "\n"
                  + " Found:\n" + _existingCacheSongEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsTrafficEntity = new HashMap<String, TableInfo.Column>(5);
        _columnsTrafficEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrafficEntity.put("fileType", new TableInfo.Column("fileType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrafficEntity.put("trafficSource", new TableInfo.Column("trafficSource", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrafficEntity.put("flowByte", new TableInfo.Column("flowByte", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrafficEntity.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrafficEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrafficEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrafficEntity = new TableInfo("TrafficEntity", _columnsTrafficEntity, _foreignKeysTrafficEntity, _indicesTrafficEntity);
        final TableInfo _existingTrafficEntity = TableInfo.read(db, "TrafficEntity");
        if (!_infoTrafficEntity.equals(_existingTrafficEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "TrafficEntity(com.tencent.qqmusiccommon.room.entity.TrafficEntity).\n"
                  + " Expected:\n" + _infoTrafficEntity + "\n"
                  + " Found:\n" + _existingTrafficEntity);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "bfeb5ecbf808274c6f28a7ef10e2be7b", "0141fd3e789e257611f1a71e51b32ea2");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "SongEntity","SingerEntity","PlayerStateEntity","download_song_table","audio_file_ekey_table","CacheSongEntity","TrafficEntity");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `SongEntity`");
      _db.execSQL("DELETE FROM `SingerEntity`");
      _db.execSQL("DELETE FROM `PlayerStateEntity`");
      _db.execSQL("DELETE FROM `download_song_table`");
      _db.execSQL("DELETE FROM `audio_file_ekey_table`");
      _db.execSQL("DELETE FROM `CacheSongEntity`");
      _db.execSQL("DELETE FROM `TrafficEntity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(RecentPlayDao.class, RecentPlayDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(QQMusicSongDao.class, QQMusicSongDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(QQMusicPlayerDao.class, QQMusicPlayerDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DownloadDao.class, DownloadDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EKeyDao.class, EKeyDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CacheDao.class, CacheDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TrafficDao.class, TrafficDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public RecentPlayDao getRecentPlayDao() {
    if (_recentPlayDao != null) {
      return _recentPlayDao;
    } else {
      synchronized(this) {
        if(_recentPlayDao == null) {
          _recentPlayDao = new RecentPlayDao_Impl(this);
        }
        return _recentPlayDao;
      }
    }
  }

  @Override
  public QQMusicSongDao getQQMusicSongDao() {
    if (_qQMusicSongDao != null) {
      return _qQMusicSongDao;
    } else {
      synchronized(this) {
        if(_qQMusicSongDao == null) {
          _qQMusicSongDao = new QQMusicSongDao_Impl(this);
        }
        return _qQMusicSongDao;
      }
    }
  }

  @Override
  public QQMusicPlayerDao getQQMusicPlayerDao() {
    if (_qQMusicPlayerDao != null) {
      return _qQMusicPlayerDao;
    } else {
      synchronized(this) {
        if(_qQMusicPlayerDao == null) {
          _qQMusicPlayerDao = new QQMusicPlayerDao_Impl(this);
        }
        return _qQMusicPlayerDao;
      }
    }
  }

  @Override
  public DownloadDao getDownloadDao() {
    if (_downloadDao != null) {
      return _downloadDao;
    } else {
      synchronized(this) {
        if(_downloadDao == null) {
          _downloadDao = new DownloadDao_Impl(this);
        }
        return _downloadDao;
      }
    }
  }

  @Override
  public EKeyDao getEKeyDao() {
    if (_eKeyDao != null) {
      return _eKeyDao;
    } else {
      synchronized(this) {
        if(_eKeyDao == null) {
          _eKeyDao = new EKeyDao_Impl(this);
        }
        return _eKeyDao;
      }
    }
  }

  @Override
  public CacheDao getCacheDao() {
    if (_cacheDao != null) {
      return _cacheDao;
    } else {
      synchronized(this) {
        if(_cacheDao == null) {
          _cacheDao = new CacheDao_Impl(this);
        }
        return _cacheDao;
      }
    }
  }

  @Override
  public TrafficDao getTrafficDao() {
    if (_trafficDao != null) {
      return _trafficDao;
    } else {
      synchronized(this) {
        if(_trafficDao == null) {
          _trafficDao = new TrafficDao_Impl(this);
        }
        return _trafficDao;
      }
    }
  }
}
