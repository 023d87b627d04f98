/*
 * Returns a Boolean from NetworkRepository.isNetworkConnected on each call; this class keeps no
 * state of its own.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.global

import com.tencent.qqmusicwatch.repo.repository.NetworkRepository

import javax.inject.Inject

class IsNetworkAvailableUseCase @Inject constructor(
    val openSdkRepo: NetworkRepository
) {
    fun isNetworkAvailable(): Boolean = openSdkRepo.isNetworkConnected()
}
