/*
 * Exposes the repository's play state as a StateFlow of Int codes; new collectors start from the
 * current state.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.player

import com.tencent.qqmusicwatch.repo.repository.PlayerRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow

class GetPlayStateChangeFlowUseCase @Inject constructor(
    val repository: PlayerRepository
) {
    operator fun invoke(): StateFlow<Int> {
        return repository.playStateFlow
    }
}
