package com.tencent.qqmusic.qplayer.core.internal

import android.os.Bundle
import android.text.format.DateUtils

import com.tencent.qqmusic.openapisdk.androidtest.Generated
import com.tencent.qqmusic.openapisdk.business_common.player.BlockManage
import com.tencent.qqmusic.openapisdk.business_common.songurl.SongUrlManager
import com.tencent.qqmusic.openapisdk.core.player.IMediaEventListener
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.PlayerManagerImpl
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.qplayer.core.player.datastore.PlayerDataStoreManager
import com.tencent.qqmusic.qplayer.core.report.ActionType
import com.tencent.qqmusic.qplayer.core.report.ContentType
import com.tencent.qqmusic.qplayer.core.report.PlayBusinessReport
import com.tencent.qqmusic.qplayer.core.report.PlayErr
import com.tencent.qqmusic.qplayer.core.report.PlayReport
import kotlinx.coroutines.launch

class InternalEvent(val player: PlayerManagerImpl): IMediaEventListener {

    /*
    * 是否需要上报切歌逻辑，两种状态：
    *     1.当前正常播放完成，需要上报
    *     2.用户中间调用主动切歌，比如机器人，不需要上报
    */
    private var nextChangeSongIsAutoFinal: Boolean = false

    /*
    * 最近一次收到的播放状态
    */
    var playState: Int = 0

    var playSong: SongInfo? = null

    override fun onEvent(event: String, arg: Bundle) {
        when(event) {
            "API_EVENT_SONG_PLAY_ERROR" -> {

                AppScope.launch {

                    val code = arg.getInt("code")
                    val subcode = arg.getInt("subcode")
                    val songInfo = player.currentSongInfo

                    PlayBusinessReport(player, songInfo, code, "subcode=$subcode", "API_EVENT_SONG_PLAY_ERROR").report()
                }

            }

            "API_EVENT_PLAY_SONG_CHANGED" -> {

                // old val
                val nextChangeSongIsAutoFinal = this.nextChangeSongIsAutoFinal
                // new val
                this.nextChangeSongIsAutoFinal = false
                // update playSong
                playSong = arg.getParcelable("playSong")

                AppScope.launch {

                    val playSong: SongInfo? = arg.getParcelable("playSong")

                    if (playSong?.canOnlyPlayTry() == true) {
                        BlockManage.INSTANCE.markBlockId(1)
                    }

                    if (nextChangeSongIsAutoFinal) { //上一首曲子正常播放完成
                        PlayBusinessReport(player, playSong, 0, "", "API_EVENT_PLAY_SONG_CHANGED").report()
                    }

                }

                PlayerDataStoreManager.apply {
                    setLastPlayerState(getCurrentPlayerState())
                }

                SongUrlManager.onSongChange()
            }

            "API_EVENT_PLAY_MODE_CHANGED" -> {
                PlayerDataStoreManager.apply {
                    setLastPlayerState(getCurrentPlayerState())
                }
            }

            "API_EVENT_PLAY_STATE_CHANGED" -> {
                playState = arg.getInt("playState")
                if (playState == 7) {
                    nextChangeSongIsAutoFinal = true
                }
            }

            "API_EVENT_PLAY_LIST_CHANGED" -> {

                PlayerDataStoreManager.apply {
                    val list = MusicPlayerHelper.getInstance().getPlaySongList()
                    storePlayList(list)
                }

            }
        }
    }

    @Generated
    fun reportPlaySong(bundle: Bundle?, info: SongInfo?) {
        val preSongInfo = player.preSongInfo

        val playListType = MusicPlayerHelper.getInstance().playListType

        val sourceType = when (playListType) { // 播放来源
            11 -> 1
            16 -> 2
            else -> 0
        }

        val currentPlayTime = player.currentPlayTime

        // 切歌开始播放
        if (info?.canPlay() == true) {
            if (info.canPlayWhole()) {
                PlayReport(
                    player, ActionType.StartPlay, ContentType.Song,
                    song = info, sourceType = sourceType, playDuration = currentPlayTime
                ).report()

            } else { // 试听
                PlayReport(
                    player, ActionType.StartTryPlay, ContentType.Song,
                    song = info, sourceType = sourceType,
                    playDuration = currentPlayTime
                ).report()
            }

            QLog.i(
                TAG,
                "[reportPlaySong] start:${info.songName}, id:${info.songId}"
            )
        } else if (info != null) {

            PlayReport(
                player, ActionType.StartPlay, ContentType.Song,
                song = info, sourceType = sourceType,
                playDuration = currentPlayTime, err = PlayErr(info.unplayableCode ?: 0, info.unplayableMsg ?: "")
            ).report()

            QLog.i(
                TAG,
                "[reportPlaySong] start err:${info.songName}, id:${info.songId}, ${info.unplayableMsg ?: ""}"
            )
        }


        //切歌结束播放
        val playTime =
            ((preSongInfo?.duration() ?: 0) * DateUtils.SECOND_IN_MILLIS)

        if (preSongInfo?.canPlay() == true) {

            if (preSongInfo?.canPlayWhole() == true) {

                PlayReport(
                    player, ActionType.EndPlay, ContentType.Song,
                    song = preSongInfo, sourceType = sourceType,
                    playDuration = playTime
                ).report()

            } else { // 试听
                PlayReport(
                    player, ActionType.EndTryPlay, ContentType.Song,
                    song = preSongInfo, sourceType = sourceType,
                    playDuration = playTime
                ).report()
            }

            QLog.i(
                TAG,
                "[reportPlaySong] end:${preSongInfo?.songName}, id:${preSongInfo?.songId}, time:$playTime"
            )
        } else if (preSongInfo != null) {
            
            PlayReport(
                player, ActionType.EndPlay, ContentType.Song,
                song = preSongInfo, sourceType = sourceType,
                playDuration = playTime, err = PlayErr(preSongInfo?.unplayableCode ?: 0, preSongInfo?.unplayableMsg ?: "")
            ).report()

            QLog.i(
                TAG,
                "[reportPlaySong] end err:${preSongInfo?.songName}, id:${preSongInfo?.songId}, ${preSongInfo?.unplayableMsg ?: ""}"
            )
        }
    }

    companion object {
        const val TAG = "InternalEvent"
    }
}
