/*
 * Keeps the signed-in account's state for the SDK: the OpenIdInfo under a read-write lock, the
 * VipInfo, and a numeric loginStatus. It turns each login route (partner, code, phone, QQ web,
 * WeChat, cached encrypted data) into updates of that state. Logins end in updateOpenIdInfo, which
 * pushes LoginEvents, informs SongUrlManager and, for authorized types, schedules an AlarmManager
 * broadcast whose receiver reschedules and calls login() to refresh the access token through
 * autoLoginToStrong. autoLoginToStrong runs one refresh at a time and, on final errors, calls
 * logout, which clears memory and ConfigPreferences and cancels the alarm. VIP data flows from
 * refreshToken into updateVipInfo, which picks the event to push and stores the info encrypted;
 * the class also listens to its own global events, so events it pushes come back into
 * onLoginEvent.
 */
package com.tencent.qqmusic.qplayer.logininfo

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.widget.Toast
import androidx.core.app.AlarmManagerCompat
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.AppUtils
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusic.module.common.network.NetworkChangeInterface
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.OpiAesCrypt
import com.tencent.qqmusic.openapisdk.business_common.cgi.CgiConfig
import com.tencent.qqmusic.openapisdk.business_common.config.CommonConfigManager
import com.tencent.qqmusic.openapisdk.business_common.event.BaseBusinessEvent
import com.tencent.qqmusic.openapisdk.business_common.event.GlobalEventHandler
import com.tencent.qqmusic.openapisdk.business_common.event.event.LoginEvent
import com.tencent.qqmusic.openapisdk.business_common.login.LoginApiInner
import com.tencent.qqmusic.openapisdk.business_common.login.OpenIdInfo
import com.tencent.qqmusic.openapisdk.business_common.login.UserInfoHelper
import com.tencent.qqmusic.openapisdk.business_common.model.CommonConfig
import com.tencent.qqmusic.openapisdk.business_common.songurl.SongUrlManager
import com.tencent.qqmusic.openapisdk.business_common.utils.IPCSdkManager
import com.tencent.qqmusicsdk.utils.PendingIntentUtils
import com.tencent.qqmusic.openapisdk.core.login.AuthType
import com.tencent.qqmusic.openapisdk.core.login.ErrorType
import com.tencent.qqmusic.openapisdk.core.login.LoginApi
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.hologram.HologramManager
import com.tencent.qqmusic.openapisdk.hologram.service.IFireEyeService
import com.tencent.qqmusic.openapisdk.hologram.service.IWXWrapperService
import com.tencent.qqmusic.openapisdk.hologram.service.IWnsService
import com.tencent.qqmusic.openapisdk.model.PhoneLoginInfo
import com.tencent.qqmusic.openapisdk.model.VipInfo
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.JobDispatcher
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.baselib.util.ntp.NTPTimeManager
import com.tencent.qqmusic.qplayer.logininfo.miniprogram.qqmusic.LoginHelper
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusic.sdkmethodmonitor.data.VoidReturn
import com.tencent.qqmusic.sdkmethodmonitor.util.MethodIDGenerator
import com.tencent.qqmusiccommon.ConfigPreferences
import com.tencent.qqmusiccommon.util.ApnManager
import java.net.URLEncoder
import java.util.Calendar
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlinx.coroutines.launch

class LoginManagerImpl : LoginApi, LoginApiInner {
    /**
     * Guards only openIdInfo. Reads go through openIdInfoValue and writes through setOpenIdInfo,
     * so a reader always sees one whole object, old or new.
     */
    private val rwLock: ReentrantReadWriteLock = ReentrantReadWriteLock()
    private var openIdInfo: OpenIdInfo? = null

    /**
     * Volatile so a VipInfo set from a network callback is visible to other threads; it is written
     * through setVipInfo and logout.
     */
    @Volatile
    private var vipInfo: VipInfo? = null

    /**
     * One listener slot filled by setErrorListener; a later call replaces the earlier callback,
     * and onLoginError does nothing while it is null.
     */
    private var errorCallback: ((ErrorType) -> Unit)? = null

    /**
     * 登录状态（用以控制 APP 各子模块的激活）
     * 0: 空闲
     * 1: 登录中
     * 2: 已登录
     * 4: 正在刷新 access token
     */
    private var loginStatus: Int = STATUS_DEFAULT

    // 是否正在请求 access token
    private val accessTokenRefreshing = AtomicBoolean(false)

    /**
     * Resolved from HologramManager's service list on first access and kept from then on; null
     * when no service implements IWnsService.
     */
    private val wnsService: IWnsService? by lazy {
        HologramManager.getServices().filterIsInstance<IWnsService>().firstOrNull()
    }
    /**
     * Looked up and cached by loginWithToken.
     */
    private var wxWrapperService: IWXWrapperService? = null
    /**
     * Cached by scheduleRefreshAccessToken on first use; cancelRefreshAccessTokenWork fetches its
     * own instance instead of reading this field.
     */
    private var alarmManager: AlarmManager? = null

    /**
     * Registered in init, so each instance listens to global events and network changes from
     * construction on; nothing in this class removes these handlers.
     */
    init {
        GlobalEventHandler.addHandler {
            onLoginEvent(it)
        }
        ApnManager.addNetworkChangeListener(object : NetworkChangeInterface {
            // Both gaining and losing the network retry the token refresh while the status is
            // STATUS_PENDING; autoLoginToStrong drops the call if a refresh is already in flight.
            override fun onNetworkAvailable() {
                refreshIfLoggingIn()
            }

            override fun onNetworkLost() {
                refreshIfLoggingIn()
            }

            // A network change on its own triggers nothing.
            override fun onNetworkChanged() {
            }
        })
    }

    /**
     * Only STATUS_PENDING triggers a retry; in status 2, 4 or 0 network changes are ignored.
     */
    private fun refreshIfLoggingIn() {
        if (loginStatus == STATUS_PENDING) {
            autoLoginToStrong()
        }
    }

    /**
     * Events that are not LoginEvent are ignored. Code 1004 marks the login pending and starts a
     * refresh, 1006 and 1010 load VIP info, and 1006 and 1005 also report the current user id to
     * the first IFireEyeService found. Example: a 1006 event passes both checks, so it loads VIP
     * info and reports the id.
     */
    private fun onLoginEvent(event: BaseBusinessEvent) {
        if (event is LoginEvent) {
            MLog.debug(TAG, "receive BusinessEvent: $event")
            when (event.code) {
                1004 -> {
                    loginStatus = STATUS_PENDING
                    autoLoginToStrong()
                }
                1006, 1010 -> {
                    fetchVIPInfo()
                }
            }

            if (event.code == 1006 || event.code == 1005) {
                // getUserId gives "" when no OpenIdInfo is set, so an event handled after the
                // login was cleared reports an empty id.
                val userId = getUserId()
                MLog.info(TAG, "[setUserOpenId]:${userId}")
                val iFireEyeService =
                    HologramManager.getServices().filterIsInstance<IFireEyeService>()
                        .firstOrNull()
                iFireEyeService?.reportEvent(userId)
            }
        }
    }

    /**
     * Every getter in this class reads the shared OpenIdInfo through this read-locked property.
     */
    val openIdInfoValue: OpenIdInfo?
        get() = rwLock.read {
            openIdInfo
        }
    override fun getOpenIdInfo(): OpenIdInfo? = openIdInfoValue

    /**
     * Takes the write lock; null clears the login, which hasOpenIdInfo and updateVipInfo then
     * treat as logged out.
     */
    override fun setOpenIdInfo(value: OpenIdInfo?) {
        rwLock.write {
            openIdInfo = value
        }
    }

    override fun isTokenExpired(): Boolean = AppUtils.isAppInstalled("com.tencent.qqmusic")
    /**
     * Only status 2 counts; STATUS_PENDING and 4 return false even while an OpenIdInfo is set,
     * whereas isLoggedIn2 checks for the OpenIdInfo alone.
     */
    override fun isLoggedIn(): Boolean = (loginStatus == 2)
    override fun isQQInstalled(): Boolean = AppUtils.isAppInstalled("com.tencent.mobileqq")

    /**
     * Records the call with MethodCallLogger under the name addLoginCallback, then hands the
     * callback to LoginHelper.
     */
    override fun addLoginListener(callback: (Boolean) -> Unit) {
        val currentTimeMillis = System.currentTimeMillis()
        val id = MethodIDGenerator.nextId()
        MethodCallLogger.logMethodEntry(
            null,
            "com/tencent/qqmusic/qplayer/logininfo/LoginManagerImpl",
            "addLoginCallback",
            arrayOf<Any?>(callback),
            -1L,
            currentTimeMillis,
            id,
            null,
            null
        )
        LoginHelper.addLoginCallback(callback)
    }

    /**
     * Mirror of addLoginListener, logged under the name removeLoginCallback.
     */
    override fun removeLoginListener(callback: (Boolean) -> Unit) {
        val currentTimeMillis = System.currentTimeMillis()
        val id = MethodIDGenerator.nextId()
        MethodCallLogger.logMethodEntry(
            null,
            "com/tencent/qqmusic/qplayer/logininfo/LoginManagerImpl",
            "removeLoginCallback",
            arrayOf<Any?>(callback),
            -1L,
            currentTimeMillis,
            id,
            null,
            null
        )
        LoginHelper.removeLoginCallback(callback)
    }

    /**
     * Reports through LoginHandlerActivity; no state in this class is set up here.
     */
    override fun initSdk(context: Context) {
        LoginHandlerActivity.reportSdkNotInit(context)
    }

    /**
     * "" until VIP info has been loaded, and again after logout clears it.
     */
    override fun getNickname(): String {
        return vipInfo?.nickName ?: ""
    }

    /**
     * The open id of the current OpenIdInfo, or "" when logged out.
     */
    override fun getUserId(): String {
        return openIdInfoValue?.openId ?: ""
    }

    override fun getToken(): String {
        return openIdInfoValue?.loginToken ?: ""
    }

    override fun getVipInfo(): VipInfo? {
        return vipInfo
    }

    /**
     * Plain assignment with no events; updateVipInfo is the path that compares and notifies.
     */
    override fun setVipInfo(info: VipInfo?) {
        vipInfo = info
    }

    /**
     * Passes the code straight to LoginHelper; no state in this class changes here.
     */
    override fun saveAuth(authType: AuthType, authCode: String) {
        NoopOnGetAuthCodeCallbackCaller("", authType.desc).invoke()
        LoginHelper.onGetLoginAuthCode(authType, authCode)
    }

    /**
     * Like saveAuth, but hands authCode to LoginHelper as encrypted login data, with autoLogin
     * false.
     */
    override fun updateAuth(authType: AuthType, authCode: String) {
        NoopOnGetEncryptDataCallbackCaller("", authType.desc).invoke()
        LoginHelper.loginWithEncryptData(authType, authCode, false)
    }

    /**
     * Writes the auth type into the caller's own OpenIdInfo instance before the shared update
     * path.
     */
    override fun setAuthInfo(type: AuthType, info: OpenIdInfo) {
        info.type = type
        updateOpenIdInfo(info)
    }

    /**
     * Same path as setAuthInfo, keeping whatever type the object already carries.
     */
    override fun saveOpenIdInfo(openIdInfo: OpenIdInfo) = updateOpenIdInfo(openIdInfo)
    /**
     * Shared success path for setAuthInfo, saveOpenIdInfo, loginByCode and loginWithPartner.
     * handleAccountSwitch must read the previous OpenIdInfo before setOpenIdInfo overwrites it,
     * and the 1006 event carries the id read back after the write. loginStatus is moved to 2 only
     * from STATUS_DEFAULT, and the refresh alarm is scheduled only for the types isAuthorized
     * accepts.
     */
    fun updateOpenIdInfo(info: OpenIdInfo) {
        // 切换账号判断
        handleAccountSwitch(info)

        ConsolePrinter.logMessage(TAG, "updateOpenIdInfo info = $info", InsightLevel.I, false)
        ConsolePrinter.logDebug(msg = "登录成功--> 登录id:${info.openId}, 登录类型:${info.type?.desc}")
        setOpenIdInfo(info)
        GlobalEventHandler.pushEvent(LoginEvent(1006, openIdInfoValue?.openId))
        SongUrlManager.onLoginStateChange(info)
        wnsService?.setLogEnabled(true)
        // Example: a first login moves 0 to 2; a call made while the status is 1 or 4 leaves it
        // unchanged.
        if (loginStatus == STATUS_DEFAULT) {
            loginStatus = 2
        }
        MLog.info(
            TAG, "updateOpenIdInfo info = $info, mLoginStatus = $loginStatus"
        )
        // MUSIC_ID and OPEN_ID are not in isAuthorized's list, so logins by code or partner do not
        // schedule the alarm here.
        if (isAuthorized()) {
            scheduleRefreshAccessToken()
        }
    }

    // 账号切换时通知旧账号卸载
    private fun handleAccountSwitch(info: OpenIdInfo) {
        // Acts only when an account was set and the new open id differs. Example: current "a", new
        // "b": WNS logging is switched off and LoginEvent 1005 is pushed with "a". A current id
        // that is null or "", or a new id equal to it, does nothing.
        val currentOpenId = openIdInfoValue?.openId
        if (!currentOpenId.isNullOrEmpty()) {
            if (openIdInfoValue?.openId != info.openId) {
                wnsService?.setLogEnabled(false)
                GlobalEventHandler.pushEvent(LoginEvent(1005, openIdInfoValue?.openId))
            }
        }
    }

    /**
     * The returned integer comes unchanged from LoginHelper.verifyCallerIdentity.
     */
    override fun checkLoginStatus(context: Context): Int {
        return LoginHelper.verifyCallerIdentity(context)
    }

    override fun isSessionValid(): Boolean {
        return IPCSdkManager.isSameUser()
    }

    fun isWXInstalled(): Boolean {
        return AppUtils.isAppInstalled("com.tencent.mm")
    }
    override fun isPhoneBound(): Boolean = isWXInstalled()

    /**
     * The listed types return true; null (no login) and any type left out, such as MUSIC_ID or
     * OPEN_ID, return false. The result decides whether updateOpenIdInfo schedules the refresh
     * alarm and whether musicAccountAutoLogin goes on to autoLoginToStrong.
     */
    override fun isAuthorized(): Boolean {
        return when (openIdInfoValue?.type) {
            AuthType.WX,
            AuthType.QQ,
            AuthType.QQMusic,
            AuthType.QRCode,
            AuthType.PHONE,
            AuthType.PARTNER,
            AuthType.LOGIN_TOKEN,
            AuthType.UNKNOWN,
            -> {
                true
            }

            else -> {
                false
            }
        }
    }

    /**
     * A second call replaces the first callback.
     */
    override fun setErrorListener(callback: (ErrorType) -> Unit) {
        errorCallback = callback
    }

    /**
     * Restores from the saved encrypted data, not from the in-memory session.
     */
    override fun refreshSession() {
        musicAccountAutoLogin()
    }

    /**
     * Restores a saved session from ConfigPreferences. It needs both non-empty encrypted data and
     * a loginType that maps to an AuthType; if either is missing it logs and returns with nothing
     * changed. Values 1 to 6 map to fixed types and LOGIN_TOKEN and UNKNOWN map by their enum
     * value, the same table updateEncryptData uses.
     */
    private fun musicAccountAutoLogin() {
        val savedEncryptData = ConfigPreferences.getInstance().loginEncryptData
        if (savedEncryptData.isNullOrEmpty()) {
            QLog.info(TAG, "[musicAccountAutoLogin] has no cache login data")
            return
        }
        val type = when (ConfigPreferences.getInstance().loginType) {
            1 -> AuthType.QQ
            2 -> AuthType.WX
            3 -> AuthType.QQMusic
            4 -> AuthType.QRCode
            5 -> AuthType.PHONE
            6 -> AuthType.PARTNER
            AuthType.LOGIN_TOKEN.value -> AuthType.LOGIN_TOKEN
            AuthType.UNKNOWN.value -> AuthType.UNKNOWN
            else -> null
        }
        if (type == null) {
            QLog.info(TAG, "[musicAccountAutoLogin] has no cache login type")
            return
        }
        QLog.info(TAG, "[musicAccountAutoLogin] auto login with saved encrypt data")
        // A non-null result from LoginHelper counts as accepted, and the status waits in
        // STATUS_PENDING for the token refresh. A null result wipes the saved data, so the next
        // start does not retry it, and pushes LoginEvent 1008.
        if (LoginHelper.loginWithEncryptData(type, savedEncryptData, autoLogin = true) != null) {
            loginStatus = STATUS_PENDING
            if (isAuthorized()) {
                autoLoginToStrong()
            }
        } else {
            QLog.info(TAG, "[musicAccountAutoLogin] clear")
            ConfigPreferences.getInstance().loginEncryptData = ""
            GlobalEventHandler.pushEvent(LoginEvent(1008))
        }
    }

    /**
     * The refresh alarm's receiver reaches autoLoginToStrong through this method.
     */
    override fun login() = autoLoginToStrong()
    /**
     * Refreshes the access token from the stored refresh token. The AtomicBoolean admits one
     * caller at a time; each early return and the end of the response callback set it back to
     * false, as does logout, otherwise every later refresh would be dropped. While the request is
     * in flight loginStatus is 4.
     */
    fun autoLoginToStrong() {
        if (!accessTokenRefreshing.compareAndSet(false, true)) {
            MLog.info(TAG, "[autoLoginToStrong] access token is refreshing.")
            return
        }
        val caller = NoopLoginStartCaller("autoLoginToStrong")
        val loginCaller = NoopAutoLoginCallbackCaller(caller.traceId)
        // A missing OpenIdInfo or refresh token ends the attempt before any network call, with the
        // flag released and loginStatus left as it was.
        if (openIdInfoValue == null) {
            MLog.info(TAG, "[autoLoginToStrong] openIdInfo is null.")
            accessTokenRefreshing.set(false)
            loginCaller.invoke(LoginError.EmptyOpenIdInfo)
            return
        }
        val refreshToken = openIdInfoValue?.refreshToken ?: ""
        if (refreshToken.isEmpty()) {
            MLog.info(TAG, "[autoLoginToStrong] refreshToken is empty, return.")
            accessTokenRefreshing.set(false)
            loginCaller.invoke(LoginError.EmptyAuthCode)
            return
        }
        MLog.info(TAG, "[autoLoginToStrong] called.")
        this.loginStatus = 4

        // The response can arrive after logout. hasOpenIdInfo is checked again so that a late
        // success neither puts the status back to 2 nor saves encrypted data for a cleared
        // account.
        Global.getOpenApiModule().fetchOAuthAccessToken(refreshToken) { opiResp: OpenApiResponse<String> ->
            if (opiResp.isSuccess) {
                if (hasOpenIdInfo()) {
                    MLog.info(
                        TAG, "[autoLoginToStrong] fetch access token success."
                    )
                    loginStatus = 2
                    // A null body becomes "", which updateEncryptData then skips.
                    updateEncryptData(opiResp.data ?: "")
                    loginCaller.invoke(LoginError.Normal)
                } else {
                    MLog.warn(TAG, "[autoLoginToStrong] fetch access token success. but logout")
                    loginCaller.invoke(LoginError.Normal)
                }
            } else {
                // -13, -18, 29 and 30 log the user out; -13 and -18 also reach the error listener,
                // while 29 and 30 only push events. Any other code keeps the session, sets
                // STATUS_PENDING so the network listener or event 1004 can retry, and reschedules
                // the alarm.
                when (opiResp.ret) {
                    -13 -> {
                        // refresh_token 过期
                        MLog.warn(TAG, "[autoLoginToStrong] refresh_token expired. ${opiResp.errorMsg}")
                        logout()
                        onLoginError(ErrorType.REFRESH_TOKEN_EXPIRED)
                        GlobalEventHandler.pushEvent(LoginEvent(1001))
                        loginCaller.invoke(LoginError.RefreshTokenExpired)
                    }

                    -18 -> {
                        // 用户取消授权
                        MLog.warn(TAG, "[autoLoginToStrong] user canceled authorization. ${opiResp.errorMsg}")
                        logout()
                        onLoginError(ErrorType.USER_CANCEL_AUTH)
                        GlobalEventHandler.pushEvent(LoginEvent(1002))
                        loginCaller.invoke(LoginError.USER_CANCEL_AUTH)
                    }

                    29 -> {
                        // 用户注销处理中
                        MLog.warn(
                            TAG, "[autoLoginToStrong] ERR_CODE_ACCOUNT_DEREGISTER_PENDING. ${opiResp.errorMsg}"
                        )
                        logout()
                        GlobalEventHandler.pushEvent(LoginEvent(1020))
                        loginCaller.invoke(LoginError.ACCOUNT_DEREGISTER_PENDING)
                    }

                    30 -> {
                        // 用户注销完成
                        MLog.warn(
                            TAG, "[autoLoginToStrong] ERR_CODE_ACCOUNT_DEREGISTER_DONE. ${opiResp.errorMsg}"
                        )
                        logout()
                        GlobalEventHandler.pushEvent(LoginEvent(1021))
                        loginCaller.invoke(LoginError.ACCOUNT_DEREGISTER_DONE)
                    }

                    else -> {
                        MLog.warn(TAG, "[autoLoginToStrong] fetchOAuthToken failed. $opiResp")
                        loginStatus = STATUS_PENDING
                        GlobalEventHandler.pushEvent(LoginEvent(1003, isPublicFlag = false))
                        onLoginError(ErrorType.TOKEN_REFRESH_FAIL)
                        loginCaller.invoke(LoginError.TOKEN_REFRESH_FAIL)
                        // Scheduling reads the current OpenIdInfo's expireTime, so without one no
                        // retry alarm is set.
                        scheduleRefreshAccessToken()
                    }
                }
            }
            // Runs after every branch, including the logout ones, where logout has already reset
            // the flag.
            accessTokenRefreshing.set(false)
        }
    }

    /**
     * Saves new encrypted login data through LoginHelper under the saved login type. If the stored
     * loginType maps to none of the types, the current OpenIdInfo's type (or UNKNOWN) is written
     * back to preferences and used, so the next musicAccountAutoLogin finds a valid type. Example:
     * a stored value outside the table during a WX login writes WX's value and goes on with WX.
     */
    private fun updateEncryptData(encryptData: String) {
        val type = when (val savedType = ConfigPreferences.getInstance().loginType) {
            1 -> AuthType.QQ
            2 -> AuthType.WX
            3 -> AuthType.QQMusic
            4 -> AuthType.QRCode
            5 -> AuthType.PHONE
            6 -> AuthType.PARTNER
            AuthType.LOGIN_TOKEN.value -> AuthType.LOGIN_TOKEN
            AuthType.UNKNOWN.value -> AuthType.UNKNOWN
            else -> {
                // 缓存的登录类型无效时, 使用当前登录信息的类型并保存
                val fallbackType = openIdInfoValue?.type ?: AuthType.UNKNOWN
                ConfigPreferences.getInstance().loginType = fallbackType.value
                QLog.error(TAG, "updateEncryptData authType null return type:$fallbackType")
                fallbackType
            }
        }
        // Empty data leaves the previously saved data untouched.
        if (encryptData.isNotEmpty()) {
            QLog.info(TAG, "updateEncryptData")
            LoginHelper.loginWithEncryptData(type, encryptData, true)
        }
    }

    override fun onLoginError(errorType: ErrorType) {
        errorCallback?.invoke(errorType)
    }

    /**
     * logout2 and logout3 both run the same logout.
     */
    override fun logout2() = logout()
    override fun logout3() = logout()
    /**
     * Clears the session in memory, in the saved ConfigPreferences entries, in LoginHelper and in
     * SongUrlManager. The server logout gets the OpenIdInfo as it was, because the argument is
     * read before setOpenIdInfo(null). When already logged out it still runs: logoutToServer
     * returns on null, the rest resets values, and the events are pushed with a null id.
     */
    fun logout() {
        val id = MethodIDGenerator.nextId()
        val enterTime = System.currentTimeMillis()
        ConsolePrinter.logMessage(TAG, "logout() 退出登录", InsightLevel.W)
        wnsService?.setLogEnabled(false)
        // The events carry the old open id and logoutToServer the old openIdInfo, both read
        // before setOpenIdInfo(null). The events are pushed once the login is cleared, so that
        // their handlers (the user info refresh) see a signed-out user.
        val openId = openIdInfoValue?.openId
        UserInfoHelper.updateVipFlags(null)
        logoutToServer(openIdInfoValue)
        setOpenIdInfo(null)
        setVipInfo(null)
        loginStatus = STATUS_DEFAULT
        ConfigPreferences.getInstance().loginEncryptData = ""
        ConfigPreferences.getInstance().loginVipData = ""
        ConfigPreferences.getInstance().loginMusicId = ""
        LoginHelper.reset()
        SongUrlManager.onLoginStateChange(null)
        GlobalEventHandler.pushEvent(LoginEvent(1005, openId))
        GlobalEventHandler.pushEvent(LoginEvent(1007, openId, false))
        // 取消access token刷新
        cancelRefreshAccessTokenWork()
        // Cleared here so a new refresh can start right after logout without waiting for a
        // response callback still in flight.
        accessTokenRefreshing.set(false)
        MethodCallLogger.logMethodExit(
            VoidReturn.instance,
            "com/tencent/qqmusic/qplayer/logininfo/LoginManagerImpl",
            "logout",
            null,
            System.currentTimeMillis() - enterTime,
            enterTime,
            id,
            null,
            null
        )
    }

    /**
     * Undoes scheduleRefreshAccessToken by cancelling the alarm and unregistering the receiver.
     * The PendingIntent is built from the same action and request code 0 used when scheduling.
     * Each step has its own try, so a failure cancelling the alarm still lets the receiver be
     * unregistered.
     */
    private fun cancelRefreshAccessTokenWork() {
        QLog.info(TAG, "cancelRefreshAccessTokenWork .")

        val alarmManager = UtilContext.getApp()?.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
        if (alarmManager == null) {
            QLog.info(TAG, "get alarm manager failed.")
            return
        }
        // 创建Intent
        val intent = Intent(REFRESH_ACCESS_TOKEN_ACTION)

        // 创建PendingIntent 当AlarmManager检测到时间到达时，会执行这个PendingIntent
        val pendingIntent = PendingIntentUtils.getBroadcastPendingIntent(
            UtilContext.getApp(), 0, intent, PendingIntent.FLAG_IMMUTABLE
        )
        try {
            alarmManager.cancel(pendingIntent)
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e, "com/tencent/qqmusic/qplayer/logininfo/LoginManagerImpl", "cancelRefreshAccessTokenWork"
            )
            QLog.error(TAG, "cancelRefreshAccessTokenWork exception.", e)
        }

        try {
            // unregisterReceiver throws when the receiver is not registered, for example on a
            // logout with no scheduled refresh; that case is logged and ignored.
            UtilContext.getApp()?.unregisterReceiver(mRefreshAccessTokenAlarmReceiver)
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e, "com/tencent/qqmusic/qplayer/logininfo/LoginManagerImpl", "cancelRefreshAccessTokenWork"
            )
            QLog.warn(TAG, "unregisterReceiver exception. ${e.message}")
        }

    }

    /**
     * Logs in with a music id and access token. The new OpenIdInfo is written before
     * updateOpenIdInfo, so that method's own switch check sees equal ids and 1005 is pushed at
     * most once. On failure of the VIP fetch the OpenIdInfo stays set.
     */
    override fun loginByCode(
        musicId: String, accessToken: String, accType: Int, callback: (Boolean, String?) -> Unit
    ) {
        QLog.debug(
            TAG, "musicIdLogin(), accType: $accType, musicId: $musicId"
        )
        val caller = NoopLoginStartCaller("musicIdLogin").traceId
        val loginCaller = NoopLoginCallbackCaller(callback, caller)
        val openIdInfo = OpenIdInfo(
            0L,
            accessToken,
            musicId,
            "",
            "",
            type = AuthType.MUSIC_ID,
            accType = accType
        )
        // 切换账号判断
        handleAccountSwitch(openIdInfo)
        // lastStatus is read before updateOpenIdInfo, which would move 0 to 2. Example: from 0 it
        // goes to 2, is forced back to 1, and becomes 2 only when refreshToken succeeds; from 2 it
        // stays 2 whatever the fetch returns.
        val lastStatus = loginStatus
        setOpenIdInfo(openIdInfo)
        updateOpenIdInfo(openIdInfo)
        if (lastStatus == STATUS_DEFAULT) {
            loginStatus = STATUS_PENDING
        }
        refreshToken { ret, msg ->
            if (ret) {
                loginStatus = 2
            }
            QLog.debug(
                TAG, "openIdLogin(), openId: $musicId, ret: $ret, msg: $msg"
            )
            loginCaller.invoke(ret, msg)
        }
    }

    /**
     * Any existing login is fully logged out before the phone request is sent.
     */
    override fun requestPhoneLogin(
        phoneNumber: String,
        callback: (Int, String?, PhoneLoginInfo?) -> Unit
    ) {
        val caller = NoopLoginStartCaller("sendPhoneVerificationCode").traceId
        val loginCaller = NoopSendPhoneVerifyCodeCallbackCaller(callback, caller)
        if (hasOpenIdInfo()) {
            logout()
        }
        // it.data is cast with as?, so a body of another type reaches the callback as null.
        Global.getOpenApiModule().verifyAccessToken(phoneNumber) {
            loginCaller.invoke(it.ret, it.errorMsg, it.data as? PhoneLoginInfo)
        }
    }

    /**
     * The login callback and activity are registered with LoginHelper before the request; results
     * LoginHelper reports go to onLoginResult, while the fetchPhoneLoginInfo response goes to
     * onPhoneLogin.
     */
    override fun requestPhoneLoginWithCode(
        phoneNumber: String,
        verifyCode: String,
        activity: Activity?,
        callback: (Int, String?, PhoneLoginInfo?) -> Unit
    ) {
        val caller = NoopPhoneLoginCallbackCaller(callback, "")
        LoginHelper.setLoginCallbackAndActivity({ ret: Boolean, msg: String? ->
            caller.onLoginResult(ret, msg)
        }, activity)
        Global.getOpenApiModule().fetchPhoneLoginInfo(phoneNumber, verifyCode) {
            caller.onPhoneLogin(it.ret, it.errorMsg, it.data as? PhoneLoginInfo)
        }
    }

    /**
     * The callback and activity are registered with LoginHelper before the QQ Music login is
     * started.
     */
    override fun loginWithSystemAccount(activity: Activity, callback: (Boolean, String?) -> Unit) {
        val caller = NoopLoginStartCaller("qqMusicLogin").traceId
        val loginCaller = NoopLoginCallbackCaller(callback, caller)
        if (!checkNewAgreement()) {
            return
        }
        LoginHelper.setLoginCallbackAndActivity(loginCaller, activity)
        LoginHelper.startQQMusicLogin()
    }

    /**
     * Only registers the callback and activity; nothing in this method sends a request.
     */
    override fun loginWithQQ(activity: Activity?, callback: (Boolean, String?) -> Unit) {
        val caller = NoopLoginStartCaller("qrCodeLogin").traceId
        val loginCaller = NoopLoginCallbackCaller(callback, caller)
        LoginHelper.setLoginCallbackAndActivity(loginCaller, activity)
    }

    /**
     * Requires the QQ client. The web login URL comes from requestAuthorization, with
     * LoginHelper.mqqReturnUri URL-encoded as the callback scheme; an empty URL ends the login
     * with the error message, otherwise LoginHelper opens the web login in the activity.
     */
    override fun loginWithWX(activity: Activity, callback: (Boolean, String?) -> Unit) {
        val caller = NoopLoginStartCaller("qqLoginWeb")
        val loginCaller = NoopLoginCallbackCaller(callback, caller.traceId)
        if (!isQQInstalled()) {
            loginCaller.invoke(false, "请先安装QQ客户端")
            return
        }
        LoginHelper.setLoginCallbackAndActivity(loginCaller, activity)
        val callbackScheme = URLEncoder.encode(LoginHelper.mqqReturnUri)
        requestAuthorization(
            activity,
            callbackScheme,
            NoopQQLoginUrlCallbackCaller({ webUrl: String?, errorMsg: String? ->
                if (webUrl.isNullOrEmpty()) {
                    loginCaller.invoke(false, errorMsg)
                } else {
                    LoginHelper.startQQWebLogin(activity, webUrl)
                }
            }, caller.traceId)
        )
    }

    /**
     * Without network it answers at once, on the calling thread, with NETWORK_ERROR_MSG. Otherwise
     * the URL is built and callback is invoked inside the JobDispatcher background block.
     */
    override fun requestAuthorization(
        context: Context, callbackScheme: String, callback: (String?, String?) -> Unit
    ) {
        if (!ApnManager.isNetworkAvailable()) {
            callback(null, NETWORK_ERROR_MSG)
            return
        }
        JobDispatcher.doOnBackground {
            try {
                // Cached config first; only a blank value triggers a blocking fetchCommonConfig
                // through executeRequest, and if that is blank too the built-in default URL is
                // used.
                var qqH5LoginWebUrl = CommonConfigManager.getConfig()?.clientParams?.qqH5LoginWebUrl
                MLog.debug(TAG, "getQQLoginWebUrl, get cache: $qqH5LoginWebUrl")
                if (qqH5LoginWebUrl.isNullOrBlank()) {
                    val config = Global.getOpenApiModule().executeRequest<CommonConfig> { _, cb -> Global.getOpenApiModule().fetchCommonConfig(cb) }.data
                    qqH5LoginWebUrl = config?.clientParams?.qqH5LoginWebUrl
                }
                val baseUrl = if (qqH5LoginWebUrl.isNullOrBlank()) {
                    "https://music.example/m/unionlogin/dist/index.html?loginType=qq"
                } else {
                    qqH5LoginWebUrl
                }
                val encryptString =
                    URLEncoder.encode("{\"response_type\":\"code\",\"callbackUrl\":\"https://music.example\"}")
                // Parameters are appended with "&", so the base URL has to carry a query string
                // already, as the default one does. Example: base + "&appId=" + opiAppId +
                // "&encryptString=" + encoded JSON + "&packageName=" + package + "&callbackurl=" +
                // scheme.
                val webUrl = baseUrl + "&appId=" + Global.opiAppId + "&encryptString=" + encryptString +
                    "&packageName=" + context.packageName + "&callbackurl=" + callbackScheme
                QLog.info(TAG, "getQQLoginWebUrl, webUrl=$webUrl")
                callback(webUrl, null)
            } catch (e: Exception) {
                MethodCallLogger.logException(
                    e, "com/tencent/qqmusic/qplayer/logininfo/LoginManagerImpl", "getQQLoginWebUrl\$lambda\$3"
                )
                QLog.error(TAG, "getQQLoginWebUrl failed", e)
                callback(null, e.message ?: "请求配置失败")
            }
        }
    }

    /**
     * Fetches VIP info and stores it through updateVipInfo with needSync true. A success with a
     * null body is logged but still reports true; only a failed response reports false, with its
     * message or "".
     */
    override fun refreshToken(block: (Boolean, String) -> Unit) {
        Global.getOpenApiModule().fetchVipInfo { response: OpenApiResponse<VipInfo> ->
            if (response.isSuccess) {
                val data = response.data
                if (null == data) {
                    MLog.error(TAG, "fetchUserInfo data null")
                } else {
                    updateVipInfo(data, true)
                }
                block(true, "")
            } else {
                MLog.error(TAG, "fetchUserInfo failed")
                block(false, response.errorMsg ?: "")
            }
        }
    }

    // 未切换到新协议时提示用户
    private fun checkNewAgreement(): Boolean {
        // Shows a toast when Global.sdkReady is false; the return value is true in both cases.
        if (!Global.sdkReady) {
            Toast.makeText(UtilContext.getApp(), "当前登录需要新协议，请先切换", Toast.LENGTH_SHORT).show()
        }
        return true
    }

    /**
     * 第三方登录
     */
    override fun loginWithPartner(
        openAppId: String, openId: String, accessToken: String, callback: (Boolean, String?) -> Unit
    ) {
        // Empty openId or accessToken fails at once, before any state changes.
        QLog.debug(
            TAG, "openIdLogin(), openAppId: $openAppId, openId: $openId"
        )
        if (openId.isEmpty() || accessToken.isEmpty()) {
            callback(false, "无效请求参数")
            return
        }

        val caller = NoopLoginStartCaller("openIdLogin").traceId
        val loginCaller = NoopLoginCallbackCaller(callback, caller)
        val openIdInfo = OpenIdInfo(
            0L,
            accessToken,
            openId,
            "",
            null,
            type = AuthType.OPEN_ID,
            openAppId = openAppId
        )
        // 切换账号判断
        handleAccountSwitch(openIdInfo)
        // Set before the VIP fetch because updateVipInfo drops results while no OpenIdInfo is set.
        // On failure it is cleared again; on success updateOpenIdInfo completes the login, and its
        // switch check does nothing since the ids now match.
        setOpenIdInfo(openIdInfo)
        refreshToken { ret, msg ->
            if (!ret) {
                setOpenIdInfo(null)
            } else {
                updateOpenIdInfo(openIdInfo)
            }
            QLog.debug(
                TAG, "openIdLogin(), openId: $openId, ret: $ret, msg: $msg"
            )
            loginCaller.invoke(ret, msg)
        }
    }

    /**
     * The request's completion block is empty, so the callback given here can reach the caller
     * only through what was registered with LoginHelper; loginWithCode works the same way.
     */
    override fun loginWithThirdParty(
        partnerCode: String, partnerBiz: String, openId: String, loginToken: String, callback: (Boolean, String?) -> Unit
    ) {
        val caller = NoopLoginStartCaller("qqMusicTokenLogin")
        val loginCaller = NoopLoginCallbackCaller(callback, caller.traceId)
        LoginHelper.setLoginCallbackAndActivity(loginCaller, null)

        QLog.info(
            TAG,
            "[qqMusicTokenLogin], partnerCode:$partnerCode, partnerBiz:$partnerBiz openId:$openId"
        )
        Global.getOpenApiModule().fetchPartnerLoginAuthAccessToken(partnerCode, openId, loginToken, partnerBiz) { }
    }

    override fun loginWithCode(deviceLoginToken: String, callback: (Boolean, String?) -> Unit) {
        val caller = NoopLoginStartCaller("deviceTokenLogin")
        val loginCaller = NoopLoginCallbackCaller(callback, caller.traceId)
        LoginHelper.setLoginCallbackAndActivity(loginCaller, null)

        QLog.info(TAG, "[deviceTokenLogin] called.")
        Global.getOpenApiModule().fetchDeviceLoginAuthAccessToken(deviceLoginToken) { }
    }

    /**
     * Checks run in order: WeChat installed, network available, then checkNewAgreement, with the
     * first two failing through the callback. The IWXWrapperService is looked up and sent the app
     * id only when none is cached yet.
     */
    override fun loginWithToken(activity: Activity, wxAppId: String, callback: (Boolean, String?) -> Unit) {
        val caller = NoopLoginStartCaller("wxLogin").traceId
        val loginCaller = NoopLoginCallbackCaller(callback, caller)
        if (!isWXInstalled()) {
            loginCaller.invoke(false, "请先安装微信客户端")
            return
        }
        if (!ApnManager.isNetworkAvailable()) {
            loginCaller.invoke(false, NETWORK_ERROR_MSG)
            return
        }
        if (!checkNewAgreement()) {
            return
        }
        LoginHelper.setLoginCallbackAndActivity(loginCaller, activity)
        if (wxWrapperService == null) {
            wxWrapperService = HologramManager.getServices().filterIsInstance<IWXWrapperService>()
                .firstOrNull()
            wxWrapperService?.sendMessage(wxAppId)
        }
        wxWrapperService?.release()
    }

    /**
     * Returns whatever CgiConfig.uinProvider yields, which can differ from the open id getUserId
     * reads from OpenIdInfo.
     */
    override fun getOpenId(): String {
        return CgiConfig.uinProvider.invoke()
    }

    /**
     * Re-saves the current VIP info to preferences; no network call is made.
     */
    override fun refresh() {
        syncVipInfo(true)
    }

    /**
     * Ignores updates after logout and stores the new value before comparing. Same VIP and same
     * profit info: only an icon change matters, triggering refresh and LoginEvent 1013, and the
     * method returns without SongUrlManager or a normal sync. Same VIP with changed profit info
     * pushes 1011. No old info or a different VIP updates UserInfoHelper's flags and pushes 1000.
     */
    override fun updateVipInfo(vipInfo: VipInfo, needSync: Boolean) {
        if (null == openIdInfoValue) {
            // 用户登出了, 就不更新VIP信息
            MLog.debug(TAG, "[updateVipInfo] user has log out, not update vip info ")
            return
        }
        val old = getVipInfo()
        setVipInfo(vipInfo)
        if (old != null && old.isSameVip(vipInfo)) {
            if (!old.isProfitInfoChange(vipInfo)) {
                MLog.debug(
                    TAG,
                    "[updateVipInfo] vipInfo is not change. isVip:" + (vipInfo.isVip()) + ", isSuperVip:" + (vipInfo.isSuperVip())
                )
                if (old.isVipIconsChange(vipInfo)) {
                    MLog.debug(TAG, "[updateVipInfo] user vip icons changed " + vipInfo.userIconsUI)
                    ConsolePrinter.logMessage(TAG, "[updateVipInfo] user vip icons changed 会员图标变化", InsightLevel.I)
                    refresh()
                    GlobalEventHandler.pushEvent(LoginEvent(1013, vipInfo))
                }
                return
            }
            // 会员试用权益变化通知
            ConsolePrinter.logMessage(TAG, "[updateVipInfo] isProfitInfoChange 会员试用权益变化", InsightLevel.I)
            GlobalEventHandler.pushEvent(LoginEvent(1011, vipInfo))
        } else {
            UserInfoHelper.updateVipFlags(vipInfo)
            ConsolePrinter.logMessage(
                TAG,
                "会员信息变化 updateVipInfo needSync:$needSync, isVip:" + (vipInfo.isVip()) + ", isSuperVip:" + (vipInfo.isSuperVip()) + ", info:" + vipInfo,
                InsightLevel.I
            )
            MLog.info(
                TAG,
                "[updateVipInfo] needSync:$needSync, isVip:" + (vipInfo.isVip()) + ", isSuperVip:" + (vipInfo.isSuperVip()) + ", info:" + vipInfo
            )
            GlobalEventHandler.pushEvent(LoginEvent(1000, vipInfo))
        }
        // Reached only on the 1011 and 1000 paths.
        SongUrlManager.onVipInfoChanged(vipInfo)
        syncVipInfo(needSync)
    }

    // 将 VipInfo 加密后保存到本地
    private fun syncVipInfo(needSync: Boolean) {
        // needSync false, as used for data just read from the cache, skips the write. The JSON is
        // taken from getVipInfo when the coroutine runs, so it can be newer than the value that
        // triggered the sync, and it is encrypted with Global.opiAppKey.
        if (needSync) {
            AppScope.launch {
                val data = GsonHelper.toJson(getVipInfo())
                ConfigPreferences.getInstance().loginVipData =
                    OpiAesCrypt.encrypt(Global.opiAppKey, data!!)
            }
        }
    }

    /**
     * Fills the in-memory VIP info from the encrypted preference cache only when none is loaded,
     * with needSync false so the cache is not rewritten, and then always starts a network refresh.
     * A cache entry that does not parse is skipped.
     */
    fun fetchVIPInfo() {
        if (getVipInfo() == null) {
            // 读取缓存中的VipInfo
            val vipDataCache = ConfigPreferences.getInstance().loginVipData
            if (vipDataCache!!.isNotEmpty()) {
                val data = OpiAesCrypt.decrypt(Global.opiAppKey, vipDataCache)
                val cachedVip = GsonHelper.safeFromJson(data, VipInfo::class.java)
                if (cachedVip != null) {
                    updateVipInfo(cachedVip, false) // 从缓存数据更新
                }
            }
        }
        AppScope.launch {
            // Goes through Global.getLoginModuleApi(), so the result lands in whichever manager is
            // registered there.
            Global.getLoginModuleApi().refreshToken { _, _ -> }
        }
    }

    /**
     * True while any OpenIdInfo is set, including a pending login whose token has not been
     * refreshed yet.
     */
    fun hasOpenIdInfo(): Boolean {
        return openIdInfoValue != null
    }
    /**
     * Counts only the presence of an OpenIdInfo, not loginStatus.
     */
    override fun isLoggedIn2(): Boolean = hasOpenIdInfo()

    /**
     * count > 1 stops it, so at most two requests run per logout: count 0 and one retry with count
     * 1. A null OpenIdInfo sends nothing.
     */
    internal fun logoutToServer(openIdInfo: OpenIdInfo?, count: Int = 0) {
        if (count > 1) return
        if (openIdInfo == null) return
        AppScope.launch {
            MLog.info(TAG, "[logoutToServer] called. count = $count")
            // LogoutToServerCallback logs the outcome and retries with count + 1.
            logoutToServerRequest(openIdInfo, count, this@LoginManagerImpl)
        }
    }

    /**
     * Sets one exact RTC alarm for REFRESH_ACCESS_TOKEN_ACTION and registers the receiver for it.
     * The delay is a quarter of the token's remaining life, clamped between 1 minute and
     * LoginConfig.accessTokenRefreshInterval. Example: expireTime 7200 s ahead gives 120 min left
     * and a 30 min delay if the interval allows it; 3 min left, or an already expired token, gives
     * 1 min. No expireTime means no alarm.
     */
    @SuppressLint("WrongConstant", "UnspecifiedRegisterReceiverFlag")
    private fun scheduleRefreshAccessToken() {
        val expireTimeSec = openIdInfoValue?.expireTime

        if (expireTimeSec == null) {
            QLog.verbose(TAG, "[scheduleRefreshAccessToken] expireTime is null.")
            return
        }

        // expireTime is in seconds and compared against NTP time, while the alarm time below is
        // built from the device clock.
        val nowSec = NTPTimeManager.INSTANCE.getCurrentTimeMillis() / 1000L
        // 当前token的剩余有效时间
        val aliveRemainMinutes: Long = (expireTimeSec - nowSec) / 60
        // 计划第几分钟时刷新token
        val refreshMinutes: Long =
            (aliveRemainMinutes / 4).coerceIn(1L, LoginConfig.accessTokenRefreshInterval)

        val nextRefreshExecTimeMillis: Long =
            System.currentTimeMillis() + 60L * refreshMinutes * 1000L

        QLog.info(
            TAG,
            "[scheduleRefreshAccessToken] schedule aliveRemain = ${aliveRemainMinutes}min, refresh interval = ${refreshMinutes}min, next refresh time = $nextRefreshExecTimeMillis, loginStatus = $loginStatus config.minRefreshAccessTokenInterval = ${LoginConfig.accessTokenRefreshInterval}"
        )

        if (alarmManager == null) {
            alarmManager = UtilContext.getApp()?.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
        }
        val alarmManagerLocal = alarmManager
        if (alarmManagerLocal == null) {
            QLog.info(TAG, "get alarm manager failed.")
            return
        }

        // 创建Intent
        val intent = Intent(REFRESH_ACCESS_TOKEN_ACTION)

        // 创建PendingIntent 当AlarmManager检测到时间到达时，会执行这个PendingIntent
        val pendingIntent = PendingIntent.getBroadcast(
            UtilContext.getApp(), 0, intent, PendingIntent.FLAG_IMMUTABLE
        )

        try {
            // Any earlier alarm for the same PendingIntent is cancelled first, so at most one
            // refresh is pending.
            alarmManagerLocal.cancel(pendingIntent)
        } catch (exception: Exception) {
            MethodCallLogger.logException(
                exception, "com/tencent/qqmusic/qplayer/logininfo/LoginManagerImpl", "scheduleRefreshAccessToken"
            )
            QLog.debug(TAG, exception.message)
        }


        // 设定一个闹钟，指定时间执行
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = nextRefreshExecTimeMillis

        QLog.warn(
            TAG,
            "set alarm action: ${REFRESH_ACCESS_TOKEN_ACTION}, calendar.time = ${calendar.time}"
        )

        // RTC does not wake the device; if it is asleep, the broadcast arrives when it next wakes.
        AlarmManagerCompat.setExact(
            alarmManagerLocal, AlarmManager.RTC, calendar.timeInMillis, pendingIntent
        )

        // 注册广播接收器
        val intentFilter = IntentFilter()
        intentFilter.addAction(REFRESH_ACCESS_TOKEN_ACTION)

        // The receiver is registered on every schedule; an exception there is logged and the alarm
        // stays set.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                UtilContext.getApp()?.registerReceiver(
                    mRefreshAccessTokenAlarmReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED
                )
            } else {
                UtilContext.getApp()?.registerReceiver(mRefreshAccessTokenAlarmReceiver, intentFilter)
            }
        } catch (exception: Exception) {
            MethodCallLogger.logException(
                exception, "com/tencent/qqmusic/qplayer/logininfo/LoginManagerImpl", "scheduleRefreshAccessToken"
            )
            QLog.error(TAG, "registerReceiver exception.", exception)
        }

    }

    /**
     * 接收到这个广播时执行刷新token
     */
    private val mRefreshAccessTokenAlarmReceiver = object : BroadcastReceiver() {
        // Each alarm schedules the next one before requesting a refresh through
        // Global.getLoginModuleApi().login(), so refreshes repeat until
        // cancelRefreshAccessTokenWork runs, as it does on logout.
        override fun onReceive(context: Context?, intent: Intent?) {
            QLog.info("RefreshAccessTokenWork", "[doWork] call refresh access token.")
            // 重新trigger
            scheduleRefreshAccessToken()
            Global.getLoginModuleApi().login()
        }
    }

    /**
     * STATUS_DEFAULT and STATUS_PENDING are the 0 and 1 of the loginStatus comment; 2 and 4 are
     * written as literals in the code above.
     */
    companion object {
        const val TAG = "LoginManagerImpl"

        const val NETWORK_ERROR_MSG = "请检查网络"

        // 状态定义
        const val STATUS_DEFAULT = 0

        // 登录中
        const val STATUS_PENDING = 1

        const val STATUS_INVALID = -1

        // 刷新 access token alarm action
        const val REFRESH_ACCESS_TOKEN_ACTION = "ACTION_RefreshAccessToken"

    }
}
