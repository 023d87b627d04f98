/*
 * Implements the user and membership calls of IUserAPI by sending requests through NetworkClient
 * and turning each reply into an OpenApiResponse that reaches the caller's callback through
 * onReturn. Each method except openFreeLimitedTimeAuth does its work in the first block passed to
 * NetworkClient.launchOnBg, and the second block sends any thrown Throwable to the callback
 * through createResponseFromException. Membership data from the green and partner endpoints is
 * written to the login module with updateVipInfo. The quality and profit checks read that stored
 * VipInfo first and fetch it synchronously with blockingGet only when it is absent, so an earlier
 * successful fetch lets them skip the network.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.config.CommonConfigManager
import com.tencent.qqmusic.openapisdk.business_common.model.VipIcon
import com.tencent.qqmusic.openapisdk.business_common.utils.IPCSdkManager
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.core.openapi.IUserAPI
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.IotVipInfo
import com.tencent.qqmusic.openapisdk.model.ProfitInfo
import com.tencent.qqmusic.openapisdk.model.UserInfo
import com.tencent.qqmusic.openapisdk.model.VipInfo
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient.createFromServerResp
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient.createResponseFromException
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient.onReturn
import com.tencent.qqmusic.qplayer.openapi.network.UserInfoApiReq
import com.tencent.qqmusic.qplayer.openapi.network.UserInfoApiResp
import com.tencent.qqmusic.qplayer.openapi.network.base.JsonResponse
import com.tencent.qqmusic.qplayer.openapi.network.vip.GetGreenVipInfoApiReq
import com.tencent.qqmusic.qplayer.openapi.network.vip.GetIotVipInfoApi
import com.tencent.qqmusic.qplayer.openapi.network.vip.GetIotVipInfoApiResp
import com.tencent.qqmusic.qplayer.openapi.network.vip.GetPartnerVipInfoApi
import com.tencent.qqmusic.qplayer.openapi.network.vip.GetPartnerVipInfoApiResp

class UserAPIImpl : BaseAPIImpl(), IUserAPI {
    override fun fetchGreenMemberInformation(callback: ((OpenApiResponse<VipInfo>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val fetchJsonResp: JsonResponse = NetworkClient.fetchJsonResponse(
                request = GetGreenVipInfoApiReq(),
                from = "fetchGreenMemberInformation"
            )

            // On success the JSON body is parsed straight into VipInfo; if parsing returns null,
            // the callback gets a failure carrying the parse-error message instead of a success
            // with null data.
            val response: OpenApiResponse<VipInfo> = if (fetchJsonResp.isSuccess) {
                val vipInfo = parseData<VipInfo>(fetchJsonResp)
                if (vipInfo == null) {
                    OpenApiResponse.createWithMessage("Json数据解析失败")
                } else {
                    // Icons come from the common config when it is present and otherwise from
                    // VipIcon.getDefault(). They are set before updateVipInfo, so the stored
                    // VipInfo already carries them.
                    val vipIcon = CommonConfigManager.getConfig()?.vipIcon ?: VipIcon.getDefault()
                    vipInfo.greenVipIcon = vipIcon.greenVipIcon
                    vipInfo.hugeVipIcon = vipIcon.hugeVipIcon

                    // Storing the VipInfo here lets canTryPlayDolbyQuality and
                    // getFreeLimitedTimeProfitInfo skip their own fetch later, because they check
                    // loginApi.getVipInfo() first.
                    Global.getLoginModuleApi().updateVipInfo(vipInfo, true)
                    OpenApiResponse.createSuccess(vipInfo)
                }
            } else {
                // A non-success reply is converted by createFromServerResp, so the callback gets
                // the server's failure and not an exception.
                createFromServerResp(fetchJsonResp)
            }
            onReturn(callback, response)
        }, { t: Throwable -> onReturn(callback, createResponseFromException(t)) })
    }

    override fun fetchUserInfo(callback: ((OpenApiResponse<UserInfo>) -> Unit)?, needCheckTokenIsExpire: Boolean) {
        NetworkClient.launchOnBg({
            // The request argument is 1 in IPC mode and null otherwise, and refreshOnAuthError
            // follows needCheckTokenIsExpire.
            val fetchJsonResp: JsonResponse = NetworkClient.fetchJsonResponse(
                request = UserInfoApiReq(if (IPCSdkManager.getUseIpc()) 1 else null),
                from = "fetchUserInfo",
                refreshOnAuthError = needCheckTokenIsExpire
            )
            val response: OpenApiResponse<UserInfo> = if (fetchJsonResp.isSuccess) {
                val parseData = parseData<UserInfoApiResp>(fetchJsonResp)
                // The user record is nested inside UserInfoApiResp, so a body that parses but has
                // no userInfo gets the same failure message as a parse error.
                val userInfo = parseData?.userInfo
                if (userInfo == null) {
                    OpenApiResponse.createWithMessage("Json数据解析失败")
                } else {
                    // In IPC mode encUin is stored as the SDK uin, with an empty string stored
                    // when encUin is null.
                    if (IPCSdkManager.getUseIpc()) {
                        IPCSdkManager.setSdkUin(userInfo.encUin ?: "")
                    }
                    OpenApiResponse.createSuccess(userInfo)
                }
            } else {
                createFromServerResp(fetchJsonResp)
            }
            onReturn(callback, response)
        }, { t: Throwable ->
            onReturn(callback, createResponseFromException(t))
        })
    }

    @Throws(NoImplFoundException::class)
    override fun openFreeLimitedTimeAuth(type: Int, callback: ((OpenApiResponse<Boolean>) -> Unit)?) {
        Global.getOpenApiModule().openFreeLimitedTimeAuth(type) {
            onReturn(callback, it)
        }
    }

    /**
     * Unlike the green fetch, this uses a typed fetchResponse and adds no icons before caching.
     */
    override fun fetchPartnerMemberInformation(callback: ((OpenApiResponse<VipInfo>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val apiResp = NetworkClient.fetchResponse<GetPartnerVipInfoApiResp>(
                request = GetPartnerVipInfoApi(),
                from = "fetchPartnerMemberInformation"
            )

            // Success needs both a successful reply and a non-null getVipInfo(). A successful
            // reply without VipInfo still goes through createFromServerResp instead of becoming a
            // success.
            val response: OpenApiResponse<VipInfo> =
                if (apiResp.isSuccess && apiResp.getVipInfo() != null) {
                    Global.getLoginModuleApi().updateVipInfo(apiResp.getVipInfo()!!, true)
                    OpenApiResponse.createSuccess(apiResp.getVipInfo()!!)
                } else {
                    createFromServerResp(apiResp)
                }
            onReturn(callback, response)
        }, { t ->
            onReturn(callback, createResponseFromException(t))
        })
    }

    /**
     * Answers with canTryProfitByType(2) on the stored VipInfo, or on a freshly fetched one.
     */
    override fun canTryPlayDolbyQuality(callback: ((OpenApiResponse<Boolean>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val loginApi = Global.getLoginModuleApi()
            var vipInfo = loginApi.getVipInfo()
            // On a cache miss this waits for fetchGreenMemberInformation, which also stores the
            // result. If that fetch fails, result.data is left null.
            if (vipInfo == null) {
                val result = blockingGet<VipInfo> { _, cb ->
                    fetchGreenMemberInformation(cb)
                }
                vipInfo = result.data
            }
            // A null VipInfo gives a successful false instead of an error, so callers cannot tell
            // a refusal from a failed fetch.
            val canPlay = vipInfo?.canTryProfitByType(2) ?: false
            onReturn(callback, OpenApiResponse.createSuccess(canPlay))
        }, { t ->
            onReturn(callback, createResponseFromException(t))
        })
    }

    override fun fetchIotMemberInformation(callback: ((OpenApiResponse<IotVipInfo>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val apiResp = NetworkClient.fetchResponse<GetIotVipInfoApiResp>(
                request = GetIotVipInfoApi(),
                from = "fetchIotMemberInformation"
            )

            // Unlike the partner call, success here does not check getIotVipInfo() for null, and
            // nothing is stored in the login module.
            val response: OpenApiResponse<IotVipInfo> = if (apiResp.isSuccess) {
                OpenApiResponse.createSuccess(apiResp.getIotVipInfo())
            } else {
                createFromServerResp(apiResp)
            }
            onReturn(callback, response)
        }, { t ->
            onReturn(callback, createResponseFromException(t))
        })
    }

    override fun getFreeLimitedTimeProfitInfo(type: Int, callback: ((OpenApiResponse<ProfitInfo>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val loginApi = Global.getLoginModuleApi()
            var vipInfo = loginApi.getVipInfo()
            // This uses the same cache-then-green-fetch fallback as canTryPlayDolbyQuality.
            if (vipInfo == null) {
                val result = blockingGet<VipInfo> { _, cb ->
                    fetchGreenMemberInformation(cb)
                }
                vipInfo = result.data
            }
            val freeLimitedTimeProfitInfo: ProfitInfo? = vipInfo?.getFreeLimitedTimeProfitInfo(type)
            // A missing VipInfo and a VipInfo with no profit info for this type both end in the
            // same generic error message.
            if (freeLimitedTimeProfitInfo != null) {
                onReturn(callback, OpenApiResponse.createSuccess(freeLimitedTimeProfitInfo))
            } else {
                onReturn(callback, OpenApiResponse.createWithMessage("请求错误"))
            }
        }, { t ->
            onReturn(callback, createResponseFromException(t))
        })
    }

    override fun canTryPlayGalaxyQuality(callback: ((OpenApiResponse<Boolean>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val loginApi = Global.getLoginModuleApi()
            var vipInfo = loginApi.getVipInfo()
            if (vipInfo == null) {
                // On a cache miss this fetches through Global.getOpenApiModule().fetchVipInfo, not
                // fetchGreenMemberInformation. A failed fetch still yields a successful false.
                val result = blockingGet<VipInfo> { _, cb ->
                    Global.getOpenApiModule().fetchVipInfo(cb)
                }
                vipInfo = result.data
            }
            // This passes 3 to canTryProfitByType; the fallback and the false-on-null result are
            // otherwise the same as in canTryPlayDolbyQuality.
            val canPlay = vipInfo?.canTryProfitByType(3) ?: false
            onReturn(callback, OpenApiResponse.createSuccess(canPlay))
        }, { t ->
            onReturn(callback, createResponseFromException(t))
        })
    }

    override fun canTryPlayExcellentQuality(callback: ((OpenApiResponse<Boolean>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val loginApi = Global.getLoginModuleApi()
            var vipInfo = loginApi.getVipInfo()
            if (vipInfo == null) {
                val result = blockingGet<VipInfo> { _, cb ->
                    Global.getOpenApiModule().fetchVipInfo(cb)
                }
                vipInfo = result.data
            }
            // This passes 1, and on a cache miss it fetches through fetchVipInfo just as
            // canTryPlayGalaxyQuality does. A missing VipInfo again gives a successful false.
            val canPlay = vipInfo?.canTryProfitByType(1) ?: false
            onReturn(callback, OpenApiResponse.createSuccess(canPlay))
        }, { t ->
            onReturn(callback, createResponseFromException(t))
        })
    }
}
