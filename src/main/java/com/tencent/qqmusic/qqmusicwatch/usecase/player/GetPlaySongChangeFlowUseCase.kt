/*
 * Exposes the repository's songFlow, a StateFlow holding the current SongInfo or null; collectors
 * get the latest value first and then later distinct values.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.player

import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusicwatch.repo.repository.PlayerRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow

class GetPlaySongChangeFlowUseCase @Inject constructor(
    val repository: PlayerRepository
) {
    operator fun invoke(): StateFlow<SongInfo?> {
        return repository.songFlow
    }
}
