/*
 * Returns integer result codes for whether a song, the play list or the current song may be
 * played, where 0 means playable. In IPC mode each of the three Int checks returns 0 at once. A
 * song that fails canPlay can still pass when the special-need proxy from the playback bridge
 * accepts it.
 */
package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.utils.IPCSdkManager
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper

object PlayPermissionCheckHandle {

    /**
     * 检查歌曲本身是否可播放
     */
    fun checkSongPlayable(songInfo: SongInfo?): Int {
        if (IPCSdkManager.getUseIpc()) {
            return 0
        }
        if (songInfo == null) {
            return 6
        }
        return if (songInfo.canPlay() || shouldBypassBlockBeforePlay(songInfo)) 0 else 201
    }

    /**
     * 检查播放列表是否可播放
     *
     * @return 返回0 表示可播放，否则，不可播放
     */
    fun checkPlayList(mPlayList: List<SongInfo?> = MusicPlayerHelper.getInstance().getPlaySongList(), simpleCheck: Boolean = true): Int {
        if (IPCSdkManager.getUseIpc()) {
            return 0
        }
        // The simple check also requires the player service to be open, returning 35 before the
        // list is looked at; the full check only tests for an empty list.
        return if (simpleCheck) {
            if (!QQMusicServiceHelper.isPlayerServiceOpen()) {
                35
            } else if (mPlayList.isEmpty()) {
                7
            } else {
                0
            }
        } else {
            if (mPlayList.isEmpty()) 7 else 0
        }
    }

    /**
     * 检查当前歌曲是否可播放
     */
    fun checkCurrentSongPlayable(currentSong: SongInfo?): Int {
        val ret = checkPlayList()
        if (ret != 0) {
            return ret
        }
        // The player's current song only has to be non-null; the permission test runs on the
        // currentSong argument.
        val songInfo = MusicPlayerHelper.getInstance().getPlaySong()
        return when {
            IPCSdkManager.getUseIpc() -> 0
            songInfo == null -> 6
            currentSong == null -> 6
            else -> if (currentSong.canPlay() || shouldBypassBlockBeforePlay(currentSong)) 0 else 201
        }
    }

    fun shouldBypassBlockBeforePlay(songInfo: SongInfo?): Boolean {
        if (songInfo == null) {
            return false
        }
        // Songs that toSongInfomation cannot convert are never bypassed.
        if (MusicPlayerHelper.toSongInfomation(songInfo) == null) {
            return false
        }

        // A missing bridge or proxy gives false, and any exception is logged and also gives false.
        return try {
            var checker = Global.getPlaybackBridgeApi()?.getSpecialNeedProxy()
            checker?.canPlaySong(songInfo) ?: false
        } catch (ignored: Exception) {
            MethodCallLogger.logException(
                ignored, "com/tencent/qqmusic/qplayer/core/PlayPermissionCheckHandle", "shouldBypassBlockBeforePlay"
            )
            false
        }
    }
}
