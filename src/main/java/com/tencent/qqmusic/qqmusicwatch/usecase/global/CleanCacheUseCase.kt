/*
 * Asks the injected OpenSdkRepository to clean its cache, passing the caller's Boolean callback
 * straight through.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.global

import com.tencent.qqmusicwatch.repo.repository.OpenSdkRepository

import javax.inject.Inject

class CleanCacheUseCase @Inject constructor(
    val openSdkRepo: OpenSdkRepository
) {
    fun cleanCache(block: (Boolean) -> Unit) {
        openSdkRepo.cleanCache(block)
    }
}
