package com.tencent.qqmusic.openapisdk.playerui.repository

import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.core.player.MusicEventHandleInterface

/**
 * The player state that the player UI observes. The setters and the attach and bind calls throw
 * IllegalAccessException: the state comes from the player and can't be replaced from outside.
 */
interface IPlayerRepository : MusicEventHandleInterface, IPlayerStyleRepository {

    var playerCore: Result<SongInfo>

    var mediaSession: Result<SongInfo>

    @Throws(IllegalAccessException::class)
    fun attachView(view: Any): Unit = throw IllegalAccessException("attachView is not supported")

    @Throws(IllegalAccessException::class)
    fun bindPlayer(player: Any): Unit = throw IllegalAccessException("bindPlayer is not supported")

    @Throws(IllegalAccessException::class)
    fun unbindPlayer(player: Any): Unit = throw IllegalAccessException("unbindPlayer is not supported")

    var player: Result<Int>

    var currentSong: LiveData<Result<SongInfo?>>

    var albumArt: LiveData<Result<Drawable?>>

    var playlist: LiveData<Result<List<SongInfo>>>

    var playStatus: LiveData<Result<Int>>

    // The current index is a plain int, not LiveData, so its changes cannot be observed through
    // this interface.
    val currentIndex: Int

    var progress: LiveData<Result<Pair<Float, Long>>>

    // Play time has only a getter here, unlike progress and duration, which can also be replaced.
    val playTime: LiveData<Result<PlayTimeState>>

    var volume: LiveData<Result<Int>>

    var duration: LiveData<Result<Long>>

    var playMode: LiveData<Result<Int>>
}
