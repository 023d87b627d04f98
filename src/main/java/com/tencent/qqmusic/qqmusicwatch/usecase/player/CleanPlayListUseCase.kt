package com.tencent.qqmusic.qqmusicwatch.usecase.player

import com.tencent.qqmusicwatch.repo.repository.PlayerRepository
import javax.inject.Inject

class CleanPlayListUseCase @Inject constructor(
    val repository: PlayerRepository
) {
    /**
     * Delegates to clearPlayList. The return only forwards its Unit result.
     */
    operator fun invoke() {
        return repository.clearPlayList()
    }
}
