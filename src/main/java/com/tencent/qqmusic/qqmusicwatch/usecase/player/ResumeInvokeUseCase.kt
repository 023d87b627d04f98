package com.tencent.qqmusic.qqmusicwatch.usecase.player

import com.tencent.qqmusicwatch.repo.repository.PlayerRepository
import javax.inject.Inject

/**
 * Called as a function; forwards to the repository's resume with no arguments.
 */
class ResumeInvokeUseCase @Inject constructor(val repository: PlayerRepository) {
    operator fun invoke() {
        repository.resume()
    }
}
