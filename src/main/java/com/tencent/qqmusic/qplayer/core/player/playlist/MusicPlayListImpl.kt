/*
 * Binds the generic playlist to SongInfo, taking each song's id from songId, and syncs it with the
 * SongInfomation entries held by PlayListManager. findSongInfo finds the SongInfo whose key equals
 * an entry's id and copies the entry's file path and download bit rate onto it, so the list's own
 * objects change in place. In debug mode, when no entry matches or the entry no longer equals the
 * SongInfo converted back through MusicPlayerHelper, both this list and the manager's snapshot are
 * dumped to the console.
 */
package com.tencent.qqmusic.qplayer.core.player.playlist

import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.insight.SDKInsight
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusicsdk.player.playlist.PlayListManager
import com.tencent.qqmusicsdk.protocol.SongInfomation

class MusicPlayListImpl : MusicPlayList<SongInfo>() {

    override fun getSongId(songInfo: SongInfo) = songInfo.songId

    /**
     * 根据PlayListManager中的播放列表 刷新MPlayList中的歌曲信息
     */
    fun convertInfomations(songInfomationList: ArrayList<SongInfomation>) {
        // The returned SongInfo is dropped; the call is made for its side effect of refreshing
        // each matched song's path and bit rate.
        songInfomationList.forEach {
            findSongInfo(it)
        }
    }

    /**
     * 根据SongInfomation 获取 SongInfo
     */
    fun findSongInfo(songInfomation: SongInfomation?): SongInfo? {
        var songInfo: SongInfo? = null
        if (songInfomation != null) {
            songInfo = getSongList().find {
                it.key == songInfomation.id
            }
            if (songInfo != null) {
                // A null path is stored as an empty string, so filePath is never null after a
                // match.
                songInfo.filePath = songInfomation.filePath ?: ""
                songInfo.downloadBitRate = songInfomation.downloadBitRate
                printMusicPlayList(songInfo, songInfomation)
            } else {
                printMusicPlayList(null, songInfomation)
                QLog.e(
                    EDGE_LOG_TAG,
                    "getSongInfoUseSongInfomation can not find songInfo " +
                        "name = ${songInfomation.name}, songId = ${songInfomation.songId}"
                )
            }
        }
        if (songInfo == null) {
            QLog.e(EDGE_LOG_TAG, "getSongInfoUseSongInfomation songInfomation is null")
        }
        return songInfo
    }

    /**
     * 判断是否有必要输出log 当songInfomation和当前歌曲不是指向同一首歌曲时才输出函数
     */
    private fun shouldPrintPlayList(songInfo: SongInfo?, songInfomation: SongInfomation?): Boolean {
        return SDKInsight.config.isDebugMode && isInfomationChanged(songInfo, songInfomation)
    }

    private fun isInfomationChanged(songInfo: SongInfo?, songInfomation: SongInfomation?): Boolean {
        // A missing SongInfo always counts as changed, so a lookup miss always prints in debug
        // mode.
        return songInfo == null ||
                MusicPlayerHelper.toSongInfomation(songInfo) != songInfomation
    }

    private fun printMusicPlayList(songInfo: SongInfo?, songInfomation: SongInfomation?) {
        if (shouldPrintPlayList(songInfo, songInfomation)) {
            ConsolePrinter.logDebug(
                EDGE_LOG_TAG,
                "printMusicPlayListIfNeed songInfo = $songInfo, songInfomation = $songInfomation"
            )
            for (songInfo in getSongList()) {
                ConsolePrinter.logDebug(
                    EDGE_LOG_TAG,
                    "printMusicPlayListIfNeed songInfo = $songInfo\n"
                )
            }
            // The snapshot or its list may be null, and then only this list's songs are printed.
            val snapShot = PlayListManager.getInstance().getPlayListSnapshot()
            snapShot?.getPlayList()?.forEach {
                ConsolePrinter.logDebug(
                    EDGE_LOG_TAG,
                    "printMusicPlayListIfNeed songInfomation = $it\n"
                )
            }
        }
    }

    companion object {
        const val EDGE_LOG_TAG = "MusicPlayListImpl-Edge"
    }
}
