/*
 * Maps each QR code login poll response to a login trace call: some failures end the trace and a
 * ret-0 success records a step.
 */
package com.tencent.qqmusic.qplayer.openapi.internal

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse

internal class NoopPollQrCodeLoginCallbackCaller(
    override val traceId: String
) : NoopCallbackCaller, (OpenApiResponse<String>) -> Unit {

    override operator fun invoke(response: OpenApiResponse<String>) {
        when {
            // Nothing is reported for a failure whose ret is 0 or -11, nor for a success with a
            // nonzero ret.
            !response.isSuccess && response.ret !in listOf(0, -11) -> loginEndCall(traceId, response.ret, response.errorMsg)
            response.isSuccess && response.ret == 0 -> loginStepCall(traceId, "pollQrCodeLoginResult", response.ret, response.errorMsg)
        }
    }
}
