/*
 * Turns a stored SongEntity into the SDK SongInfo with one long positional constructor call, then
 * sets three more fields as properties. Nested data is rebuilt along the way: singers through
 * SingerEntity.toSinger, quality rows into SongQuality, and the action and extra objects parsed
 * from stored JSON strings with GsonHelper. Nullable columns get defaults where the SongInfo
 * parameter needs them, and positions with no stored column are passed as null. The JvmName fixes
 * the Java class name as SongEntityKt for Java callers.
 */
@file:JvmName("SongEntityKt")

package com.tencent.qqmusiccommon.room.entity

import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.SongQuality
import com.tencent.qqmusic.openapisdk.model.TrackAction
import com.tencent.qqmusic.openapisdk.model.song.SongExtra
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper

/**
 * Arguments must stay in the exact order of SongInfo's constructor; many neighbouring parameters
 * share a type, so a shifted argument can still compile yet fill the wrong field.
 */
fun SongEntity.toSongInfo(): SongInfo {
    // Numeric columns such as albumId, vipType, dolbyType and songTipsType pass through toInt()
    // with 0 for null, so a null albumId becomes album id 0; singerShown falls back to true and
    // the link, subtitle and video URL to an empty string.
    val songInfo =  SongInfo(
            songId,
            songMid,
            songName,
            songTitle,
            albumId?.toInt() ?: 0,
            null,
            albumMid,
            albumName,
            albumPic,
            albumPic150x150,
            albumPic300x300,
            albumPic500x500,
            albumPic800x800,
            copyright,
            genre,
            hot,
            digitalAlbum,
            kSongId,
            kSongMid,
            language,
            publicTime,
            singerId,
            singerMid,
            singerType,
            singers?.map { it.toSinger() } ?: emptyList(),
            songCategory,
            songDesc,
            songH5Flag,
            songH5Url,
            songHash,
            songLyric,
            songLyricTrans,
            songLyricRoma,
            songLyricUrl,
            songMvUrl,
            songOrigin,
            songPlayTime,
            songPlayUrl,
            songPlayUrlStandard,
            songPlayUrlHq,
            songPlayUrlSq,
            songPlayUrlUltra,
            songPlayUrlVinyl,
            songPlayUrlMaster,
            songPlayUrlDolby,
            songSize,
            songSizeStandard,
            songSizeUltra,
            songSizeHq,
            songSizeSq,
            songSizeVinyl,
            songSizeMaster,
            songSizeDolby,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            tryBegin,
            tryEnd,
            canDownload,
            canPlay,
            tryFileSize,
            tryPlayable,
            trySize,
            tryUrl,
            vip,
            vipUser,
            mvId,
            rating,
            singerTag,
            songTagType,
            unplayableMsg,
            lastPlayTime,
            songGroups,
            songMark,
            songMode,
            fileType,
            songTime,
            songTheme,
            songThemeColor,
            bitrate,
            songTag,
            GsonHelper.fromJson(actionJson, TrackAction::class.java),
            songFlag,
            skipFlag,
            volumeGain,
            volumePeak,
            vocalDuration,
            songVersion,
            songType,
            GsonHelper.fromJson(extraJson, SongExtra::class.java),
            songFileQualities?.map {
                // Each stored quality row maps one to one, keeping the entity's qulityType
                // spelling; a null list stays null here, unlike singers, which become an empty
                // list.
                SongQuality(it.qulityType, it.eKey, it.url, it.size, it.streamType)
            },
            null,
            null,
            songVideoUrl ?: "",
            coverUrl,
            songIndex,
            songLink ?: "",
            albumSubtitle ?: "",
            vipType?.toInt() ?: 0,
            dolbyType?.toInt() ?: 0,
            subtitle,
            songVid,
            slogan,
            downloadUrl,
            singerShown ?: true,
            null,
            unplayableTips,
            songTips,
            songTipsType?.toInt() ?: 0
    )
    // filePath, downloadQuality and alert are not constructor parameters, so they are assigned
    // after construction.
    songInfo.filePath = filePath
    songInfo.downloadQuality = downloadQuality
    // A null alert becomes 0; any other value is converted with toInt().
    songInfo.alert = alert?.toInt() ?: 0
    return songInfo
}
