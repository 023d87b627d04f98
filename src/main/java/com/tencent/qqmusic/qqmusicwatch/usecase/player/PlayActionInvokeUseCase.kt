package com.tencent.qqmusic.qqmusicwatch.usecase.player

import com.tencent.qqmusicwatch.repo.repository.PlayerRepository
import javax.inject.Inject

class PlayActionInvokeUseCase @Inject constructor(
    val repository: PlayerRepository
) {
    operator fun invoke() {
        // Works as a toggle: it stops when playing and otherwise calls play2.
        if(repository.isPlaying2())
            repository.stop()
        else
            repository.play2()
    }
}
