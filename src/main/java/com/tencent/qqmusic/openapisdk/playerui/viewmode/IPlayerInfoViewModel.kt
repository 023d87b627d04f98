package com.tencent.qqmusic.openapisdk.playerui.viewmode

import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.playerui.PlayerStyle
import com.tencent.qqmusic.openapisdk.playerui.repository.PlayTimeState

/**
 * The player state for the UI. The bind and set calls throw IllegalAccessException where the
 * state comes from the player and can't be replaced.
 */
interface IPlayerInfoViewModel {
    @Throws(IllegalAccessException::class)
    fun bindDuration(data: LiveData<Int>)

    @Throws(IllegalAccessException::class)
    fun bindPlayPosition(data: LiveData<Int>)

    @Throws(IllegalAccessException::class)
    fun bindPlaylist(data: LiveData<List<SongInfo>>)

    @Throws(IllegalAccessException::class)
    fun bindSongInfo(data: LiveData<SongInfo>)

    @Throws(IllegalAccessException::class)
    fun bindVolumeLevel(data: LiveData<Int>)

    val currentSongInfo: SongInfo?
    val coverDrawable: LiveData<Drawable?>
    val duration: LiveData<Int?>
    val progressInfo: LiveData<Pair<Float, Long>>
    val playTimeMillis: LiveData<Long>
    val playTimeState: LiveData<PlayTimeState?>

    fun getPlayMode(): Int

    fun getPlayState(): Int

    /** The play state as the player reports it, for observers. */
    val playingState: LiveData<Int?>

    val playPosition: LiveData<Int?>
    val playerStyle: PlayerStyle
    val playerStyleLiveData: LiveData<PlayerStyle>
    val playlist: LiveData<List<SongInfo>?>
    val songInfo: LiveData<SongInfo?>
    val volumeLevel: LiveData<Int?>
    val bufferProgress: LiveData<Int?>

    @Throws(IllegalAccessException::class)
    fun setPlayMode(mode: Int)

    @Throws(IllegalAccessException::class)
    fun setPlayState(state: Int)
}
