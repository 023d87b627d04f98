/*
 * Skips to the next track through playNext; behaviour at the end of the list is left to the
 * repository.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.player

import com.tencent.qqmusicwatch.repo.repository.PlayerRepository
import javax.inject.Inject

class PlayNextInvokeUseCase @Inject constructor(
    val repository: PlayerRepository
) {
    operator fun invoke() {
        repository.playNext()
    }
}
