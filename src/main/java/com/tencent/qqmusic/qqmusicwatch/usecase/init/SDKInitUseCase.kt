/*
 * Sets up the SDK by initialising OpenSdkRepository with the application Context, then resetting
 * BaseCommonInvokeRepository.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.init

import android.content.Context

import com.tencent.qqmusicwatch.repo.base.BaseCommonInvokeRepository
import com.tencent.qqmusicwatch.repo.repository.OpenSdkRepository

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

class SDKInitUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val sdkInit: OpenSdkRepository,
    private val baseCommonInvokeRepository: BaseCommonInvokeRepository
) {

    fun initSdk() {
        sdkInit.init(context)
        // The reset follows init on every call, so calling initSdk again repeats both steps in the
        // same order.
        baseCommonInvokeRepository.reset()
    }
}
