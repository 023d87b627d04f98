/*
 * Bridges the callback-based fetchVipInfo API to a coroutine by resuming the suspended caller with
 * whatever response arrives, success or failure.
 */
package com.tencent.qqmusic.qplayer.logininfo

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.VipInfo
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Vip 信息回调
 */
internal class VipInfoResponseCallback(
    private val continuation: Continuation<OpenApiResponse<VipInfo>>
) : (OpenApiResponse<VipInfo>) -> Unit {

    override fun invoke(response: OpenApiResponse<VipInfo>) {
        deliverResponse(response)
    }

    private fun deliverResponse(response: OpenApiResponse<VipInfo>) {
        // Each instance must be invoked at most once, since resuming the same continuation twice
        // throws IllegalStateException.
        continuation.resume(response)
    }
}
