/*
 * Wraps the SDK player API so callers can send playback commands and watch playback through state
 * flows. Commands and the list, index, position and playing getters go straight to the lazily
 * fetched PlayerApi or to MusicPlayerHelper, with nothing cached here. Once the SDK reports that
 * init has ended, a media event listener reads song-change, play-error and play-state events from
 * their Bundle. It pushes them into the three private flows on a background launch, and read-only
 * views of those flows are public.
 */
package com.tencent.qqmusicwatch.repo.repository

import android.os.Bundle
import android.os.Parcelable
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusic.openapisdk.core.player.IMediaEventListener
import com.tencent.qqmusic.openapisdk.core.player.PlayerApi
import com.tencent.qqmusic.openapisdk.model.PlayParam
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusicwatch.scope.WatchScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class PlayerRepository {

    val api: PlayerApi get() = apiLazy.value

    /**
     * The lookup waits until first use, whether that comes from the api getter or from the init
     * callback.
     */
    private val apiLazy = lazy { OpenApiSDK.getPlayerApi() }

    val playPosition: Long get() = MusicPlayerHelper.getInstance().getPlayListTime()

    val playIndex: Int get() = MusicPlayerHelper.getInstance().getPlayListType()

    val playList: List<SongInfo> get() = api.getPlayList()

    private val _songFlow = MutableStateFlow<SongInfo?>(null)

    private val _playStateFlow = MutableStateFlow<Int>(0)

    /**
     * Holds the last error as a code to subcode pair, starting at 0 to 0. A StateFlow skips a
     * value equal to its current one, so the same error pair twice in a row reaches collectors
     * only once.
     */
    private val _errorFlow = MutableStateFlow(0 to 0)

    val errorFlow: StateFlow<Pair<Int, Int>> get() = _errorFlow.asStateFlow()

    /** PlayerState */
    val playStateFlow: StateFlow<Int> get() = _playStateFlow.asStateFlow()

    val songFlow: StateFlow<SongInfo?> get() = _songFlow.asStateFlow()

    val isPlaying: Boolean get() = api.isPlaying()

    fun addToPlayNext(songInfo: List<SongInfo>, insertToCursor: Boolean) {
        api.addToNext(songInfo, insertToCursor)
    }

    fun clearPlayList() {
        api.clearPlayList()
    }

    fun playNext() {
        api.next()
    }

    fun playPrevious() {
        api.prev()
    }

    fun resume() {
        api.resume()
    }

    fun setPlayList(songInfo: List<SongInfo>, playMode: Int, position: Long) {
        api.setPlayList(songInfo, -1, playMode, position)
    }

    fun stop() {
        api.pause(true)
    }

    fun play() {
        api.play()
    }

    /**
     * The start index is where song sits in songs, or 0 when song is null. A song that is not in
     * the list gives -1 from indexOf. position is passed both as a Long and cut down with toInt.
     */
    fun playSongs(song: SongInfo?, songs: List<SongInfo>, positionId: Int, position: Long): Int {
        return api.playSongs(
            PlayParam(positionId, position, songs, song?.let { songs.indexOf(it) } ?: 0, 103, position.toInt(), true)
        )
    }

    fun seekTo(position: Long) {
        api.seekToPlay(position)
    }

    /**
     * Sits after the fields it uses, so apiLazy and the flows already exist when the callback
     * runs. Events sent before SDK init ends are never seen.
     */
    init {
        OpenApiSDK.addInitEndCallback(object : OpenApiSDK.InitEndCallback {
            override fun onInitEnd() {
                apiLazy.value.registerEventListener(
                    object : IMediaEventListener {
                        override fun onEvent(event: String, arg: Bundle) {
                            WatchScope.launchBG {
                                when (event) {
                                    "API_EVENT_PLAY_SONG_CHANGED" -> {
                                        // A missing key, or a value of another type, becomes null
                                        // through the safe cast and clears the current song.
                                        _songFlow.emit(arg.getParcelable<Parcelable>("playSong") as? SongInfo)
                                    }
                                    "API_EVENT_SONG_PLAY_ERROR" -> {
                                        val code = arg.getInt("code")
                                        val subCode = arg.getInt("subcode")
                                        _errorFlow.emit(code to subCode)
                                    }
                                    "API_EVENT_PLAY_STATE_CHANGED" -> {
                                        val state = arg.getInt("playState")
                                        _playStateFlow.emit(state)
                                    }
                                }
                            }
                        }

                    })
            }
        })
    }
}
