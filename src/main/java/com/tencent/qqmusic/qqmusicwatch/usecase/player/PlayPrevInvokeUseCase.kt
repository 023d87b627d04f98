/*
 * Steps back to the previous track through playPrevious, the mirror of PlayNextInvokeUseCase.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.player

import com.tencent.qqmusicwatch.repo.repository.PlayerRepository
import javax.inject.Inject

class PlayPrevInvokeUseCase @Inject constructor(
    val repository: PlayerRepository
) {
    operator fun invoke() {
        repository.playPrevious()
    }
}
