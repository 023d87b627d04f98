/*
 * Delegates every call to NetworkRepository.isWifiConnected, so the answer is fetched fresh and
 * never cached here.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.global

import com.tencent.qqmusicwatch.repo.repository.NetworkRepository

import javax.inject.Inject

class IsWiFiAvailableUseCase @Inject constructor(
    val openSdkRepo: NetworkRepository
) {

    fun isWiFiAvailable(): Boolean = openSdkRepo.isWifiConnected()
}
