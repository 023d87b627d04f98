/*
 * Delivers a thrown error to the phone-login callback as an OpenApiResponse built by
 * NetworkClient. It uses the same onReturn path as a completed login.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.PhoneLoginInfo
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal fun reportPhoneLoginFailure(callback: (OpenApiResponse<PhoneLoginInfo>) -> Unit, it: Throwable) {
    NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
}
