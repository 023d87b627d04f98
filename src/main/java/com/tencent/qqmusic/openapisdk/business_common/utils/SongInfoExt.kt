/*
 * Extension helpers on SongInfo and SongQuality. They map quality types to bit rates, ask
 * SongQualityManager about a song's qualities, switches and links, and read per-quality download
 * switches. The sync helpers fetch fresh song info through the open api module, blocking the
 * caller for up to fifteen seconds. They then copy local-only fields from the old songs onto the
 * fresh ones through mergeLocalSong.
 */
@file:JvmName("SongInfoExtKt")

package com.tencent.qqmusic.openapisdk.business_common.utils

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.config.SongQualityManager
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.SongQuality
import com.tencent.qqmusic.openapisdk.model.util.SongSwitch
import java.net.NetworkInterface
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

private const val TAG = "SongInfoExt"
private const val SYNC_FETCH_TIMEOUT_SECONDS = 15L

/** 音质对应的码率 */
fun SongQuality.toBitRate(): Int = when (qualityType) {
    0 -> 24
    4 -> 96
    5 -> 192
    6, 21, 22 -> 700
    12 -> 4000
    13, 19 -> 2400
    15 -> 4500
    16 -> 640
    17 -> 4800
    18 -> 5500
    20 -> 2500
    23 -> 4200
    // Any type not listed, for example 1, gets 96, the same as type 4.
    24 -> 4100
    else -> 96
}

fun SongQuality.getBitRate(): Int = toBitRate()

/** 歌曲有该音质 */
fun SongInfo.hasSongQuality(quality: Int): Boolean = SongQualityManager.hasQuality(this, quality)

/** 歌曲有该音质且开关打开 */
fun SongInfo.hasQualityAvailable(quality: Int): Boolean =
    SongQualityManager.hasQuality(this, quality) && SongQualityManager.isQualitySwitchOn(this, quality)

/** 歌曲有该音质的播放链接 */
fun SongInfo.hasQualityLink(quality: Int): Boolean = SongQualityManager.hasPlayableLink(this, quality, true)

/** onlyMain: 只看链接, 否则按开关判断 */
fun hasLink(songInfo: SongInfo, quality: Int, onlyMain: Boolean): Boolean =
    SongQualityManager.hasPlayableLink(songInfo, quality, onlyMain)

fun SongInfo.getSongStreamInfoExtra(quality: Int): Boolean = hasQualityLink(quality)

fun isWanos(songInfo: SongInfo): Boolean = SongQualityManager.hasQuality(songInfo, 17)

fun isWanosSong(songInfo: SongInfo): Boolean = isWanos(songInfo) && SongQualityManager.isQualitySwitchOn(songInfo, 17)

fun isMasterSr(songInfo: SongInfo): Boolean = SongQualityManager.hasQuality(songInfo, 19)

fun canDownloadQuality(songInfo: SongInfo, quality: Int): Boolean {
    // A song with no action or no switch value can download no quality.
    val switch = songInfo.action?.switch ?: return false
    return when (quality) {
        // Types 4 and 0 share the normal switch, and 18 and 19 share the master-tape one. Any
        // other type, such as 16 or 17, gives false.
        4, 0 -> SongSwitch.isSwitchEnable(switch, SongSwitch.SONG_SWITCH_DOWNLOAD_NORMAL)
        5 -> SongSwitch.isSwitchEnable(switch, SongSwitch.SONG_SWITCH_DOWNLOAD_HQ)
        6 -> SongSwitch.isSwitchEnable(switch, SongSwitch.SONG_SWITCH_DOWNLOAD_SQ)
        13 -> SongSwitch.isSwitchEnable(switch, SongSwitch.SONG_SWITCH_DOWNLOAD_HR)
        12 -> SongSwitch.isSwitchEnable(switch, SongSwitch.SONG_SWITCH2_DOWNLOAD_DOLBY)
        15 -> SongSwitch.isSwitchEnable(switch, SongSwitch.SONG_SWITCH2_DOWNLOAD_GALAXY)
        20 -> SongSwitch.isSwitchEnable(switch, SongSwitch.SONG_SWITCH2_DOWNLOAD_VINYL)
        18, 19 -> SongSwitch.isSwitchEnable(switch, SongSwitch.SONG_SWITCH2_DOWNLOAD_MASTER_TAPE)
        else -> false
    }
}

/** 拷贝一份, 供缓存使用, 之后对原歌曲的修改不影响缓存 */
fun SongInfo.copySongInfo(): SongInfo = copy().also {
    // These four fields are set again after copy(), so the cached copy keeps them either way.
    it.filePath = filePath
    it.downloadQuality = downloadQuality
    it.alert = alert
    it.canDownloadGrade = canDownloadGrade
}

/** 把本地歌曲的下载信息和来源带到新取到的歌曲上 */
fun SongInfo.mergeLocalSong(local: SongInfo?) {
    local ?: return
    // Each field is taken from local only when this song lacks it, so fetched values win.
    // canDownloadGrade is an OR, true if either song has it.
    if (filePath.isNullOrEmpty()) filePath = local.filePath
    if (downloadQuality == null) downloadQuality = local.downloadQuality
    if (extraInfo == null) extraInfo = local.extraInfo
    if (songToken.isNullOrEmpty()) songToken = local.songToken
    canDownloadGrade = canDownloadGrade || local.canDownloadGrade
}

/** 用新列表中同一首歌的信息替换旧列表中的歌曲 */
fun syncSongInfoList(oldList: MutableList<SongInfo>, newList: List<SongInfo>?) {
    if (newList.isNullOrEmpty()) return
    val byId = newList.associateBy { it.songId }
    for (i in oldList.indices) {
        // Old entries with no match stay as they are. Matched ones are replaced by the fresh
        // object after it takes over their local fields.
        val fresh = byId[oldList[i].songId] ?: continue
        fresh.mergeLocalSong(oldList[i])
        oldList[i] = fresh
    }
}

fun syncSongInfo(oldList: MutableList<SongInfo>, newList: List<SongInfo>?) = syncSongInfoList(oldList, newList)

/** 按 id 同步拉取歌曲信息, 失败或超时返回空列表 */
fun batchGetSongInfoListWithId(ids: List<Long>): List<SongInfo> {
    if (ids.isEmpty()) return emptyList()
    var result: List<SongInfo> = emptyList()
    val latch = CountDownLatch(1)
    Global.getOpenApiModule().fetchSongInfoBatchUrl(ids, null) { resp ->
        if (resp.isSuccess()) result = resp.data ?: emptyList() else MLog.e(TAG, "batchGetSongInfoListWithId fail: ${resp.errorMsg}")
        // Counted down on success and on failure alike, so the wait ends as soon as any response
        // arrives.
        latch.countDown()
    }
    // The await result is not checked, so after a timeout or a failed response the caller gets an
    // empty list either way.
    latch.await(SYNC_FETCH_TIMEOUT_SECONDS, TimeUnit.SECONDS)
    return result
}

fun batchGetSongInfoList(songs: List<SongInfo>): List<SongInfo> = batchGetSongInfoListWithId(songs.map { it.songId })

/** 以当前用户身份重新拉取歌曲信息; 拉取失败时返回原列表 */
fun refreshSelfNew(songs: List<SongInfo>?): List<SongInfo> {
    if (songs.isNullOrEmpty()) return emptyList()
    val fresh = batchGetSongInfoList(songs)
    // An empty fetch, whether from failure, timeout or no songs found, gives the caller its own
    // list back.
    if (fresh.isEmpty()) return songs
    // Each fresh song takes local fields from the first old song with the same id. Songs the
    // server did not return are left out.
    return fresh.onEach { song -> song.mergeLocalSong(songs.firstOrNull { it.songId == song.songId }) }
}

@JvmName("refreshSelfNewList")
fun List<SongInfo>.refreshSelfNew(): List<SongInfo> = refreshSelfNew(this)

/** 本机的第一个非回环 IPv4 地址 */
fun getIpAddress(): String? = try {
    // Addresses whose text contains ':' are IPv6 and are skipped. Null comes back when nothing
    // matches or the interface list is null.
    NetworkInterface.getNetworkInterfaces()?.toList()?.flatMap { it.inetAddresses.toList() }
        ?.firstOrNull { !it.isLoopbackAddress && it.hostAddress?.contains(':') == false }?.hostAddress
} catch (e: Exception) {
    MLog.e(TAG, "getIpAddress", e)
    null
}
