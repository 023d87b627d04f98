package com.tencent.qqmusic.qqmusicwatch.usecase.player

import com.tencent.qqmusicwatch.repo.repository.PlayerRepository
import javax.inject.Inject

class PlayActionInvokeUseCase @Inject constructor(
    val repository: PlayerRepository
) {
    operator fun invoke() {
        // Works as a toggle: it stops when playing and otherwise calls play.
        if(repository.isPlaying)
            repository.stop()
        else
            repository.play()
    }
}
