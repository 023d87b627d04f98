/*
 * Holds one song as a Room row, and fromSong fills it from a SongInfo by passing every value by
 * position into the constructor. Room skips the three @Ignore properties, singers, songMark and
 * downloadUrl, so they exist only on an object in memory and are not written to the table. key is
 * the only primary key, and nothing here makes songId unique, so one song can appear in several
 * rows. Where a column is Long, fromSong widens the source value with toLong: albumId, vipType,
 * dolbyType, songTipsType and alert.
 */
package com.tencent.qqmusiccommon.room.entity

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.SongInfo.SongMark
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper

/**
 * A song as the database keeps it: the fields toSongInfo copies into SongInfo, with the action and
 * extra info as JSON text. The singers are stored in their own table (SingerEntity) and are not a
 * column here.
 */
@Entity
data class SongEntity(
    var songId: Long = 0L,
    var songMid: String? = null,
    var songName: String = "",
    var songTitle: String? = null,
    var albumId: Long? = null,
    var albumMid: String? = null,
    var albumName: String? = null,
    var albumPic: String? = null,
    var albumPic150x150: String? = null,
    var albumPic300x300: String? = null,
    var albumPic500x500: String? = null,
    var albumPic800x800: String? = null,
    var copyright: Int? = null,
    var genre: String? = null,
    var hot: Int? = null,
    var digitalAlbum: Int? = null,
    var kSongId: Long? = null,
    var kSongMid: String? = null,
    var language: String? = null,
    var publicTime: String? = null,
    var singerId: Int? = null,
    var singerMid: String? = null,
    var singerType: Int? = null,
    @Ignore
    var singers: List<SingerEntity>? = null,
    var songCategory: String? = null,
    var songDesc: String? = null,
    var songH5Flag: Int? = null,
    var songH5Url: String? = null,
    var songHash: String? = null,
    var songLyric: String? = null,
    var songLyricTrans: String? = null,
    var songLyricRoma: String? = null,
    var songLyricUrl: String? = null,
    var songMvUrl: String? = null,
    var songOrigin: Int? = null,
    var songPlayTime: Int? = null,
    var songPlayUrl: String? = null,
    var songPlayUrlStandard: String? = null,
    var songPlayUrlHq: String? = null,
    var songPlayUrlSq: String? = null,
    var songPlayUrlUltra: String? = null,
    var songPlayUrlVinyl: String? = null,
    var songPlayUrlMaster: String? = null,
    var songPlayUrlDolby: String? = null,
    var songSize: Int? = null,
    var songSizeStandard: Int? = null,
    var songSizeUltra: Int? = null,
    var songSizeHq: Int? = null,
    var songSizeSq: Int? = null,
    var songSizeVinyl: Int? = null,
    var songSizeMaster: Int? = null,
    var songSizeDolby: Int? = null,
    var tryBegin: Int? = null,
    var tryEnd: Int? = null,
    var canDownload: Int? = null,
    var canPlay: Int? = null,
    var tryFileSize: Int? = null,
    var tryPlayable: Int? = null,
    var trySize: Int? = null,
    var tryUrl: String? = null,
    var vip: Int? = null,
    var vipUser: Int? = null,
    var mvId: Long? = null,
    var rating: Int? = null,
    var singerTag: String? = null,
    var songTagType: Int? = null,
    var unplayableMsg: String? = null,
    var lastPlayTime: Long? = null,
    var songGroups: String? = null,
    @Ignore
    var songMark: SongMark? = null,
    var songMode: Int? = null,
    var fileType: Int? = null,
    var songTime: String? = null,
    var songTheme: String? = null,
    var songThemeColor: String? = null,
    var bitrate: Int? = null,
    var songTag: String? = null,
    var actionJson: String = "",
    var songFlag: Int? = null,
    var skipFlag: Int? = null,
    var volumeGain: Double? = null,
    var volumePeak: Double? = null,
    var vocalDuration: Int? = null,
    var songVersion: Int? = null,
    var songType: Int? = null,
    var extraJson: String = "",
    var songFileQualities: List<SongQualityEntity>? = null,
    var songVideoUrl: String? = null,
    var coverUrl: String? = null,
    var songIndex: Int? = null,
    var songLink: String? = null,
    var albumSubtitle: String? = null,
    var vipType: Long? = null,
    var dolbyType: Long? = null,
    var subtitle: String? = null,
    var songVid: String? = null,
    var slogan: String? = null,
    @Ignore
    var downloadUrl: String? = null,
    var singerShown: Boolean? = null,
    var unplayableTips: String? = null,
    var songTips: String? = null,
    var songTipsType: Long? = null,
    var filePath: String? = null,
    var downloadQuality: Int? = null,
    var alert: Long? = null,
    /** The row's place in the stored play list, given on insert: RecentPlayDao ranks and pages by it. */
    @PrimaryKey(autoGenerate = true)
    var key: Long = 0L,
) {
    // @JvmStatic puts fromSong on SongEntity itself, so Java code can call
    // SongEntity.fromSong(song) without going through Companion.
    companion object {
        /** The inverse of toSongInfo: null for a null song; the singers keep the song's id. */
        @JvmStatic
        fun fromSong(song: SongInfo?): SongEntity? = song?.run {
            // Arguments are matched by position, so their order must follow the constructor
            // exactly. If a property is added in the middle of the class, its argument must go at
            // the same place, or later values shift into neighbours of the same type with no
            // compile error. Several SongInfo names differ from the columns they fill: playable
            // goes to canPlay, try30sUrl to tryUrl and userOwnRule to vipUser. Each quality is
            // copied field by field into a SongQualityEntity. key is left out, so it keeps its
            // default of 0 and Room assigns a new one when the row is inserted.
            SongEntity(songId, songMid, songName, songTitle, albumId?.toLong(), albumMid, albumName, albumPic,
                albumPic150x150, albumPic300x300, albumPic500x500, albumPic800x800, copyright, genre, hot,
                digitalAlbum, kSongId, kSongMid, language, publicTime, singerId, singerMid, singerType,
                singerList?.map { SingerEntity(songId).updateFromSinger(it) }, songCategory, songDesc, songH5Flag,
                songH5Url, songHash, songLyric, songLyricTrans, songLyricRoma, songLyricUrl, songMvUrl, songOrigin,
                songPlayTime, songPlayUrl, songPlayUrlStandard, songPlayUrlHq, songPlayUrlSq, songPlayUrlUltra,
                songPlayUrlVinyl, songPlayUrlMaster, songPlayUrlDolby, songSize, songSizeStandard, songSizeUltra,
                songSizeHq, songSizeSq, songSizeVinyl, songSizeMaster, songSizeDolby, tryBegin, tryEnd, canDownload,
                playable, tryFileSize, tryPlayable, trySize, try30sUrl, vip, userOwnRule, mvId, rating, singerTag,
                songTagType, unplayableMsg, lastPlayTime, songGroups, songMark, songMode, fileType, songTime,
                songTheme, songThemeColor, bitrate, songTag, GsonHelper.safeToJson(action), songFlag, skipFlag,
                volumeGain, volumePeak, vocalDuration, songVersion, songType, GsonHelper.safeToJson(extraInfo),
                qualityList?.map { SongQualityEntity(it.qualityType, it.eKey, it.url, it.size, it.streamType) },
                songVideoUrl, coverUrl, songIndex, songLink, albumSubtitle, vipType.toLong(), dolbyType.toLong(),
                subtitle, songVid, slogan, downloadUrl, singerShown, unplayableTips, songTips, songTipsType.toLong(),
                filePath, downloadQuality, alert.toLong())
        }
    }
}
