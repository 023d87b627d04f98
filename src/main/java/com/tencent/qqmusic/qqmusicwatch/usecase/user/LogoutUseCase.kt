/*
 * Forwards logout to the repository's logoutAndRefresh call and returns its result.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.user

import com.tencent.qqmusicwatch.repo.repository.UserInfoRepository
import javax.inject.Inject

class LogoutUseCase @Inject constructor(
    val userInfoRepo: UserInfoRepository
) {
    fun logout() = userInfoRepo.logoutAndRefresh()
}
