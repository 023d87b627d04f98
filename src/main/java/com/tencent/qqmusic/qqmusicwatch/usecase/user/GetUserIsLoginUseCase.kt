/*
 * Answers whether a user is logged in by asking the repository synchronously.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.user

import com.tencent.qqmusicwatch.repo.repository.UserInfoRepository
import javax.inject.Inject

class GetUserIsLoginUseCase @Inject constructor(
    val userInfoRepo: UserInfoRepository
) {
    fun isLogin(): Boolean = userInfoRepo.isLoggedIn()
}
