/*
 * Passes through ApkMsgRepository's errors SharedFlow, whose items are pairs of two nullable
 * strings; either half may be null.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.global

import com.tencent.qqmusicwatch.repo.repository.ApkMsgRepository

import javax.inject.Inject

import kotlin.Pair

import kotlinx.coroutines.flow.SharedFlow

class GetNetWorkErrorFlowUseCase @Inject constructor(
    val apkMsgRepository: ApkMsgRepository
) {

    fun getNetworkErrorFlow(): SharedFlow<Pair<String?, String?>> = apkMsgRepository.errors
}
