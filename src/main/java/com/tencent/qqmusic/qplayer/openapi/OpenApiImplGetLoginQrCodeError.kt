package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.LoginQRCode
import com.tencent.qqmusic.qplayer.openapi.internal.NoopGetQrCodeCallbackCaller
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

// Reports a failed QR code request to both the login callback and the caller's callback
internal fun NoopGetQrCodeCallbackCaller.handleGetLoginQrCodeFail(callback: (OpenApiResponse<LoginQRCode>) -> Unit, throwable: Throwable) {
    // Each callback gets its own response built from the same throwable, so both see the failure.
    invoke(NetworkClient.createResponseFromException(throwable))
    NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(throwable))
}
