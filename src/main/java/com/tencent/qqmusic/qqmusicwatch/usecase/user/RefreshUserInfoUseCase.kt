/*
 * Forwards a refresh request to the repository's refreshUserInfo and returns its result.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.user

import com.tencent.qqmusicwatch.repo.repository.UserInfoRepository
import javax.inject.Inject

class RefreshUserInfoUseCase @Inject constructor(
    val userInfoRepo: UserInfoRepository
) {
    fun refresh() = userInfoRepo.refreshUserInfo()
}
