package com.tencent.qqmusic.openapisdk.core.openapi

import com.tencent.qqmusic.openapisdk.core.NoImplFoundException

/** 旧版合作方登录接口, 已废弃, 请使用 OpenApiSDK.getPartnerApi() */
interface IDeprecatedInterface {
    /** Sets up the partner account and logs in; returns 1 on success, else the login ret. */
    @Throws(InterruptedException::class)
    fun getPartnerStatus(partnerAppId: String, partnerAccessToken: String, partnerUserId: String?): Int

    fun isPartnerBound(): Boolean

    /** Logs in with the partner account set up before. */
    fun fetchLegacyFlag(function: ((OpenApiResponse<Boolean>) -> Unit)?)

    /** Logs in with the partner token set up before. */
    fun fetchLegacyFavorites(function: ((OpenApiResponse<Boolean>) -> Unit)?)

    @Throws(NoImplFoundException::class)
    fun checkPartnerAccount(partnerAccountId: String, function: ((OpenApiResponse<Boolean>) -> Unit)?)

    /** Clears the partner account set up before. */
    fun logoutLegacy()
}
