package com.tencent.qqmusic.qplayer.openapi.deprecateImpl

import com.tencent.qqmusic.openapisdk.androidtest.Generated
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.event.GlobalEventHandler
import com.tencent.qqmusic.openapisdk.business_common.login.PartnerIdInfo
import com.tencent.qqmusic.openapisdk.core.login.IPartnerNetworkCallback
import com.tencent.qqmusic.openapisdk.core.openapi.IDeprecatedInterface
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

@Generated
object DeprecateInterfaceImpl : IDeprecatedInterface {

    // 三方合作商信息
    private var partnerIdInfo: PartnerIdInfo? = null

    init {
        // 收到 1007 事件时清空三方合作商信息
        GlobalEventHandler.addHandler { event ->
            when (event.code) {
                1007 -> logoutLegacy()
            }
        }
    }

    @Deprecated("改接口已经废弃，请启用新接口 OpenApiSDK.getPartnerApi()")
    override fun fetchLegacyFlag(callback: ((OpenApiResponse<Boolean>) -> Unit)?) {
        val partnerIdInfo = partnerIdInfo
        if (partnerIdInfo == null) {
            NetworkClient.onReturn(
                callback,
                OpenApiResponse.createFromThrowable(Exception(notLoggedInMessage))
            )
        } else {
            Global.getPartnerLogin().thirdPartyAccountLogin(
                partnerIdInfo.partnerAppId,
                partnerIdInfo.partnerAccessToken,
                partnerIdInfo.partnerAccountId
            ) {
                NetworkClient.onReturn(callback, OpenApiResponse.createSuccess(it?.isSuccess == true))
            }
        }
    }

    @Deprecated("改接口已经废弃，请启用新接口 OpenApiSDK.getPartnerApi()")
    override fun getPartnerStatus(
        partnerAppId: String,
        partnerAccessToken: String,
        partnerUserId: String?,
    ): Int {
        return runBlocking {
            val partnerIdInfo = PartnerIdInfo(
                partnerAppId = partnerAppId,
                partnerAccountId = partnerUserId ?: "",
                partnerId = Global.opiAppId,
                partnerName = partnerUserId ?: "",
                partnerAccessToken = partnerAccessToken,
                partnerTokenExpires = 0L
            )
            DeprecateInterfaceImpl.partnerIdInfo = partnerIdInfo
            val loginState = suspendCoroutine<OpenApiResponse<String>?> {
                Global.getPartnerLogin().thirdPartyAccountLogin(
                    partnerIdInfo.partnerAppId,
                    partnerIdInfo.partnerAccessToken,
                    partnerIdInfo.partnerAccountId,
                    object : IPartnerNetworkCallback {
                        override fun onResult(response: OpenApiResponse<String>?) {
                            it.resume(response)
                        }
                    })
            }
            if (loginState?.isSuccess != true) {
                DeprecateInterfaceImpl.partnerIdInfo = null
                loginState?.ret ?: -1
            } else {
                1
            }
        }
    }

    @Deprecated("改接口已经废弃，请启用新接口 OpenApiSDK.getPartnerApi()")
    override fun fetchLegacyFavorites(callback: ((OpenApiResponse<Boolean>) -> Unit)?) {
        val partnerIdInfo = partnerIdInfo
        if (partnerIdInfo == null) {
            NetworkClient.onReturn(
                callback,
                OpenApiResponse.createFromThrowable(Exception(notLoggedInMessage))
            )
        } else {
            Global.getPartnerLogin().thirdPartyAccountLogin(
                partnerIdInfo.partnerAppId,
                partnerIdInfo.partnerAccessToken,
                partnerIdInfo.partnerAccountId
            ) {
                NetworkClient.onReturn(callback, OpenApiResponse.createSuccess(it?.isSuccess == true))
            }
        }
    }


    @Deprecated("改接口已经废弃，请启用新接口 OpenApiSDK.getPartnerApi()")
    override fun logoutLegacy() {
        partnerIdInfo = null
    }

    @Deprecated("改接口已经废弃，请启用新接口 OpenApiSDK.getPartnerApi()")
    override fun isPartnerBound(): Boolean {
        return partnerIdInfo != null
    }

    @Deprecated("改接口已经废弃，请启用新接口 OpenApiSDK.getPartnerApi()")
    override fun checkPartnerAccount(
        partnerAccountId: String,
        callback: ((OpenApiResponse<Boolean>) -> Unit)?,
    ) {
        val partnerIdInfo = partnerIdInfo
        if (partnerIdInfo == null) {
            NetworkClient.onReturn(
                callback,
                OpenApiResponse.createFromThrowable(Exception(notLoggedInMessage))
            )
        } else {
            Global.getPartnerLogin().updateThirdPartyAccount(
                partnerIdInfo.partnerAppId,
                partnerIdInfo.partnerAccessToken,
                partnerAccountId,
                true
            ) {
                NetworkClient.onReturn(callback, OpenApiResponse.createSuccess(it?.isSuccess == true))
            }
        }
    }

    const val notLoggedInMessage = "三方帐号未登录"
}
