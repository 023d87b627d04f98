/*
 * Suspending wrapper that passes a seek position straight to PlayerRepository.seekTo, with no
 * checks or changes.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.player

import com.tencent.qqmusicwatch.repo.repository.PlayerRepository
import javax.inject.Inject

class SeekToPlayUseCase @Inject constructor(val repository: PlayerRepository) {
    suspend fun seekTo(position: Long) {
        repository.seekTo(position)
    }
}
