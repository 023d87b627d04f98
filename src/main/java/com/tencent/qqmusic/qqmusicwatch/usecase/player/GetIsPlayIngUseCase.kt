/*
 * Reads the repository's isPlaying flag on each call, so the answer is a snapshot, not a stream.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.player

import com.tencent.qqmusicwatch.repo.repository.PlayerRepository
import javax.inject.Inject

class GetIsPlayIngUseCase @Inject constructor(
    val repository: PlayerRepository
) {
    operator fun invoke(): Boolean {
        return repository.isPlaying
    }
}
