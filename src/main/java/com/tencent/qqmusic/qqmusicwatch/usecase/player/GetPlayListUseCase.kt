/*
 * Returns the repository's current playList of SongInfo as is, with no filtering or sorting
 * applied here.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.player

import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusicwatch.repo.repository.PlayerRepository
import javax.inject.Inject

class GetPlayListUseCase @Inject constructor(
    val repository: PlayerRepository
) {
    operator fun invoke(): List<SongInfo> {
        return repository.playList
    }
}
