/*
 * Exposes the OpenSdkRepository config StateFlow; its current WatchConfig may be null, and
 * collectors see later updates.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.global

import com.tencent.qqmusicwatch.config.WatchConfig
import com.tencent.qqmusicwatch.repo.repository.OpenSdkRepository

import javax.inject.Inject

import kotlinx.coroutines.flow.StateFlow

class GetConfigUseCase @Inject constructor(
    val openSdkRepo: OpenSdkRepository
) {

    fun getConfigFlow(): StateFlow<WatchConfig?> = openSdkRepo.configFlow
}
