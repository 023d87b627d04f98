package com.tencent.qqmusiccommon.room.dao;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.tencent.qqmusiccommon.room.SongQualityEntityConverter;
import com.tencent.qqmusiccommon.room.entity.DownloadEntity;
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
import kotlin.Unit;
import kotlin.coroutines.Continuation;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadDao_Impl implements DownloadDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DownloadEntity> __insertionAdapterOfDownloadEntity;

  private final SongQualityEntityConverter __songQualityEntityConverter = new SongQualityEntityConverter();

  private final EntityDeletionOrUpdateAdapter<DownloadEntity> __deletionAdapterOfDownloadEntity;

  private final EntityDeletionOrUpdateAdapter<DownloadEntity> __updateAdapterOfDownloadEntity;

  public DownloadDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadEntity = new EntityInsertionAdapter<DownloadEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `download_song_table` (`songIdKey`,`downloadStatus`,`quality`,`errCode`,`downloadUrl`,`ekey`,`fileDir`,`fileName`,`totalFileSize`,`createTime`,`songId`,`songMid`,`songName`,`songTitle`,`albumId`,`albumMid`,`albumName`,`albumPic`,`albumPic150x150`,`albumPic300x300`,`albumPic500x500`,`albumPic800x800`,`copyright`,`genre`,`hot`,`digitalAlbum`,`kSongId`,`kSongMid`,`language`,`publicTime`,`singerId`,`singerMid`,`singerType`,`songCategory`,`songDesc`,`songH5Flag`,`songH5Url`,`songHash`,`songLyric`,`songLyricTrans`,`songLyricRoma`,`songLyricUrl`,`songMvUrl`,`songOrigin`,`songPlayTime`,`songPlayUrl`,`songPlayUrlStandard`,`songPlayUrlHq`,`songPlayUrlSq`,`songPlayUrlUltra`,`songPlayUrlVinyl`,`songPlayUrlMaster`,`songPlayUrlDolby`,`songSize`,`songSizeStandard`,`songSizeUltra`,`songSizeHq`,`songSizeSq`,`songSizeVinyl`,`songSizeMaster`,`songSizeDolby`,`tryBegin`,`tryEnd`,`canDownload`,`canPlay`,`tryFileSize`,`tryPlayable`,`trySize`,`tryUrl`,`vip`,`vipUser`,`mvId`,`rating`,`singerTag`,`songTagType`,`unplayableMsg`,`lastPlayTime`,`songGroups`,`songMode`,`fileType`,`songTime`,`songTheme`,`songThemeColor`,`bitrate`,`songTag`,`actionJson`,`songFlag`,`skipFlag`,`volumeGain`,`volumePeak`,`vocalDuration`,`songVersion`,`songType`,`extraJson`,`songFileQualities`,`songVideoUrl`,`coverUrl`,`songIndex`,`songLink`,`albumSubtitle`,`vipType`,`dolbyType`,`subtitle`,`songVid`,`slogan`,`key`,`singerShown`,`unplayableTips`,`songTips`,`songTipsType`,`filePath`,`downloadQuality`,`alert`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DownloadEntity entity) {
        statement.bindLong(1, entity.getSongIdKey());
        statement.bindLong(2, entity.getDownloadStatus());
        statement.bindLong(3, entity.getQuality());
        if (entity.getErrCode() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getErrCode());
        }
        if (entity.getDownloadUrl() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getDownloadUrl());
        }
        if (entity.getEkey() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getEkey());
        }
        if (entity.getFileDir() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getFileDir());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getFileName());
        }
        if (entity.getTotalFileSize() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getTotalFileSize());
        }
        if (entity.getCreateTime() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getCreateTime());
        }
        final SongEntity _tmpSong = entity.getSong();
        statement.bindLong(11, _tmpSong.getSongId());
        if (_tmpSong.getSongMid() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmpSong.getSongMid());
        }
        if (_tmpSong.getSongName() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, _tmpSong.getSongName());
        }
        if (_tmpSong.getSongTitle() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, _tmpSong.getSongTitle());
        }
        if (_tmpSong.getAlbumId() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, _tmpSong.getAlbumId());
        }
        if (_tmpSong.getAlbumMid() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, _tmpSong.getAlbumMid());
        }
        if (_tmpSong.getAlbumName() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, _tmpSong.getAlbumName());
        }
        if (_tmpSong.getAlbumPic() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, _tmpSong.getAlbumPic());
        }
        if (_tmpSong.getAlbumPic150x150() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, _tmpSong.getAlbumPic150x150());
        }
        if (_tmpSong.getAlbumPic300x300() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, _tmpSong.getAlbumPic300x300());
        }
        if (_tmpSong.getAlbumPic500x500() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, _tmpSong.getAlbumPic500x500());
        }
        if (_tmpSong.getAlbumPic800x800() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, _tmpSong.getAlbumPic800x800());
        }
        if (_tmpSong.getCopyright() == null) {
          statement.bindNull(23);
        } else {
          statement.bindLong(23, _tmpSong.getCopyright());
        }
        if (_tmpSong.getGenre() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, _tmpSong.getGenre());
        }
        if (_tmpSong.getHot() == null) {
          statement.bindNull(25);
        } else {
          statement.bindLong(25, _tmpSong.getHot());
        }
        if (_tmpSong.getDigitalAlbum() == null) {
          statement.bindNull(26);
        } else {
          statement.bindLong(26, _tmpSong.getDigitalAlbum());
        }
        if (_tmpSong.getKSongId() == null) {
          statement.bindNull(27);
        } else {
          statement.bindLong(27, _tmpSong.getKSongId());
        }
        if (_tmpSong.getKSongMid() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, _tmpSong.getKSongMid());
        }
        if (_tmpSong.getLanguage() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, _tmpSong.getLanguage());
        }
        if (_tmpSong.getPublicTime() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, _tmpSong.getPublicTime());
        }
        if (_tmpSong.getSingerId() == null) {
          statement.bindNull(31);
        } else {
          statement.bindLong(31, _tmpSong.getSingerId());
        }
        if (_tmpSong.getSingerMid() == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, _tmpSong.getSingerMid());
        }
        if (_tmpSong.getSingerType() == null) {
          statement.bindNull(33);
        } else {
          statement.bindLong(33, _tmpSong.getSingerType());
        }
        if (_tmpSong.getSongCategory() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, _tmpSong.getSongCategory());
        }
        if (_tmpSong.getSongDesc() == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, _tmpSong.getSongDesc());
        }
        if (_tmpSong.getSongH5Flag() == null) {
          statement.bindNull(36);
        } else {
          statement.bindLong(36, _tmpSong.getSongH5Flag());
        }
        if (_tmpSong.getSongH5Url() == null) {
          statement.bindNull(37);
        } else {
          statement.bindString(37, _tmpSong.getSongH5Url());
        }
        if (_tmpSong.getSongHash() == null) {
          statement.bindNull(38);
        } else {
          statement.bindString(38, _tmpSong.getSongHash());
        }
        if (_tmpSong.getSongLyric() == null) {
          statement.bindNull(39);
        } else {
          statement.bindString(39, _tmpSong.getSongLyric());
        }
        if (_tmpSong.getSongLyricTrans() == null) {
          statement.bindNull(40);
        } else {
          statement.bindString(40, _tmpSong.getSongLyricTrans());
        }
        if (_tmpSong.getSongLyricRoma() == null) {
          statement.bindNull(41);
        } else {
          statement.bindString(41, _tmpSong.getSongLyricRoma());
        }
        if (_tmpSong.getSongLyricUrl() == null) {
          statement.bindNull(42);
        } else {
          statement.bindString(42, _tmpSong.getSongLyricUrl());
        }
        if (_tmpSong.getSongMvUrl() == null) {
          statement.bindNull(43);
        } else {
          statement.bindString(43, _tmpSong.getSongMvUrl());
        }
        if (_tmpSong.getSongOrigin() == null) {
          statement.bindNull(44);
        } else {
          statement.bindLong(44, _tmpSong.getSongOrigin());
        }
        if (_tmpSong.getSongPlayTime() == null) {
          statement.bindNull(45);
        } else {
          statement.bindLong(45, _tmpSong.getSongPlayTime());
        }
        if (_tmpSong.getSongPlayUrl() == null) {
          statement.bindNull(46);
        } else {
          statement.bindString(46, _tmpSong.getSongPlayUrl());
        }
        if (_tmpSong.getSongPlayUrlStandard() == null) {
          statement.bindNull(47);
        } else {
          statement.bindString(47, _tmpSong.getSongPlayUrlStandard());
        }
        if (_tmpSong.getSongPlayUrlHq() == null) {
          statement.bindNull(48);
        } else {
          statement.bindString(48, _tmpSong.getSongPlayUrlHq());
        }
        if (_tmpSong.getSongPlayUrlSq() == null) {
          statement.bindNull(49);
        } else {
          statement.bindString(49, _tmpSong.getSongPlayUrlSq());
        }
        if (_tmpSong.getSongPlayUrlUltra() == null) {
          statement.bindNull(50);
        } else {
          statement.bindString(50, _tmpSong.getSongPlayUrlUltra());
        }
        if (_tmpSong.getSongPlayUrlVinyl() == null) {
          statement.bindNull(51);
        } else {
          statement.bindString(51, _tmpSong.getSongPlayUrlVinyl());
        }
        if (_tmpSong.getSongPlayUrlMaster() == null) {
          statement.bindNull(52);
        } else {
          statement.bindString(52, _tmpSong.getSongPlayUrlMaster());
        }
        if (_tmpSong.getSongPlayUrlDolby() == null) {
          statement.bindNull(53);
        } else {
          statement.bindString(53, _tmpSong.getSongPlayUrlDolby());
        }
        if (_tmpSong.getSongSize() == null) {
          statement.bindNull(54);
        } else {
          statement.bindLong(54, _tmpSong.getSongSize());
        }
        if (_tmpSong.getSongSizeStandard() == null) {
          statement.bindNull(55);
        } else {
          statement.bindLong(55, _tmpSong.getSongSizeStandard());
        }
        if (_tmpSong.getSongSizeUltra() == null) {
          statement.bindNull(56);
        } else {
          statement.bindLong(56, _tmpSong.getSongSizeUltra());
        }
        if (_tmpSong.getSongSizeHq() == null) {
          statement.bindNull(57);
        } else {
          statement.bindLong(57, _tmpSong.getSongSizeHq());
        }
        if (_tmpSong.getSongSizeSq() == null) {
          statement.bindNull(58);
        } else {
          statement.bindLong(58, _tmpSong.getSongSizeSq());
        }
        if (_tmpSong.getSongSizeVinyl() == null) {
          statement.bindNull(59);
        } else {
          statement.bindLong(59, _tmpSong.getSongSizeVinyl());
        }
        if (_tmpSong.getSongSizeMaster() == null) {
          statement.bindNull(60);
        } else {
          statement.bindLong(60, _tmpSong.getSongSizeMaster());
        }
        if (_tmpSong.getSongSizeDolby() == null) {
          statement.bindNull(61);
        } else {
          statement.bindLong(61, _tmpSong.getSongSizeDolby());
        }
        if (_tmpSong.getTryBegin() == null) {
          statement.bindNull(62);
        } else {
          statement.bindLong(62, _tmpSong.getTryBegin());
        }
        if (_tmpSong.getTryEnd() == null) {
          statement.bindNull(63);
        } else {
          statement.bindLong(63, _tmpSong.getTryEnd());
        }
        if (_tmpSong.getCanDownload() == null) {
          statement.bindNull(64);
        } else {
          statement.bindLong(64, _tmpSong.getCanDownload());
        }
        if (_tmpSong.getCanPlay() == null) {
          statement.bindNull(65);
        } else {
          statement.bindLong(65, _tmpSong.getCanPlay());
        }
        if (_tmpSong.getTryFileSize() == null) {
          statement.bindNull(66);
        } else {
          statement.bindLong(66, _tmpSong.getTryFileSize());
        }
        if (_tmpSong.getTryPlayable() == null) {
          statement.bindNull(67);
        } else {
          statement.bindLong(67, _tmpSong.getTryPlayable());
        }
        if (_tmpSong.getTrySize() == null) {
          statement.bindNull(68);
        } else {
          statement.bindLong(68, _tmpSong.getTrySize());
        }
        if (_tmpSong.getTryUrl() == null) {
          statement.bindNull(69);
        } else {
          statement.bindString(69, _tmpSong.getTryUrl());
        }
        if (_tmpSong.getVip() == null) {
          statement.bindNull(70);
        } else {
          statement.bindLong(70, _tmpSong.getVip());
        }
        if (_tmpSong.getVipUser() == null) {
          statement.bindNull(71);
        } else {
          statement.bindLong(71, _tmpSong.getVipUser());
        }
        if (_tmpSong.getMvId() == null) {
          statement.bindNull(72);
        } else {
          statement.bindLong(72, _tmpSong.getMvId());
        }
        if (_tmpSong.getRating() == null) {
          statement.bindNull(73);
        } else {
          statement.bindLong(73, _tmpSong.getRating());
        }
        if (_tmpSong.getSingerTag() == null) {
          statement.bindNull(74);
        } else {
          statement.bindString(74, _tmpSong.getSingerTag());
        }
        if (_tmpSong.getSongTagType() == null) {
          statement.bindNull(75);
        } else {
          statement.bindLong(75, _tmpSong.getSongTagType());
        }
        if (_tmpSong.getUnplayableMsg() == null) {
          statement.bindNull(76);
        } else {
          statement.bindString(76, _tmpSong.getUnplayableMsg());
        }
        if (_tmpSong.getLastPlayTime() == null) {
          statement.bindNull(77);
        } else {
          statement.bindLong(77, _tmpSong.getLastPlayTime());
        }
        if (_tmpSong.getSongGroups() == null) {
          statement.bindNull(78);
        } else {
          statement.bindString(78, _tmpSong.getSongGroups());
        }
        if (_tmpSong.getSongMode() == null) {
          statement.bindNull(79);
        } else {
          statement.bindLong(79, _tmpSong.getSongMode());
        }
        if (_tmpSong.getFileType() == null) {
          statement.bindNull(80);
        } else {
          statement.bindLong(80, _tmpSong.getFileType());
        }
        if (_tmpSong.getSongTime() == null) {
          statement.bindNull(81);
        } else {
          statement.bindString(81, _tmpSong.getSongTime());
        }
        if (_tmpSong.getSongTheme() == null) {
          statement.bindNull(82);
        } else {
          statement.bindString(82, _tmpSong.getSongTheme());
        }
        if (_tmpSong.getSongThemeColor() == null) {
          statement.bindNull(83);
        } else {
          statement.bindString(83, _tmpSong.getSongThemeColor());
        }
        if (_tmpSong.getBitrate() == null) {
          statement.bindNull(84);
        } else {
          statement.bindLong(84, _tmpSong.getBitrate());
        }
        if (_tmpSong.getSongTag() == null) {
          statement.bindNull(85);
        } else {
          statement.bindString(85, _tmpSong.getSongTag());
        }
        if (_tmpSong.getActionJson() == null) {
          statement.bindNull(86);
        } else {
          statement.bindString(86, _tmpSong.getActionJson());
        }
        if (_tmpSong.getSongFlag() == null) {
          statement.bindNull(87);
        } else {
          statement.bindLong(87, _tmpSong.getSongFlag());
        }
        if (_tmpSong.getSkipFlag() == null) {
          statement.bindNull(88);
        } else {
          statement.bindLong(88, _tmpSong.getSkipFlag());
        }
        if (_tmpSong.getVolumeGain() == null) {
          statement.bindNull(89);
        } else {
          statement.bindDouble(89, _tmpSong.getVolumeGain());
        }
        if (_tmpSong.getVolumePeak() == null) {
          statement.bindNull(90);
        } else {
          statement.bindDouble(90, _tmpSong.getVolumePeak());
        }
        if (_tmpSong.getVocalDuration() == null) {
          statement.bindNull(91);
        } else {
          statement.bindLong(91, _tmpSong.getVocalDuration());
        }
        if (_tmpSong.getSongVersion() == null) {
          statement.bindNull(92);
        } else {
          statement.bindLong(92, _tmpSong.getSongVersion());
        }
        if (_tmpSong.getSongType() == null) {
          statement.bindNull(93);
        } else {
          statement.bindLong(93, _tmpSong.getSongType());
        }
        if (_tmpSong.getExtraJson() == null) {
          statement.bindNull(94);
        } else {
          statement.bindString(94, _tmpSong.getExtraJson());
        }
        final String _tmp = __songQualityEntityConverter.toJson(_tmpSong.getSongFileQualities());
        if (_tmp == null) {
          statement.bindNull(95);
        } else {
          statement.bindString(95, _tmp);
        }
        if (_tmpSong.getSongVideoUrl() == null) {
          statement.bindNull(96);
        } else {
          statement.bindString(96, _tmpSong.getSongVideoUrl());
        }
        if (_tmpSong.getCoverUrl() == null) {
          statement.bindNull(97);
        } else {
          statement.bindString(97, _tmpSong.getCoverUrl());
        }
        if (_tmpSong.getSongIndex() == null) {
          statement.bindNull(98);
        } else {
          statement.bindLong(98, _tmpSong.getSongIndex());
        }
        if (_tmpSong.getSongLink() == null) {
          statement.bindNull(99);
        } else {
          statement.bindString(99, _tmpSong.getSongLink());
        }
        if (_tmpSong.getAlbumSubtitle() == null) {
          statement.bindNull(100);
        } else {
          statement.bindString(100, _tmpSong.getAlbumSubtitle());
        }
        if (_tmpSong.getVipType() == null) {
          statement.bindNull(101);
        } else {
          statement.bindLong(101, _tmpSong.getVipType());
        }
        if (_tmpSong.getDolbyType() == null) {
          statement.bindNull(102);
        } else {
          statement.bindLong(102, _tmpSong.getDolbyType());
        }
        if (_tmpSong.getSubtitle() == null) {
          statement.bindNull(103);
        } else {
          statement.bindString(103, _tmpSong.getSubtitle());
        }
        if (_tmpSong.getSongVid() == null) {
          statement.bindNull(104);
        } else {
          statement.bindString(104, _tmpSong.getSongVid());
        }
        if (_tmpSong.getSlogan() == null) {
          statement.bindNull(105);
        } else {
          statement.bindString(105, _tmpSong.getSlogan());
        }
        statement.bindLong(106, _tmpSong.getKey());
        final Integer _tmp_1 = _tmpSong.getSingerShown() == null ? null : (_tmpSong.getSingerShown() ? 1 : 0);
        if (_tmp_1 == null) {
          statement.bindNull(107);
        } else {
          statement.bindLong(107, _tmp_1);
        }
        if (_tmpSong.getUnplayableTips() == null) {
          statement.bindNull(108);
        } else {
          statement.bindString(108, _tmpSong.getUnplayableTips());
        }
        if (_tmpSong.getSongTips() == null) {
          statement.bindNull(109);
        } else {
          statement.bindString(109, _tmpSong.getSongTips());
        }
        if (_tmpSong.getSongTipsType() == null) {
          statement.bindNull(110);
        } else {
          statement.bindLong(110, _tmpSong.getSongTipsType());
        }
        if (_tmpSong.getFilePath() == null) {
          statement.bindNull(111);
        } else {
          statement.bindString(111, _tmpSong.getFilePath());
        }
        if (_tmpSong.getDownloadQuality() == null) {
          statement.bindNull(112);
        } else {
          statement.bindLong(112, _tmpSong.getDownloadQuality());
        }
        if (_tmpSong.getAlert() == null) {
          statement.bindNull(113);
        } else {
          statement.bindLong(113, _tmpSong.getAlert());
        }
      }
    };
    this.__deletionAdapterOfDownloadEntity = new EntityDeletionOrUpdateAdapter<DownloadEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `download_song_table` WHERE `songIdKey` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DownloadEntity entity) {
        statement.bindLong(1, entity.getSongIdKey());
      }
    };
    this.__updateAdapterOfDownloadEntity = new EntityDeletionOrUpdateAdapter<DownloadEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR REPLACE `download_song_table` SET `songIdKey` = ?,`downloadStatus` = ?,`quality` = ?,`errCode` = ?,`downloadUrl` = ?,`ekey` = ?,`fileDir` = ?,`fileName` = ?,`totalFileSize` = ?,`createTime` = ?,`songId` = ?,`songMid` = ?,`songName` = ?,`songTitle` = ?,`albumId` = ?,`albumMid` = ?,`albumName` = ?,`albumPic` = ?,`albumPic150x150` = ?,`albumPic300x300` = ?,`albumPic500x500` = ?,`albumPic800x800` = ?,`copyright` = ?,`genre` = ?,`hot` = ?,`digitalAlbum` = ?,`kSongId` = ?,`kSongMid` = ?,`language` = ?,`publicTime` = ?,`singerId` = ?,`singerMid` = ?,`singerType` = ?,`songCategory` = ?,`songDesc` = ?,`songH5Flag` = ?,`songH5Url` = ?,`songHash` = ?,`songLyric` = ?,`songLyricTrans` = ?,`songLyricRoma` = ?,`songLyricUrl` = ?,`songMvUrl` = ?,`songOrigin` = ?,`songPlayTime` = ?,`songPlayUrl` = ?,`songPlayUrlStandard` = ?,`songPlayUrlHq` = ?,`songPlayUrlSq` = ?,`songPlayUrlUltra` = ?,`songPlayUrlVinyl` = ?,`songPlayUrlMaster` = ?,`songPlayUrlDolby` = ?,`songSize` = ?,`songSizeStandard` = ?,`songSizeUltra` = ?,`songSizeHq` = ?,`songSizeSq` = ?,`songSizeVinyl` = ?,`songSizeMaster` = ?,`songSizeDolby` = ?,`tryBegin` = ?,`tryEnd` = ?,`canDownload` = ?,`canPlay` = ?,`tryFileSize` = ?,`tryPlayable` = ?,`trySize` = ?,`tryUrl` = ?,`vip` = ?,`vipUser` = ?,`mvId` = ?,`rating` = ?,`singerTag` = ?,`songTagType` = ?,`unplayableMsg` = ?,`lastPlayTime` = ?,`songGroups` = ?,`songMode` = ?,`fileType` = ?,`songTime` = ?,`songTheme` = ?,`songThemeColor` = ?,`bitrate` = ?,`songTag` = ?,`actionJson` = ?,`songFlag` = ?,`skipFlag` = ?,`volumeGain` = ?,`volumePeak` = ?,`vocalDuration` = ?,`songVersion` = ?,`songType` = ?,`extraJson` = ?,`songFileQualities` = ?,`songVideoUrl` = ?,`coverUrl` = ?,`songIndex` = ?,`songLink` = ?,`albumSubtitle` = ?,`vipType` = ?,`dolbyType` = ?,`subtitle` = ?,`songVid` = ?,`slogan` = ?,`key` = ?,`singerShown` = ?,`unplayableTips` = ?,`songTips` = ?,`songTipsType` = ?,`filePath` = ?,`downloadQuality` = ?,`alert` = ? WHERE `songIdKey` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DownloadEntity entity) {
        statement.bindLong(1, entity.getSongIdKey());
        statement.bindLong(2, entity.getDownloadStatus());
        statement.bindLong(3, entity.getQuality());
        if (entity.getErrCode() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getErrCode());
        }
        if (entity.getDownloadUrl() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getDownloadUrl());
        }
        if (entity.getEkey() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getEkey());
        }
        if (entity.getFileDir() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getFileDir());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getFileName());
        }
        if (entity.getTotalFileSize() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getTotalFileSize());
        }
        if (entity.getCreateTime() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getCreateTime());
        }
        final SongEntity _tmpSong = entity.getSong();
        statement.bindLong(11, _tmpSong.getSongId());
        if (_tmpSong.getSongMid() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmpSong.getSongMid());
        }
        if (_tmpSong.getSongName() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, _tmpSong.getSongName());
        }
        if (_tmpSong.getSongTitle() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, _tmpSong.getSongTitle());
        }
        if (_tmpSong.getAlbumId() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, _tmpSong.getAlbumId());
        }
        if (_tmpSong.getAlbumMid() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, _tmpSong.getAlbumMid());
        }
        if (_tmpSong.getAlbumName() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, _tmpSong.getAlbumName());
        }
        if (_tmpSong.getAlbumPic() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, _tmpSong.getAlbumPic());
        }
        if (_tmpSong.getAlbumPic150x150() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, _tmpSong.getAlbumPic150x150());
        }
        if (_tmpSong.getAlbumPic300x300() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, _tmpSong.getAlbumPic300x300());
        }
        if (_tmpSong.getAlbumPic500x500() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, _tmpSong.getAlbumPic500x500());
        }
        if (_tmpSong.getAlbumPic800x800() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, _tmpSong.getAlbumPic800x800());
        }
        if (_tmpSong.getCopyright() == null) {
          statement.bindNull(23);
        } else {
          statement.bindLong(23, _tmpSong.getCopyright());
        }
        if (_tmpSong.getGenre() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, _tmpSong.getGenre());
        }
        if (_tmpSong.getHot() == null) {
          statement.bindNull(25);
        } else {
          statement.bindLong(25, _tmpSong.getHot());
        }
        if (_tmpSong.getDigitalAlbum() == null) {
          statement.bindNull(26);
        } else {
          statement.bindLong(26, _tmpSong.getDigitalAlbum());
        }
        if (_tmpSong.getKSongId() == null) {
          statement.bindNull(27);
        } else {
          statement.bindLong(27, _tmpSong.getKSongId());
        }
        if (_tmpSong.getKSongMid() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, _tmpSong.getKSongMid());
        }
        if (_tmpSong.getLanguage() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, _tmpSong.getLanguage());
        }
        if (_tmpSong.getPublicTime() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, _tmpSong.getPublicTime());
        }
        if (_tmpSong.getSingerId() == null) {
          statement.bindNull(31);
        } else {
          statement.bindLong(31, _tmpSong.getSingerId());
        }
        if (_tmpSong.getSingerMid() == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, _tmpSong.getSingerMid());
        }
        if (_tmpSong.getSingerType() == null) {
          statement.bindNull(33);
        } else {
          statement.bindLong(33, _tmpSong.getSingerType());
        }
        if (_tmpSong.getSongCategory() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, _tmpSong.getSongCategory());
        }
        if (_tmpSong.getSongDesc() == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, _tmpSong.getSongDesc());
        }
        if (_tmpSong.getSongH5Flag() == null) {
          statement.bindNull(36);
        } else {
          statement.bindLong(36, _tmpSong.getSongH5Flag());
        }
        if (_tmpSong.getSongH5Url() == null) {
          statement.bindNull(37);
        } else {
          statement.bindString(37, _tmpSong.getSongH5Url());
        }
        if (_tmpSong.getSongHash() == null) {
          statement.bindNull(38);
        } else {
          statement.bindString(38, _tmpSong.getSongHash());
        }
        if (_tmpSong.getSongLyric() == null) {
          statement.bindNull(39);
        } else {
          statement.bindString(39, _tmpSong.getSongLyric());
        }
        if (_tmpSong.getSongLyricTrans() == null) {
          statement.bindNull(40);
        } else {
          statement.bindString(40, _tmpSong.getSongLyricTrans());
        }
        if (_tmpSong.getSongLyricRoma() == null) {
          statement.bindNull(41);
        } else {
          statement.bindString(41, _tmpSong.getSongLyricRoma());
        }
        if (_tmpSong.getSongLyricUrl() == null) {
          statement.bindNull(42);
        } else {
          statement.bindString(42, _tmpSong.getSongLyricUrl());
        }
        if (_tmpSong.getSongMvUrl() == null) {
          statement.bindNull(43);
        } else {
          statement.bindString(43, _tmpSong.getSongMvUrl());
        }
        if (_tmpSong.getSongOrigin() == null) {
          statement.bindNull(44);
        } else {
          statement.bindLong(44, _tmpSong.getSongOrigin());
        }
        if (_tmpSong.getSongPlayTime() == null) {
          statement.bindNull(45);
        } else {
          statement.bindLong(45, _tmpSong.getSongPlayTime());
        }
        if (_tmpSong.getSongPlayUrl() == null) {
          statement.bindNull(46);
        } else {
          statement.bindString(46, _tmpSong.getSongPlayUrl());
        }
        if (_tmpSong.getSongPlayUrlStandard() == null) {
          statement.bindNull(47);
        } else {
          statement.bindString(47, _tmpSong.getSongPlayUrlStandard());
        }
        if (_tmpSong.getSongPlayUrlHq() == null) {
          statement.bindNull(48);
        } else {
          statement.bindString(48, _tmpSong.getSongPlayUrlHq());
        }
        if (_tmpSong.getSongPlayUrlSq() == null) {
          statement.bindNull(49);
        } else {
          statement.bindString(49, _tmpSong.getSongPlayUrlSq());
        }
        if (_tmpSong.getSongPlayUrlUltra() == null) {
          statement.bindNull(50);
        } else {
          statement.bindString(50, _tmpSong.getSongPlayUrlUltra());
        }
        if (_tmpSong.getSongPlayUrlVinyl() == null) {
          statement.bindNull(51);
        } else {
          statement.bindString(51, _tmpSong.getSongPlayUrlVinyl());
        }
        if (_tmpSong.getSongPlayUrlMaster() == null) {
          statement.bindNull(52);
        } else {
          statement.bindString(52, _tmpSong.getSongPlayUrlMaster());
        }
        if (_tmpSong.getSongPlayUrlDolby() == null) {
          statement.bindNull(53);
        } else {
          statement.bindString(53, _tmpSong.getSongPlayUrlDolby());
        }
        if (_tmpSong.getSongSize() == null) {
          statement.bindNull(54);
        } else {
          statement.bindLong(54, _tmpSong.getSongSize());
        }
        if (_tmpSong.getSongSizeStandard() == null) {
          statement.bindNull(55);
        } else {
          statement.bindLong(55, _tmpSong.getSongSizeStandard());
        }
        if (_tmpSong.getSongSizeUltra() == null) {
          statement.bindNull(56);
        } else {
          statement.bindLong(56, _tmpSong.getSongSizeUltra());
        }
        if (_tmpSong.getSongSizeHq() == null) {
          statement.bindNull(57);
        } else {
          statement.bindLong(57, _tmpSong.getSongSizeHq());
        }
        if (_tmpSong.getSongSizeSq() == null) {
          statement.bindNull(58);
        } else {
          statement.bindLong(58, _tmpSong.getSongSizeSq());
        }
        if (_tmpSong.getSongSizeVinyl() == null) {
          statement.bindNull(59);
        } else {
          statement.bindLong(59, _tmpSong.getSongSizeVinyl());
        }
        if (_tmpSong.getSongSizeMaster() == null) {
          statement.bindNull(60);
        } else {
          statement.bindLong(60, _tmpSong.getSongSizeMaster());
        }
        if (_tmpSong.getSongSizeDolby() == null) {
          statement.bindNull(61);
        } else {
          statement.bindLong(61, _tmpSong.getSongSizeDolby());
        }
        if (_tmpSong.getTryBegin() == null) {
          statement.bindNull(62);
        } else {
          statement.bindLong(62, _tmpSong.getTryBegin());
        }
        if (_tmpSong.getTryEnd() == null) {
          statement.bindNull(63);
        } else {
          statement.bindLong(63, _tmpSong.getTryEnd());
        }
        if (_tmpSong.getCanDownload() == null) {
          statement.bindNull(64);
        } else {
          statement.bindLong(64, _tmpSong.getCanDownload());
        }
        if (_tmpSong.getCanPlay() == null) {
          statement.bindNull(65);
        } else {
          statement.bindLong(65, _tmpSong.getCanPlay());
        }
        if (_tmpSong.getTryFileSize() == null) {
          statement.bindNull(66);
        } else {
          statement.bindLong(66, _tmpSong.getTryFileSize());
        }
        if (_tmpSong.getTryPlayable() == null) {
          statement.bindNull(67);
        } else {
          statement.bindLong(67, _tmpSong.getTryPlayable());
        }
        if (_tmpSong.getTrySize() == null) {
          statement.bindNull(68);
        } else {
          statement.bindLong(68, _tmpSong.getTrySize());
        }
        if (_tmpSong.getTryUrl() == null) {
          statement.bindNull(69);
        } else {
          statement.bindString(69, _tmpSong.getTryUrl());
        }
        if (_tmpSong.getVip() == null) {
          statement.bindNull(70);
        } else {
          statement.bindLong(70, _tmpSong.getVip());
        }
        if (_tmpSong.getVipUser() == null) {
          statement.bindNull(71);
        } else {
          statement.bindLong(71, _tmpSong.getVipUser());
        }
        if (_tmpSong.getMvId() == null) {
          statement.bindNull(72);
        } else {
          statement.bindLong(72, _tmpSong.getMvId());
        }
        if (_tmpSong.getRating() == null) {
          statement.bindNull(73);
        } else {
          statement.bindLong(73, _tmpSong.getRating());
        }
        if (_tmpSong.getSingerTag() == null) {
          statement.bindNull(74);
        } else {
          statement.bindString(74, _tmpSong.getSingerTag());
        }
        if (_tmpSong.getSongTagType() == null) {
          statement.bindNull(75);
        } else {
          statement.bindLong(75, _tmpSong.getSongTagType());
        }
        if (_tmpSong.getUnplayableMsg() == null) {
          statement.bindNull(76);
        } else {
          statement.bindString(76, _tmpSong.getUnplayableMsg());
        }
        if (_tmpSong.getLastPlayTime() == null) {
          statement.bindNull(77);
        } else {
          statement.bindLong(77, _tmpSong.getLastPlayTime());
        }
        if (_tmpSong.getSongGroups() == null) {
          statement.bindNull(78);
        } else {
          statement.bindString(78, _tmpSong.getSongGroups());
        }
        if (_tmpSong.getSongMode() == null) {
          statement.bindNull(79);
        } else {
          statement.bindLong(79, _tmpSong.getSongMode());
        }
        if (_tmpSong.getFileType() == null) {
          statement.bindNull(80);
        } else {
          statement.bindLong(80, _tmpSong.getFileType());
        }
        if (_tmpSong.getSongTime() == null) {
          statement.bindNull(81);
        } else {
          statement.bindString(81, _tmpSong.getSongTime());
        }
        if (_tmpSong.getSongTheme() == null) {
          statement.bindNull(82);
        } else {
          statement.bindString(82, _tmpSong.getSongTheme());
        }
        if (_tmpSong.getSongThemeColor() == null) {
          statement.bindNull(83);
        } else {
          statement.bindString(83, _tmpSong.getSongThemeColor());
        }
        if (_tmpSong.getBitrate() == null) {
          statement.bindNull(84);
        } else {
          statement.bindLong(84, _tmpSong.getBitrate());
        }
        if (_tmpSong.getSongTag() == null) {
          statement.bindNull(85);
        } else {
          statement.bindString(85, _tmpSong.getSongTag());
        }
        if (_tmpSong.getActionJson() == null) {
          statement.bindNull(86);
        } else {
          statement.bindString(86, _tmpSong.getActionJson());
        }
        if (_tmpSong.getSongFlag() == null) {
          statement.bindNull(87);
        } else {
          statement.bindLong(87, _tmpSong.getSongFlag());
        }
        if (_tmpSong.getSkipFlag() == null) {
          statement.bindNull(88);
        } else {
          statement.bindLong(88, _tmpSong.getSkipFlag());
        }
        if (_tmpSong.getVolumeGain() == null) {
          statement.bindNull(89);
        } else {
          statement.bindDouble(89, _tmpSong.getVolumeGain());
        }
        if (_tmpSong.getVolumePeak() == null) {
          statement.bindNull(90);
        } else {
          statement.bindDouble(90, _tmpSong.getVolumePeak());
        }
        if (_tmpSong.getVocalDuration() == null) {
          statement.bindNull(91);
        } else {
          statement.bindLong(91, _tmpSong.getVocalDuration());
        }
        if (_tmpSong.getSongVersion() == null) {
          statement.bindNull(92);
        } else {
          statement.bindLong(92, _tmpSong.getSongVersion());
        }
        if (_tmpSong.getSongType() == null) {
          statement.bindNull(93);
        } else {
          statement.bindLong(93, _tmpSong.getSongType());
        }
        if (_tmpSong.getExtraJson() == null) {
          statement.bindNull(94);
        } else {
          statement.bindString(94, _tmpSong.getExtraJson());
        }
        final String _tmp = __songQualityEntityConverter.toJson(_tmpSong.getSongFileQualities());
        if (_tmp == null) {
          statement.bindNull(95);
        } else {
          statement.bindString(95, _tmp);
        }
        if (_tmpSong.getSongVideoUrl() == null) {
          statement.bindNull(96);
        } else {
          statement.bindString(96, _tmpSong.getSongVideoUrl());
        }
        if (_tmpSong.getCoverUrl() == null) {
          statement.bindNull(97);
        } else {
          statement.bindString(97, _tmpSong.getCoverUrl());
        }
        if (_tmpSong.getSongIndex() == null) {
          statement.bindNull(98);
        } else {
          statement.bindLong(98, _tmpSong.getSongIndex());
        }
        if (_tmpSong.getSongLink() == null) {
          statement.bindNull(99);
        } else {
          statement.bindString(99, _tmpSong.getSongLink());
        }
        if (_tmpSong.getAlbumSubtitle() == null) {
          statement.bindNull(100);
        } else {
          statement.bindString(100, _tmpSong.getAlbumSubtitle());
        }
        if (_tmpSong.getVipType() == null) {
          statement.bindNull(101);
        } else {
          statement.bindLong(101, _tmpSong.getVipType());
        }
        if (_tmpSong.getDolbyType() == null) {
          statement.bindNull(102);
        } else {
          statement.bindLong(102, _tmpSong.getDolbyType());
        }
        if (_tmpSong.getSubtitle() == null) {
          statement.bindNull(103);
        } else {
          statement.bindString(103, _tmpSong.getSubtitle());
        }
        if (_tmpSong.getSongVid() == null) {
          statement.bindNull(104);
        } else {
          statement.bindString(104, _tmpSong.getSongVid());
        }
        if (_tmpSong.getSlogan() == null) {
          statement.bindNull(105);
        } else {
          statement.bindString(105, _tmpSong.getSlogan());
        }
        statement.bindLong(106, _tmpSong.getKey());
        final Integer _tmp_1 = _tmpSong.getSingerShown() == null ? null : (_tmpSong.getSingerShown() ? 1 : 0);
        if (_tmp_1 == null) {
          statement.bindNull(107);
        } else {
          statement.bindLong(107, _tmp_1);
        }
        if (_tmpSong.getUnplayableTips() == null) {
          statement.bindNull(108);
        } else {
          statement.bindString(108, _tmpSong.getUnplayableTips());
        }
        if (_tmpSong.getSongTips() == null) {
          statement.bindNull(109);
        } else {
          statement.bindString(109, _tmpSong.getSongTips());
        }
        if (_tmpSong.getSongTipsType() == null) {
          statement.bindNull(110);
        } else {
          statement.bindLong(110, _tmpSong.getSongTipsType());
        }
        if (_tmpSong.getFilePath() == null) {
          statement.bindNull(111);
        } else {
          statement.bindString(111, _tmpSong.getFilePath());
        }
        if (_tmpSong.getDownloadQuality() == null) {
          statement.bindNull(112);
        } else {
          statement.bindLong(112, _tmpSong.getDownloadQuality());
        }
        if (_tmpSong.getAlert() == null) {
          statement.bindNull(113);
        } else {
          statement.bindLong(113, _tmpSong.getAlert());
        }
        statement.bindLong(114, entity.getSongIdKey());
      }
    };
  }

  private void insertAll$sync(final List<DownloadEntity> downloads) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDownloadEntity.insert(downloads);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  private void insertDownload$sync(final DownloadEntity download) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDownloadEntity.insert(download);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  private void deleteDownload$sync(final DownloadEntity download) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfDownloadEntity.handle(download);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  private void updateDownload$sync(final DownloadEntity download) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfDownloadEntity.handle(download);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  private List<DownloadEntity> getByStatus$sync(final int status) {
    final String _sql = "SELECT * FROM download_song_table WHERE downloadStatus = ? ORDER BY createTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, status);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSongIdKey = CursorUtil.getColumnIndexOrThrow(_cursor, "songIdKey");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
      final int _cursorIndexOfQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "quality");
      final int _cursorIndexOfErrCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errCode");
      final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
      final int _cursorIndexOfEkey = CursorUtil.getColumnIndexOrThrow(_cursor, "ekey");
      final int _cursorIndexOfFileDir = CursorUtil.getColumnIndexOrThrow(_cursor, "fileDir");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfTotalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "totalFileSize");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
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
      final List<DownloadEntity> _result = new ArrayList<DownloadEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DownloadEntity _item;
        final long _tmpSongIdKey;
        _tmpSongIdKey = _cursor.getLong(_cursorIndexOfSongIdKey);
        final int _tmpDownloadStatus;
        _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
        final int _tmpQuality;
        _tmpQuality = _cursor.getInt(_cursorIndexOfQuality);
        final Integer _tmpErrCode;
        if (_cursor.isNull(_cursorIndexOfErrCode)) {
          _tmpErrCode = null;
        } else {
          _tmpErrCode = _cursor.getInt(_cursorIndexOfErrCode);
        }
        final String _tmpDownloadUrl;
        if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
          _tmpDownloadUrl = null;
        } else {
          _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
        }
        final String _tmpEkey;
        if (_cursor.isNull(_cursorIndexOfEkey)) {
          _tmpEkey = null;
        } else {
          _tmpEkey = _cursor.getString(_cursorIndexOfEkey);
        }
        final String _tmpFileDir;
        if (_cursor.isNull(_cursorIndexOfFileDir)) {
          _tmpFileDir = null;
        } else {
          _tmpFileDir = _cursor.getString(_cursorIndexOfFileDir);
        }
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        final Long _tmpTotalFileSize;
        if (_cursor.isNull(_cursorIndexOfTotalFileSize)) {
          _tmpTotalFileSize = null;
        } else {
          _tmpTotalFileSize = _cursor.getLong(_cursorIndexOfTotalFileSize);
        }
        final Long _tmpCreateTime;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        }
        final SongEntity _tmpSong;
        _tmpSong = new SongEntity();
        final long _tmpSongId;
        _tmpSongId = _cursor.getLong(_cursorIndexOfSongId);
        _tmpSong.setSongId(_tmpSongId);
        final String _tmpSongMid;
        if (_cursor.isNull(_cursorIndexOfSongMid)) {
          _tmpSongMid = null;
        } else {
          _tmpSongMid = _cursor.getString(_cursorIndexOfSongMid);
        }
        _tmpSong.setSongMid(_tmpSongMid);
        final String _tmpSongName;
        if (_cursor.isNull(_cursorIndexOfSongName)) {
          _tmpSongName = null;
        } else {
          _tmpSongName = _cursor.getString(_cursorIndexOfSongName);
        }
        _tmpSong.setSongName(_tmpSongName);
        final String _tmpSongTitle;
        if (_cursor.isNull(_cursorIndexOfSongTitle)) {
          _tmpSongTitle = null;
        } else {
          _tmpSongTitle = _cursor.getString(_cursorIndexOfSongTitle);
        }
        _tmpSong.setSongTitle(_tmpSongTitle);
        final Long _tmpAlbumId;
        if (_cursor.isNull(_cursorIndexOfAlbumId)) {
          _tmpAlbumId = null;
        } else {
          _tmpAlbumId = _cursor.getLong(_cursorIndexOfAlbumId);
        }
        _tmpSong.setAlbumId(_tmpAlbumId);
        final String _tmpAlbumMid;
        if (_cursor.isNull(_cursorIndexOfAlbumMid)) {
          _tmpAlbumMid = null;
        } else {
          _tmpAlbumMid = _cursor.getString(_cursorIndexOfAlbumMid);
        }
        _tmpSong.setAlbumMid(_tmpAlbumMid);
        final String _tmpAlbumName;
        if (_cursor.isNull(_cursorIndexOfAlbumName)) {
          _tmpAlbumName = null;
        } else {
          _tmpAlbumName = _cursor.getString(_cursorIndexOfAlbumName);
        }
        _tmpSong.setAlbumName(_tmpAlbumName);
        final String _tmpAlbumPic;
        if (_cursor.isNull(_cursorIndexOfAlbumPic)) {
          _tmpAlbumPic = null;
        } else {
          _tmpAlbumPic = _cursor.getString(_cursorIndexOfAlbumPic);
        }
        _tmpSong.setAlbumPic(_tmpAlbumPic);
        final String _tmpAlbumPic150x150;
        if (_cursor.isNull(_cursorIndexOfAlbumPic150x150)) {
          _tmpAlbumPic150x150 = null;
        } else {
          _tmpAlbumPic150x150 = _cursor.getString(_cursorIndexOfAlbumPic150x150);
        }
        _tmpSong.setAlbumPic150x150(_tmpAlbumPic150x150);
        final String _tmpAlbumPic300x300;
        if (_cursor.isNull(_cursorIndexOfAlbumPic300x300)) {
          _tmpAlbumPic300x300 = null;
        } else {
          _tmpAlbumPic300x300 = _cursor.getString(_cursorIndexOfAlbumPic300x300);
        }
        _tmpSong.setAlbumPic300x300(_tmpAlbumPic300x300);
        final String _tmpAlbumPic500x500;
        if (_cursor.isNull(_cursorIndexOfAlbumPic500x500)) {
          _tmpAlbumPic500x500 = null;
        } else {
          _tmpAlbumPic500x500 = _cursor.getString(_cursorIndexOfAlbumPic500x500);
        }
        _tmpSong.setAlbumPic500x500(_tmpAlbumPic500x500);
        final String _tmpAlbumPic800x800;
        if (_cursor.isNull(_cursorIndexOfAlbumPic800x800)) {
          _tmpAlbumPic800x800 = null;
        } else {
          _tmpAlbumPic800x800 = _cursor.getString(_cursorIndexOfAlbumPic800x800);
        }
        _tmpSong.setAlbumPic800x800(_tmpAlbumPic800x800);
        final Integer _tmpCopyright;
        if (_cursor.isNull(_cursorIndexOfCopyright)) {
          _tmpCopyright = null;
        } else {
          _tmpCopyright = _cursor.getInt(_cursorIndexOfCopyright);
        }
        _tmpSong.setCopyright(_tmpCopyright);
        final String _tmpGenre;
        if (_cursor.isNull(_cursorIndexOfGenre)) {
          _tmpGenre = null;
        } else {
          _tmpGenre = _cursor.getString(_cursorIndexOfGenre);
        }
        _tmpSong.setGenre(_tmpGenre);
        final Integer _tmpHot;
        if (_cursor.isNull(_cursorIndexOfHot)) {
          _tmpHot = null;
        } else {
          _tmpHot = _cursor.getInt(_cursorIndexOfHot);
        }
        _tmpSong.setHot(_tmpHot);
        final Integer _tmpDigitalAlbum;
        if (_cursor.isNull(_cursorIndexOfDigitalAlbum)) {
          _tmpDigitalAlbum = null;
        } else {
          _tmpDigitalAlbum = _cursor.getInt(_cursorIndexOfDigitalAlbum);
        }
        _tmpSong.setDigitalAlbum(_tmpDigitalAlbum);
        final Long _tmpKSongId;
        if (_cursor.isNull(_cursorIndexOfKSongId)) {
          _tmpKSongId = null;
        } else {
          _tmpKSongId = _cursor.getLong(_cursorIndexOfKSongId);
        }
        _tmpSong.setKSongId(_tmpKSongId);
        final String _tmpKSongMid;
        if (_cursor.isNull(_cursorIndexOfKSongMid)) {
          _tmpKSongMid = null;
        } else {
          _tmpKSongMid = _cursor.getString(_cursorIndexOfKSongMid);
        }
        _tmpSong.setKSongMid(_tmpKSongMid);
        final String _tmpLanguage;
        if (_cursor.isNull(_cursorIndexOfLanguage)) {
          _tmpLanguage = null;
        } else {
          _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        }
        _tmpSong.setLanguage(_tmpLanguage);
        final String _tmpPublicTime;
        if (_cursor.isNull(_cursorIndexOfPublicTime)) {
          _tmpPublicTime = null;
        } else {
          _tmpPublicTime = _cursor.getString(_cursorIndexOfPublicTime);
        }
        _tmpSong.setPublicTime(_tmpPublicTime);
        final Integer _tmpSingerId;
        if (_cursor.isNull(_cursorIndexOfSingerId)) {
          _tmpSingerId = null;
        } else {
          _tmpSingerId = _cursor.getInt(_cursorIndexOfSingerId);
        }
        _tmpSong.setSingerId(_tmpSingerId);
        final String _tmpSingerMid;
        if (_cursor.isNull(_cursorIndexOfSingerMid)) {
          _tmpSingerMid = null;
        } else {
          _tmpSingerMid = _cursor.getString(_cursorIndexOfSingerMid);
        }
        _tmpSong.setSingerMid(_tmpSingerMid);
        final Integer _tmpSingerType;
        if (_cursor.isNull(_cursorIndexOfSingerType)) {
          _tmpSingerType = null;
        } else {
          _tmpSingerType = _cursor.getInt(_cursorIndexOfSingerType);
        }
        _tmpSong.setSingerType(_tmpSingerType);
        final String _tmpSongCategory;
        if (_cursor.isNull(_cursorIndexOfSongCategory)) {
          _tmpSongCategory = null;
        } else {
          _tmpSongCategory = _cursor.getString(_cursorIndexOfSongCategory);
        }
        _tmpSong.setSongCategory(_tmpSongCategory);
        final String _tmpSongDesc;
        if (_cursor.isNull(_cursorIndexOfSongDesc)) {
          _tmpSongDesc = null;
        } else {
          _tmpSongDesc = _cursor.getString(_cursorIndexOfSongDesc);
        }
        _tmpSong.setSongDesc(_tmpSongDesc);
        final Integer _tmpSongH5Flag;
        if (_cursor.isNull(_cursorIndexOfSongH5Flag)) {
          _tmpSongH5Flag = null;
        } else {
          _tmpSongH5Flag = _cursor.getInt(_cursorIndexOfSongH5Flag);
        }
        _tmpSong.setSongH5Flag(_tmpSongH5Flag);
        final String _tmpSongH5Url;
        if (_cursor.isNull(_cursorIndexOfSongH5Url)) {
          _tmpSongH5Url = null;
        } else {
          _tmpSongH5Url = _cursor.getString(_cursorIndexOfSongH5Url);
        }
        _tmpSong.setSongH5Url(_tmpSongH5Url);
        final String _tmpSongHash;
        if (_cursor.isNull(_cursorIndexOfSongHash)) {
          _tmpSongHash = null;
        } else {
          _tmpSongHash = _cursor.getString(_cursorIndexOfSongHash);
        }
        _tmpSong.setSongHash(_tmpSongHash);
        final String _tmpSongLyric;
        if (_cursor.isNull(_cursorIndexOfSongLyric)) {
          _tmpSongLyric = null;
        } else {
          _tmpSongLyric = _cursor.getString(_cursorIndexOfSongLyric);
        }
        _tmpSong.setSongLyric(_tmpSongLyric);
        final String _tmpSongLyricTrans;
        if (_cursor.isNull(_cursorIndexOfSongLyricTrans)) {
          _tmpSongLyricTrans = null;
        } else {
          _tmpSongLyricTrans = _cursor.getString(_cursorIndexOfSongLyricTrans);
        }
        _tmpSong.setSongLyricTrans(_tmpSongLyricTrans);
        final String _tmpSongLyricRoma;
        if (_cursor.isNull(_cursorIndexOfSongLyricRoma)) {
          _tmpSongLyricRoma = null;
        } else {
          _tmpSongLyricRoma = _cursor.getString(_cursorIndexOfSongLyricRoma);
        }
        _tmpSong.setSongLyricRoma(_tmpSongLyricRoma);
        final String _tmpSongLyricUrl;
        if (_cursor.isNull(_cursorIndexOfSongLyricUrl)) {
          _tmpSongLyricUrl = null;
        } else {
          _tmpSongLyricUrl = _cursor.getString(_cursorIndexOfSongLyricUrl);
        }
        _tmpSong.setSongLyricUrl(_tmpSongLyricUrl);
        final String _tmpSongMvUrl;
        if (_cursor.isNull(_cursorIndexOfSongMvUrl)) {
          _tmpSongMvUrl = null;
        } else {
          _tmpSongMvUrl = _cursor.getString(_cursorIndexOfSongMvUrl);
        }
        _tmpSong.setSongMvUrl(_tmpSongMvUrl);
        final Integer _tmpSongOrigin;
        if (_cursor.isNull(_cursorIndexOfSongOrigin)) {
          _tmpSongOrigin = null;
        } else {
          _tmpSongOrigin = _cursor.getInt(_cursorIndexOfSongOrigin);
        }
        _tmpSong.setSongOrigin(_tmpSongOrigin);
        final Integer _tmpSongPlayTime;
        if (_cursor.isNull(_cursorIndexOfSongPlayTime)) {
          _tmpSongPlayTime = null;
        } else {
          _tmpSongPlayTime = _cursor.getInt(_cursorIndexOfSongPlayTime);
        }
        _tmpSong.setSongPlayTime(_tmpSongPlayTime);
        final String _tmpSongPlayUrl;
        if (_cursor.isNull(_cursorIndexOfSongPlayUrl)) {
          _tmpSongPlayUrl = null;
        } else {
          _tmpSongPlayUrl = _cursor.getString(_cursorIndexOfSongPlayUrl);
        }
        _tmpSong.setSongPlayUrl(_tmpSongPlayUrl);
        final String _tmpSongPlayUrlStandard;
        if (_cursor.isNull(_cursorIndexOfSongPlayUrlStandard)) {
          _tmpSongPlayUrlStandard = null;
        } else {
          _tmpSongPlayUrlStandard = _cursor.getString(_cursorIndexOfSongPlayUrlStandard);
        }
        _tmpSong.setSongPlayUrlStandard(_tmpSongPlayUrlStandard);
        final String _tmpSongPlayUrlHq;
        if (_cursor.isNull(_cursorIndexOfSongPlayUrlHq)) {
          _tmpSongPlayUrlHq = null;
        } else {
          _tmpSongPlayUrlHq = _cursor.getString(_cursorIndexOfSongPlayUrlHq);
        }
        _tmpSong.setSongPlayUrlHq(_tmpSongPlayUrlHq);
        final String _tmpSongPlayUrlSq;
        if (_cursor.isNull(_cursorIndexOfSongPlayUrlSq)) {
          _tmpSongPlayUrlSq = null;
        } else {
          _tmpSongPlayUrlSq = _cursor.getString(_cursorIndexOfSongPlayUrlSq);
        }
        _tmpSong.setSongPlayUrlSq(_tmpSongPlayUrlSq);
        final String _tmpSongPlayUrlUltra;
        if (_cursor.isNull(_cursorIndexOfSongPlayUrlUltra)) {
          _tmpSongPlayUrlUltra = null;
        } else {
          _tmpSongPlayUrlUltra = _cursor.getString(_cursorIndexOfSongPlayUrlUltra);
        }
        _tmpSong.setSongPlayUrlUltra(_tmpSongPlayUrlUltra);
        final String _tmpSongPlayUrlVinyl;
        if (_cursor.isNull(_cursorIndexOfSongPlayUrlVinyl)) {
          _tmpSongPlayUrlVinyl = null;
        } else {
          _tmpSongPlayUrlVinyl = _cursor.getString(_cursorIndexOfSongPlayUrlVinyl);
        }
        _tmpSong.setSongPlayUrlVinyl(_tmpSongPlayUrlVinyl);
        final String _tmpSongPlayUrlMaster;
        if (_cursor.isNull(_cursorIndexOfSongPlayUrlMaster)) {
          _tmpSongPlayUrlMaster = null;
        } else {
          _tmpSongPlayUrlMaster = _cursor.getString(_cursorIndexOfSongPlayUrlMaster);
        }
        _tmpSong.setSongPlayUrlMaster(_tmpSongPlayUrlMaster);
        final String _tmpSongPlayUrlDolby;
        if (_cursor.isNull(_cursorIndexOfSongPlayUrlDolby)) {
          _tmpSongPlayUrlDolby = null;
        } else {
          _tmpSongPlayUrlDolby = _cursor.getString(_cursorIndexOfSongPlayUrlDolby);
        }
        _tmpSong.setSongPlayUrlDolby(_tmpSongPlayUrlDolby);
        final Integer _tmpSongSize;
        if (_cursor.isNull(_cursorIndexOfSongSize)) {
          _tmpSongSize = null;
        } else {
          _tmpSongSize = _cursor.getInt(_cursorIndexOfSongSize);
        }
        _tmpSong.setSongSize(_tmpSongSize);
        final Integer _tmpSongSizeStandard;
        if (_cursor.isNull(_cursorIndexOfSongSizeStandard)) {
          _tmpSongSizeStandard = null;
        } else {
          _tmpSongSizeStandard = _cursor.getInt(_cursorIndexOfSongSizeStandard);
        }
        _tmpSong.setSongSizeStandard(_tmpSongSizeStandard);
        final Integer _tmpSongSizeUltra;
        if (_cursor.isNull(_cursorIndexOfSongSizeUltra)) {
          _tmpSongSizeUltra = null;
        } else {
          _tmpSongSizeUltra = _cursor.getInt(_cursorIndexOfSongSizeUltra);
        }
        _tmpSong.setSongSizeUltra(_tmpSongSizeUltra);
        final Integer _tmpSongSizeHq;
        if (_cursor.isNull(_cursorIndexOfSongSizeHq)) {
          _tmpSongSizeHq = null;
        } else {
          _tmpSongSizeHq = _cursor.getInt(_cursorIndexOfSongSizeHq);
        }
        _tmpSong.setSongSizeHq(_tmpSongSizeHq);
        final Integer _tmpSongSizeSq;
        if (_cursor.isNull(_cursorIndexOfSongSizeSq)) {
          _tmpSongSizeSq = null;
        } else {
          _tmpSongSizeSq = _cursor.getInt(_cursorIndexOfSongSizeSq);
        }
        _tmpSong.setSongSizeSq(_tmpSongSizeSq);
        final Integer _tmpSongSizeVinyl;
        if (_cursor.isNull(_cursorIndexOfSongSizeVinyl)) {
          _tmpSongSizeVinyl = null;
        } else {
          _tmpSongSizeVinyl = _cursor.getInt(_cursorIndexOfSongSizeVinyl);
        }
        _tmpSong.setSongSizeVinyl(_tmpSongSizeVinyl);
        final Integer _tmpSongSizeMaster;
        if (_cursor.isNull(_cursorIndexOfSongSizeMaster)) {
          _tmpSongSizeMaster = null;
        } else {
          _tmpSongSizeMaster = _cursor.getInt(_cursorIndexOfSongSizeMaster);
        }
        _tmpSong.setSongSizeMaster(_tmpSongSizeMaster);
        final Integer _tmpSongSizeDolby;
        if (_cursor.isNull(_cursorIndexOfSongSizeDolby)) {
          _tmpSongSizeDolby = null;
        } else {
          _tmpSongSizeDolby = _cursor.getInt(_cursorIndexOfSongSizeDolby);
        }
        _tmpSong.setSongSizeDolby(_tmpSongSizeDolby);
        final Integer _tmpTryBegin;
        if (_cursor.isNull(_cursorIndexOfTryBegin)) {
          _tmpTryBegin = null;
        } else {
          _tmpTryBegin = _cursor.getInt(_cursorIndexOfTryBegin);
        }
        _tmpSong.setTryBegin(_tmpTryBegin);
        final Integer _tmpTryEnd;
        if (_cursor.isNull(_cursorIndexOfTryEnd)) {
          _tmpTryEnd = null;
        } else {
          _tmpTryEnd = _cursor.getInt(_cursorIndexOfTryEnd);
        }
        _tmpSong.setTryEnd(_tmpTryEnd);
        final Integer _tmpCanDownload;
        if (_cursor.isNull(_cursorIndexOfCanDownload)) {
          _tmpCanDownload = null;
        } else {
          _tmpCanDownload = _cursor.getInt(_cursorIndexOfCanDownload);
        }
        _tmpSong.setCanDownload(_tmpCanDownload);
        final Integer _tmpCanPlay;
        if (_cursor.isNull(_cursorIndexOfCanPlay)) {
          _tmpCanPlay = null;
        } else {
          _tmpCanPlay = _cursor.getInt(_cursorIndexOfCanPlay);
        }
        _tmpSong.setCanPlay(_tmpCanPlay);
        final Integer _tmpTryFileSize;
        if (_cursor.isNull(_cursorIndexOfTryFileSize)) {
          _tmpTryFileSize = null;
        } else {
          _tmpTryFileSize = _cursor.getInt(_cursorIndexOfTryFileSize);
        }
        _tmpSong.setTryFileSize(_tmpTryFileSize);
        final Integer _tmpTryPlayable;
        if (_cursor.isNull(_cursorIndexOfTryPlayable)) {
          _tmpTryPlayable = null;
        } else {
          _tmpTryPlayable = _cursor.getInt(_cursorIndexOfTryPlayable);
        }
        _tmpSong.setTryPlayable(_tmpTryPlayable);
        final Integer _tmpTrySize;
        if (_cursor.isNull(_cursorIndexOfTrySize)) {
          _tmpTrySize = null;
        } else {
          _tmpTrySize = _cursor.getInt(_cursorIndexOfTrySize);
        }
        _tmpSong.setTrySize(_tmpTrySize);
        final String _tmpTryUrl;
        if (_cursor.isNull(_cursorIndexOfTryUrl)) {
          _tmpTryUrl = null;
        } else {
          _tmpTryUrl = _cursor.getString(_cursorIndexOfTryUrl);
        }
        _tmpSong.setTryUrl(_tmpTryUrl);
        final Integer _tmpVip;
        if (_cursor.isNull(_cursorIndexOfVip)) {
          _tmpVip = null;
        } else {
          _tmpVip = _cursor.getInt(_cursorIndexOfVip);
        }
        _tmpSong.setVip(_tmpVip);
        final Integer _tmpVipUser;
        if (_cursor.isNull(_cursorIndexOfVipUser)) {
          _tmpVipUser = null;
        } else {
          _tmpVipUser = _cursor.getInt(_cursorIndexOfVipUser);
        }
        _tmpSong.setVipUser(_tmpVipUser);
        final Long _tmpMvId;
        if (_cursor.isNull(_cursorIndexOfMvId)) {
          _tmpMvId = null;
        } else {
          _tmpMvId = _cursor.getLong(_cursorIndexOfMvId);
        }
        _tmpSong.setMvId(_tmpMvId);
        final Integer _tmpRating;
        if (_cursor.isNull(_cursorIndexOfRating)) {
          _tmpRating = null;
        } else {
          _tmpRating = _cursor.getInt(_cursorIndexOfRating);
        }
        _tmpSong.setRating(_tmpRating);
        final String _tmpSingerTag;
        if (_cursor.isNull(_cursorIndexOfSingerTag)) {
          _tmpSingerTag = null;
        } else {
          _tmpSingerTag = _cursor.getString(_cursorIndexOfSingerTag);
        }
        _tmpSong.setSingerTag(_tmpSingerTag);
        final Integer _tmpSongTagType;
        if (_cursor.isNull(_cursorIndexOfSongTagType)) {
          _tmpSongTagType = null;
        } else {
          _tmpSongTagType = _cursor.getInt(_cursorIndexOfSongTagType);
        }
        _tmpSong.setSongTagType(_tmpSongTagType);
        final String _tmpUnplayableMsg;
        if (_cursor.isNull(_cursorIndexOfUnplayableMsg)) {
          _tmpUnplayableMsg = null;
        } else {
          _tmpUnplayableMsg = _cursor.getString(_cursorIndexOfUnplayableMsg);
        }
        _tmpSong.setUnplayableMsg(_tmpUnplayableMsg);
        final Long _tmpLastPlayTime;
        if (_cursor.isNull(_cursorIndexOfLastPlayTime)) {
          _tmpLastPlayTime = null;
        } else {
          _tmpLastPlayTime = _cursor.getLong(_cursorIndexOfLastPlayTime);
        }
        _tmpSong.setLastPlayTime(_tmpLastPlayTime);
        final String _tmpSongGroups;
        if (_cursor.isNull(_cursorIndexOfSongGroups)) {
          _tmpSongGroups = null;
        } else {
          _tmpSongGroups = _cursor.getString(_cursorIndexOfSongGroups);
        }
        _tmpSong.setSongGroups(_tmpSongGroups);
        final Integer _tmpSongMode;
        if (_cursor.isNull(_cursorIndexOfSongMode)) {
          _tmpSongMode = null;
        } else {
          _tmpSongMode = _cursor.getInt(_cursorIndexOfSongMode);
        }
        _tmpSong.setSongMode(_tmpSongMode);
        final Integer _tmpFileType;
        if (_cursor.isNull(_cursorIndexOfFileType)) {
          _tmpFileType = null;
        } else {
          _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
        }
        _tmpSong.setFileType(_tmpFileType);
        final String _tmpSongTime;
        if (_cursor.isNull(_cursorIndexOfSongTime)) {
          _tmpSongTime = null;
        } else {
          _tmpSongTime = _cursor.getString(_cursorIndexOfSongTime);
        }
        _tmpSong.setSongTime(_tmpSongTime);
        final String _tmpSongTheme;
        if (_cursor.isNull(_cursorIndexOfSongTheme)) {
          _tmpSongTheme = null;
        } else {
          _tmpSongTheme = _cursor.getString(_cursorIndexOfSongTheme);
        }
        _tmpSong.setSongTheme(_tmpSongTheme);
        final String _tmpSongThemeColor;
        if (_cursor.isNull(_cursorIndexOfSongThemeColor)) {
          _tmpSongThemeColor = null;
        } else {
          _tmpSongThemeColor = _cursor.getString(_cursorIndexOfSongThemeColor);
        }
        _tmpSong.setSongThemeColor(_tmpSongThemeColor);
        final Integer _tmpBitrate;
        if (_cursor.isNull(_cursorIndexOfBitrate)) {
          _tmpBitrate = null;
        } else {
          _tmpBitrate = _cursor.getInt(_cursorIndexOfBitrate);
        }
        _tmpSong.setBitrate(_tmpBitrate);
        final String _tmpSongTag;
        if (_cursor.isNull(_cursorIndexOfSongTag)) {
          _tmpSongTag = null;
        } else {
          _tmpSongTag = _cursor.getString(_cursorIndexOfSongTag);
        }
        _tmpSong.setSongTag(_tmpSongTag);
        final String _tmpActionJson;
        if (_cursor.isNull(_cursorIndexOfActionJson)) {
          _tmpActionJson = null;
        } else {
          _tmpActionJson = _cursor.getString(_cursorIndexOfActionJson);
        }
        _tmpSong.setActionJson(_tmpActionJson);
        final Integer _tmpSongFlag;
        if (_cursor.isNull(_cursorIndexOfSongFlag)) {
          _tmpSongFlag = null;
        } else {
          _tmpSongFlag = _cursor.getInt(_cursorIndexOfSongFlag);
        }
        _tmpSong.setSongFlag(_tmpSongFlag);
        final Integer _tmpSkipFlag;
        if (_cursor.isNull(_cursorIndexOfSkipFlag)) {
          _tmpSkipFlag = null;
        } else {
          _tmpSkipFlag = _cursor.getInt(_cursorIndexOfSkipFlag);
        }
        _tmpSong.setSkipFlag(_tmpSkipFlag);
        final Double _tmpVolumeGain;
        if (_cursor.isNull(_cursorIndexOfVolumeGain)) {
          _tmpVolumeGain = null;
        } else {
          _tmpVolumeGain = _cursor.getDouble(_cursorIndexOfVolumeGain);
        }
        _tmpSong.setVolumeGain(_tmpVolumeGain);
        final Double _tmpVolumePeak;
        if (_cursor.isNull(_cursorIndexOfVolumePeak)) {
          _tmpVolumePeak = null;
        } else {
          _tmpVolumePeak = _cursor.getDouble(_cursorIndexOfVolumePeak);
        }
        _tmpSong.setVolumePeak(_tmpVolumePeak);
        final Integer _tmpVocalDuration;
        if (_cursor.isNull(_cursorIndexOfVocalDuration)) {
          _tmpVocalDuration = null;
        } else {
          _tmpVocalDuration = _cursor.getInt(_cursorIndexOfVocalDuration);
        }
        _tmpSong.setVocalDuration(_tmpVocalDuration);
        final Integer _tmpSongVersion;
        if (_cursor.isNull(_cursorIndexOfSongVersion)) {
          _tmpSongVersion = null;
        } else {
          _tmpSongVersion = _cursor.getInt(_cursorIndexOfSongVersion);
        }
        _tmpSong.setSongVersion(_tmpSongVersion);
        final Integer _tmpSongType;
        if (_cursor.isNull(_cursorIndexOfSongType)) {
          _tmpSongType = null;
        } else {
          _tmpSongType = _cursor.getInt(_cursorIndexOfSongType);
        }
        _tmpSong.setSongType(_tmpSongType);
        final String _tmpExtraJson;
        if (_cursor.isNull(_cursorIndexOfExtraJson)) {
          _tmpExtraJson = null;
        } else {
          _tmpExtraJson = _cursor.getString(_cursorIndexOfExtraJson);
        }
        _tmpSong.setExtraJson(_tmpExtraJson);
        final List<SongQualityEntity> _tmpSongFileQualities;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfSongFileQualities)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfSongFileQualities);
        }
        _tmpSongFileQualities = __songQualityEntityConverter.fromJson(_tmp);
        _tmpSong.setSongFileQualities(_tmpSongFileQualities);
        final String _tmpSongVideoUrl;
        if (_cursor.isNull(_cursorIndexOfSongVideoUrl)) {
          _tmpSongVideoUrl = null;
        } else {
          _tmpSongVideoUrl = _cursor.getString(_cursorIndexOfSongVideoUrl);
        }
        _tmpSong.setSongVideoUrl(_tmpSongVideoUrl);
        final String _tmpCoverUrl;
        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
          _tmpCoverUrl = null;
        } else {
          _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        }
        _tmpSong.setCoverUrl(_tmpCoverUrl);
        final Integer _tmpSongIndex;
        if (_cursor.isNull(_cursorIndexOfSongIndex)) {
          _tmpSongIndex = null;
        } else {
          _tmpSongIndex = _cursor.getInt(_cursorIndexOfSongIndex);
        }
        _tmpSong.setSongIndex(_tmpSongIndex);
        final String _tmpSongLink;
        if (_cursor.isNull(_cursorIndexOfSongLink)) {
          _tmpSongLink = null;
        } else {
          _tmpSongLink = _cursor.getString(_cursorIndexOfSongLink);
        }
        _tmpSong.setSongLink(_tmpSongLink);
        final String _tmpAlbumSubtitle;
        if (_cursor.isNull(_cursorIndexOfAlbumSubtitle)) {
          _tmpAlbumSubtitle = null;
        } else {
          _tmpAlbumSubtitle = _cursor.getString(_cursorIndexOfAlbumSubtitle);
        }
        _tmpSong.setAlbumSubtitle(_tmpAlbumSubtitle);
        final Long _tmpVipType;
        if (_cursor.isNull(_cursorIndexOfVipType)) {
          _tmpVipType = null;
        } else {
          _tmpVipType = _cursor.getLong(_cursorIndexOfVipType);
        }
        _tmpSong.setVipType(_tmpVipType);
        final Long _tmpDolbyType;
        if (_cursor.isNull(_cursorIndexOfDolbyType)) {
          _tmpDolbyType = null;
        } else {
          _tmpDolbyType = _cursor.getLong(_cursorIndexOfDolbyType);
        }
        _tmpSong.setDolbyType(_tmpDolbyType);
        final String _tmpSubtitle;
        if (_cursor.isNull(_cursorIndexOfSubtitle)) {
          _tmpSubtitle = null;
        } else {
          _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
        }
        _tmpSong.setSubtitle(_tmpSubtitle);
        final String _tmpSongVid;
        if (_cursor.isNull(_cursorIndexOfSongVid)) {
          _tmpSongVid = null;
        } else {
          _tmpSongVid = _cursor.getString(_cursorIndexOfSongVid);
        }
        _tmpSong.setSongVid(_tmpSongVid);
        final String _tmpSlogan;
        if (_cursor.isNull(_cursorIndexOfSlogan)) {
          _tmpSlogan = null;
        } else {
          _tmpSlogan = _cursor.getString(_cursorIndexOfSlogan);
        }
        _tmpSong.setSlogan(_tmpSlogan);
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_cursorIndexOfKey);
        _tmpSong.setKey(_tmpKey);
        final Boolean _tmpSingerShown;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfSingerShown)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfSingerShown);
        }
        _tmpSingerShown = _tmp_1 == null ? null : _tmp_1 != 0;
        _tmpSong.setSingerShown(_tmpSingerShown);
        final String _tmpUnplayableTips;
        if (_cursor.isNull(_cursorIndexOfUnplayableTips)) {
          _tmpUnplayableTips = null;
        } else {
          _tmpUnplayableTips = _cursor.getString(_cursorIndexOfUnplayableTips);
        }
        _tmpSong.setUnplayableTips(_tmpUnplayableTips);
        final String _tmpSongTips;
        if (_cursor.isNull(_cursorIndexOfSongTips)) {
          _tmpSongTips = null;
        } else {
          _tmpSongTips = _cursor.getString(_cursorIndexOfSongTips);
        }
        _tmpSong.setSongTips(_tmpSongTips);
        final Long _tmpSongTipsType;
        if (_cursor.isNull(_cursorIndexOfSongTipsType)) {
          _tmpSongTipsType = null;
        } else {
          _tmpSongTipsType = _cursor.getLong(_cursorIndexOfSongTipsType);
        }
        _tmpSong.setSongTipsType(_tmpSongTipsType);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _tmpSong.setFilePath(_tmpFilePath);
        final Integer _tmpDownloadQuality;
        if (_cursor.isNull(_cursorIndexOfDownloadQuality)) {
          _tmpDownloadQuality = null;
        } else {
          _tmpDownloadQuality = _cursor.getInt(_cursorIndexOfDownloadQuality);
        }
        _tmpSong.setDownloadQuality(_tmpDownloadQuality);
        final Long _tmpAlert;
        if (_cursor.isNull(_cursorIndexOfAlert)) {
          _tmpAlert = null;
        } else {
          _tmpAlert = _cursor.getLong(_cursorIndexOfAlert);
        }
        _tmpSong.setAlert(_tmpAlert);
        _item = new DownloadEntity(_tmpSongIdKey,_tmpDownloadStatus,_tmpQuality,_tmpErrCode,_tmpDownloadUrl,_tmpEkey,_tmpFileDir,_tmpFileName,_tmpTotalFileSize,_tmpCreateTime,_tmpSong);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private List<DownloadEntity> getAll$sync() {
    final String _sql = "SELECT * FROM download_song_table ORDER BY createTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSongIdKey = CursorUtil.getColumnIndexOrThrow(_cursor, "songIdKey");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
      final int _cursorIndexOfQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "quality");
      final int _cursorIndexOfErrCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errCode");
      final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
      final int _cursorIndexOfEkey = CursorUtil.getColumnIndexOrThrow(_cursor, "ekey");
      final int _cursorIndexOfFileDir = CursorUtil.getColumnIndexOrThrow(_cursor, "fileDir");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfTotalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "totalFileSize");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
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
      final List<DownloadEntity> _result = new ArrayList<DownloadEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DownloadEntity _item;
        final long _tmpSongIdKey;
        _tmpSongIdKey = _cursor.getLong(_cursorIndexOfSongIdKey);
        final int _tmpDownloadStatus;
        _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
        final int _tmpQuality;
        _tmpQuality = _cursor.getInt(_cursorIndexOfQuality);
        final Integer _tmpErrCode;
        if (_cursor.isNull(_cursorIndexOfErrCode)) {
          _tmpErrCode = null;
        } else {
          _tmpErrCode = _cursor.getInt(_cursorIndexOfErrCode);
        }
        final String _tmpDownloadUrl;
        if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
          _tmpDownloadUrl = null;
        } else {
          _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
        }
        final String _tmpEkey;
        if (_cursor.isNull(_cursorIndexOfEkey)) {
          _tmpEkey = null;
        } else {
          _tmpEkey = _cursor.getString(_cursorIndexOfEkey);
        }
        final String _tmpFileDir;
        if (_cursor.isNull(_cursorIndexOfFileDir)) {
          _tmpFileDir = null;
        } else {
          _tmpFileDir = _cursor.getString(_cursorIndexOfFileDir);
        }
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        final Long _tmpTotalFileSize;
        if (_cursor.isNull(_cursorIndexOfTotalFileSize)) {
          _tmpTotalFileSize = null;
        } else {
          _tmpTotalFileSize = _cursor.getLong(_cursorIndexOfTotalFileSize);
        }
        final Long _tmpCreateTime;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        }
        final SongEntity _tmpSong;
        _tmpSong = new SongEntity();
        final long _tmpSongId;
        _tmpSongId = _cursor.getLong(_cursorIndexOfSongId);
        _tmpSong.setSongId(_tmpSongId);
        final String _tmpSongMid;
        if (_cursor.isNull(_cursorIndexOfSongMid)) {
          _tmpSongMid = null;
        } else {
          _tmpSongMid = _cursor.getString(_cursorIndexOfSongMid);
        }
        _tmpSong.setSongMid(_tmpSongMid);
        final String _tmpSongName;
        if (_cursor.isNull(_cursorIndexOfSongName)) {
          _tmpSongName = null;
        } else {
          _tmpSongName = _cursor.getString(_cursorIndexOfSongName);
        }
        _tmpSong.setSongName(_tmpSongName);
        final String _tmpSongTitle;
        if (_cursor.isNull(_cursorIndexOfSongTitle)) {
          _tmpSongTitle = null;
        } else {
          _tmpSongTitle = _cursor.getString(_cursorIndexOfSongTitle);
        }
        _tmpSong.setSongTitle(_tmpSongTitle);
        final Long _tmpAlbumId;
        if (_cursor.isNull(_cursorIndexOfAlbumId)) {
          _tmpAlbumId = null;
        } else {
          _tmpAlbumId = _cursor.getLong(_cursorIndexOfAlbumId);
        }
        _tmpSong.setAlbumId(_tmpAlbumId);
        final String _tmpAlbumMid;
        if (_cursor.isNull(_cursorIndexOfAlbumMid)) {
          _tmpAlbumMid = null;
        } else {
          _tmpAlbumMid = _cursor.getString(_cursorIndexOfAlbumMid);
        }
        _tmpSong.setAlbumMid(_tmpAlbumMid);
        final String _tmpAlbumName;
        if (_cursor.isNull(_cursorIndexOfAlbumName)) {
          _tmpAlbumName = null;
        } else {
          _tmpAlbumName = _cursor.getString(_cursorIndexOfAlbumName);
        }
        _tmpSong.setAlbumName(_tmpAlbumName);
        final String _tmpAlbumPic;
        if (_cursor.isNull(_cursorIndexOfAlbumPic)) {
          _tmpAlbumPic = null;
        } else {
          _tmpAlbumPic = _cursor.getString(_cursorIndexOfAlbumPic);
        }
        _tmpSong.setAlbumPic(_tmpAlbumPic);
        final String _tmpAlbumPic150x150;
        if (_cursor.isNull(_cursorIndexOfAlbumPic150x150)) {
          _tmpAlbumPic150x150 = null;
        } else {
          _tmpAlbumPic150x150 = _cursor.getString(_cursorIndexOfAlbumPic150x150);
        }
        _tmpSong.setAlbumPic150x150(_tmpAlbumPic150x150);
        final String _tmpAlbumPic300x300;
        if (_cursor.isNull(_cursorIndexOfAlbumPic300x300)) {
          _tmpAlbumPic300x300 = null;
        } else {
          _tmpAlbumPic300x300 = _cursor.getString(_cursorIndexOfAlbumPic300x300);
        }
        _tmpSong.setAlbumPic300x300(_tmpAlbumPic300x300);
        final String _tmpAlbumPic500x500;
        if (_cursor.isNull(_cursorIndexOfAlbumPic500x500)) {
          _tmpAlbumPic500x500 = null;
        } else {
          _tmpAlbumPic500x500 = _cursor.getString(_cursorIndexOfAlbumPic500x500);
        }
        _tmpSong.setAlbumPic500x500(_tmpAlbumPic500x500);
        final String _tmpAlbumPic800x800;
        if (_cursor.isNull(_cursorIndexOfAlbumPic800x800)) {
          _tmpAlbumPic800x800 = null;
        } else {
          _tmpAlbumPic800x800 = _cursor.getString(_cursorIndexOfAlbumPic800x800);
        }
        _tmpSong.setAlbumPic800x800(_tmpAlbumPic800x800);
        final Integer _tmpCopyright;
        if (_cursor.isNull(_cursorIndexOfCopyright)) {
          _tmpCopyright = null;
        } else {
          _tmpCopyright = _cursor.getInt(_cursorIndexOfCopyright);
        }
        _tmpSong.setCopyright(_tmpCopyright);
        final String _tmpGenre;
        if (_cursor.isNull(_cursorIndexOfGenre)) {
          _tmpGenre = null;
        } else {
          _tmpGenre = _cursor.getString(_cursorIndexOfGenre);
        }
        _tmpSong.setGenre(_tmpGenre);
        final Integer _tmpHot;
        if (_cursor.isNull(_cursorIndexOfHot)) {
          _tmpHot = null;
        } else {
          _tmpHot = _cursor.getInt(_cursorIndexOfHot);
        }
        _tmpSong.setHot(_tmpHot);
        final Integer _tmpDigitalAlbum;
        if (_cursor.isNull(_cursorIndexOfDigitalAlbum)) {
          _tmpDigitalAlbum = null;
        } else {
          _tmpDigitalAlbum = _cursor.getInt(_cursorIndexOfDigitalAlbum);
        }
        _tmpSong.setDigitalAlbum(_tmpDigitalAlbum);
        final Long _tmpKSongId;
        if (_cursor.isNull(_cursorIndexOfKSongId)) {
          _tmpKSongId = null;
        } else {
          _tmpKSongId = _cursor.getLong(_cursorIndexOfKSongId);
        }
        _tmpSong.setKSongId(_tmpKSongId);
        final String _tmpKSongMid;
        if (_cursor.isNull(_cursorIndexOfKSongMid)) {
          _tmpKSongMid = null;
        } else {
          _tmpKSongMid = _cursor.getString(_cursorIndexOfKSongMid);
        }
        _tmpSong.setKSongMid(_tmpKSongMid);
        final String _tmpLanguage;
        if (_cursor.isNull(_cursorIndexOfLanguage)) {
          _tmpLanguage = null;
        } else {
          _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        }
        _tmpSong.setLanguage(_tmpLanguage);
        final String _tmpPublicTime;
        if (_cursor.isNull(_cursorIndexOfPublicTime)) {
          _tmpPublicTime = null;
        } else {
          _tmpPublicTime = _cursor.getString(_cursorIndexOfPublicTime);
        }
        _tmpSong.setPublicTime(_tmpPublicTime);
        final Integer _tmpSingerId;
        if (_cursor.isNull(_cursorIndexOfSingerId)) {
          _tmpSingerId = null;
        } else {
          _tmpSingerId = _cursor.getInt(_cursorIndexOfSingerId);
        }
        _tmpSong.setSingerId(_tmpSingerId);
        final String _tmpSingerMid;
        if (_cursor.isNull(_cursorIndexOfSingerMid)) {
          _tmpSingerMid = null;
        } else {
          _tmpSingerMid = _cursor.getString(_cursorIndexOfSingerMid);
        }
        _tmpSong.setSingerMid(_tmpSingerMid);
        final Integer _tmpSingerType;
        if (_cursor.isNull(_cursorIndexOfSingerType)) {
          _tmpSingerType = null;
        } else {
          _tmpSingerType = _cursor.getInt(_cursorIndexOfSingerType);
        }
        _tmpSong.setSingerType(_tmpSingerType);
        final String _tmpSongCategory;
        if (_cursor.isNull(_cursorIndexOfSongCategory)) {
          _tmpSongCategory = null;
        } else {
          _tmpSongCategory = _cursor.getString(_cursorIndexOfSongCategory);
        }
        _tmpSong.setSongCategory(_tmpSongCategory);
        final String _tmpSongDesc;
        if (_cursor.isNull(_cursorIndexOfSongDesc)) {
          _tmpSongDesc = null;
        } else {
          _tmpSongDesc = _cursor.getString(_cursorIndexOfSongDesc);
        }
        _tmpSong.setSongDesc(_tmpSongDesc);
        final Integer _tmpSongH5Flag;
        if (_cursor.isNull(_cursorIndexOfSongH5Flag)) {
          _tmpSongH5Flag = null;
        } else {
          _tmpSongH5Flag = _cursor.getInt(_cursorIndexOfSongH5Flag);
        }
        _tmpSong.setSongH5Flag(_tmpSongH5Flag);
        final String _tmpSongH5Url;
        if (_cursor.isNull(_cursorIndexOfSongH5Url)) {
          _tmpSongH5Url = null;
        } else {
          _tmpSongH5Url = _cursor.getString(_cursorIndexOfSongH5Url);
        }
        _tmpSong.setSongH5Url(_tmpSongH5Url);
        final String _tmpSongHash;
        if (_cursor.isNull(_cursorIndexOfSongHash)) {
          _tmpSongHash = null;
        } else {
          _tmpSongHash = _cursor.getString(_cursorIndexOfSongHash);
        }
        _tmpSong.setSongHash(_tmpSongHash);
        final String _tmpSongLyric;
        if (_cursor.isNull(_cursorIndexOfSongLyric)) {
          _tmpSongLyric = null;
        } else {
          _tmpSongLyric = _cursor.getString(_cursorIndexOfSongLyric);
        }
        _tmpSong.setSongLyric(_tmpSongLyric);
        final String _tmpSongLyricTrans;
        if (_cursor.isNull(_cursorIndexOfSongLyricTrans)) {
          _tmpSongLyricTrans = null;
        } else {
          _tmpSongLyricTrans = _cursor.getString(_cursorIndexOfSongLyricTrans);
        }
        _tmpSong.setSongLyricTrans(_tmpSongLyricTrans);
        final String _tmpSongLyricRoma;
        if (_cursor.isNull(_cursorIndexOfSongLyricRoma)) {
          _tmpSongLyricRoma = null;
        } else {
          _tmpSongLyricRoma = _cursor.getString(_cursorIndexOfSongLyricRoma);
        }
        _tmpSong.setSongLyricRoma(_tmpSongLyricRoma);
        final String _tmpSongLyricUrl;
        if (_cursor.isNull(_cursorIndexOfSongLyricUrl)) {
          _tmpSongLyricUrl = null;
        } else {
          _tmpSongLyricUrl = _cursor.getString(_cursorIndexOfSongLyricUrl);
        }
        _tmpSong.setSongLyricUrl(_tmpSongLyricUrl);
        final String _tmpSongMvUrl;
        if (_cursor.isNull(_cursorIndexOfSongMvUrl)) {
          _tmpSongMvUrl = null;
        } else {
          _tmpSongMvUrl = _cursor.getString(_cursorIndexOfSongMvUrl);
        }
        _tmpSong.setSongMvUrl(_tmpSongMvUrl);
        final Integer _tmpSongOrigin;
        if (_cursor.isNull(_cursorIndexOfSongOrigin)) {
          _tmpSongOrigin = null;
        } else {
          _tmpSongOrigin = _cursor.getInt(_cursorIndexOfSongOrigin);
        }
        _tmpSong.setSongOrigin(_tmpSongOrigin);
        final Integer _tmpSongPlayTime;
        if (_cursor.isNull(_cursorIndexOfSongPlayTime)) {
          _tmpSongPlayTime = null;
        } else {
          _tmpSongPlayTime = _cursor.getInt(_cursorIndexOfSongPlayTime);
        }
        _tmpSong.setSongPlayTime(_tmpSongPlayTime);
        final String _tmpSongPlayUrl;
        if (_cursor.isNull(_cursorIndexOfSongPlayUrl)) {
          _tmpSongPlayUrl = null;
        } else {
          _tmpSongPlayUrl = _cursor.getString(_cursorIndexOfSongPlayUrl);
        }
        _tmpSong.setSongPlayUrl(_tmpSongPlayUrl);
        final String _tmpSongPlayUrlStandard;
        if (_cursor.isNull(_cursorIndexOfSongPlayUrlStandard)) {
          _tmpSongPlayUrlStandard = null;
        } else {
          _tmpSongPlayUrlStandard = _cursor.getString(_cursorIndexOfSongPlayUrlStandard);
        }
        _tmpSong.setSongPlayUrlStandard(_tmpSongPlayUrlStandard);
        final String _tmpSongPlayUrlHq;
        if (_cursor.isNull(_cursorIndexOfSongPlayUrlHq)) {
          _tmpSongPlayUrlHq = null;
        } else {
          _tmpSongPlayUrlHq = _cursor.getString(_cursorIndexOfSongPlayUrlHq);
        }
        _tmpSong.setSongPlayUrlHq(_tmpSongPlayUrlHq);
        final String _tmpSongPlayUrlSq;
        if (_cursor.isNull(_cursorIndexOfSongPlayUrlSq)) {
          _tmpSongPlayUrlSq = null;
        } else {
          _tmpSongPlayUrlSq = _cursor.getString(_cursorIndexOfSongPlayUrlSq);
        }
        _tmpSong.setSongPlayUrlSq(_tmpSongPlayUrlSq);
        final String _tmpSongPlayUrlUltra;
        if (_cursor.isNull(_cursorIndexOfSongPlayUrlUltra)) {
          _tmpSongPlayUrlUltra = null;
        } else {
          _tmpSongPlayUrlUltra = _cursor.getString(_cursorIndexOfSongPlayUrlUltra);
        }
        _tmpSong.setSongPlayUrlUltra(_tmpSongPlayUrlUltra);
        final String _tmpSongPlayUrlVinyl;
        if (_cursor.isNull(_cursorIndexOfSongPlayUrlVinyl)) {
          _tmpSongPlayUrlVinyl = null;
        } else {
          _tmpSongPlayUrlVinyl = _cursor.getString(_cursorIndexOfSongPlayUrlVinyl);
        }
        _tmpSong.setSongPlayUrlVinyl(_tmpSongPlayUrlVinyl);
        final String _tmpSongPlayUrlMaster;
        if (_cursor.isNull(_cursorIndexOfSongPlayUrlMaster)) {
          _tmpSongPlayUrlMaster = null;
        } else {
          _tmpSongPlayUrlMaster = _cursor.getString(_cursorIndexOfSongPlayUrlMaster);
        }
        _tmpSong.setSongPlayUrlMaster(_tmpSongPlayUrlMaster);
        final String _tmpSongPlayUrlDolby;
        if (_cursor.isNull(_cursorIndexOfSongPlayUrlDolby)) {
          _tmpSongPlayUrlDolby = null;
        } else {
          _tmpSongPlayUrlDolby = _cursor.getString(_cursorIndexOfSongPlayUrlDolby);
        }
        _tmpSong.setSongPlayUrlDolby(_tmpSongPlayUrlDolby);
        final Integer _tmpSongSize;
        if (_cursor.isNull(_cursorIndexOfSongSize)) {
          _tmpSongSize = null;
        } else {
          _tmpSongSize = _cursor.getInt(_cursorIndexOfSongSize);
        }
        _tmpSong.setSongSize(_tmpSongSize);
        final Integer _tmpSongSizeStandard;
        if (_cursor.isNull(_cursorIndexOfSongSizeStandard)) {
          _tmpSongSizeStandard = null;
        } else {
          _tmpSongSizeStandard = _cursor.getInt(_cursorIndexOfSongSizeStandard);
        }
        _tmpSong.setSongSizeStandard(_tmpSongSizeStandard);
        final Integer _tmpSongSizeUltra;
        if (_cursor.isNull(_cursorIndexOfSongSizeUltra)) {
          _tmpSongSizeUltra = null;
        } else {
          _tmpSongSizeUltra = _cursor.getInt(_cursorIndexOfSongSizeUltra);
        }
        _tmpSong.setSongSizeUltra(_tmpSongSizeUltra);
        final Integer _tmpSongSizeHq;
        if (_cursor.isNull(_cursorIndexOfSongSizeHq)) {
          _tmpSongSizeHq = null;
        } else {
          _tmpSongSizeHq = _cursor.getInt(_cursorIndexOfSongSizeHq);
        }
        _tmpSong.setSongSizeHq(_tmpSongSizeHq);
        final Integer _tmpSongSizeSq;
        if (_cursor.isNull(_cursorIndexOfSongSizeSq)) {
          _tmpSongSizeSq = null;
        } else {
          _tmpSongSizeSq = _cursor.getInt(_cursorIndexOfSongSizeSq);
        }
        _tmpSong.setSongSizeSq(_tmpSongSizeSq);
        final Integer _tmpSongSizeVinyl;
        if (_cursor.isNull(_cursorIndexOfSongSizeVinyl)) {
          _tmpSongSizeVinyl = null;
        } else {
          _tmpSongSizeVinyl = _cursor.getInt(_cursorIndexOfSongSizeVinyl);
        }
        _tmpSong.setSongSizeVinyl(_tmpSongSizeVinyl);
        final Integer _tmpSongSizeMaster;
        if (_cursor.isNull(_cursorIndexOfSongSizeMaster)) {
          _tmpSongSizeMaster = null;
        } else {
          _tmpSongSizeMaster = _cursor.getInt(_cursorIndexOfSongSizeMaster);
        }
        _tmpSong.setSongSizeMaster(_tmpSongSizeMaster);
        final Integer _tmpSongSizeDolby;
        if (_cursor.isNull(_cursorIndexOfSongSizeDolby)) {
          _tmpSongSizeDolby = null;
        } else {
          _tmpSongSizeDolby = _cursor.getInt(_cursorIndexOfSongSizeDolby);
        }
        _tmpSong.setSongSizeDolby(_tmpSongSizeDolby);
        final Integer _tmpTryBegin;
        if (_cursor.isNull(_cursorIndexOfTryBegin)) {
          _tmpTryBegin = null;
        } else {
          _tmpTryBegin = _cursor.getInt(_cursorIndexOfTryBegin);
        }
        _tmpSong.setTryBegin(_tmpTryBegin);
        final Integer _tmpTryEnd;
        if (_cursor.isNull(_cursorIndexOfTryEnd)) {
          _tmpTryEnd = null;
        } else {
          _tmpTryEnd = _cursor.getInt(_cursorIndexOfTryEnd);
        }
        _tmpSong.setTryEnd(_tmpTryEnd);
        final Integer _tmpCanDownload;
        if (_cursor.isNull(_cursorIndexOfCanDownload)) {
          _tmpCanDownload = null;
        } else {
          _tmpCanDownload = _cursor.getInt(_cursorIndexOfCanDownload);
        }
        _tmpSong.setCanDownload(_tmpCanDownload);
        final Integer _tmpCanPlay;
        if (_cursor.isNull(_cursorIndexOfCanPlay)) {
          _tmpCanPlay = null;
        } else {
          _tmpCanPlay = _cursor.getInt(_cursorIndexOfCanPlay);
        }
        _tmpSong.setCanPlay(_tmpCanPlay);
        final Integer _tmpTryFileSize;
        if (_cursor.isNull(_cursorIndexOfTryFileSize)) {
          _tmpTryFileSize = null;
        } else {
          _tmpTryFileSize = _cursor.getInt(_cursorIndexOfTryFileSize);
        }
        _tmpSong.setTryFileSize(_tmpTryFileSize);
        final Integer _tmpTryPlayable;
        if (_cursor.isNull(_cursorIndexOfTryPlayable)) {
          _tmpTryPlayable = null;
        } else {
          _tmpTryPlayable = _cursor.getInt(_cursorIndexOfTryPlayable);
        }
        _tmpSong.setTryPlayable(_tmpTryPlayable);
        final Integer _tmpTrySize;
        if (_cursor.isNull(_cursorIndexOfTrySize)) {
          _tmpTrySize = null;
        } else {
          _tmpTrySize = _cursor.getInt(_cursorIndexOfTrySize);
        }
        _tmpSong.setTrySize(_tmpTrySize);
        final String _tmpTryUrl;
        if (_cursor.isNull(_cursorIndexOfTryUrl)) {
          _tmpTryUrl = null;
        } else {
          _tmpTryUrl = _cursor.getString(_cursorIndexOfTryUrl);
        }
        _tmpSong.setTryUrl(_tmpTryUrl);
        final Integer _tmpVip;
        if (_cursor.isNull(_cursorIndexOfVip)) {
          _tmpVip = null;
        } else {
          _tmpVip = _cursor.getInt(_cursorIndexOfVip);
        }
        _tmpSong.setVip(_tmpVip);
        final Integer _tmpVipUser;
        if (_cursor.isNull(_cursorIndexOfVipUser)) {
          _tmpVipUser = null;
        } else {
          _tmpVipUser = _cursor.getInt(_cursorIndexOfVipUser);
        }
        _tmpSong.setVipUser(_tmpVipUser);
        final Long _tmpMvId;
        if (_cursor.isNull(_cursorIndexOfMvId)) {
          _tmpMvId = null;
        } else {
          _tmpMvId = _cursor.getLong(_cursorIndexOfMvId);
        }
        _tmpSong.setMvId(_tmpMvId);
        final Integer _tmpRating;
        if (_cursor.isNull(_cursorIndexOfRating)) {
          _tmpRating = null;
        } else {
          _tmpRating = _cursor.getInt(_cursorIndexOfRating);
        }
        _tmpSong.setRating(_tmpRating);
        final String _tmpSingerTag;
        if (_cursor.isNull(_cursorIndexOfSingerTag)) {
          _tmpSingerTag = null;
        } else {
          _tmpSingerTag = _cursor.getString(_cursorIndexOfSingerTag);
        }
        _tmpSong.setSingerTag(_tmpSingerTag);
        final Integer _tmpSongTagType;
        if (_cursor.isNull(_cursorIndexOfSongTagType)) {
          _tmpSongTagType = null;
        } else {
          _tmpSongTagType = _cursor.getInt(_cursorIndexOfSongTagType);
        }
        _tmpSong.setSongTagType(_tmpSongTagType);
        final String _tmpUnplayableMsg;
        if (_cursor.isNull(_cursorIndexOfUnplayableMsg)) {
          _tmpUnplayableMsg = null;
        } else {
          _tmpUnplayableMsg = _cursor.getString(_cursorIndexOfUnplayableMsg);
        }
        _tmpSong.setUnplayableMsg(_tmpUnplayableMsg);
        final Long _tmpLastPlayTime;
        if (_cursor.isNull(_cursorIndexOfLastPlayTime)) {
          _tmpLastPlayTime = null;
        } else {
          _tmpLastPlayTime = _cursor.getLong(_cursorIndexOfLastPlayTime);
        }
        _tmpSong.setLastPlayTime(_tmpLastPlayTime);
        final String _tmpSongGroups;
        if (_cursor.isNull(_cursorIndexOfSongGroups)) {
          _tmpSongGroups = null;
        } else {
          _tmpSongGroups = _cursor.getString(_cursorIndexOfSongGroups);
        }
        _tmpSong.setSongGroups(_tmpSongGroups);
        final Integer _tmpSongMode;
        if (_cursor.isNull(_cursorIndexOfSongMode)) {
          _tmpSongMode = null;
        } else {
          _tmpSongMode = _cursor.getInt(_cursorIndexOfSongMode);
        }
        _tmpSong.setSongMode(_tmpSongMode);
        final Integer _tmpFileType;
        if (_cursor.isNull(_cursorIndexOfFileType)) {
          _tmpFileType = null;
        } else {
          _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
        }
        _tmpSong.setFileType(_tmpFileType);
        final String _tmpSongTime;
        if (_cursor.isNull(_cursorIndexOfSongTime)) {
          _tmpSongTime = null;
        } else {
          _tmpSongTime = _cursor.getString(_cursorIndexOfSongTime);
        }
        _tmpSong.setSongTime(_tmpSongTime);
        final String _tmpSongTheme;
        if (_cursor.isNull(_cursorIndexOfSongTheme)) {
          _tmpSongTheme = null;
        } else {
          _tmpSongTheme = _cursor.getString(_cursorIndexOfSongTheme);
        }
        _tmpSong.setSongTheme(_tmpSongTheme);
        final String _tmpSongThemeColor;
        if (_cursor.isNull(_cursorIndexOfSongThemeColor)) {
          _tmpSongThemeColor = null;
        } else {
          _tmpSongThemeColor = _cursor.getString(_cursorIndexOfSongThemeColor);
        }
        _tmpSong.setSongThemeColor(_tmpSongThemeColor);
        final Integer _tmpBitrate;
        if (_cursor.isNull(_cursorIndexOfBitrate)) {
          _tmpBitrate = null;
        } else {
          _tmpBitrate = _cursor.getInt(_cursorIndexOfBitrate);
        }
        _tmpSong.setBitrate(_tmpBitrate);
        final String _tmpSongTag;
        if (_cursor.isNull(_cursorIndexOfSongTag)) {
          _tmpSongTag = null;
        } else {
          _tmpSongTag = _cursor.getString(_cursorIndexOfSongTag);
        }
        _tmpSong.setSongTag(_tmpSongTag);
        final String _tmpActionJson;
        if (_cursor.isNull(_cursorIndexOfActionJson)) {
          _tmpActionJson = null;
        } else {
          _tmpActionJson = _cursor.getString(_cursorIndexOfActionJson);
        }
        _tmpSong.setActionJson(_tmpActionJson);
        final Integer _tmpSongFlag;
        if (_cursor.isNull(_cursorIndexOfSongFlag)) {
          _tmpSongFlag = null;
        } else {
          _tmpSongFlag = _cursor.getInt(_cursorIndexOfSongFlag);
        }
        _tmpSong.setSongFlag(_tmpSongFlag);
        final Integer _tmpSkipFlag;
        if (_cursor.isNull(_cursorIndexOfSkipFlag)) {
          _tmpSkipFlag = null;
        } else {
          _tmpSkipFlag = _cursor.getInt(_cursorIndexOfSkipFlag);
        }
        _tmpSong.setSkipFlag(_tmpSkipFlag);
        final Double _tmpVolumeGain;
        if (_cursor.isNull(_cursorIndexOfVolumeGain)) {
          _tmpVolumeGain = null;
        } else {
          _tmpVolumeGain = _cursor.getDouble(_cursorIndexOfVolumeGain);
        }
        _tmpSong.setVolumeGain(_tmpVolumeGain);
        final Double _tmpVolumePeak;
        if (_cursor.isNull(_cursorIndexOfVolumePeak)) {
          _tmpVolumePeak = null;
        } else {
          _tmpVolumePeak = _cursor.getDouble(_cursorIndexOfVolumePeak);
        }
        _tmpSong.setVolumePeak(_tmpVolumePeak);
        final Integer _tmpVocalDuration;
        if (_cursor.isNull(_cursorIndexOfVocalDuration)) {
          _tmpVocalDuration = null;
        } else {
          _tmpVocalDuration = _cursor.getInt(_cursorIndexOfVocalDuration);
        }
        _tmpSong.setVocalDuration(_tmpVocalDuration);
        final Integer _tmpSongVersion;
        if (_cursor.isNull(_cursorIndexOfSongVersion)) {
          _tmpSongVersion = null;
        } else {
          _tmpSongVersion = _cursor.getInt(_cursorIndexOfSongVersion);
        }
        _tmpSong.setSongVersion(_tmpSongVersion);
        final Integer _tmpSongType;
        if (_cursor.isNull(_cursorIndexOfSongType)) {
          _tmpSongType = null;
        } else {
          _tmpSongType = _cursor.getInt(_cursorIndexOfSongType);
        }
        _tmpSong.setSongType(_tmpSongType);
        final String _tmpExtraJson;
        if (_cursor.isNull(_cursorIndexOfExtraJson)) {
          _tmpExtraJson = null;
        } else {
          _tmpExtraJson = _cursor.getString(_cursorIndexOfExtraJson);
        }
        _tmpSong.setExtraJson(_tmpExtraJson);
        final List<SongQualityEntity> _tmpSongFileQualities;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfSongFileQualities)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfSongFileQualities);
        }
        _tmpSongFileQualities = __songQualityEntityConverter.fromJson(_tmp);
        _tmpSong.setSongFileQualities(_tmpSongFileQualities);
        final String _tmpSongVideoUrl;
        if (_cursor.isNull(_cursorIndexOfSongVideoUrl)) {
          _tmpSongVideoUrl = null;
        } else {
          _tmpSongVideoUrl = _cursor.getString(_cursorIndexOfSongVideoUrl);
        }
        _tmpSong.setSongVideoUrl(_tmpSongVideoUrl);
        final String _tmpCoverUrl;
        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
          _tmpCoverUrl = null;
        } else {
          _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        }
        _tmpSong.setCoverUrl(_tmpCoverUrl);
        final Integer _tmpSongIndex;
        if (_cursor.isNull(_cursorIndexOfSongIndex)) {
          _tmpSongIndex = null;
        } else {
          _tmpSongIndex = _cursor.getInt(_cursorIndexOfSongIndex);
        }
        _tmpSong.setSongIndex(_tmpSongIndex);
        final String _tmpSongLink;
        if (_cursor.isNull(_cursorIndexOfSongLink)) {
          _tmpSongLink = null;
        } else {
          _tmpSongLink = _cursor.getString(_cursorIndexOfSongLink);
        }
        _tmpSong.setSongLink(_tmpSongLink);
        final String _tmpAlbumSubtitle;
        if (_cursor.isNull(_cursorIndexOfAlbumSubtitle)) {
          _tmpAlbumSubtitle = null;
        } else {
          _tmpAlbumSubtitle = _cursor.getString(_cursorIndexOfAlbumSubtitle);
        }
        _tmpSong.setAlbumSubtitle(_tmpAlbumSubtitle);
        final Long _tmpVipType;
        if (_cursor.isNull(_cursorIndexOfVipType)) {
          _tmpVipType = null;
        } else {
          _tmpVipType = _cursor.getLong(_cursorIndexOfVipType);
        }
        _tmpSong.setVipType(_tmpVipType);
        final Long _tmpDolbyType;
        if (_cursor.isNull(_cursorIndexOfDolbyType)) {
          _tmpDolbyType = null;
        } else {
          _tmpDolbyType = _cursor.getLong(_cursorIndexOfDolbyType);
        }
        _tmpSong.setDolbyType(_tmpDolbyType);
        final String _tmpSubtitle;
        if (_cursor.isNull(_cursorIndexOfSubtitle)) {
          _tmpSubtitle = null;
        } else {
          _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
        }
        _tmpSong.setSubtitle(_tmpSubtitle);
        final String _tmpSongVid;
        if (_cursor.isNull(_cursorIndexOfSongVid)) {
          _tmpSongVid = null;
        } else {
          _tmpSongVid = _cursor.getString(_cursorIndexOfSongVid);
        }
        _tmpSong.setSongVid(_tmpSongVid);
        final String _tmpSlogan;
        if (_cursor.isNull(_cursorIndexOfSlogan)) {
          _tmpSlogan = null;
        } else {
          _tmpSlogan = _cursor.getString(_cursorIndexOfSlogan);
        }
        _tmpSong.setSlogan(_tmpSlogan);
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_cursorIndexOfKey);
        _tmpSong.setKey(_tmpKey);
        final Boolean _tmpSingerShown;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfSingerShown)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfSingerShown);
        }
        _tmpSingerShown = _tmp_1 == null ? null : _tmp_1 != 0;
        _tmpSong.setSingerShown(_tmpSingerShown);
        final String _tmpUnplayableTips;
        if (_cursor.isNull(_cursorIndexOfUnplayableTips)) {
          _tmpUnplayableTips = null;
        } else {
          _tmpUnplayableTips = _cursor.getString(_cursorIndexOfUnplayableTips);
        }
        _tmpSong.setUnplayableTips(_tmpUnplayableTips);
        final String _tmpSongTips;
        if (_cursor.isNull(_cursorIndexOfSongTips)) {
          _tmpSongTips = null;
        } else {
          _tmpSongTips = _cursor.getString(_cursorIndexOfSongTips);
        }
        _tmpSong.setSongTips(_tmpSongTips);
        final Long _tmpSongTipsType;
        if (_cursor.isNull(_cursorIndexOfSongTipsType)) {
          _tmpSongTipsType = null;
        } else {
          _tmpSongTipsType = _cursor.getLong(_cursorIndexOfSongTipsType);
        }
        _tmpSong.setSongTipsType(_tmpSongTipsType);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _tmpSong.setFilePath(_tmpFilePath);
        final Integer _tmpDownloadQuality;
        if (_cursor.isNull(_cursorIndexOfDownloadQuality)) {
          _tmpDownloadQuality = null;
        } else {
          _tmpDownloadQuality = _cursor.getInt(_cursorIndexOfDownloadQuality);
        }
        _tmpSong.setDownloadQuality(_tmpDownloadQuality);
        final Long _tmpAlert;
        if (_cursor.isNull(_cursorIndexOfAlert)) {
          _tmpAlert = null;
        } else {
          _tmpAlert = _cursor.getLong(_cursorIndexOfAlert);
        }
        _tmpSong.setAlert(_tmpAlert);
        _item = new DownloadEntity(_tmpSongIdKey,_tmpDownloadStatus,_tmpQuality,_tmpErrCode,_tmpDownloadUrl,_tmpEkey,_tmpFileDir,_tmpFileName,_tmpTotalFileSize,_tmpCreateTime,_tmpSong);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private DownloadEntity getBySongId$sync(final long songId) {
    final String _sql = "SELECT * FROM download_song_table WHERE songIdKey = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, songId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSongIdKey = CursorUtil.getColumnIndexOrThrow(_cursor, "songIdKey");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
      final int _cursorIndexOfQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "quality");
      final int _cursorIndexOfErrCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errCode");
      final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
      final int _cursorIndexOfEkey = CursorUtil.getColumnIndexOrThrow(_cursor, "ekey");
      final int _cursorIndexOfFileDir = CursorUtil.getColumnIndexOrThrow(_cursor, "fileDir");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfTotalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "totalFileSize");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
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
      final DownloadEntity _result;
      if (_cursor.moveToFirst()) {
        final long _tmpSongIdKey;
        _tmpSongIdKey = _cursor.getLong(_cursorIndexOfSongIdKey);
        final int _tmpDownloadStatus;
        _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
        final int _tmpQuality;
        _tmpQuality = _cursor.getInt(_cursorIndexOfQuality);
        final Integer _tmpErrCode;
        if (_cursor.isNull(_cursorIndexOfErrCode)) {
          _tmpErrCode = null;
        } else {
          _tmpErrCode = _cursor.getInt(_cursorIndexOfErrCode);
        }
        final String _tmpDownloadUrl;
        if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
          _tmpDownloadUrl = null;
        } else {
          _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
        }
        final String _tmpEkey;
        if (_cursor.isNull(_cursorIndexOfEkey)) {
          _tmpEkey = null;
        } else {
          _tmpEkey = _cursor.getString(_cursorIndexOfEkey);
        }
        final String _tmpFileDir;
        if (_cursor.isNull(_cursorIndexOfFileDir)) {
          _tmpFileDir = null;
        } else {
          _tmpFileDir = _cursor.getString(_cursorIndexOfFileDir);
        }
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        final Long _tmpTotalFileSize;
        if (_cursor.isNull(_cursorIndexOfTotalFileSize)) {
          _tmpTotalFileSize = null;
        } else {
          _tmpTotalFileSize = _cursor.getLong(_cursorIndexOfTotalFileSize);
        }
        final Long _tmpCreateTime;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        }
        final SongEntity _tmpSong;
        _tmpSong = new SongEntity();
        final long _tmpSongId;
        _tmpSongId = _cursor.getLong(_cursorIndexOfSongId);
        _tmpSong.setSongId(_tmpSongId);
        final String _tmpSongMid;
        if (_cursor.isNull(_cursorIndexOfSongMid)) {
          _tmpSongMid = null;
        } else {
          _tmpSongMid = _cursor.getString(_cursorIndexOfSongMid);
        }
        _tmpSong.setSongMid(_tmpSongMid);
        final String _tmpSongName;
        if (_cursor.isNull(_cursorIndexOfSongName)) {
          _tmpSongName = null;
        } else {
          _tmpSongName = _cursor.getString(_cursorIndexOfSongName);
        }
        _tmpSong.setSongName(_tmpSongName);
        final String _tmpSongTitle;
        if (_cursor.isNull(_cursorIndexOfSongTitle)) {
          _tmpSongTitle = null;
        } else {
          _tmpSongTitle = _cursor.getString(_cursorIndexOfSongTitle);
        }
        _tmpSong.setSongTitle(_tmpSongTitle);
        final Long _tmpAlbumId;
        if (_cursor.isNull(_cursorIndexOfAlbumId)) {
          _tmpAlbumId = null;
        } else {
          _tmpAlbumId = _cursor.getLong(_cursorIndexOfAlbumId);
        }
        _tmpSong.setAlbumId(_tmpAlbumId);
        final String _tmpAlbumMid;
        if (_cursor.isNull(_cursorIndexOfAlbumMid)) {
          _tmpAlbumMid = null;
        } else {
          _tmpAlbumMid = _cursor.getString(_cursorIndexOfAlbumMid);
        }
        _tmpSong.setAlbumMid(_tmpAlbumMid);
        final String _tmpAlbumName;
        if (_cursor.isNull(_cursorIndexOfAlbumName)) {
          _tmpAlbumName = null;
        } else {
          _tmpAlbumName = _cursor.getString(_cursorIndexOfAlbumName);
        }
        _tmpSong.setAlbumName(_tmpAlbumName);
        final String _tmpAlbumPic;
        if (_cursor.isNull(_cursorIndexOfAlbumPic)) {
          _tmpAlbumPic = null;
        } else {
          _tmpAlbumPic = _cursor.getString(_cursorIndexOfAlbumPic);
        }
        _tmpSong.setAlbumPic(_tmpAlbumPic);
        final String _tmpAlbumPic150x150;
        if (_cursor.isNull(_cursorIndexOfAlbumPic150x150)) {
          _tmpAlbumPic150x150 = null;
        } else {
          _tmpAlbumPic150x150 = _cursor.getString(_cursorIndexOfAlbumPic150x150);
        }
        _tmpSong.setAlbumPic150x150(_tmpAlbumPic150x150);
        final String _tmpAlbumPic300x300;
        if (_cursor.isNull(_cursorIndexOfAlbumPic300x300)) {
          _tmpAlbumPic300x300 = null;
        } else {
          _tmpAlbumPic300x300 = _cursor.getString(_cursorIndexOfAlbumPic300x300);
        }
        _tmpSong.setAlbumPic300x300(_tmpAlbumPic300x300);
        final String _tmpAlbumPic500x500;
        if (_cursor.isNull(_cursorIndexOfAlbumPic500x500)) {
          _tmpAlbumPic500x500 = null;
        } else {
          _tmpAlbumPic500x500 = _cursor.getString(_cursorIndexOfAlbumPic500x500);
        }
        _tmpSong.setAlbumPic500x500(_tmpAlbumPic500x500);
        final String _tmpAlbumPic800x800;
        if (_cursor.isNull(_cursorIndexOfAlbumPic800x800)) {
          _tmpAlbumPic800x800 = null;
        } else {
          _tmpAlbumPic800x800 = _cursor.getString(_cursorIndexOfAlbumPic800x800);
        }
        _tmpSong.setAlbumPic800x800(_tmpAlbumPic800x800);
        final Integer _tmpCopyright;
        if (_cursor.isNull(_cursorIndexOfCopyright)) {
          _tmpCopyright = null;
        } else {
          _tmpCopyright = _cursor.getInt(_cursorIndexOfCopyright);
        }
        _tmpSong.setCopyright(_tmpCopyright);
        final String _tmpGenre;
        if (_cursor.isNull(_cursorIndexOfGenre)) {
          _tmpGenre = null;
        } else {
          _tmpGenre = _cursor.getString(_cursorIndexOfGenre);
        }
        _tmpSong.setGenre(_tmpGenre);
        final Integer _tmpHot;
        if (_cursor.isNull(_cursorIndexOfHot)) {
          _tmpHot = null;
        } else {
          _tmpHot = _cursor.getInt(_cursorIndexOfHot);
        }
        _tmpSong.setHot(_tmpHot);
        final Integer _tmpDigitalAlbum;
        if (_cursor.isNull(_cursorIndexOfDigitalAlbum)) {
          _tmpDigitalAlbum = null;
        } else {
          _tmpDigitalAlbum = _cursor.getInt(_cursorIndexOfDigitalAlbum);
        }
        _tmpSong.setDigitalAlbum(_tmpDigitalAlbum);
        final Long _tmpKSongId;
        if (_cursor.isNull(_cursorIndexOfKSongId)) {
          _tmpKSongId = null;
        } else {
          _tmpKSongId = _cursor.getLong(_cursorIndexOfKSongId);
        }
        _tmpSong.setKSongId(_tmpKSongId);
        final String _tmpKSongMid;
        if (_cursor.isNull(_cursorIndexOfKSongMid)) {
          _tmpKSongMid = null;
        } else {
          _tmpKSongMid = _cursor.getString(_cursorIndexOfKSongMid);
        }
        _tmpSong.setKSongMid(_tmpKSongMid);
        final String _tmpLanguage;
        if (_cursor.isNull(_cursorIndexOfLanguage)) {
          _tmpLanguage = null;
        } else {
          _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        }
        _tmpSong.setLanguage(_tmpLanguage);
        final String _tmpPublicTime;
        if (_cursor.isNull(_cursorIndexOfPublicTime)) {
          _tmpPublicTime = null;
        } else {
          _tmpPublicTime = _cursor.getString(_cursorIndexOfPublicTime);
        }
        _tmpSong.setPublicTime(_tmpPublicTime);
        final Integer _tmpSingerId;
        if (_cursor.isNull(_cursorIndexOfSingerId)) {
          _tmpSingerId = null;
        } else {
          _tmpSingerId = _cursor.getInt(_cursorIndexOfSingerId);
        }
        _tmpSong.setSingerId(_tmpSingerId);
        final String _tmpSingerMid;
        if (_cursor.isNull(_cursorIndexOfSingerMid)) {
          _tmpSingerMid = null;
        } else {
          _tmpSingerMid = _cursor.getString(_cursorIndexOfSingerMid);
        }
        _tmpSong.setSingerMid(_tmpSingerMid);
        final Integer _tmpSingerType;
        if (_cursor.isNull(_cursorIndexOfSingerType)) {
          _tmpSingerType = null;
        } else {
          _tmpSingerType = _cursor.getInt(_cursorIndexOfSingerType);
        }
        _tmpSong.setSingerType(_tmpSingerType);
        final String _tmpSongCategory;
        if (_cursor.isNull(_cursorIndexOfSongCategory)) {
          _tmpSongCategory = null;
        } else {
          _tmpSongCategory = _cursor.getString(_cursorIndexOfSongCategory);
        }
        _tmpSong.setSongCategory(_tmpSongCategory);
        final String _tmpSongDesc;
        if (_cursor.isNull(_cursorIndexOfSongDesc)) {
          _tmpSongDesc = null;
        } else {
          _tmpSongDesc = _cursor.getString(_cursorIndexOfSongDesc);
        }
        _tmpSong.setSongDesc(_tmpSongDesc);
        final Integer _tmpSongH5Flag;
        if (_cursor.isNull(_cursorIndexOfSongH5Flag)) {
          _tmpSongH5Flag = null;
        } else {
          _tmpSongH5Flag = _cursor.getInt(_cursorIndexOfSongH5Flag);
        }
        _tmpSong.setSongH5Flag(_tmpSongH5Flag);
        final String _tmpSongH5Url;
        if (_cursor.isNull(_cursorIndexOfSongH5Url)) {
          _tmpSongH5Url = null;
        } else {
          _tmpSongH5Url = _cursor.getString(_cursorIndexOfSongH5Url);
        }
        _tmpSong.setSongH5Url(_tmpSongH5Url);
        final String _tmpSongHash;
        if (_cursor.isNull(_cursorIndexOfSongHash)) {
          _tmpSongHash = null;
        } else {
          _tmpSongHash = _cursor.getString(_cursorIndexOfSongHash);
        }
        _tmpSong.setSongHash(_tmpSongHash);
        final String _tmpSongLyric;
        if (_cursor.isNull(_cursorIndexOfSongLyric)) {
          _tmpSongLyric = null;
        } else {
          _tmpSongLyric = _cursor.getString(_cursorIndexOfSongLyric);
        }
        _tmpSong.setSongLyric(_tmpSongLyric);
        final String _tmpSongLyricTrans;
        if (_cursor.isNull(_cursorIndexOfSongLyricTrans)) {
          _tmpSongLyricTrans = null;
        } else {
          _tmpSongLyricTrans = _cursor.getString(_cursorIndexOfSongLyricTrans);
        }
        _tmpSong.setSongLyricTrans(_tmpSongLyricTrans);
        final String _tmpSongLyricRoma;
        if (_cursor.isNull(_cursorIndexOfSongLyricRoma)) {
          _tmpSongLyricRoma = null;
        } else {
          _tmpSongLyricRoma = _cursor.getString(_cursorIndexOfSongLyricRoma);
        }
        _tmpSong.setSongLyricRoma(_tmpSongLyricRoma);
        final String _tmpSongLyricUrl;
        if (_cursor.isNull(_cursorIndexOfSongLyricUrl)) {
          _tmpSongLyricUrl = null;
        } else {
          _tmpSongLyricUrl = _cursor.getString(_cursorIndexOfSongLyricUrl);
        }
        _tmpSong.setSongLyricUrl(_tmpSongLyricUrl);
        final String _tmpSongMvUrl;
        if (_cursor.isNull(_cursorIndexOfSongMvUrl)) {
          _tmpSongMvUrl = null;
        } else {
          _tmpSongMvUrl = _cursor.getString(_cursorIndexOfSongMvUrl);
        }
        _tmpSong.setSongMvUrl(_tmpSongMvUrl);
        final Integer _tmpSongOrigin;
        if (_cursor.isNull(_cursorIndexOfSongOrigin)) {
          _tmpSongOrigin = null;
        } else {
          _tmpSongOrigin = _cursor.getInt(_cursorIndexOfSongOrigin);
        }
        _tmpSong.setSongOrigin(_tmpSongOrigin);
        final Integer _tmpSongPlayTime;
        if (_cursor.isNull(_cursorIndexOfSongPlayTime)) {
          _tmpSongPlayTime = null;
        } else {
          _tmpSongPlayTime = _cursor.getInt(_cursorIndexOfSongPlayTime);
        }
        _tmpSong.setSongPlayTime(_tmpSongPlayTime);
        final String _tmpSongPlayUrl;
        if (_cursor.isNull(_cursorIndexOfSongPlayUrl)) {
          _tmpSongPlayUrl = null;
        } else {
          _tmpSongPlayUrl = _cursor.getString(_cursorIndexOfSongPlayUrl);
        }
        _tmpSong.setSongPlayUrl(_tmpSongPlayUrl);
        final String _tmpSongPlayUrlStandard;
        if (_cursor.isNull(_cursorIndexOfSongPlayUrlStandard)) {
          _tmpSongPlayUrlStandard = null;
        } else {
          _tmpSongPlayUrlStandard = _cursor.getString(_cursorIndexOfSongPlayUrlStandard);
        }
        _tmpSong.setSongPlayUrlStandard(_tmpSongPlayUrlStandard);
        final String _tmpSongPlayUrlHq;
        if (_cursor.isNull(_cursorIndexOfSongPlayUrlHq)) {
          _tmpSongPlayUrlHq = null;
        } else {
          _tmpSongPlayUrlHq = _cursor.getString(_cursorIndexOfSongPlayUrlHq);
        }
        _tmpSong.setSongPlayUrlHq(_tmpSongPlayUrlHq);
        final String _tmpSongPlayUrlSq;
        if (_cursor.isNull(_cursorIndexOfSongPlayUrlSq)) {
          _tmpSongPlayUrlSq = null;
        } else {
          _tmpSongPlayUrlSq = _cursor.getString(_cursorIndexOfSongPlayUrlSq);
        }
        _tmpSong.setSongPlayUrlSq(_tmpSongPlayUrlSq);
        final String _tmpSongPlayUrlUltra;
        if (_cursor.isNull(_cursorIndexOfSongPlayUrlUltra)) {
          _tmpSongPlayUrlUltra = null;
        } else {
          _tmpSongPlayUrlUltra = _cursor.getString(_cursorIndexOfSongPlayUrlUltra);
        }
        _tmpSong.setSongPlayUrlUltra(_tmpSongPlayUrlUltra);
        final String _tmpSongPlayUrlVinyl;
        if (_cursor.isNull(_cursorIndexOfSongPlayUrlVinyl)) {
          _tmpSongPlayUrlVinyl = null;
        } else {
          _tmpSongPlayUrlVinyl = _cursor.getString(_cursorIndexOfSongPlayUrlVinyl);
        }
        _tmpSong.setSongPlayUrlVinyl(_tmpSongPlayUrlVinyl);
        final String _tmpSongPlayUrlMaster;
        if (_cursor.isNull(_cursorIndexOfSongPlayUrlMaster)) {
          _tmpSongPlayUrlMaster = null;
        } else {
          _tmpSongPlayUrlMaster = _cursor.getString(_cursorIndexOfSongPlayUrlMaster);
        }
        _tmpSong.setSongPlayUrlMaster(_tmpSongPlayUrlMaster);
        final String _tmpSongPlayUrlDolby;
        if (_cursor.isNull(_cursorIndexOfSongPlayUrlDolby)) {
          _tmpSongPlayUrlDolby = null;
        } else {
          _tmpSongPlayUrlDolby = _cursor.getString(_cursorIndexOfSongPlayUrlDolby);
        }
        _tmpSong.setSongPlayUrlDolby(_tmpSongPlayUrlDolby);
        final Integer _tmpSongSize;
        if (_cursor.isNull(_cursorIndexOfSongSize)) {
          _tmpSongSize = null;
        } else {
          _tmpSongSize = _cursor.getInt(_cursorIndexOfSongSize);
        }
        _tmpSong.setSongSize(_tmpSongSize);
        final Integer _tmpSongSizeStandard;
        if (_cursor.isNull(_cursorIndexOfSongSizeStandard)) {
          _tmpSongSizeStandard = null;
        } else {
          _tmpSongSizeStandard = _cursor.getInt(_cursorIndexOfSongSizeStandard);
        }
        _tmpSong.setSongSizeStandard(_tmpSongSizeStandard);
        final Integer _tmpSongSizeUltra;
        if (_cursor.isNull(_cursorIndexOfSongSizeUltra)) {
          _tmpSongSizeUltra = null;
        } else {
          _tmpSongSizeUltra = _cursor.getInt(_cursorIndexOfSongSizeUltra);
        }
        _tmpSong.setSongSizeUltra(_tmpSongSizeUltra);
        final Integer _tmpSongSizeHq;
        if (_cursor.isNull(_cursorIndexOfSongSizeHq)) {
          _tmpSongSizeHq = null;
        } else {
          _tmpSongSizeHq = _cursor.getInt(_cursorIndexOfSongSizeHq);
        }
        _tmpSong.setSongSizeHq(_tmpSongSizeHq);
        final Integer _tmpSongSizeSq;
        if (_cursor.isNull(_cursorIndexOfSongSizeSq)) {
          _tmpSongSizeSq = null;
        } else {
          _tmpSongSizeSq = _cursor.getInt(_cursorIndexOfSongSizeSq);
        }
        _tmpSong.setSongSizeSq(_tmpSongSizeSq);
        final Integer _tmpSongSizeVinyl;
        if (_cursor.isNull(_cursorIndexOfSongSizeVinyl)) {
          _tmpSongSizeVinyl = null;
        } else {
          _tmpSongSizeVinyl = _cursor.getInt(_cursorIndexOfSongSizeVinyl);
        }
        _tmpSong.setSongSizeVinyl(_tmpSongSizeVinyl);
        final Integer _tmpSongSizeMaster;
        if (_cursor.isNull(_cursorIndexOfSongSizeMaster)) {
          _tmpSongSizeMaster = null;
        } else {
          _tmpSongSizeMaster = _cursor.getInt(_cursorIndexOfSongSizeMaster);
        }
        _tmpSong.setSongSizeMaster(_tmpSongSizeMaster);
        final Integer _tmpSongSizeDolby;
        if (_cursor.isNull(_cursorIndexOfSongSizeDolby)) {
          _tmpSongSizeDolby = null;
        } else {
          _tmpSongSizeDolby = _cursor.getInt(_cursorIndexOfSongSizeDolby);
        }
        _tmpSong.setSongSizeDolby(_tmpSongSizeDolby);
        final Integer _tmpTryBegin;
        if (_cursor.isNull(_cursorIndexOfTryBegin)) {
          _tmpTryBegin = null;
        } else {
          _tmpTryBegin = _cursor.getInt(_cursorIndexOfTryBegin);
        }
        _tmpSong.setTryBegin(_tmpTryBegin);
        final Integer _tmpTryEnd;
        if (_cursor.isNull(_cursorIndexOfTryEnd)) {
          _tmpTryEnd = null;
        } else {
          _tmpTryEnd = _cursor.getInt(_cursorIndexOfTryEnd);
        }
        _tmpSong.setTryEnd(_tmpTryEnd);
        final Integer _tmpCanDownload;
        if (_cursor.isNull(_cursorIndexOfCanDownload)) {
          _tmpCanDownload = null;
        } else {
          _tmpCanDownload = _cursor.getInt(_cursorIndexOfCanDownload);
        }
        _tmpSong.setCanDownload(_tmpCanDownload);
        final Integer _tmpCanPlay;
        if (_cursor.isNull(_cursorIndexOfCanPlay)) {
          _tmpCanPlay = null;
        } else {
          _tmpCanPlay = _cursor.getInt(_cursorIndexOfCanPlay);
        }
        _tmpSong.setCanPlay(_tmpCanPlay);
        final Integer _tmpTryFileSize;
        if (_cursor.isNull(_cursorIndexOfTryFileSize)) {
          _tmpTryFileSize = null;
        } else {
          _tmpTryFileSize = _cursor.getInt(_cursorIndexOfTryFileSize);
        }
        _tmpSong.setTryFileSize(_tmpTryFileSize);
        final Integer _tmpTryPlayable;
        if (_cursor.isNull(_cursorIndexOfTryPlayable)) {
          _tmpTryPlayable = null;
        } else {
          _tmpTryPlayable = _cursor.getInt(_cursorIndexOfTryPlayable);
        }
        _tmpSong.setTryPlayable(_tmpTryPlayable);
        final Integer _tmpTrySize;
        if (_cursor.isNull(_cursorIndexOfTrySize)) {
          _tmpTrySize = null;
        } else {
          _tmpTrySize = _cursor.getInt(_cursorIndexOfTrySize);
        }
        _tmpSong.setTrySize(_tmpTrySize);
        final String _tmpTryUrl;
        if (_cursor.isNull(_cursorIndexOfTryUrl)) {
          _tmpTryUrl = null;
        } else {
          _tmpTryUrl = _cursor.getString(_cursorIndexOfTryUrl);
        }
        _tmpSong.setTryUrl(_tmpTryUrl);
        final Integer _tmpVip;
        if (_cursor.isNull(_cursorIndexOfVip)) {
          _tmpVip = null;
        } else {
          _tmpVip = _cursor.getInt(_cursorIndexOfVip);
        }
        _tmpSong.setVip(_tmpVip);
        final Integer _tmpVipUser;
        if (_cursor.isNull(_cursorIndexOfVipUser)) {
          _tmpVipUser = null;
        } else {
          _tmpVipUser = _cursor.getInt(_cursorIndexOfVipUser);
        }
        _tmpSong.setVipUser(_tmpVipUser);
        final Long _tmpMvId;
        if (_cursor.isNull(_cursorIndexOfMvId)) {
          _tmpMvId = null;
        } else {
          _tmpMvId = _cursor.getLong(_cursorIndexOfMvId);
        }
        _tmpSong.setMvId(_tmpMvId);
        final Integer _tmpRating;
        if (_cursor.isNull(_cursorIndexOfRating)) {
          _tmpRating = null;
        } else {
          _tmpRating = _cursor.getInt(_cursorIndexOfRating);
        }
        _tmpSong.setRating(_tmpRating);
        final String _tmpSingerTag;
        if (_cursor.isNull(_cursorIndexOfSingerTag)) {
          _tmpSingerTag = null;
        } else {
          _tmpSingerTag = _cursor.getString(_cursorIndexOfSingerTag);
        }
        _tmpSong.setSingerTag(_tmpSingerTag);
        final Integer _tmpSongTagType;
        if (_cursor.isNull(_cursorIndexOfSongTagType)) {
          _tmpSongTagType = null;
        } else {
          _tmpSongTagType = _cursor.getInt(_cursorIndexOfSongTagType);
        }
        _tmpSong.setSongTagType(_tmpSongTagType);
        final String _tmpUnplayableMsg;
        if (_cursor.isNull(_cursorIndexOfUnplayableMsg)) {
          _tmpUnplayableMsg = null;
        } else {
          _tmpUnplayableMsg = _cursor.getString(_cursorIndexOfUnplayableMsg);
        }
        _tmpSong.setUnplayableMsg(_tmpUnplayableMsg);
        final Long _tmpLastPlayTime;
        if (_cursor.isNull(_cursorIndexOfLastPlayTime)) {
          _tmpLastPlayTime = null;
        } else {
          _tmpLastPlayTime = _cursor.getLong(_cursorIndexOfLastPlayTime);
        }
        _tmpSong.setLastPlayTime(_tmpLastPlayTime);
        final String _tmpSongGroups;
        if (_cursor.isNull(_cursorIndexOfSongGroups)) {
          _tmpSongGroups = null;
        } else {
          _tmpSongGroups = _cursor.getString(_cursorIndexOfSongGroups);
        }
        _tmpSong.setSongGroups(_tmpSongGroups);
        final Integer _tmpSongMode;
        if (_cursor.isNull(_cursorIndexOfSongMode)) {
          _tmpSongMode = null;
        } else {
          _tmpSongMode = _cursor.getInt(_cursorIndexOfSongMode);
        }
        _tmpSong.setSongMode(_tmpSongMode);
        final Integer _tmpFileType;
        if (_cursor.isNull(_cursorIndexOfFileType)) {
          _tmpFileType = null;
        } else {
          _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
        }
        _tmpSong.setFileType(_tmpFileType);
        final String _tmpSongTime;
        if (_cursor.isNull(_cursorIndexOfSongTime)) {
          _tmpSongTime = null;
        } else {
          _tmpSongTime = _cursor.getString(_cursorIndexOfSongTime);
        }
        _tmpSong.setSongTime(_tmpSongTime);
        final String _tmpSongTheme;
        if (_cursor.isNull(_cursorIndexOfSongTheme)) {
          _tmpSongTheme = null;
        } else {
          _tmpSongTheme = _cursor.getString(_cursorIndexOfSongTheme);
        }
        _tmpSong.setSongTheme(_tmpSongTheme);
        final String _tmpSongThemeColor;
        if (_cursor.isNull(_cursorIndexOfSongThemeColor)) {
          _tmpSongThemeColor = null;
        } else {
          _tmpSongThemeColor = _cursor.getString(_cursorIndexOfSongThemeColor);
        }
        _tmpSong.setSongThemeColor(_tmpSongThemeColor);
        final Integer _tmpBitrate;
        if (_cursor.isNull(_cursorIndexOfBitrate)) {
          _tmpBitrate = null;
        } else {
          _tmpBitrate = _cursor.getInt(_cursorIndexOfBitrate);
        }
        _tmpSong.setBitrate(_tmpBitrate);
        final String _tmpSongTag;
        if (_cursor.isNull(_cursorIndexOfSongTag)) {
          _tmpSongTag = null;
        } else {
          _tmpSongTag = _cursor.getString(_cursorIndexOfSongTag);
        }
        _tmpSong.setSongTag(_tmpSongTag);
        final String _tmpActionJson;
        if (_cursor.isNull(_cursorIndexOfActionJson)) {
          _tmpActionJson = null;
        } else {
          _tmpActionJson = _cursor.getString(_cursorIndexOfActionJson);
        }
        _tmpSong.setActionJson(_tmpActionJson);
        final Integer _tmpSongFlag;
        if (_cursor.isNull(_cursorIndexOfSongFlag)) {
          _tmpSongFlag = null;
        } else {
          _tmpSongFlag = _cursor.getInt(_cursorIndexOfSongFlag);
        }
        _tmpSong.setSongFlag(_tmpSongFlag);
        final Integer _tmpSkipFlag;
        if (_cursor.isNull(_cursorIndexOfSkipFlag)) {
          _tmpSkipFlag = null;
        } else {
          _tmpSkipFlag = _cursor.getInt(_cursorIndexOfSkipFlag);
        }
        _tmpSong.setSkipFlag(_tmpSkipFlag);
        final Double _tmpVolumeGain;
        if (_cursor.isNull(_cursorIndexOfVolumeGain)) {
          _tmpVolumeGain = null;
        } else {
          _tmpVolumeGain = _cursor.getDouble(_cursorIndexOfVolumeGain);
        }
        _tmpSong.setVolumeGain(_tmpVolumeGain);
        final Double _tmpVolumePeak;
        if (_cursor.isNull(_cursorIndexOfVolumePeak)) {
          _tmpVolumePeak = null;
        } else {
          _tmpVolumePeak = _cursor.getDouble(_cursorIndexOfVolumePeak);
        }
        _tmpSong.setVolumePeak(_tmpVolumePeak);
        final Integer _tmpVocalDuration;
        if (_cursor.isNull(_cursorIndexOfVocalDuration)) {
          _tmpVocalDuration = null;
        } else {
          _tmpVocalDuration = _cursor.getInt(_cursorIndexOfVocalDuration);
        }
        _tmpSong.setVocalDuration(_tmpVocalDuration);
        final Integer _tmpSongVersion;
        if (_cursor.isNull(_cursorIndexOfSongVersion)) {
          _tmpSongVersion = null;
        } else {
          _tmpSongVersion = _cursor.getInt(_cursorIndexOfSongVersion);
        }
        _tmpSong.setSongVersion(_tmpSongVersion);
        final Integer _tmpSongType;
        if (_cursor.isNull(_cursorIndexOfSongType)) {
          _tmpSongType = null;
        } else {
          _tmpSongType = _cursor.getInt(_cursorIndexOfSongType);
        }
        _tmpSong.setSongType(_tmpSongType);
        final String _tmpExtraJson;
        if (_cursor.isNull(_cursorIndexOfExtraJson)) {
          _tmpExtraJson = null;
        } else {
          _tmpExtraJson = _cursor.getString(_cursorIndexOfExtraJson);
        }
        _tmpSong.setExtraJson(_tmpExtraJson);
        final List<SongQualityEntity> _tmpSongFileQualities;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfSongFileQualities)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfSongFileQualities);
        }
        _tmpSongFileQualities = __songQualityEntityConverter.fromJson(_tmp);
        _tmpSong.setSongFileQualities(_tmpSongFileQualities);
        final String _tmpSongVideoUrl;
        if (_cursor.isNull(_cursorIndexOfSongVideoUrl)) {
          _tmpSongVideoUrl = null;
        } else {
          _tmpSongVideoUrl = _cursor.getString(_cursorIndexOfSongVideoUrl);
        }
        _tmpSong.setSongVideoUrl(_tmpSongVideoUrl);
        final String _tmpCoverUrl;
        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
          _tmpCoverUrl = null;
        } else {
          _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        }
        _tmpSong.setCoverUrl(_tmpCoverUrl);
        final Integer _tmpSongIndex;
        if (_cursor.isNull(_cursorIndexOfSongIndex)) {
          _tmpSongIndex = null;
        } else {
          _tmpSongIndex = _cursor.getInt(_cursorIndexOfSongIndex);
        }
        _tmpSong.setSongIndex(_tmpSongIndex);
        final String _tmpSongLink;
        if (_cursor.isNull(_cursorIndexOfSongLink)) {
          _tmpSongLink = null;
        } else {
          _tmpSongLink = _cursor.getString(_cursorIndexOfSongLink);
        }
        _tmpSong.setSongLink(_tmpSongLink);
        final String _tmpAlbumSubtitle;
        if (_cursor.isNull(_cursorIndexOfAlbumSubtitle)) {
          _tmpAlbumSubtitle = null;
        } else {
          _tmpAlbumSubtitle = _cursor.getString(_cursorIndexOfAlbumSubtitle);
        }
        _tmpSong.setAlbumSubtitle(_tmpAlbumSubtitle);
        final Long _tmpVipType;
        if (_cursor.isNull(_cursorIndexOfVipType)) {
          _tmpVipType = null;
        } else {
          _tmpVipType = _cursor.getLong(_cursorIndexOfVipType);
        }
        _tmpSong.setVipType(_tmpVipType);
        final Long _tmpDolbyType;
        if (_cursor.isNull(_cursorIndexOfDolbyType)) {
          _tmpDolbyType = null;
        } else {
          _tmpDolbyType = _cursor.getLong(_cursorIndexOfDolbyType);
        }
        _tmpSong.setDolbyType(_tmpDolbyType);
        final String _tmpSubtitle;
        if (_cursor.isNull(_cursorIndexOfSubtitle)) {
          _tmpSubtitle = null;
        } else {
          _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
        }
        _tmpSong.setSubtitle(_tmpSubtitle);
        final String _tmpSongVid;
        if (_cursor.isNull(_cursorIndexOfSongVid)) {
          _tmpSongVid = null;
        } else {
          _tmpSongVid = _cursor.getString(_cursorIndexOfSongVid);
        }
        _tmpSong.setSongVid(_tmpSongVid);
        final String _tmpSlogan;
        if (_cursor.isNull(_cursorIndexOfSlogan)) {
          _tmpSlogan = null;
        } else {
          _tmpSlogan = _cursor.getString(_cursorIndexOfSlogan);
        }
        _tmpSong.setSlogan(_tmpSlogan);
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_cursorIndexOfKey);
        _tmpSong.setKey(_tmpKey);
        final Boolean _tmpSingerShown;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfSingerShown)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfSingerShown);
        }
        _tmpSingerShown = _tmp_1 == null ? null : _tmp_1 != 0;
        _tmpSong.setSingerShown(_tmpSingerShown);
        final String _tmpUnplayableTips;
        if (_cursor.isNull(_cursorIndexOfUnplayableTips)) {
          _tmpUnplayableTips = null;
        } else {
          _tmpUnplayableTips = _cursor.getString(_cursorIndexOfUnplayableTips);
        }
        _tmpSong.setUnplayableTips(_tmpUnplayableTips);
        final String _tmpSongTips;
        if (_cursor.isNull(_cursorIndexOfSongTips)) {
          _tmpSongTips = null;
        } else {
          _tmpSongTips = _cursor.getString(_cursorIndexOfSongTips);
        }
        _tmpSong.setSongTips(_tmpSongTips);
        final Long _tmpSongTipsType;
        if (_cursor.isNull(_cursorIndexOfSongTipsType)) {
          _tmpSongTipsType = null;
        } else {
          _tmpSongTipsType = _cursor.getLong(_cursorIndexOfSongTipsType);
        }
        _tmpSong.setSongTipsType(_tmpSongTipsType);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _tmpSong.setFilePath(_tmpFilePath);
        final Integer _tmpDownloadQuality;
        if (_cursor.isNull(_cursorIndexOfDownloadQuality)) {
          _tmpDownloadQuality = null;
        } else {
          _tmpDownloadQuality = _cursor.getInt(_cursorIndexOfDownloadQuality);
        }
        _tmpSong.setDownloadQuality(_tmpDownloadQuality);
        final Long _tmpAlert;
        if (_cursor.isNull(_cursorIndexOfAlert)) {
          _tmpAlert = null;
        } else {
          _tmpAlert = _cursor.getLong(_cursorIndexOfAlert);
        }
        _tmpSong.setAlert(_tmpAlert);
        _result = new DownloadEntity(_tmpSongIdKey,_tmpDownloadStatus,_tmpQuality,_tmpErrCode,_tmpDownloadUrl,_tmpEkey,_tmpFileDir,_tmpFileName,_tmpTotalFileSize,_tmpCreateTime,_tmpSong);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Object insertAll(final List<DownloadEntity> downloads, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, () -> {
      insertAll$sync(downloads);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object updateDownload(final DownloadEntity download, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, () -> {
      updateDownload$sync(download);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object insertDownload(final DownloadEntity download, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, () -> {
      insertDownload$sync(download);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object deleteDownload(final DownloadEntity download, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, () -> {
      deleteDownload$sync(download);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object getByStatus(final int status, final Continuation<? super List<DownloadEntity>> $completion) {
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), () -> getByStatus$sync(status), $completion);
  }

  @Override
  public Object getAll(final Continuation<? super List<DownloadEntity>> $completion) {
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), () -> getAll$sync(), $completion);
  }

  @Override
  public Object getBySongId(final long songId, final Continuation<? super DownloadEntity> $completion) {
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), () -> getBySongId$sync(songId), $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
