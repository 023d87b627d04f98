/*
 * Forwards a song list and its load-more flag to addToPlayNext, which decides where in the play
 * queue the songs land.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.player

import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusicwatch.repo.repository.PlayerRepository
import javax.inject.Inject

class AddSongListToEndUseCase @Inject constructor(
    val repository: PlayerRepository
) {
    operator fun invoke(list: List<SongInfo>, isLoadMore: Boolean) {
        repository.addToPlayNext(list, isLoadMore);
    }
}
