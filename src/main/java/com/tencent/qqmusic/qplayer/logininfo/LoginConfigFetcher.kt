package com.tencent.qqmusic.qplayer.logininfo

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.model.CommonConfig
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApi
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse

/**
 * 登录配置拉取
 */
internal object LoginConfigFetcher :
    (OpenApi, (OpenApiResponse<CommonConfig>) -> Unit) -> Unit {

    override fun invoke(blockingGet: OpenApi, callback: (OpenApiResponse<CommonConfig>) -> Unit) {
        fetchLoginConfig(blockingGet, callback)
    }

    /**
     * @param blockingGet 未使用
     * @param callback    登录配置回调
     */
    private fun fetchLoginConfig(
        blockingGet: OpenApi,
        callback: (OpenApiResponse<CommonConfig>) -> Unit
    ) {
        // blockingGet is ignored; the config is always requested through Global.getOpenApiModule() and
        // reaches the caller only via callback.
        Global.getOpenApiModule().fetchCommonConfig(callback)
    }
}
