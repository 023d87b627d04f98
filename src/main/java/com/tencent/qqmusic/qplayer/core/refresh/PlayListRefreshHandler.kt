/*
 * Refreshes the player's current play list in the background: it copies the list, gets refreshed
 * entries from SongInfoRefreshHandler, syncs them with the old entries, fills in local file paths,
 * and swaps them into the player. Only the newest refresh runs to the end, because each call
 * cancels the job held in refreshJob. After the swap, if the current song's whole-play status
 * changed, playback stops, and it restarts when it had been playing and the song can still play.
 */
package com.tencent.qqmusic.qplayer.core.refresh

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.utils.syncSongInfoList
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.core.download.DownloadManager
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicsdk.protocol.PlayStateHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object PlayListRefreshHandler {
    private const val TAG = "PlayListRefreshHandler"

    /**
     * Only the most recently launched refresh is kept here, so the next call can cancel it.
     */
    private var refreshJob : Job? = null

    fun refreshList() {
        refreshJob?.cancel()
        refreshJob = AppScope.launch {
            MLog.f(TAG, "start [refresh] ")
            val musicPlayerHelper = MusicPlayerHelper.getInstance()
            // A null or empty play list ends the job without touching the player.
            val oldPlayList = musicPlayerHelper.getPlaySongList() ?: return@launch
            val oldList = oldPlayList.toMutableList()
            if (oldList.isEmpty()) {
                return@launch
            }
            val newList = SongInfoRefreshHandler.refreshPlayList(oldList)
            syncSongInfoList(oldList, newList)
            MLog.f(TAG, "[refresh] new list end")

            // This is a suspension point, so a cancel from a newer refreshList call takes effect
            // here, before the player's list is replaced.
            delay(1)
            MLog.f(TAG, "[refresh] new list is ${newList.size}")

            if (newList.isNotEmpty()) {
                DownloadManager.fillFilePathIfExist(newList)
                // The current song is read before the update, so the comparison uses its old
                // entry.
                val oldCurSongInfo = musicPlayerHelper.getCurSong()
                musicPlayerHelper.updateSongAndInformationInPlayList(newList, 0)
                // the current song's entry in the refreshed list, if any
                val newCurSongInfo = newList.find {
                    oldCurSongInfo != null && it.songId == oldCurSongInfo.songId
                }
                handleCurrentSongPlayStatue(oldCurSongInfo, newCurSongInfo)
            }
        }
    }

    private suspend fun handleCurrentSongPlayStatue(oldSongInfo: SongInfo?, newSongInfo:SongInfo?) {
        val musicPlayerHelper = MusicPlayerHelper.getInstance()
        MLog.r(TAG, "handleCurrentSongPlayStatue ${oldSongInfo?.canPlayWhole()},${newSongInfo?.canPlayWhole()}")
        // Playback is left alone if there is no current song or the refreshed list no longer has
        // it.
        if (oldSongInfo == null || newSongInfo == null) {
            return
        }
        if (oldSongInfo.canPlayWhole() != newSongInfo.canPlayWhole()) {
            // The playing state is read before stop(), because stop() would turn it to false.
            val isPlaying = PlayStateHelper.isPlayingForUI()
            MLog.f(TAG, "handleCurrentSongPlayStatue stop")

            musicPlayerHelper.stop()
            if (newSongInfo.canPlay()) {
                if (isPlaying) {
                    MLog.f(TAG, "handleCurrentSongPlayStatue 1")

                    // CancellationException is rethrown so a newer refresh can still cancel this
                    // wait. Other exceptions are only logged, and the steps below still run.
                    try {
                        delay(500)
                    } catch (cancellation: CancellationException) {
                        throw cancellation
                    } catch (exception: Exception) {
                        MethodCallLogger.logException(exception, "com/tencent/qqmusic/qplayer/core/refresh/PlayListRefreshHandler", "handleCurrentSongPlayStatue")
                    }
                    // Playback restarts only if nothing else started it during the 500 ms wait.
                    if (!PlayStateHelper.isPlayingForUI()) {
                        MLog.f(TAG, "handleCurrentSongPlayStatue 2")
                        musicPlayerHelper.play(0)
                    } else {
                        MLog.f(TAG, "handleCurrentSongPlayStatue 3")
                    }
                }
            }
        }
    }
}
