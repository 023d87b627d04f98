/*
 * Returns the pay repository's PayEvent flow without transforming it, so collectors see exactly
 * what payEvents emits.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.pay

import com.tencent.qqmusicwatch.pay.PayEvent
import com.tencent.qqmusicwatch.repo.base.BasePayRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class GetPayEventFlowUseCase @Inject constructor(
    val repository: BasePayRepository
) {
    suspend operator fun invoke(): Flow<PayEvent> {
        return repository.payEvents()
    }
}
