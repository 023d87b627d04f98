package com.tencent.qqmusiccommon.room.dao;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.tencent.qqmusiccommon.room.SongQualityEntityConverter;
import com.tencent.qqmusiccommon.room.entity.SingerEntity;
import com.tencent.qqmusiccommon.room.entity.SongEntity;
import com.tencent.qqmusiccommon.room.entity.SongQualityEntity;
import java.lang.Boolean;
import java.lang.Class;
import java.lang.Double;
import java.lang.Integer;
import java.lang.Long;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.annotation.processing.Generated;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class QQMusicSongDao_Impl implements QQMusicSongDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SongEntity> __insertionAdapterOfSongEntity;

  private final SongQualityEntityConverter __songQualityEntityConverter = new SongQualityEntityConverter();

  private final EntityInsertionAdapter<SingerEntity> __insertionAdapterOfSingerEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSongs;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSingers;

  public QQMusicSongDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSongEntity = new EntityInsertionAdapter<SongEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `SongEntity` (`songId`,`songMid`,`songName`,`songTitle`,`albumId`,`albumMid`,`albumName`,`albumPic`,`albumPic150x150`,`albumPic300x300`,`albumPic500x500`,`albumPic800x800`,`copyright`,`genre`,`hot`,`digitalAlbum`,`kSongId`,`kSongMid`,`language`,`publicTime`,`singerId`,`singerMid`,`singerType`,`songCategory`,`songDesc`,`songH5Flag`,`songH5Url`,`songHash`,`songLyric`,`songLyricTrans`,`songLyricRoma`,`songLyricUrl`,`songMvUrl`,`songOrigin`,`songPlayTime`,`songPlayUrl`,`songPlayUrlStandard`,`songPlayUrlHq`,`songPlayUrlSq`,`songPlayUrlUltra`,`songPlayUrlVinyl`,`songPlayUrlMaster`,`songPlayUrlDolby`,`songSize`,`songSizeStandard`,`songSizeUltra`,`songSizeHq`,`songSizeSq`,`songSizeVinyl`,`songSizeMaster`,`songSizeDolby`,`tryBegin`,`tryEnd`,`canDownload`,`canPlay`,`tryFileSize`,`tryPlayable`,`trySize`,`tryUrl`,`vip`,`vipUser`,`mvId`,`rating`,`singerTag`,`songTagType`,`unplayableMsg`,`lastPlayTime`,`songGroups`,`songMode`,`fileType`,`songTime`,`songTheme`,`songThemeColor`,`bitrate`,`songTag`,`actionJson`,`songFlag`,`skipFlag`,`volumeGain`,`volumePeak`,`vocalDuration`,`songVersion`,`songType`,`extraJson`,`songFileQualities`,`songVideoUrl`,`coverUrl`,`songIndex`,`songLink`,`albumSubtitle`,`vipType`,`dolbyType`,`subtitle`,`songVid`,`slogan`,`key`,`singerShown`,`unplayableTips`,`songTips`,`songTipsType`,`filePath`,`downloadQuality`,`alert`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SongEntity entity) {
        statement.bindLong(1, entity.getSongId());
        if (entity.getSongMid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSongMid());
        }
        if (entity.getSongName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getSongName());
        }
        if (entity.getSongTitle() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getSongTitle());
        }
        if (entity.getAlbumId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getAlbumId());
        }
        if (entity.getAlbumMid() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getAlbumMid());
        }
        if (entity.getAlbumName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getAlbumName());
        }
        if (entity.getAlbumPic() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getAlbumPic());
        }
        if (entity.getAlbumPic150x150() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getAlbumPic150x150());
        }
        if (entity.getAlbumPic300x300() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getAlbumPic300x300());
        }
        if (entity.getAlbumPic500x500() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getAlbumPic500x500());
        }
        if (entity.getAlbumPic800x800() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getAlbumPic800x800());
        }
        if (entity.getCopyright() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.getCopyright());
        }
        if (entity.getGenre() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getGenre());
        }
        if (entity.getHot() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getHot());
        }
        if (entity.getDigitalAlbum() == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, entity.getDigitalAlbum());
        }
        if (entity.getKSongId() == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, entity.getKSongId());
        }
        if (entity.getKSongMid() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getKSongMid());
        }
        if (entity.getLanguage() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getLanguage());
        }
        if (entity.getPublicTime() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getPublicTime());
        }
        if (entity.getSingerId() == null) {
          statement.bindNull(21);
        } else {
          statement.bindLong(21, entity.getSingerId());
        }
        if (entity.getSingerMid() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getSingerMid());
        }
        if (entity.getSingerType() == null) {
          statement.bindNull(23);
        } else {
          statement.bindLong(23, entity.getSingerType());
        }
        if (entity.getSongCategory() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getSongCategory());
        }
        if (entity.getSongDesc() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getSongDesc());
        }
        if (entity.getSongH5Flag() == null) {
          statement.bindNull(26);
        } else {
          statement.bindLong(26, entity.getSongH5Flag());
        }
        if (entity.getSongH5Url() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getSongH5Url());
        }
        if (entity.getSongHash() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.getSongHash());
        }
        if (entity.getSongLyric() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getSongLyric());
        }
        if (entity.getSongLyricTrans() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.getSongLyricTrans());
        }
        if (entity.getSongLyricRoma() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getSongLyricRoma());
        }
        if (entity.getSongLyricUrl() == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, entity.getSongLyricUrl());
        }
        if (entity.getSongMvUrl() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, entity.getSongMvUrl());
        }
        if (entity.getSongOrigin() == null) {
          statement.bindNull(34);
        } else {
          statement.bindLong(34, entity.getSongOrigin());
        }
        if (entity.getSongPlayTime() == null) {
          statement.bindNull(35);
        } else {
          statement.bindLong(35, entity.getSongPlayTime());
        }
        if (entity.getSongPlayUrl() == null) {
          statement.bindNull(36);
        } else {
          statement.bindString(36, entity.getSongPlayUrl());
        }
        if (entity.getSongPlayUrlStandard() == null) {
          statement.bindNull(37);
        } else {
          statement.bindString(37, entity.getSongPlayUrlStandard());
        }
        if (entity.getSongPlayUrlHq() == null) {
          statement.bindNull(38);
        } else {
          statement.bindString(38, entity.getSongPlayUrlHq());
        }
        if (entity.getSongPlayUrlSq() == null) {
          statement.bindNull(39);
        } else {
          statement.bindString(39, entity.getSongPlayUrlSq());
        }
        if (entity.getSongPlayUrlUltra() == null) {
          statement.bindNull(40);
        } else {
          statement.bindString(40, entity.getSongPlayUrlUltra());
        }
        if (entity.getSongPlayUrlVinyl() == null) {
          statement.bindNull(41);
        } else {
          statement.bindString(41, entity.getSongPlayUrlVinyl());
        }
        if (entity.getSongPlayUrlMaster() == null) {
          statement.bindNull(42);
        } else {
          statement.bindString(42, entity.getSongPlayUrlMaster());
        }
        if (entity.getSongPlayUrlDolby() == null) {
          statement.bindNull(43);
        } else {
          statement.bindString(43, entity.getSongPlayUrlDolby());
        }
        if (entity.getSongSize() == null) {
          statement.bindNull(44);
        } else {
          statement.bindLong(44, entity.getSongSize());
        }
        if (entity.getSongSizeStandard() == null) {
          statement.bindNull(45);
        } else {
          statement.bindLong(45, entity.getSongSizeStandard());
        }
        if (entity.getSongSizeUltra() == null) {
          statement.bindNull(46);
        } else {
          statement.bindLong(46, entity.getSongSizeUltra());
        }
        if (entity.getSongSizeHq() == null) {
          statement.bindNull(47);
        } else {
          statement.bindLong(47, entity.getSongSizeHq());
        }
        if (entity.getSongSizeSq() == null) {
          statement.bindNull(48);
        } else {
          statement.bindLong(48, entity.getSongSizeSq());
        }
        if (entity.getSongSizeVinyl() == null) {
          statement.bindNull(49);
        } else {
          statement.bindLong(49, entity.getSongSizeVinyl());
        }
        if (entity.getSongSizeMaster() == null) {
          statement.bindNull(50);
        } else {
          statement.bindLong(50, entity.getSongSizeMaster());
        }
        if (entity.getSongSizeDolby() == null) {
          statement.bindNull(51);
        } else {
          statement.bindLong(51, entity.getSongSizeDolby());
        }
        if (entity.getTryBegin() == null) {
          statement.bindNull(52);
        } else {
          statement.bindLong(52, entity.getTryBegin());
        }
        if (entity.getTryEnd() == null) {
          statement.bindNull(53);
        } else {
          statement.bindLong(53, entity.getTryEnd());
        }
        if (entity.getCanDownload() == null) {
          statement.bindNull(54);
        } else {
          statement.bindLong(54, entity.getCanDownload());
        }
        if (entity.getCanPlay() == null) {
          statement.bindNull(55);
        } else {
          statement.bindLong(55, entity.getCanPlay());
        }
        if (entity.getTryFileSize() == null) {
          statement.bindNull(56);
        } else {
          statement.bindLong(56, entity.getTryFileSize());
        }
        if (entity.getTryPlayable() == null) {
          statement.bindNull(57);
        } else {
          statement.bindLong(57, entity.getTryPlayable());
        }
        if (entity.getTrySize() == null) {
          statement.bindNull(58);
        } else {
          statement.bindLong(58, entity.getTrySize());
        }
        if (entity.getTryUrl() == null) {
          statement.bindNull(59);
        } else {
          statement.bindString(59, entity.getTryUrl());
        }
        if (entity.getVip() == null) {
          statement.bindNull(60);
        } else {
          statement.bindLong(60, entity.getVip());
        }
        if (entity.getVipUser() == null) {
          statement.bindNull(61);
        } else {
          statement.bindLong(61, entity.getVipUser());
        }
        if (entity.getMvId() == null) {
          statement.bindNull(62);
        } else {
          statement.bindLong(62, entity.getMvId());
        }
        if (entity.getRating() == null) {
          statement.bindNull(63);
        } else {
          statement.bindLong(63, entity.getRating());
        }
        if (entity.getSingerTag() == null) {
          statement.bindNull(64);
        } else {
          statement.bindString(64, entity.getSingerTag());
        }
        if (entity.getSongTagType() == null) {
          statement.bindNull(65);
        } else {
          statement.bindLong(65, entity.getSongTagType());
        }
        if (entity.getUnplayableMsg() == null) {
          statement.bindNull(66);
        } else {
          statement.bindString(66, entity.getUnplayableMsg());
        }
        if (entity.getLastPlayTime() == null) {
          statement.bindNull(67);
        } else {
          statement.bindLong(67, entity.getLastPlayTime());
        }
        if (entity.getSongGroups() == null) {
          statement.bindNull(68);
        } else {
          statement.bindString(68, entity.getSongGroups());
        }
        if (entity.getSongMode() == null) {
          statement.bindNull(69);
        } else {
          statement.bindLong(69, entity.getSongMode());
        }
        if (entity.getFileType() == null) {
          statement.bindNull(70);
        } else {
          statement.bindLong(70, entity.getFileType());
        }
        if (entity.getSongTime() == null) {
          statement.bindNull(71);
        } else {
          statement.bindString(71, entity.getSongTime());
        }
        if (entity.getSongTheme() == null) {
          statement.bindNull(72);
        } else {
          statement.bindString(72, entity.getSongTheme());
        }
        if (entity.getSongThemeColor() == null) {
          statement.bindNull(73);
        } else {
          statement.bindString(73, entity.getSongThemeColor());
        }
        if (entity.getBitrate() == null) {
          statement.bindNull(74);
        } else {
          statement.bindLong(74, entity.getBitrate());
        }
        if (entity.getSongTag() == null) {
          statement.bindNull(75);
        } else {
          statement.bindString(75, entity.getSongTag());
        }
        if (entity.getActionJson() == null) {
          statement.bindNull(76);
        } else {
          statement.bindString(76, entity.getActionJson());
        }
        if (entity.getSongFlag() == null) {
          statement.bindNull(77);
        } else {
          statement.bindLong(77, entity.getSongFlag());
        }
        if (entity.getSkipFlag() == null) {
          statement.bindNull(78);
        } else {
          statement.bindLong(78, entity.getSkipFlag());
        }
        if (entity.getVolumeGain() == null) {
          statement.bindNull(79);
        } else {
          statement.bindDouble(79, entity.getVolumeGain());
        }
        if (entity.getVolumePeak() == null) {
          statement.bindNull(80);
        } else {
          statement.bindDouble(80, entity.getVolumePeak());
        }
        if (entity.getVocalDuration() == null) {
          statement.bindNull(81);
        } else {
          statement.bindLong(81, entity.getVocalDuration());
        }
        if (entity.getSongVersion() == null) {
          statement.bindNull(82);
        } else {
          statement.bindLong(82, entity.getSongVersion());
        }
        if (entity.getSongType() == null) {
          statement.bindNull(83);
        } else {
          statement.bindLong(83, entity.getSongType());
        }
        if (entity.getExtraJson() == null) {
          statement.bindNull(84);
        } else {
          statement.bindString(84, entity.getExtraJson());
        }
        final String _tmp = __songQualityEntityConverter.toJson(entity.getSongFileQualities());
        if (_tmp == null) {
          statement.bindNull(85);
        } else {
          statement.bindString(85, _tmp);
        }
        if (entity.getSongVideoUrl() == null) {
          statement.bindNull(86);
        } else {
          statement.bindString(86, entity.getSongVideoUrl());
        }
        if (entity.getCoverUrl() == null) {
          statement.bindNull(87);
        } else {
          statement.bindString(87, entity.getCoverUrl());
        }
        if (entity.getSongIndex() == null) {
          statement.bindNull(88);
        } else {
          statement.bindLong(88, entity.getSongIndex());
        }
        if (entity.getSongLink() == null) {
          statement.bindNull(89);
        } else {
          statement.bindString(89, entity.getSongLink());
        }
        if (entity.getAlbumSubtitle() == null) {
          statement.bindNull(90);
        } else {
          statement.bindString(90, entity.getAlbumSubtitle());
        }
        if (entity.getVipType() == null) {
          statement.bindNull(91);
        } else {
          statement.bindLong(91, entity.getVipType());
        }
        if (entity.getDolbyType() == null) {
          statement.bindNull(92);
        } else {
          statement.bindLong(92, entity.getDolbyType());
        }
        if (entity.getSubtitle() == null) {
          statement.bindNull(93);
        } else {
          statement.bindString(93, entity.getSubtitle());
        }
        if (entity.getSongVid() == null) {
          statement.bindNull(94);
        } else {
          statement.bindString(94, entity.getSongVid());
        }
        if (entity.getSlogan() == null) {
          statement.bindNull(95);
        } else {
          statement.bindString(95, entity.getSlogan());
        }
        statement.bindLong(96, entity.getKey());
        final Integer _tmp_1 = entity.getSingerShown() == null ? null : (entity.getSingerShown() ? 1 : 0);
        if (_tmp_1 == null) {
          statement.bindNull(97);
        } else {
          statement.bindLong(97, _tmp_1);
        }
        if (entity.getUnplayableTips() == null) {
          statement.bindNull(98);
        } else {
          statement.bindString(98, entity.getUnplayableTips());
        }
        if (entity.getSongTips() == null) {
          statement.bindNull(99);
        } else {
          statement.bindString(99, entity.getSongTips());
        }
        if (entity.getSongTipsType() == null) {
          statement.bindNull(100);
        } else {
          statement.bindLong(100, entity.getSongTipsType());
        }
        if (entity.getFilePath() == null) {
          statement.bindNull(101);
        } else {
          statement.bindString(101, entity.getFilePath());
        }
        if (entity.getDownloadQuality() == null) {
          statement.bindNull(102);
        } else {
          statement.bindLong(102, entity.getDownloadQuality());
        }
        if (entity.getAlert() == null) {
          statement.bindNull(103);
        } else {
          statement.bindLong(103, entity.getAlert());
        }
      }
    };
    this.__insertionAdapterOfSingerEntity = new EntityInsertionAdapter<SingerEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `SingerEntity` (`songId`,`id`,`mid`,`name`,`title`,`country`,`singerTranslatorName`,`singerPic`,`singerPic150x150`,`singerPic300x300`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SingerEntity entity) {
        statement.bindLong(1, entity.getSongId());
        statement.bindLong(2, entity.getId());
        if (entity.getMid() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getMid());
        }
        if (entity.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getName());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getTitle());
        }
        if (entity.getCountry() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getCountry());
        }
        if (entity.getSingerTranslatorName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getSingerTranslatorName());
        }
        if (entity.getSingerPic() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getSingerPic());
        }
        if (entity.getSingerPic150x150() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getSingerPic150x150());
        }
        if (entity.getSingerPic300x300() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getSingerPic300x300());
        }
      }
    };
    this.__preparedStmtOfDeleteAllSongs = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM SongEntity";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllSingers = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM SingerEntity";
        return _query;
      }
    };
  }

  @Override
  public void insertSongs(final List<SongEntity> songs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSongEntity.insert(songs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertSingers(final List<SingerEntity> singers) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSingerEntity.insert(singers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAllData() {
    __db.beginTransaction();
    try {
      QQMusicSongDao.DefaultImpls.clearAllData(QQMusicSongDao_Impl.this);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertSongsWithSingers(final List<SongEntity> songs) {
    __db.beginTransaction();
    try {
      QQMusicSongDao.DefaultImpls.insertSongsWithSingers(QQMusicSongDao_Impl.this, songs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void replaceSongs(final List<SongEntity> songs) {
    __db.beginTransaction();
    try {
      QQMusicSongDao.DefaultImpls.replaceSongs(QQMusicSongDao_Impl.this, songs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllSongs() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSongs.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllSongs.release(_stmt);
    }
  }

  @Override
  public void deleteAllSingers() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSingers.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllSingers.release(_stmt);
    }
  }

  @Override
  public List<SongEntity> getAllSongs() {
    final String _sql = "SELECT * FROM SongEntity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "songId");
        final int _cursorIndexOfSongMid = CursorUtil.getColumnIndexOrThrow(_cursor, "songMid");
        final int _cursorIndexOfSongName = CursorUtil.getColumnIndexOrThrow(_cursor, "songName");
        final int _cursorIndexOfSongTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "songTitle");
        final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
        final int _cursorIndexOfAlbumMid = CursorUtil.getColumnIndexOrThrow(_cursor, "albumMid");
        final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndexOrThrow(_cursor, "albumName");
        final int _cursorIndexOfAlbumPic = CursorUtil.getColumnIndexOrThrow(_cursor, "albumPic");
        final int _cursorIndexOfAlbumPic150x150 = CursorUtil.getColumnIndexOrThrow(_cursor, "albumPic150x150");
        final int _cursorIndexOfAlbumPic300x300 = CursorUtil.getColumnIndexOrThrow(_cursor, "albumPic300x300");
        final int _cursorIndexOfAlbumPic500x500 = CursorUtil.getColumnIndexOrThrow(_cursor, "albumPic500x500");
        final int _cursorIndexOfAlbumPic800x800 = CursorUtil.getColumnIndexOrThrow(_cursor, "albumPic800x800");
        final int _cursorIndexOfCopyright = CursorUtil.getColumnIndexOrThrow(_cursor, "copyright");
        final int _cursorIndexOfGenre = CursorUtil.getColumnIndexOrThrow(_cursor, "genre");
        final int _cursorIndexOfHot = CursorUtil.getColumnIndexOrThrow(_cursor, "hot");
        final int _cursorIndexOfDigitalAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "digitalAlbum");
        final int _cursorIndexOfKSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "kSongId");
        final int _cursorIndexOfKSongMid = CursorUtil.getColumnIndexOrThrow(_cursor, "kSongMid");
        final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
        final int _cursorIndexOfPublicTime = CursorUtil.getColumnIndexOrThrow(_cursor, "publicTime");
        final int _cursorIndexOfSingerId = CursorUtil.getColumnIndexOrThrow(_cursor, "singerId");
        final int _cursorIndexOfSingerMid = CursorUtil.getColumnIndexOrThrow(_cursor, "singerMid");
        final int _cursorIndexOfSingerType = CursorUtil.getColumnIndexOrThrow(_cursor, "singerType");
        final int _cursorIndexOfSongCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "songCategory");
        final int _cursorIndexOfSongDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "songDesc");
        final int _cursorIndexOfSongH5Flag = CursorUtil.getColumnIndexOrThrow(_cursor, "songH5Flag");
        final int _cursorIndexOfSongH5Url = CursorUtil.getColumnIndexOrThrow(_cursor, "songH5Url");
        final int _cursorIndexOfSongHash = CursorUtil.getColumnIndexOrThrow(_cursor, "songHash");
        final int _cursorIndexOfSongLyric = CursorUtil.getColumnIndexOrThrow(_cursor, "songLyric");
        final int _cursorIndexOfSongLyricTrans = CursorUtil.getColumnIndexOrThrow(_cursor, "songLyricTrans");
        final int _cursorIndexOfSongLyricRoma = CursorUtil.getColumnIndexOrThrow(_cursor, "songLyricRoma");
        final int _cursorIndexOfSongLyricUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "songLyricUrl");
        final int _cursorIndexOfSongMvUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "songMvUrl");
        final int _cursorIndexOfSongOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "songOrigin");
        final int _cursorIndexOfSongPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "songPlayTime");
        final int _cursorIndexOfSongPlayUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "songPlayUrl");
        final int _cursorIndexOfSongPlayUrlStandard = CursorUtil.getColumnIndexOrThrow(_cursor, "songPlayUrlStandard");
        final int _cursorIndexOfSongPlayUrlHq = CursorUtil.getColumnIndexOrThrow(_cursor, "songPlayUrlHq");
        final int _cursorIndexOfSongPlayUrlSq = CursorUtil.getColumnIndexOrThrow(_cursor, "songPlayUrlSq");
        final int _cursorIndexOfSongPlayUrlUltra = CursorUtil.getColumnIndexOrThrow(_cursor, "songPlayUrlUltra");
        final int _cursorIndexOfSongPlayUrlVinyl = CursorUtil.getColumnIndexOrThrow(_cursor, "songPlayUrlVinyl");
        final int _cursorIndexOfSongPlayUrlMaster = CursorUtil.getColumnIndexOrThrow(_cursor, "songPlayUrlMaster");
        final int _cursorIndexOfSongPlayUrlDolby = CursorUtil.getColumnIndexOrThrow(_cursor, "songPlayUrlDolby");
        final int _cursorIndexOfSongSize = CursorUtil.getColumnIndexOrThrow(_cursor, "songSize");
        final int _cursorIndexOfSongSizeStandard = CursorUtil.getColumnIndexOrThrow(_cursor, "songSizeStandard");
        final int _cursorIndexOfSongSizeUltra = CursorUtil.getColumnIndexOrThrow(_cursor, "songSizeUltra");
        final int _cursorIndexOfSongSizeHq = CursorUtil.getColumnIndexOrThrow(_cursor, "songSizeHq");
        final int _cursorIndexOfSongSizeSq = CursorUtil.getColumnIndexOrThrow(_cursor, "songSizeSq");
        final int _cursorIndexOfSongSizeVinyl = CursorUtil.getColumnIndexOrThrow(_cursor, "songSizeVinyl");
        final int _cursorIndexOfSongSizeMaster = CursorUtil.getColumnIndexOrThrow(_cursor, "songSizeMaster");
        final int _cursorIndexOfSongSizeDolby = CursorUtil.getColumnIndexOrThrow(_cursor, "songSizeDolby");
        final int _cursorIndexOfTryBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "tryBegin");
        final int _cursorIndexOfTryEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "tryEnd");
        final int _cursorIndexOfCanDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "canDownload");
        final int _cursorIndexOfCanPlay = CursorUtil.getColumnIndexOrThrow(_cursor, "canPlay");
        final int _cursorIndexOfTryFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "tryFileSize");
        final int _cursorIndexOfTryPlayable = CursorUtil.getColumnIndexOrThrow(_cursor, "tryPlayable");
        final int _cursorIndexOfTrySize = CursorUtil.getColumnIndexOrThrow(_cursor, "trySize");
        final int _cursorIndexOfTryUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "tryUrl");
        final int _cursorIndexOfVip = CursorUtil.getColumnIndexOrThrow(_cursor, "vip");
        final int _cursorIndexOfVipUser = CursorUtil.getColumnIndexOrThrow(_cursor, "vipUser");
        final int _cursorIndexOfMvId = CursorUtil.getColumnIndexOrThrow(_cursor, "mvId");
        final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
        final int _cursorIndexOfSingerTag = CursorUtil.getColumnIndexOrThrow(_cursor, "singerTag");
        final int _cursorIndexOfSongTagType = CursorUtil.getColumnIndexOrThrow(_cursor, "songTagType");
        final int _cursorIndexOfUnplayableMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "unplayableMsg");
        final int _cursorIndexOfLastPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPlayTime");
        final int _cursorIndexOfSongGroups = CursorUtil.getColumnIndexOrThrow(_cursor, "songGroups");
        final int _cursorIndexOfSongMode = CursorUtil.getColumnIndexOrThrow(_cursor, "songMode");
        final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
        final int _cursorIndexOfSongTime = CursorUtil.getColumnIndexOrThrow(_cursor, "songTime");
        final int _cursorIndexOfSongTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "songTheme");
        final int _cursorIndexOfSongThemeColor = CursorUtil.getColumnIndexOrThrow(_cursor, "songThemeColor");
        final int _cursorIndexOfBitrate = CursorUtil.getColumnIndexOrThrow(_cursor, "bitrate");
        final int _cursorIndexOfSongTag = CursorUtil.getColumnIndexOrThrow(_cursor, "songTag");
        final int _cursorIndexOfActionJson = CursorUtil.getColumnIndexOrThrow(_cursor, "actionJson");
        final int _cursorIndexOfSongFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "songFlag");
        final int _cursorIndexOfSkipFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "skipFlag");
        final int _cursorIndexOfVolumeGain = CursorUtil.getColumnIndexOrThrow(_cursor, "volumeGain");
        final int _cursorIndexOfVolumePeak = CursorUtil.getColumnIndexOrThrow(_cursor, "volumePeak");
        final int _cursorIndexOfVocalDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "vocalDuration");
        final int _cursorIndexOfSongVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "songVersion");
        final int _cursorIndexOfSongType = CursorUtil.getColumnIndexOrThrow(_cursor, "songType");
        final int _cursorIndexOfExtraJson = CursorUtil.getColumnIndexOrThrow(_cursor, "extraJson");
        final int _cursorIndexOfSongFileQualities = CursorUtil.getColumnIndexOrThrow(_cursor, "songFileQualities");
        final int _cursorIndexOfSongVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "songVideoUrl");
        final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
        final int _cursorIndexOfSongIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "songIndex");
        final int _cursorIndexOfSongLink = CursorUtil.getColumnIndexOrThrow(_cursor, "songLink");
        final int _cursorIndexOfAlbumSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "albumSubtitle");
        final int _cursorIndexOfVipType = CursorUtil.getColumnIndexOrThrow(_cursor, "vipType");
        final int _cursorIndexOfDolbyType = CursorUtil.getColumnIndexOrThrow(_cursor, "dolbyType");
        final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
        final int _cursorIndexOfSongVid = CursorUtil.getColumnIndexOrThrow(_cursor, "songVid");
        final int _cursorIndexOfSlogan = CursorUtil.getColumnIndexOrThrow(_cursor, "slogan");
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfSingerShown = CursorUtil.getColumnIndexOrThrow(_cursor, "singerShown");
        final int _cursorIndexOfUnplayableTips = CursorUtil.getColumnIndexOrThrow(_cursor, "unplayableTips");
        final int _cursorIndexOfSongTips = CursorUtil.getColumnIndexOrThrow(_cursor, "songTips");
        final int _cursorIndexOfSongTipsType = CursorUtil.getColumnIndexOrThrow(_cursor, "songTipsType");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
        final int _cursorIndexOfDownloadQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadQuality");
        final int _cursorIndexOfAlert = CursorUtil.getColumnIndexOrThrow(_cursor, "alert");
        final List<SongEntity> _result = new ArrayList<SongEntity>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final SongEntity _item;
          _item = new SongEntity();
          final long _tmpSongId;
          _tmpSongId = _cursor.getLong(_cursorIndexOfSongId);
          _item.setSongId(_tmpSongId);
          final String _tmpSongMid;
          if (_cursor.isNull(_cursorIndexOfSongMid)) {
            _tmpSongMid = null;
          } else {
            _tmpSongMid = _cursor.getString(_cursorIndexOfSongMid);
          }
          _item.setSongMid(_tmpSongMid);
          final String _tmpSongName;
          if (_cursor.isNull(_cursorIndexOfSongName)) {
            _tmpSongName = null;
          } else {
            _tmpSongName = _cursor.getString(_cursorIndexOfSongName);
          }
          _item.setSongName(_tmpSongName);
          final String _tmpSongTitle;
          if (_cursor.isNull(_cursorIndexOfSongTitle)) {
            _tmpSongTitle = null;
          } else {
            _tmpSongTitle = _cursor.getString(_cursorIndexOfSongTitle);
          }
          _item.setSongTitle(_tmpSongTitle);
          final Long _tmpAlbumId;
          if (_cursor.isNull(_cursorIndexOfAlbumId)) {
            _tmpAlbumId = null;
          } else {
            _tmpAlbumId = _cursor.getLong(_cursorIndexOfAlbumId);
          }
          _item.setAlbumId(_tmpAlbumId);
          final String _tmpAlbumMid;
          if (_cursor.isNull(_cursorIndexOfAlbumMid)) {
            _tmpAlbumMid = null;
          } else {
            _tmpAlbumMid = _cursor.getString(_cursorIndexOfAlbumMid);
          }
          _item.setAlbumMid(_tmpAlbumMid);
          final String _tmpAlbumName;
          if (_cursor.isNull(_cursorIndexOfAlbumName)) {
            _tmpAlbumName = null;
          } else {
            _tmpAlbumName = _cursor.getString(_cursorIndexOfAlbumName);
          }
          _item.setAlbumName(_tmpAlbumName);
          final String _tmpAlbumPic;
          if (_cursor.isNull(_cursorIndexOfAlbumPic)) {
            _tmpAlbumPic = null;
          } else {
            _tmpAlbumPic = _cursor.getString(_cursorIndexOfAlbumPic);
          }
          _item.setAlbumPic(_tmpAlbumPic);
          final String _tmpAlbumPic150x150;
          if (_cursor.isNull(_cursorIndexOfAlbumPic150x150)) {
            _tmpAlbumPic150x150 = null;
          } else {
            _tmpAlbumPic150x150 = _cursor.getString(_cursorIndexOfAlbumPic150x150);
          }
          _item.setAlbumPic150x150(_tmpAlbumPic150x150);
          final String _tmpAlbumPic300x300;
          if (_cursor.isNull(_cursorIndexOfAlbumPic300x300)) {
            _tmpAlbumPic300x300 = null;
          } else {
            _tmpAlbumPic300x300 = _cursor.getString(_cursorIndexOfAlbumPic300x300);
          }
          _item.setAlbumPic300x300(_tmpAlbumPic300x300);
          final String _tmpAlbumPic500x500;
          if (_cursor.isNull(_cursorIndexOfAlbumPic500x500)) {
            _tmpAlbumPic500x500 = null;
          } else {
            _tmpAlbumPic500x500 = _cursor.getString(_cursorIndexOfAlbumPic500x500);
          }
          _item.setAlbumPic500x500(_tmpAlbumPic500x500);
          final String _tmpAlbumPic800x800;
          if (_cursor.isNull(_cursorIndexOfAlbumPic800x800)) {
            _tmpAlbumPic800x800 = null;
          } else {
            _tmpAlbumPic800x800 = _cursor.getString(_cursorIndexOfAlbumPic800x800);
          }
          _item.setAlbumPic800x800(_tmpAlbumPic800x800);
          final Integer _tmpCopyright;
          if (_cursor.isNull(_cursorIndexOfCopyright)) {
            _tmpCopyright = null;
          } else {
            _tmpCopyright = _cursor.getInt(_cursorIndexOfCopyright);
          }
          _item.setCopyright(_tmpCopyright);
          final String _tmpGenre;
          if (_cursor.isNull(_cursorIndexOfGenre)) {
            _tmpGenre = null;
          } else {
            _tmpGenre = _cursor.getString(_cursorIndexOfGenre);
          }
          _item.setGenre(_tmpGenre);
          final Integer _tmpHot;
          if (_cursor.isNull(_cursorIndexOfHot)) {
            _tmpHot = null;
          } else {
            _tmpHot = _cursor.getInt(_cursorIndexOfHot);
          }
          _item.setHot(_tmpHot);
          final Integer _tmpDigitalAlbum;
          if (_cursor.isNull(_cursorIndexOfDigitalAlbum)) {
            _tmpDigitalAlbum = null;
          } else {
            _tmpDigitalAlbum = _cursor.getInt(_cursorIndexOfDigitalAlbum);
          }
          _item.setDigitalAlbum(_tmpDigitalAlbum);
          final Long _tmpKSongId;
          if (_cursor.isNull(_cursorIndexOfKSongId)) {
            _tmpKSongId = null;
          } else {
            _tmpKSongId = _cursor.getLong(_cursorIndexOfKSongId);
          }
          _item.setKSongId(_tmpKSongId);
          final String _tmpKSongMid;
          if (_cursor.isNull(_cursorIndexOfKSongMid)) {
            _tmpKSongMid = null;
          } else {
            _tmpKSongMid = _cursor.getString(_cursorIndexOfKSongMid);
          }
          _item.setKSongMid(_tmpKSongMid);
          final String _tmpLanguage;
          if (_cursor.isNull(_cursorIndexOfLanguage)) {
            _tmpLanguage = null;
          } else {
            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
          }
          _item.setLanguage(_tmpLanguage);
          final String _tmpPublicTime;
          if (_cursor.isNull(_cursorIndexOfPublicTime)) {
            _tmpPublicTime = null;
          } else {
            _tmpPublicTime = _cursor.getString(_cursorIndexOfPublicTime);
          }
          _item.setPublicTime(_tmpPublicTime);
          final Integer _tmpSingerId;
          if (_cursor.isNull(_cursorIndexOfSingerId)) {
            _tmpSingerId = null;
          } else {
            _tmpSingerId = _cursor.getInt(_cursorIndexOfSingerId);
          }
          _item.setSingerId(_tmpSingerId);
          final String _tmpSingerMid;
          if (_cursor.isNull(_cursorIndexOfSingerMid)) {
            _tmpSingerMid = null;
          } else {
            _tmpSingerMid = _cursor.getString(_cursorIndexOfSingerMid);
          }
          _item.setSingerMid(_tmpSingerMid);
          final Integer _tmpSingerType;
          if (_cursor.isNull(_cursorIndexOfSingerType)) {
            _tmpSingerType = null;
          } else {
            _tmpSingerType = _cursor.getInt(_cursorIndexOfSingerType);
          }
          _item.setSingerType(_tmpSingerType);
          final String _tmpSongCategory;
          if (_cursor.isNull(_cursorIndexOfSongCategory)) {
            _tmpSongCategory = null;
          } else {
            _tmpSongCategory = _cursor.getString(_cursorIndexOfSongCategory);
          }
          _item.setSongCategory(_tmpSongCategory);
          final String _tmpSongDesc;
          if (_cursor.isNull(_cursorIndexOfSongDesc)) {
            _tmpSongDesc = null;
          } else {
            _tmpSongDesc = _cursor.getString(_cursorIndexOfSongDesc);
          }
          _item.setSongDesc(_tmpSongDesc);
          final Integer _tmpSongH5Flag;
          if (_cursor.isNull(_cursorIndexOfSongH5Flag)) {
            _tmpSongH5Flag = null;
          } else {
            _tmpSongH5Flag = _cursor.getInt(_cursorIndexOfSongH5Flag);
          }
          _item.setSongH5Flag(_tmpSongH5Flag);
          final String _tmpSongH5Url;
          if (_cursor.isNull(_cursorIndexOfSongH5Url)) {
            _tmpSongH5Url = null;
          } else {
            _tmpSongH5Url = _cursor.getString(_cursorIndexOfSongH5Url);
          }
          _item.setSongH5Url(_tmpSongH5Url);
          final String _tmpSongHash;
          if (_cursor.isNull(_cursorIndexOfSongHash)) {
            _tmpSongHash = null;
          } else {
            _tmpSongHash = _cursor.getString(_cursorIndexOfSongHash);
          }
          _item.setSongHash(_tmpSongHash);
          final String _tmpSongLyric;
          if (_cursor.isNull(_cursorIndexOfSongLyric)) {
            _tmpSongLyric = null;
          } else {
            _tmpSongLyric = _cursor.getString(_cursorIndexOfSongLyric);
          }
          _item.setSongLyric(_tmpSongLyric);
          final String _tmpSongLyricTrans;
          if (_cursor.isNull(_cursorIndexOfSongLyricTrans)) {
            _tmpSongLyricTrans = null;
          } else {
            _tmpSongLyricTrans = _cursor.getString(_cursorIndexOfSongLyricTrans);
          }
          _item.setSongLyricTrans(_tmpSongLyricTrans);
          final String _tmpSongLyricRoma;
          if (_cursor.isNull(_cursorIndexOfSongLyricRoma)) {
            _tmpSongLyricRoma = null;
          } else {
            _tmpSongLyricRoma = _cursor.getString(_cursorIndexOfSongLyricRoma);
          }
          _item.setSongLyricRoma(_tmpSongLyricRoma);
          final String _tmpSongLyricUrl;
          if (_cursor.isNull(_cursorIndexOfSongLyricUrl)) {
            _tmpSongLyricUrl = null;
          } else {
            _tmpSongLyricUrl = _cursor.getString(_cursorIndexOfSongLyricUrl);
          }
          _item.setSongLyricUrl(_tmpSongLyricUrl);
          final String _tmpSongMvUrl;
          if (_cursor.isNull(_cursorIndexOfSongMvUrl)) {
            _tmpSongMvUrl = null;
          } else {
            _tmpSongMvUrl = _cursor.getString(_cursorIndexOfSongMvUrl);
          }
          _item.setSongMvUrl(_tmpSongMvUrl);
          final Integer _tmpSongOrigin;
          if (_cursor.isNull(_cursorIndexOfSongOrigin)) {
            _tmpSongOrigin = null;
          } else {
            _tmpSongOrigin = _cursor.getInt(_cursorIndexOfSongOrigin);
          }
          _item.setSongOrigin(_tmpSongOrigin);
          final Integer _tmpSongPlayTime;
          if (_cursor.isNull(_cursorIndexOfSongPlayTime)) {
            _tmpSongPlayTime = null;
          } else {
            _tmpSongPlayTime = _cursor.getInt(_cursorIndexOfSongPlayTime);
          }
          _item.setSongPlayTime(_tmpSongPlayTime);
          final String _tmpSongPlayUrl;
          if (_cursor.isNull(_cursorIndexOfSongPlayUrl)) {
            _tmpSongPlayUrl = null;
          } else {
            _tmpSongPlayUrl = _cursor.getString(_cursorIndexOfSongPlayUrl);
          }
          _item.setSongPlayUrl(_tmpSongPlayUrl);
          final String _tmpSongPlayUrlStandard;
          if (_cursor.isNull(_cursorIndexOfSongPlayUrlStandard)) {
            _tmpSongPlayUrlStandard = null;
          } else {
            _tmpSongPlayUrlStandard = _cursor.getString(_cursorIndexOfSongPlayUrlStandard);
          }
          _item.setSongPlayUrlStandard(_tmpSongPlayUrlStandard);
          final String _tmpSongPlayUrlHq;
          if (_cursor.isNull(_cursorIndexOfSongPlayUrlHq)) {
            _tmpSongPlayUrlHq = null;
          } else {
            _tmpSongPlayUrlHq = _cursor.getString(_cursorIndexOfSongPlayUrlHq);
          }
          _item.setSongPlayUrlHq(_tmpSongPlayUrlHq);
          final String _tmpSongPlayUrlSq;
          if (_cursor.isNull(_cursorIndexOfSongPlayUrlSq)) {
            _tmpSongPlayUrlSq = null;
          } else {
            _tmpSongPlayUrlSq = _cursor.getString(_cursorIndexOfSongPlayUrlSq);
          }
          _item.setSongPlayUrlSq(_tmpSongPlayUrlSq);
          final String _tmpSongPlayUrlUltra;
          if (_cursor.isNull(_cursorIndexOfSongPlayUrlUltra)) {
            _tmpSongPlayUrlUltra = null;
          } else {
            _tmpSongPlayUrlUltra = _cursor.getString(_cursorIndexOfSongPlayUrlUltra);
          }
          _item.setSongPlayUrlUltra(_tmpSongPlayUrlUltra);
          final String _tmpSongPlayUrlVinyl;
          if (_cursor.isNull(_cursorIndexOfSongPlayUrlVinyl)) {
            _tmpSongPlayUrlVinyl = null;
          } else {
            _tmpSongPlayUrlVinyl = _cursor.getString(_cursorIndexOfSongPlayUrlVinyl);
          }
          _item.setSongPlayUrlVinyl(_tmpSongPlayUrlVinyl);
          final String _tmpSongPlayUrlMaster;
          if (_cursor.isNull(_cursorIndexOfSongPlayUrlMaster)) {
            _tmpSongPlayUrlMaster = null;
          } else {
            _tmpSongPlayUrlMaster = _cursor.getString(_cursorIndexOfSongPlayUrlMaster);
          }
          _item.setSongPlayUrlMaster(_tmpSongPlayUrlMaster);
          final String _tmpSongPlayUrlDolby;
          if (_cursor.isNull(_cursorIndexOfSongPlayUrlDolby)) {
            _tmpSongPlayUrlDolby = null;
          } else {
            _tmpSongPlayUrlDolby = _cursor.getString(_cursorIndexOfSongPlayUrlDolby);
          }
          _item.setSongPlayUrlDolby(_tmpSongPlayUrlDolby);
          final Integer _tmpSongSize;
          if (_cursor.isNull(_cursorIndexOfSongSize)) {
            _tmpSongSize = null;
          } else {
            _tmpSongSize = _cursor.getInt(_cursorIndexOfSongSize);
          }
          _item.setSongSize(_tmpSongSize);
          final Integer _tmpSongSizeStandard;
          if (_cursor.isNull(_cursorIndexOfSongSizeStandard)) {
            _tmpSongSizeStandard = null;
          } else {
            _tmpSongSizeStandard = _cursor.getInt(_cursorIndexOfSongSizeStandard);
          }
          _item.setSongSizeStandard(_tmpSongSizeStandard);
          final Integer _tmpSongSizeUltra;
          if (_cursor.isNull(_cursorIndexOfSongSizeUltra)) {
            _tmpSongSizeUltra = null;
          } else {
            _tmpSongSizeUltra = _cursor.getInt(_cursorIndexOfSongSizeUltra);
          }
          _item.setSongSizeUltra(_tmpSongSizeUltra);
          final Integer _tmpSongSizeHq;
          if (_cursor.isNull(_cursorIndexOfSongSizeHq)) {
            _tmpSongSizeHq = null;
          } else {
            _tmpSongSizeHq = _cursor.getInt(_cursorIndexOfSongSizeHq);
          }
          _item.setSongSizeHq(_tmpSongSizeHq);
          final Integer _tmpSongSizeSq;
          if (_cursor.isNull(_cursorIndexOfSongSizeSq)) {
            _tmpSongSizeSq = null;
          } else {
            _tmpSongSizeSq = _cursor.getInt(_cursorIndexOfSongSizeSq);
          }
          _item.setSongSizeSq(_tmpSongSizeSq);
          final Integer _tmpSongSizeVinyl;
          if (_cursor.isNull(_cursorIndexOfSongSizeVinyl)) {
            _tmpSongSizeVinyl = null;
          } else {
            _tmpSongSizeVinyl = _cursor.getInt(_cursorIndexOfSongSizeVinyl);
          }
          _item.setSongSizeVinyl(_tmpSongSizeVinyl);
          final Integer _tmpSongSizeMaster;
          if (_cursor.isNull(_cursorIndexOfSongSizeMaster)) {
            _tmpSongSizeMaster = null;
          } else {
            _tmpSongSizeMaster = _cursor.getInt(_cursorIndexOfSongSizeMaster);
          }
          _item.setSongSizeMaster(_tmpSongSizeMaster);
          final Integer _tmpSongSizeDolby;
          if (_cursor.isNull(_cursorIndexOfSongSizeDolby)) {
            _tmpSongSizeDolby = null;
          } else {
            _tmpSongSizeDolby = _cursor.getInt(_cursorIndexOfSongSizeDolby);
          }
          _item.setSongSizeDolby(_tmpSongSizeDolby);
          final Integer _tmpTryBegin;
          if (_cursor.isNull(_cursorIndexOfTryBegin)) {
            _tmpTryBegin = null;
          } else {
            _tmpTryBegin = _cursor.getInt(_cursorIndexOfTryBegin);
          }
          _item.setTryBegin(_tmpTryBegin);
          final Integer _tmpTryEnd;
          if (_cursor.isNull(_cursorIndexOfTryEnd)) {
            _tmpTryEnd = null;
          } else {
            _tmpTryEnd = _cursor.getInt(_cursorIndexOfTryEnd);
          }
          _item.setTryEnd(_tmpTryEnd);
          final Integer _tmpCanDownload;
          if (_cursor.isNull(_cursorIndexOfCanDownload)) {
            _tmpCanDownload = null;
          } else {
            _tmpCanDownload = _cursor.getInt(_cursorIndexOfCanDownload);
          }
          _item.setCanDownload(_tmpCanDownload);
          final Integer _tmpCanPlay;
          if (_cursor.isNull(_cursorIndexOfCanPlay)) {
            _tmpCanPlay = null;
          } else {
            _tmpCanPlay = _cursor.getInt(_cursorIndexOfCanPlay);
          }
          _item.setCanPlay(_tmpCanPlay);
          final Integer _tmpTryFileSize;
          if (_cursor.isNull(_cursorIndexOfTryFileSize)) {
            _tmpTryFileSize = null;
          } else {
            _tmpTryFileSize = _cursor.getInt(_cursorIndexOfTryFileSize);
          }
          _item.setTryFileSize(_tmpTryFileSize);
          final Integer _tmpTryPlayable;
          if (_cursor.isNull(_cursorIndexOfTryPlayable)) {
            _tmpTryPlayable = null;
          } else {
            _tmpTryPlayable = _cursor.getInt(_cursorIndexOfTryPlayable);
          }
          _item.setTryPlayable(_tmpTryPlayable);
          final Integer _tmpTrySize;
          if (_cursor.isNull(_cursorIndexOfTrySize)) {
            _tmpTrySize = null;
          } else {
            _tmpTrySize = _cursor.getInt(_cursorIndexOfTrySize);
          }
          _item.setTrySize(_tmpTrySize);
          final String _tmpTryUrl;
          if (_cursor.isNull(_cursorIndexOfTryUrl)) {
            _tmpTryUrl = null;
          } else {
            _tmpTryUrl = _cursor.getString(_cursorIndexOfTryUrl);
          }
          _item.setTryUrl(_tmpTryUrl);
          final Integer _tmpVip;
          if (_cursor.isNull(_cursorIndexOfVip)) {
            _tmpVip = null;
          } else {
            _tmpVip = _cursor.getInt(_cursorIndexOfVip);
          }
          _item.setVip(_tmpVip);
          final Integer _tmpVipUser;
          if (_cursor.isNull(_cursorIndexOfVipUser)) {
            _tmpVipUser = null;
          } else {
            _tmpVipUser = _cursor.getInt(_cursorIndexOfVipUser);
          }
          _item.setVipUser(_tmpVipUser);
          final Long _tmpMvId;
          if (_cursor.isNull(_cursorIndexOfMvId)) {
            _tmpMvId = null;
          } else {
            _tmpMvId = _cursor.getLong(_cursorIndexOfMvId);
          }
          _item.setMvId(_tmpMvId);
          final Integer _tmpRating;
          if (_cursor.isNull(_cursorIndexOfRating)) {
            _tmpRating = null;
          } else {
            _tmpRating = _cursor.getInt(_cursorIndexOfRating);
          }
          _item.setRating(_tmpRating);
          final String _tmpSingerTag;
          if (_cursor.isNull(_cursorIndexOfSingerTag)) {
            _tmpSingerTag = null;
          } else {
            _tmpSingerTag = _cursor.getString(_cursorIndexOfSingerTag);
          }
          _item.setSingerTag(_tmpSingerTag);
          final Integer _tmpSongTagType;
          if (_cursor.isNull(_cursorIndexOfSongTagType)) {
            _tmpSongTagType = null;
          } else {
            _tmpSongTagType = _cursor.getInt(_cursorIndexOfSongTagType);
          }
          _item.setSongTagType(_tmpSongTagType);
          final String _tmpUnplayableMsg;
          if (_cursor.isNull(_cursorIndexOfUnplayableMsg)) {
            _tmpUnplayableMsg = null;
          } else {
            _tmpUnplayableMsg = _cursor.getString(_cursorIndexOfUnplayableMsg);
          }
          _item.setUnplayableMsg(_tmpUnplayableMsg);
          final Long _tmpLastPlayTime;
          if (_cursor.isNull(_cursorIndexOfLastPlayTime)) {
            _tmpLastPlayTime = null;
          } else {
            _tmpLastPlayTime = _cursor.getLong(_cursorIndexOfLastPlayTime);
          }
          _item.setLastPlayTime(_tmpLastPlayTime);
          final String _tmpSongGroups;
          if (_cursor.isNull(_cursorIndexOfSongGroups)) {
            _tmpSongGroups = null;
          } else {
            _tmpSongGroups = _cursor.getString(_cursorIndexOfSongGroups);
          }
          _item.setSongGroups(_tmpSongGroups);
          final Integer _tmpSongMode;
          if (_cursor.isNull(_cursorIndexOfSongMode)) {
            _tmpSongMode = null;
          } else {
            _tmpSongMode = _cursor.getInt(_cursorIndexOfSongMode);
          }
          _item.setSongMode(_tmpSongMode);
          final Integer _tmpFileType;
          if (_cursor.isNull(_cursorIndexOfFileType)) {
            _tmpFileType = null;
          } else {
            _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
          }
          _item.setFileType(_tmpFileType);
          final String _tmpSongTime;
          if (_cursor.isNull(_cursorIndexOfSongTime)) {
            _tmpSongTime = null;
          } else {
            _tmpSongTime = _cursor.getString(_cursorIndexOfSongTime);
          }
          _item.setSongTime(_tmpSongTime);
          final String _tmpSongTheme;
          if (_cursor.isNull(_cursorIndexOfSongTheme)) {
            _tmpSongTheme = null;
          } else {
            _tmpSongTheme = _cursor.getString(_cursorIndexOfSongTheme);
          }
          _item.setSongTheme(_tmpSongTheme);
          final String _tmpSongThemeColor;
          if (_cursor.isNull(_cursorIndexOfSongThemeColor)) {
            _tmpSongThemeColor = null;
          } else {
            _tmpSongThemeColor = _cursor.getString(_cursorIndexOfSongThemeColor);
          }
          _item.setSongThemeColor(_tmpSongThemeColor);
          final Integer _tmpBitrate;
          if (_cursor.isNull(_cursorIndexOfBitrate)) {
            _tmpBitrate = null;
          } else {
            _tmpBitrate = _cursor.getInt(_cursorIndexOfBitrate);
          }
          _item.setBitrate(_tmpBitrate);
          final String _tmpSongTag;
          if (_cursor.isNull(_cursorIndexOfSongTag)) {
            _tmpSongTag = null;
          } else {
            _tmpSongTag = _cursor.getString(_cursorIndexOfSongTag);
          }
          _item.setSongTag(_tmpSongTag);
          final String _tmpActionJson;
          if (_cursor.isNull(_cursorIndexOfActionJson)) {
            _tmpActionJson = null;
          } else {
            _tmpActionJson = _cursor.getString(_cursorIndexOfActionJson);
          }
          _item.setActionJson(_tmpActionJson);
          final Integer _tmpSongFlag;
          if (_cursor.isNull(_cursorIndexOfSongFlag)) {
            _tmpSongFlag = null;
          } else {
            _tmpSongFlag = _cursor.getInt(_cursorIndexOfSongFlag);
          }
          _item.setSongFlag(_tmpSongFlag);
          final Integer _tmpSkipFlag;
          if (_cursor.isNull(_cursorIndexOfSkipFlag)) {
            _tmpSkipFlag = null;
          } else {
            _tmpSkipFlag = _cursor.getInt(_cursorIndexOfSkipFlag);
          }
          _item.setSkipFlag(_tmpSkipFlag);
          final Double _tmpVolumeGain;
          if (_cursor.isNull(_cursorIndexOfVolumeGain)) {
            _tmpVolumeGain = null;
          } else {
            _tmpVolumeGain = _cursor.getDouble(_cursorIndexOfVolumeGain);
          }
          _item.setVolumeGain(_tmpVolumeGain);
          final Double _tmpVolumePeak;
          if (_cursor.isNull(_cursorIndexOfVolumePeak)) {
            _tmpVolumePeak = null;
          } else {
            _tmpVolumePeak = _cursor.getDouble(_cursorIndexOfVolumePeak);
          }
          _item.setVolumePeak(_tmpVolumePeak);
          final Integer _tmpVocalDuration;
          if (_cursor.isNull(_cursorIndexOfVocalDuration)) {
            _tmpVocalDuration = null;
          } else {
            _tmpVocalDuration = _cursor.getInt(_cursorIndexOfVocalDuration);
          }
          _item.setVocalDuration(_tmpVocalDuration);
          final Integer _tmpSongVersion;
          if (_cursor.isNull(_cursorIndexOfSongVersion)) {
            _tmpSongVersion = null;
          } else {
            _tmpSongVersion = _cursor.getInt(_cursorIndexOfSongVersion);
          }
          _item.setSongVersion(_tmpSongVersion);
          final Integer _tmpSongType;
          if (_cursor.isNull(_cursorIndexOfSongType)) {
            _tmpSongType = null;
          } else {
            _tmpSongType = _cursor.getInt(_cursorIndexOfSongType);
          }
          _item.setSongType(_tmpSongType);
          final String _tmpExtraJson;
          if (_cursor.isNull(_cursorIndexOfExtraJson)) {
            _tmpExtraJson = null;
          } else {
            _tmpExtraJson = _cursor.getString(_cursorIndexOfExtraJson);
          }
          _item.setExtraJson(_tmpExtraJson);
          final List<SongQualityEntity> _tmpSongFileQualities;
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfSongFileQualities)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfSongFileQualities);
          }
          _tmpSongFileQualities = __songQualityEntityConverter.fromJson(_tmp);
          _item.setSongFileQualities(_tmpSongFileQualities);
          final String _tmpSongVideoUrl;
          if (_cursor.isNull(_cursorIndexOfSongVideoUrl)) {
            _tmpSongVideoUrl = null;
          } else {
            _tmpSongVideoUrl = _cursor.getString(_cursorIndexOfSongVideoUrl);
          }
          _item.setSongVideoUrl(_tmpSongVideoUrl);
          final String _tmpCoverUrl;
          if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
            _tmpCoverUrl = null;
          } else {
            _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
          }
          _item.setCoverUrl(_tmpCoverUrl);
          final Integer _tmpSongIndex;
          if (_cursor.isNull(_cursorIndexOfSongIndex)) {
            _tmpSongIndex = null;
          } else {
            _tmpSongIndex = _cursor.getInt(_cursorIndexOfSongIndex);
          }
          _item.setSongIndex(_tmpSongIndex);
          final String _tmpSongLink;
          if (_cursor.isNull(_cursorIndexOfSongLink)) {
            _tmpSongLink = null;
          } else {
            _tmpSongLink = _cursor.getString(_cursorIndexOfSongLink);
          }
          _item.setSongLink(_tmpSongLink);
          final String _tmpAlbumSubtitle;
          if (_cursor.isNull(_cursorIndexOfAlbumSubtitle)) {
            _tmpAlbumSubtitle = null;
          } else {
            _tmpAlbumSubtitle = _cursor.getString(_cursorIndexOfAlbumSubtitle);
          }
          _item.setAlbumSubtitle(_tmpAlbumSubtitle);
          final Long _tmpVipType;
          if (_cursor.isNull(_cursorIndexOfVipType)) {
            _tmpVipType = null;
          } else {
            _tmpVipType = _cursor.getLong(_cursorIndexOfVipType);
          }
          _item.setVipType(_tmpVipType);
          final Long _tmpDolbyType;
          if (_cursor.isNull(_cursorIndexOfDolbyType)) {
            _tmpDolbyType = null;
          } else {
            _tmpDolbyType = _cursor.getLong(_cursorIndexOfDolbyType);
          }
          _item.setDolbyType(_tmpDolbyType);
          final String _tmpSubtitle;
          if (_cursor.isNull(_cursorIndexOfSubtitle)) {
            _tmpSubtitle = null;
          } else {
            _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
          }
          _item.setSubtitle(_tmpSubtitle);
          final String _tmpSongVid;
          if (_cursor.isNull(_cursorIndexOfSongVid)) {
            _tmpSongVid = null;
          } else {
            _tmpSongVid = _cursor.getString(_cursorIndexOfSongVid);
          }
          _item.setSongVid(_tmpSongVid);
          final String _tmpSlogan;
          if (_cursor.isNull(_cursorIndexOfSlogan)) {
            _tmpSlogan = null;
          } else {
            _tmpSlogan = _cursor.getString(_cursorIndexOfSlogan);
          }
          _item.setSlogan(_tmpSlogan);
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_cursorIndexOfKey);
          _item.setKey(_tmpKey);
          final Boolean _tmpSingerShown;
          final Integer _tmp_1;
          if (_cursor.isNull(_cursorIndexOfSingerShown)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getInt(_cursorIndexOfSingerShown);
          }
          _tmpSingerShown = _tmp_1 == null ? null : _tmp_1 != 0;
          _item.setSingerShown(_tmpSingerShown);
          final String _tmpUnplayableTips;
          if (_cursor.isNull(_cursorIndexOfUnplayableTips)) {
            _tmpUnplayableTips = null;
          } else {
            _tmpUnplayableTips = _cursor.getString(_cursorIndexOfUnplayableTips);
          }
          _item.setUnplayableTips(_tmpUnplayableTips);
          final String _tmpSongTips;
          if (_cursor.isNull(_cursorIndexOfSongTips)) {
            _tmpSongTips = null;
          } else {
            _tmpSongTips = _cursor.getString(_cursorIndexOfSongTips);
          }
          _item.setSongTips(_tmpSongTips);
          final Long _tmpSongTipsType;
          if (_cursor.isNull(_cursorIndexOfSongTipsType)) {
            _tmpSongTipsType = null;
          } else {
            _tmpSongTipsType = _cursor.getLong(_cursorIndexOfSongTipsType);
          }
          _item.setSongTipsType(_tmpSongTipsType);
          final String _tmpFilePath;
          if (_cursor.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
          }
          _item.setFilePath(_tmpFilePath);
          final Integer _tmpDownloadQuality;
          if (_cursor.isNull(_cursorIndexOfDownloadQuality)) {
            _tmpDownloadQuality = null;
          } else {
            _tmpDownloadQuality = _cursor.getInt(_cursorIndexOfDownloadQuality);
          }
          _item.setDownloadQuality(_tmpDownloadQuality);
          final Long _tmpAlert;
          if (_cursor.isNull(_cursorIndexOfAlert)) {
            _tmpAlert = null;
          } else {
            _tmpAlert = _cursor.getLong(_cursorIndexOfAlert);
          }
          _item.setAlert(_tmpAlert);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
