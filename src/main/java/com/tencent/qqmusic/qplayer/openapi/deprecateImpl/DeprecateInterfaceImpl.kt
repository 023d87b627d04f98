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
                1007 -> clearPartnerIdInfo()
            }
        }
    }

    @Deprecated("改接口已经废弃，请启用新接口 OpenApiSDK.getPartnerApi()")
    override fun loginPartner(callback: ((OpenApiResponse<Boolean>) -> Unit)?) {
        val partnerIdInfo = partnerIdInfo
        if (partnerIdInfo == null) {
            NetworkClient.onReturn(
                callback,
                OpenApiResponse.createFromThrowable(Exception(notLoggedInMessage))
            )
        } else {
            Global.getPartnerLogin().loginWithOpenId(
                partnerIdInfo.readPartnerAppId(),
                partnerIdInfo.readPartnerAccessToken(),
                partnerIdInfo.readPartnerAccountId()
            ) {
                NetworkClient.onReturn(callback, OpenApiResponse.createSuccess(it?.isSuccess == true))
            }
        }
    }

    @Deprecated("改接口已经废弃，请启用新接口 OpenApiSDK.getPartnerApi()")
    override fun setupPartnerEnv(
        partnerAppId: String,
        partnerAccessToken: String,
        partnerAccountId: String?,
    ): Int {
        return runBlocking {
            val partnerIdInfo = PartnerIdInfo(
                partnerAppId = partnerAppId,
                partnerAccountId = partnerAccountId ?: "",
                appId = Global.opiAppId,
                appDefinedOpenId = partnerAccountId ?: "",
                partnerAccessToken = partnerAccessToken,
                expiresTime = 0L
            )
            DeprecateInterfaceImpl.partnerIdInfo = partnerIdInfo
            val loginState = suspendCoroutine<OpenApiResponse<String>?> {
                Global.getPartnerLogin().refreshToken(
                    partnerIdInfo.readPartnerAppId(),
                    partnerIdInfo.readPartnerAccessToken(),
                    partnerIdInfo.readPartnerAccountId(),
                    object : IPartnerNetworkCallback {
                        override fun onResult(response: OpenApiResponse<String>?) {
                            it.resume(response)
                        }
                    })
            }
            if (loginState?.isSuccess != true) {
                loginState?.ret ?: -1
            } else {
                1
            }
        }
    }

    @Deprecated("改接口已经废弃，请启用新接口 OpenApiSDK.getPartnerApi()")
    override fun loginPartnerWithToken(callback: ((OpenApiResponse<Boolean>) -> Unit)?) {
        val partnerIdInfo = partnerIdInfo
        if (partnerIdInfo == null) {
            NetworkClient.onReturn(
                callback,
                OpenApiResponse.createFromThrowable(Exception(notLoggedInMessage))
            )
        } else {
            Global.getPartnerLogin().loginWithToken(
                partnerIdInfo.readPartnerAppId(),
                partnerIdInfo.readPartnerAccessToken(),
                partnerIdInfo.readPartnerAccountId()
            ) {
                NetworkClient.onReturn(callback, OpenApiResponse.createSuccess(it?.isSuccess == true))
            }
        }
    }


    @Deprecated("改接口已经废弃，请启用新接口 OpenApiSDK.getPartnerApi()")
    override fun clearPartnerIdInfo() {
        partnerIdInfo = null
    }

    @Deprecated("改接口已经废弃，请启用新接口 OpenApiSDK.getPartnerApi()")
    override fun isPartnerLoggedIn(): Boolean {
        return partnerIdInfo != null
    }

    @Deprecated("改接口已经废弃，请启用新接口 OpenApiSDK.getPartnerApi()")
    override fun updatePartnerAccount(
        partnerAccountId: String,
        callback: ((OpenApiResponse<Boolean>?) -> Unit)?,
    ) {
        val partnerIdInfo = partnerIdInfo
        if (partnerIdInfo == null) {
            NetworkClient.onReturn(
                callback,
                OpenApiResponse.createFromThrowable(Exception(notLoggedInMessage))
            )
        } else {
            Global.getPartnerLogin().updateThirdPartyAccount(
                partnerIdInfo.readPartnerAppId(),
                partnerIdInfo.readPartnerAccessToken(),
                partnerIdInfo.readPartnerAccountId()
            ) {
                NetworkClient.onReturn(callback, OpenApiResponse.createSuccess(it?.isSuccess == true))
            }
        }
    }

    const val notLoggedInMessage = "三方帐号未登录"
}
