/*
 * Exposes the repository's user info flow, whose values may be null, as a stream callers can
 * collect.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.user

import com.tencent.qqmusicwatch.WatchUserInfo
import com.tencent.qqmusicwatch.repo.repository.UserInfoRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class GetUserInfoUseCase @Inject constructor(
    val userInfoRepo: UserInfoRepository
) {
    fun observeUserInfo(): Flow<WatchUserInfo?> = userInfoRepo.userInfoFlow
}
