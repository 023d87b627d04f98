/*
 * Reports the current song's playback position to the server and stores whether the server wants
 * the play list sent next time. It reads song, play time, duration and speed from the player
 * module, builds a ReportListeningMusicReq and sends it through NetworkClient. Request and parse
 * failures are logged and become a response with ret -1. Only a successful reply updates the
 * upload flag, so a failed report leaves the previous flag in place.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.songlist.ReportListeningMusicReq
import com.tencent.qqmusic.qplayer.openapi.network.songlist.ReportListeningMusicRsp

suspend fun OpenApiImpl.uploadCurrentPlayList(isPause: Boolean) {
    // Nothing is reported when no song is current.
    val song = Global.getPlayerModuleApi().currentSongInfo ?: return
    val playTime = Global.getPlayerModuleApi().currentPlayTime
    val duration = Global.getPlayerModuleApi().duration
    // The fifth argument is the remaining time, duration minus play time; for example, a duration
    // of 200000 and a play time of 50000 give 150000.
    val reportListeningMusicReq = ReportListeningMusicReq(
        song.songMid,
        song.songId,
        song.songType,
        isPause,
        duration - playTime,
        duration,
        Global.getPlayerModuleApi().playSpeed.toString(),
        // the play list is only attached when the server asked for it
        if (OpenApiImpl.isNeedUploadPlayList()) getNearbySongs() else null
    )

    val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
    val rsp = try {
        GsonHelper.fromJson(
            NetworkClient.doGetJsonObject(url, reportListeningMusicReq, false, true, 0, "uploadPlayListIfNeed"),
            ReportListeningMusicRsp::class.java
        )
    } catch (e: Exception) {
        if (!LogUtil.isBlackListed("uploadPlayListIfNeed")) {
            QLog.e("NetworkClient", "[doGetString] fail! method: uploadPlayListIfNeed, cmd: ${reportListeningMusicReq.requestCmd}, sign: ${reportListeningMusicReq.reqSign}, err: ", e)
        }
        GsonHelper.fromJson("{}", ReportListeningMusicRsp::class.java).apply {
            this.ret = -1
            this.subRet = -1
            this.errorMsg = when (e) {
                is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                is java.net.SocketTimeoutException -> "接口请求超时: ${e.message}"
                else -> "请求失败: ${e.message}"
            }
        }
    }
    if (rsp.isSuccess) {
        // A needPlayList value of 1 turns the flag on, and any other value turns it off.
        OpenApiImpl.setNeedUploadPlayList(rsp.needPlayList == 1)
    }
}
