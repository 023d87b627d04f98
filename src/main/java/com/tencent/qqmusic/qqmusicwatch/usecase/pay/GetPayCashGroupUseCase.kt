/*
 * Fetches the pay group from the network repository and returns it as is, null included, with no
 * caching or retry.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.pay

import com.tencent.qqmusicwatch.repo.repository.NetworkRepository
import com.tencent.qqmusicwatch.response.WatchCashBody
import javax.inject.Inject

class GetPayCashGroupUseCase @Inject constructor(
    val networkRepository: NetworkRepository
) {
    suspend operator fun invoke(): WatchCashBody? {
        return networkRepository.getPayGroup()
    }
}
