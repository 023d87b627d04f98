/*
 * Implements partner (third-party) account login as a singleton, along with binding, unbinding and
 * querying the partner account's bind state. Login sends the partner credentials in a background
 * request, turns the returned token into an OpenIdInfo of type PARTNER, and makes that the login
 * module's current login. The partner account id is kept in currentPartnerAccountId and written
 * together with setOpenIdInfo under a lock on the object. restoreLoginEnabled decides whether each
 * new partner login is saved encrypted in ConfigPreferences or wiped from it, so
 * enableRestoreLogin should be called before logging in. Every result, including exceptions,
 * reaches the caller through IPartnerNetworkCallback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.OpiAesCrypt
import com.tencent.qqmusic.openapisdk.business_common.event.BaseBusinessEvent
import com.tencent.qqmusic.openapisdk.business_common.event.GlobalEventHandler
import com.tencent.qqmusic.openapisdk.business_common.login.OpenIdInfo
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.core.login.AuthType
import com.tencent.qqmusic.openapisdk.core.login.IPartnerLogin
import com.tencent.qqmusic.openapisdk.core.login.IPartnerNetworkCallback
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.internal.NoopDeleteThirdPartyAccountBindStateCallbackCaller
import com.tencent.qqmusic.qplayer.openapi.internal.NoopLoginStartCaller
import com.tencent.qqmusic.qplayer.openapi.internal.NoopThirdPartyAccountLoginCallbackCaller
import com.tencent.qqmusic.qplayer.openapi.internal.NoopUpdateThirdPartyAccountCallbackCaller
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.login.BindPartnerAccountApi
import com.tencent.qqmusic.qplayer.openapi.network.login.BindPartnerAccountApiResp
import com.tencent.qqmusic.qplayer.openapi.network.login.ExchangeMusicTokenApiReq
import com.tencent.qqmusic.qplayer.openapi.network.login.ExchangeMusicTokenApiResp
import com.tencent.qqmusic.qplayer.openapi.network.login.QueryPartnerAccountBindApi
import com.tencent.qqmusic.qplayer.openapi.network.login.QueryPartnerAccountBindApiResp
import com.tencent.qqmusic.qplayer.openapi.network.login.TokenInfo
import com.tencent.qqmusic.qplayer.openapi.network.login.UnbindPartnerAccountApi
import com.tencent.qqmusic.qplayer.openapi.network.login.UnbindPartnerAccountApiResp
import com.tencent.qqmusiccommon.ConfigPreferences

object PartnerLoginImpl : IPartnerLogin {

    private const val LOG_TAG = "PartnerLoginImpl"

    /**
     * Partner account id paired with the current PARTNER login, or null when there is none;
     * logoutIfPartnerAccount compares against it and queryThirdPartyAccountID returns it.
     */
    private var currentPartnerAccountId: String? = null
    /**
     * False by default, so until enableRestoreLogin(true) is called, each partner login clears any
     * saved login data instead of storing it.
     */
    private var restoreLoginEnabled = false

    init {
        // Registered once, when the object is first used; events with any other code are ignored.
        GlobalEventHandler.addHandler { event: BaseBusinessEvent ->
            when(event.code) {
                1007 -> { // 事件码1007时清除当前三方帐号id
                    currentPartnerAccountId = null
                }
            }
        }
    }

    // 创建字符串类型的响应对象
    private fun toStringResponse(code: Int, msg: String, data: String = "") =
        OpenApiResponse.create(code, code, msg, data)

    /**
     * Exchanges the partner token for a music token through exchangeMusicToken, then saves and
     * installs the login inside the callback; the caller gets code 0 on success or the server's
     * ret and message on failure.
     */
    override fun thirdPartyAccountLogin(
        appId: String,
        token: String,
        accountId: String?,
        networkCallback: IPartnerNetworkCallback
    ) {
        MLog.f(LOG_TAG, "[thirdPartyAccountLogin] appId is $appId accountId is $accountId")
        val traceId = NoopLoginStartCaller("thirdPartyAccountLogin")
        val caller = NoopThirdPartyAccountLoginCallbackCaller(networkCallback, traceId.traceId)
        // Success is judged by non-null data, not by ret; exchangeMusicToken fills data only when
        // the server response reports success.
        exchangeMusicToken(appId, token, accountId) { response ->
            if (response.data != null) {
                // Fields are copied from TokenInfo, with expireTime converted to Long and type
                // fixed to PARTNER.
                val openIdInfo = OpenIdInfo(
                    expireTime = response.data!!.expireTime.toLong(),
                    refreshToken = response.data!!.qqMusicRefreshToken,
                    openId = response.data!!.qqMusicOpenId,
                    accessToken = response.data!!.qqMusicAccessToken,
                    type = AuthType.PARTNER,
                )
                // Saving follows restoreLoginEnabled and happens before the login becomes the live
                // one.
                persistLoginState(openIdInfo)
                // The same lock as queryThirdPartyAccountID, so a reader never sees the new
                // OpenIdInfo paired with the old account id.
                synchronized(PartnerLoginImpl) {
                    Global.getLoginModuleApi().setOpenIdInfo(openIdInfo)
                    currentPartnerAccountId = accountId
                }
                caller.onResult(toStringResponse(0, "\u767b\u5f55\u6210\u529f"))
            } else {
                QLog.i(LOG_TAG, "[handlePartnerAccount] failed $response")
                // A null errorMsg falls back to the default failure text.
                caller.onResult(toStringResponse(response.ret, response.errorMsg ?: "\u767b\u5f55\u5931\u8d25"))
            }
        }
    }

    /**
     * Read-only query that does not change login state; the response data is the bound partner
     * account id, or an empty string when the server returns none, and exceptions are turned into
     * a response by createResponseFromException.
     */
    override fun queryThirdPartyAccountBindState(appId: String, token: String, accountId: String?, caller: IPartnerNetworkCallback) {
        MLog.f(LOG_TAG, "[queryThirdPartyAccountBindState] appId is $appId accountId is $accountId")
        NetworkClient.launchOnBg({
            val queryPartnerReq = QueryPartnerAccountBindApi().apply {
                this.partnerAccountId = accountId
                this.partnerAppId = appId
                this.partnerAccessToken = token
            }
            val queryResp = NetworkClient.fetchResponse<QueryPartnerAccountBindApiResp>(queryPartnerReq, "queryThirdPartyAccountBindState")
            val id = queryResp.partnerAccountId ?: ""
            caller.onResult(toStringResponse(queryResp.code, queryResp.errorMsg, id))
            MLog.f(LOG_TAG, "[queryThirdPartyAccountBindState] response is ${queryResp.code} msg is ${queryResp.errorMsg}, bindAccountId:$id")
        }) {
            caller.onResult(NetworkClient.createResponseFromException<String>(it))
        }
    }

    /**
     * Unbinds the partner account using only the partner credentials, with openId and accessToken
     * sent as null; on success, the current login is cleared if it belongs to this same partner
     * account.
     */
    override fun deleteThirdPartyAccountBindState(
        appId: String,
        token: String,
        accountId: String?,
        networkCallback: IPartnerNetworkCallback
    ) {
        MLog.f(LOG_TAG, "[deleteThirdPartyAccountBindState] appId is $appId accountId is $accountId")
        val traceId = NoopLoginStartCaller("deleteThirdPartyAccountBindState")
        val caller = NoopDeleteThirdPartyAccountBindStateCallbackCaller(networkCallback, traceId.traceId)
        NetworkClient.launchOnBg({
            val unbindPartner = UnbindPartnerAccountApi().apply {
                this.partnerAccountId = accountId
                this.partnerAppId = appId
                this.partnerAccessToken = token
                this.openId = null
                this.accessToken = null
            }

            val response = NetworkClient.fetchResponse<UnbindPartnerAccountApiResp>(unbindPartner, "deleteThirdPartyAccountBindState")
            // subRet takes the value of code unless code is -1, in which case it stays as
            // returned.
            if (response.code != -1) {
                response.subRet = response.code
            }
            if (response.isSuccess) {
                logoutIfPartnerAccount(accountId)
            }
            MLog.f(
                LOG_TAG,
                "[deleteThirdPartyAccountBindState] response is ${response.code} msg is ${response.errorMsg}"
            )
            // The caller receives code and errorMsg whether or not the unbind succeeded.
            caller.onResult(toStringResponse(response.code, response.errorMsg))
        }) {
            caller.onResult(NetworkClient.createResponseFromException<String>(it))
        }
    }

    /**
     * @param forceBind 是否强制绑定（true传1，false传0）
     */
    @Throws(NoImplFoundException::class)
    override fun updateThirdPartyAccount(
        appId: String,
        token: String,
        accountId: String?,
        forceBind: Boolean,
        caller: IPartnerNetworkCallback
    ) {
        // Binds a partner account to the current music login; two checks on the calling thread
        // come before any network call: code 2 when nobody is logged in, code 3 when the current
        // login is itself PARTNER.
        MLog.f(LOG_TAG, "[updateThirdPartyAccount] appId is $appId accountId is $accountId")
        val traceId = NoopLoginStartCaller("updateThirdPartyAccount")
        val callback = NoopUpdateThirdPartyAccountCallbackCaller(caller, traceId.traceId)
        val openIdInfo = Global.getLoginModuleApi().getOpenIdInfo()

        if (openIdInfo == null) {
            MLog.f(LOG_TAG, "[updateThirdPartyAccount] partnerAccountId is $accountId music account not login")
            callback.onResult(toStringResponse(2, "\u672a\u767b\u5f55\u97f3\u4e50\u5e10\u53f7\uff0c\u8bf7\u5148\u767b\u5f55"))
            return
        }

        // Only a non-partner music login may have a partner account bound to it.
        if (Global.getLoginModuleApi().getOpenIdInfo()?.type == AuthType.PARTNER) {
            MLog.f(LOG_TAG, "[updateThirdPartyAccount] partnerAccountId is $accountId mPartnerAccount is ${queryThirdPartyAccountID()} not to bind")
            callback.onResult(toStringResponse(3, "\u5f53\u524d\u767b\u5f55\u7684\u5e10\u53f7\u4e3a\u4e09\u65b9\u5e10\u53f7\uff0c\u4e0d\u80fd\u4e0e\u4e09\u65b9\u5e10\u53f7\u7ed1\u5b9a"))
            return
        }

        NetworkClient.launchOnBg({
            val req = BindPartnerAccountApi().apply {
                this.partnerAccountId = accountId
                this.partnerAppId = appId
                this.partnerAccessToken = token
                this.forceBind = if (forceBind) 1 else 0
            }
            val response = NetworkClient.fetchResponse<BindPartnerAccountApiResp>(req, "updateThirdPartyAccount")
            if (response.code != -1) {
                response.subRet = response.code
            }
            if (response.isSuccess) {
                logoutIfPartnerAccount(accountId)
                // Only in devMode does a successful bind switch the login to the OpenIdInfo
                // returned by the server, and only when that field is present; otherwise login
                // state changes only through logoutIfPartnerAccount.
                if (Global.devMode) {
                    val info = response.openIdInfo
                    if (info != null) {
                        MLog.f(LOG_TAG, "[updateThirdPartyAccount] login openid:${info.openId}")
                        val openInfo = OpenIdInfo(
                            expireTime = info.expireTime,
                            accessToken = info.accessToken,
                            openId = info.openId,
                            refreshToken = info.refreshToken,
                            type = AuthType.PARTNER,
                        )
                        persistLoginState(openInfo)
                        synchronized(PartnerLoginImpl) {
                            Global.getLoginModuleApi().setOpenIdInfo(openInfo)
                            currentPartnerAccountId = accountId
                        }
                    }
                }
            }
            // An empty string stands in for a missing bound account id, as in
            // queryThirdPartyAccountBindState.
            val id = response.partnerAccountId ?: ""
            MLog.f(LOG_TAG, "[updateThirdPartyAccount] response is ${response.code} msg is ${response.errorMsg}, bindAccountId:$id")
            callback.onResult(toStringResponse(response.code, response.errorMsg, id))
        }) {
            callback.onResult(NetworkClient.createResponseFromException<String>(it))
        }
    }

    /**
     * 是否启用帐号恢复登录功能
     *
     * @param isRestored 设置帐号登录态的自动恢复功能为启用或禁用状态
     */
    override fun enableRestoreLogin(isRestored: Boolean) {
        // This only affects later calls to persistLoginState; data already saved is not touched
        // here.
        restoreLoginEnabled = isRestored
        MLog.r(LOG_TAG, "[enableRestoreLogin] $isRestored")
    }

    @Throws(NoImplFoundException::class)
    override fun queryThirdPartyAccountID(): String? {
        // As a side effect, the stored id is cleared when the current login is missing or not
        // PARTNER, so a partner id left over from a replaced login is never returned.
        synchronized(PartnerLoginImpl) {
            val openIdInfo = Global.getLoginModuleApi().getOpenIdInfo()
            MLog.f(LOG_TAG, "[queryThirdPartyAccountID] id is $currentPartnerAccountId  openId type is ${openIdInfo?.type}")
            if (openIdInfo?.type != AuthType.PARTNER) {
                currentPartnerAccountId = null
            }
            return currentPartnerAccountId
        }
    }

    /**
     * When enabled, serializes the OpenIdInfo to JSON with Gson, encrypts it with OpiAesCrypt
     * using Global.opiAppKey, and stores it with login type PARTNER.value; when disabled,
     * overwrites the saved data with an empty string and type 0, so an earlier saved partner login
     * does not remain.
     */
    private fun persistLoginState(openIdInfo: OpenIdInfo) {
        if (restoreLoginEnabled) {
            val json = GsonHelper.toJson(openIdInfo)
            val encryptedData = OpiAesCrypt.encrypt(Global.opiAppKey, json!!)
            ConfigPreferences.getInstance().setLoginEncryptData(encryptedData)
            ConfigPreferences.getInstance().setLoginType(AuthType.PARTNER.value)
            MLog.f(LOG_TAG,"[checkNeedSaveLogin] PARTNER login saved")
        } else {
            ConfigPreferences.getInstance().setLoginEncryptData("")
            ConfigPreferences.getInstance().setLoginType(0)
        }
    }

    /**
     * Runs the exchange request in the background and turns every outcome into
     * OpenApiResponse<TokenInfo>: tokenInfo on success, createFromServerResp on a server failure,
     * createResponseFromException on an exception. A null callback means the result is dropped.
     */
    private fun exchangeMusicToken(appId: String, token: String, accountId: String?, callback: ((OpenApiResponse<TokenInfo>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val req = ExchangeMusicTokenApiReq().apply {
                partnerAccountId = accountId
                partnerAppId = appId
                partnerAccessToken = token
            }
            val response = NetworkClient.fetchResponse<ExchangeMusicTokenApiResp>(req, "thirdPartyAccountLogin")
            val result = if (response.isSuccess) {
                OpenApiResponse.createSuccess(response.tokenInfo)
            } else {
                NetworkClient.createFromServerResp(response)
            }
            callback?.invoke(result)
        }) {
            callback?.invoke(NetworkClient.createResponseFromException<TokenInfo>(it))
        }
    }

    /**
     * Clears the login only when it is PARTNER and the id matches; for example, with current id
     * "a", unbinding "b" leaves the login in place. A null argument matches when
     * currentPartnerAccountId is also null.
     */
    private fun logoutIfPartnerAccount(thirdPartyAccountId: String?) {
        val openIdInfo = Global.getLoginModuleApi().getOpenIdInfo()
        if (openIdInfo?.type == AuthType.PARTNER && thirdPartyAccountId == currentPartnerAccountId) {
            Global.getLoginModuleApi().setOpenIdInfo(null)
        }
    }
}
