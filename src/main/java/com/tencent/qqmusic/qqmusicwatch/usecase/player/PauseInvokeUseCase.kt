/*
 * Pauses by calling the repository's stop, the same call PlayActionInvokeUseCase makes when
 * toggling off.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.player

import com.tencent.qqmusicwatch.repo.repository.PlayerRepository
import javax.inject.Inject

class PauseInvokeUseCase @Inject constructor(
    val repository: PlayerRepository
) {
    suspend operator fun invoke() {
        repository.stop()
    }
}
