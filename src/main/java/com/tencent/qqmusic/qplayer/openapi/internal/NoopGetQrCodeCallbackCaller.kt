/*
 * Turns a QR code fetch response into a login trace call. A failure ends the login trace with its
 * ret and message, while a success only records a getQrCode step.
 */
package com.tencent.qqmusic.qplayer.openapi.internal

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.LoginQRCode

internal class NoopGetQrCodeCallbackCaller(
    override val traceId: String
) : NoopCallbackCaller, (OpenApiResponse<LoginQRCode>) -> Unit {

    override operator fun invoke(response: OpenApiResponse<LoginQRCode>) {
        when {
            !response.isSuccess -> loginEndCall(traceId, response.ret, response.errorMsg)
            response.isSuccess -> loginStepCall(traceId, "getQrCode", response.ret, response.errorMsg)
        }
    }
}
