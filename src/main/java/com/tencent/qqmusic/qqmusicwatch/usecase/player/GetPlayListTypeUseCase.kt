/*
 * Returns the repository's playIndex, an Int read at call time; nothing here maps it to any list
 * type.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.player

import com.tencent.qqmusicwatch.repo.repository.PlayerRepository
import javax.inject.Inject

class GetPlayListTypeUseCase @Inject constructor(
    val repository: PlayerRepository
) {
    suspend operator fun invoke(): Int {
        return repository.playIndex
    }
}
