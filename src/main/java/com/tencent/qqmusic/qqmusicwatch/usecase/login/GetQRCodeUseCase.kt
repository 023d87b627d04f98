/*
 * Fetches a login QR code by passing whatever activity the provider currently reports to the login
 * repository, and returns its pair of nullable strings unchanged.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.login

import com.tencent.qqmusicwatch.repo.component.CurrentActivityProvider
import com.tencent.qqmusicwatch.repo.repository.LoginRepository
import javax.inject.Inject

class GetQRCodeUseCase @Inject constructor(
    val loginRepo: LoginRepository,
    val currentActivityProvider: CurrentActivityProvider
) {
    suspend operator fun invoke() : Pair<String?, String?> {
        val currentActivity = currentActivityProvider.getCurrentActivity()
        return loginRepo.getQRCodeUrl(currentActivity)
    }
}
