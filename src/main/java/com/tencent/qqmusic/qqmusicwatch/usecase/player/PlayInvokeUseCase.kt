package com.tencent.qqmusic.qqmusicwatch.usecase.player

import com.tencent.qqmusicwatch.repo.repository.PlayerRepository
import javax.inject.Inject

class PlayInvokeUseCase @Inject constructor(
    val repository: PlayerRepository
) {
    /**
     * Calls play without first checking whether something is already playing.
     */
    suspend operator fun invoke() {
        repository.play()
    }
}
