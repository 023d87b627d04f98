/*
 * Mirrors a player repository's LiveData streams into this view model's own private
 * MutableLiveData fields and exposes them read-only through the IPlayerInfoViewModel properties.
 * The init block subscribes one private observer per repository stream with observeForever. Each
 * observer unwraps the Result, substitutes a fallback value on failure, stores it and logs.
 * Because observeForever is not tied to a lifecycle, releaseResources must be called to detach
 * every observer, or the repository keeps this instance alive. The inherited bind and set methods
 * all throw, so state changes only arrive through the repository.
 */
package com.tencent.qqmusic.openapisdk.playerui.viewmode

import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.playerui.PlayerStyle
import com.tencent.qqmusic.openapisdk.playerui.repository.IPlayerRepository
import com.tencent.qqmusic.openapisdk.playerui.repository.PlayTimeState
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper

class PlayerInfoViewModel(
        tagPrefix: String = "EMPTY",
        val playerRepository: IPlayerRepository
) : MusicBaseViewModel(), IPlayerInfoViewModel {

    // The exposed state is driven by the repository and can't be replaced from outside.
    override fun bindSongInfo(data: LiveData<SongInfo>) {
        throw IllegalAccessException("This property can't be changed")
    }

    override fun bindPlaylist(data: LiveData<List<SongInfo>>) {
        throw IllegalAccessException("This property can't be changed")
    }

    override fun bindPlayPosition(data: LiveData<Int>) {
        throw IllegalAccessException("This property can't be changed")
    }

    override fun bindDuration(data: LiveData<Int>) {
        throw IllegalAccessException("This property can't be changed")
    }

    override fun setPlayMode(mode: Int) {
        throw IllegalAccessException("This property can't be changed")
    }

    override fun bindVolumeLevel(data: LiveData<Int>) {
        throw IllegalAccessException("This property can't be changed")
    }

    override fun setPlayState(state: Int) {
        throw IllegalAccessException("This property can't be changed")
    }

    fun setSpeed(data: LiveData<Pair<Float, Long>>) {
        throw IllegalAccessException("This property can't be changed")
    }

    private val logTag = "$tagPrefix@PlayerInfoViewModel"

    private val currentSong = MutableLiveData<SongInfo?>()
    /**
     * A failed Result clears the current song to null rather than keeping the previous one; the
     * observer is public, so the same instance can be detached from outside.
     */
    val playSongObserver: Observer<Result<SongInfo?>> = Observer { result ->
        currentSong.value = result?.getOrNull()
        MLog.r(logTag, "playSongObserver, new play song ${currentSong.value}")
    }

    override val songInfo: LiveData<SongInfo?>
        get() = currentSong

    private val playMode = MutableLiveData<Int?>()
    /**
     * On failure the mode falls back to 103; a null Result leaves the value null through the safe
     * call.
     */
    private val playModeObserver: Observer<Result<Int>> = Observer { result ->
        playMode.value = result?.getOrDefault(103)
        MLog.r(logTag, "playModeObserver, new play mode ${playMode.value}")
    }

    override fun getPlayMode() = playerRepository.currentIndex

    private val bitrate = MutableLiveData<Int?>()
    private val playBitrateObserver: Observer<Result<Int>> = Observer { result ->
        bitrate.value = result?.getOrDefault(96)
        MLog.r(logTag, "playBitrateObserver, new play bitrate ${bitrate.value}")
    }

    private val playList = MutableLiveData<List<SongInfo>?>()
    private val playListChangeObserver: Observer<Result<List<SongInfo>>> = Observer { result ->
        playList.value = result.getOrNull() ?: ArrayList(0)
        MLog.r(logTag, "playListChangeObserver, new play list size ${playList.value?.size ?: 0}")
    }

    private val playlistType = MutableLiveData<Int?>()
    private val playlistTypeObserver: Observer<Result<Int>> = Observer { result ->
        playlistType.value = result?.getOrDefault(0)
        MLog.r(logTag, "playlistTypeObserver, new playlistType ${playlistType.value}")
    }

    private val playState = MutableLiveData<Int?>()

    override val playingState: LiveData<Int?> get() = playState

    /**
     * Reads the repository directly instead of the cached LiveData, falling back to 0 on failure.
     */
    override fun getPlayState() = playerRepository.player.getOrDefault(0)

    private val playStateObserver: Observer<Result<Int>> = Observer { result ->
        playState.value = result?.getOrDefault(9)
        MLog.r(logTag, "playStateObserver $this new play state ${playState.value}")
    }

    private val progressObserver: Observer<Result<PlayTimeState>> = Observer { result ->
        val newPlayTime = result?.getOrNull() ?: PlayTimeState(0, 0)
        // Read before overwriting so the comparison uses the previous time; with no previous value
        // it counts from 0, so a first update at 2500 ms logs while one at 1500 ms does not.
        val prevTime = playTime.value?.curTime ?: 0L
        playTime.value = newPlayTime
        // Log only when playback moved on by more than two seconds
        if (newPlayTime.curTime - prevTime > 2000) {
            MLog.r(logTag, "progressObserver, new curPlayTime ${playTime.value?.curTime}")
        }
    }

    private val playTime = MutableLiveData<PlayTimeState?>()

    private val albumPic = MutableLiveData<Drawable?>()

    private val playAlbumObserver: Observer<Result<Drawable?>> = Observer { result ->
        albumPic.value = result.getOrNull()
        MLog.r(logTag, "new albumPic ${albumPic.value}")
    }

    private val speed = MutableLiveData<Pair<Float, Long>>()

    private val playSpeedObserver: Observer<Result<Pair<Float, Long>>> = Observer { result ->
        speed.value = result.getOrDefault(Pair(1f, MusicPlayerHelper.getInstance().currentTime))
        MLog.r(logTag, "playSongObserver, new play song ${currentSong.value}")
    }

    private val seekTime = MutableLiveData<Long>()

    private val seekCompleteObserver: Observer<Result<Long>> = Observer { result ->
        seekTime.value = result.getOrDefault(MusicPlayerHelper.getInstance().currentTime)
    }
    /**
     * Kept after every field because observeForever may call an observer at once when the stream
     * already holds a value, and the observers write to the MutableLiveData fields above; like the
     * value setters, it must run on the main thread.
     */
    init {
        playerRepository.currentSong.observeForever(playSongObserver)
        playerRepository.playMode.observeForever(playModeObserver)
        playerRepository.playStatus.observeForever(playStateObserver)
        playerRepository.playlist.observeForever(playListChangeObserver)
        playerRepository.volume.observeForever(playlistTypeObserver)
        playerRepository.playTime.observeForever(progressObserver)
        playerRepository.albumArt.observeForever(playAlbumObserver)
        playerRepository.progress.observeForever(playSpeedObserver)
        playerRepository.duration.observeForever(seekCompleteObserver)
    }

    override val playerStyleLiveData: LiveData<PlayerStyle>
        get() = playerRepository.playerStyleState
    override val playerStyle: PlayerStyle
        get() = playerStyleLiveData.value ?: playerRepository.playerStyle

    override val playTimeState: LiveData<PlayTimeState?>
        get() = playTime

    override val  playTimeMillis: LiveData<Long>
        get() = seekTime

    override val volumeLevel: LiveData<Int?>
        get() = bitrate

    override val playlist: LiveData<List<SongInfo>?>
        get() = playList

    override val duration: LiveData<Int?>
        get() = playState

    override val playPosition: LiveData<Int?>
        get() = playlistType

    override val bufferProgress: LiveData<Int?>
        get() = playMode

    override val coverDrawable: LiveData<Drawable?>
        get() = albumPic

    override val progressInfo: LiveData<Pair<Float, Long>>
        get() = speed

    override val currentSongInfo: SongInfo?
        get() = playerRepository.playerCore.getOrNull()

    override fun releaseResources() {
        // Detaches the same nine observer instances registered in init; removeObserver matches by
        // instance, so the fields must stay unchanged.
        super.releaseResources()
        playerRepository.currentSong.removeObserver(playSongObserver)
        playerRepository.playMode.removeObserver(playModeObserver)
        playerRepository.playStatus.removeObserver(playStateObserver)
        playerRepository.playlist.removeObserver(playListChangeObserver)
        playerRepository.volume.removeObserver(playlistTypeObserver)
        playerRepository.albumArt.removeObserver(playAlbumObserver)
        playerRepository.playTime.removeObserver(progressObserver)
        playerRepository.progress.removeObserver(playSpeedObserver)
        playerRepository.duration.removeObserver(seekCompleteObserver)
    }
}
