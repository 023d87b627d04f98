/*
 * Passes the chosen cash item to the pay repository's purchase and returns nothing, so no purchase
 * result comes back through this call.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.pay

import com.tencent.qqmusicwatch.repo.base.BasePayRepository
import com.tencent.qqmusicwatch.response.WatchCashItem
import javax.inject.Inject

class StartPayUseCase @Inject constructor(
    val repository: BasePayRepository
) {
    suspend operator fun invoke(item: WatchCashItem) {
        repository.purchase(item)
    }
}
