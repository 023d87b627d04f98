package com.tencent.qqmusic.qqmusicwatch.usecase.player

import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusicwatch.repo.repository.PlayerRepository
import javax.inject.Inject

class PlaySongListUseCase @Inject constructor(
    val repository: PlayerRepository
) {
    /**
     * currentSong may be null and songIndex is not range-checked here. All four arguments go to
     * playSongs, and its Int is returned.
     */
    suspend operator fun invoke(
        currentSong: SongInfo?,
        songList: List<SongInfo>,
        songIndex: Int,
        playPosition: Long
    ): Int {
        return repository.playSongs(
            currentSong,
            songList,
            songIndex,
            playPosition
        )
    }

}
