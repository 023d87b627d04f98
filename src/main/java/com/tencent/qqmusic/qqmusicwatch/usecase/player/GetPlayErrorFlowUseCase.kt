/*
 * Exposes the repository's error StateFlow of integer pairs; because it is a StateFlow, new
 * collectors immediately receive the latest pair.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.player

import com.tencent.qqmusicwatch.repo.repository.PlayerRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow

class GetPlayErrorFlowUseCase @Inject constructor(
    val repository: PlayerRepository
) {
    operator fun invoke(): StateFlow<Pair<Int, Int>> {
        return repository.errorFlow
    }
}
