/*
 * Reads the repository's playPosition on each call and returns that Long as is.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.player

import com.tencent.qqmusicwatch.repo.repository.PlayerRepository
import javax.inject.Inject

class GetPlayListIdUseCase @Inject constructor(
    val repository: PlayerRepository
) {
    operator fun invoke(): Long {
        return repository.playPosition
    }
}
