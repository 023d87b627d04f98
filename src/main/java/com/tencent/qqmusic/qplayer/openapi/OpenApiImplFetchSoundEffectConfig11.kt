/*
 * Handles the common-config reply in the sound-effect flow. On success it stores the config in
 * CommonConfigManager, logs it, and lets OpenApiImpl.applySoundEffectConfigOf build the
 * sound-effect list for the callback. On failure it passes the error codes on to the callback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.config.CommonConfigManager
import com.tencent.qqmusic.openapisdk.business_common.model.CommonConfig
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SoundEffectItem
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

class OpenApiImplFetchSoundEffectConfig11(
    private val openApiImpl: OpenApiImpl,
    private val callback: (OpenApiResponse<List<SoundEffectItem>>) -> Unit,
) : (OpenApiResponse<CommonConfig>) -> Unit {
    override operator fun invoke(response: OpenApiResponse<CommonConfig>) {
        if (response.isSuccess()) {
            CommonConfigManager.setConfig(response.data)
            MLog.i("OpenApiImpl", "fetchSoundEffectConfig, update config:${response.data.toString()}")
            // checkNotNull throws IllegalStateException if a successful response has null data,
            // after setConfig has already received that null.
            OpenApiImpl.applySoundEffectConfigOf(openApiImpl, checkNotNull(response.data), callback)
        } else {
            // Only ret, subRet and errorMsg are copied, since the failure must be retyped from
            // CommonConfig to a sound-effect list.
            NetworkClient.onReturn(callback, OpenApiResponse.create(response.ret, response.subRet, response.errorMsg))
        }
    }
}
