/*
 * Converts SongInfomation protocol objects into SongInfo models, either by copying fields directly
 * or by delegating to MusicPlayerHelper; the list form uses the delegating conversion.
 */
package com.tencent.qqmusic.qplayer.core.player

import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusicsdk.protocol.SongInfomation

fun SongInfomation.toSongInfo(): SongInfo? {
    // name, songMediaMid and albumPMId are forced non-null with !!, so a null in any of them
    // throws; duration is integer-divided by 1000, so 215999 becomes 215; version fills both
    // version and songVersion.
    return SongInfo(
        songId = songId,
        songMid = songMid,
        songName = name!!,
        albumId = albumId.toInt(),
        albumMid = albumMid,
        albumName = albumName,
        singerName = singerName,
        duration = (duration / 1000).toInt(),
        tryBegin = tryPlayStart,
        tryEnd = tryPlayEnd,
        fileType = type,
        version = version,
        songMediaMid = songMediaMid!!,
        albumPMId = albumPMId!!,
        songVersion = version,
        downloadBitRate = downloadBitRate,
        trace = trace,
        tjReport = tjReport,
        playPath = playPath,
        ext = ext,
        needEncrypt = isNeedEncrypt,
        eKey = ekey,
        url = url,
        volumeGain = volumeGain,
        volumePeak = volumePeak
    ).also {
        // filePath is assigned after construction instead of being passed to the constructor.
        it.filePath = filePath
    }
}

fun SongInfomation.toResolvedSongInfo(): SongInfo? {
    return MusicPlayerHelper.getInstance().toSongInfo(this)
}

fun List<SongInfomation>.toSongInfoList(): List<SongInfo> {
    // Songs whose conversion returns null are dropped, so the result can be shorter than the
    // input.
    return mapNotNull { it.toResolvedSongInfo() }.toList()
}
