/*
 * Runs the SDK's third-party login as one process-wide object. It starts a login, either as a web
 * page in LoginHandlerActivity or as a page in an external app reached through IQPlayIPC. When the
 * app is re-entered, it parses the returning Intent, trades the auth code for encrypted data
 * through getToken, decrypts that data with a key derived from Global.opiAppKey, stores the
 * resulting OpenIdInfo and informs listeners. Each outcome ends in notifyLoginSuccess,
 * notifyLoginFailed or notifyLoginCanceled. These report the result at once, then post the
 * callbacks to the main thread, where reset() clears the one-shot callback and the activity.
 */
package com.tencent.qqmusic.qplayer.logininfo.miniprogram.qqmusic

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Base64
import android.util.Log

import androidx.annotation.VisibleForTesting

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.AppUtils
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.OpiAesCrypt
import com.tencent.qqmusic.openapisdk.business_common.login.OpenIdInfo
import com.tencent.qqmusic.openapisdk.core.ipc.IQPlayIPC
import com.tencent.qqmusic.openapisdk.core.login.AuthType
import com.tencent.qqmusic.openapisdk.hologram.HologramManager
import com.tencent.qqmusic.openapisdk.hologram.service.IQPlayIPCService
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.Md5Utils
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.logininfo.LoginError
import com.tencent.qqmusic.qplayer.logininfo.LoginHandlerActivity
import com.tencent.qqmusic.qplayer.logininfo.LoginReport
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusic.sdkmethodmonitor.util.MethodIDGenerator
import com.tencent.qqmusiccommon.ConfigPreferences

import java.lang.ref.WeakReference
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

import javax.crypto.spec.IvParameterSpec

import kotlin.text.Charsets

import org.json.JSONObject

/**
 * All state below is shared by every caller, so only one login flow can be tracked at a time; a
 * new setLoginCallbackAndActivity replaces the previous callback and activity.
 */
@Suppress("TooManyFunctions")
internal object LoginHelper {
    private const val TAG = "LoginHelper"
    private const val QQ_MUSIC_PACKAGE = "com.tencent.qqmusic"
    private const val MSG_LOGIN_PAGE_CLOSED = "登录页已关闭"
    private const val MSG_SDK_INTERNAL_ERROR = "SDK内部异常"
    private const val MSG_QQ_MUSIC_BIND_FAILED = "QQ音乐绑定失败"
    private const val MSG_AUTH_FAILED = "授权失败"
    private const val MSG_DECRYPT_FAILED = "登录信息解密失败"
    private const val MSG_LOGIN_INFO_INVALID = "登录信息格式不正确"
    private const val LOGIN_SCHEME = "opisdk://login"
    /**
     * Success value, compared both with the launchLoginPage result code and with the ret field of
     * the web JSON.
     */
    private const val CODE_ZERO = 0
    private const val CODE_TEN = 10
    private const val CODE_TWELVE = 12
    private const val CODE_THIRTEEN = 13

    /**
     * Call this before startQQMusicLogin, because that flow and the verify fallback read the
     * activity from activityRef. A null activity becomes a WeakReference to null, which those
     * flows report as QQMusicLoginPageClosed.
     */
    fun setLoginCallbackAndActivity(callback: ((Boolean, String?) -> Unit)?, activity: Activity? = null) {
        loginCallback = callback
        activityRef = WeakReference(activity)
    }

    /**
     * These listeners outlive a single login, since reset() does not clear them, and receive only
     * the success flag. Duplicates are detected by equality, so the same lambda instance added
     * twice is called once. The copy-on-write list lets listeners be added or removed while a
     * notification iterates it.
     */
    fun addLoginCallback(callback: (Boolean) -> Unit) {
        if (!loginCallbacks.contains(callback)) {
            loginCallbacks.add(callback)
        }
    }

    fun removeLoginCallback(callback: (Boolean) -> Unit) {
        loginCallbacks.remove(callback)
    }

    /**
     * Entry point for Intents that bring the app back after a login. The handlers run in a fixed
     * order, and each returns true once it claims the Intent. The app-login return needs a qmlogin
     * parameter and the loginBaseUri prefix. The verify return matches on cmd=verify alone. The
     * QQ/WX handler matches on its return-URI prefixes.
     */
    @Suppress("LongMethod")
    fun handleReturnLogin(intent: Intent?) {
        if (intent == null) return
        val uri = intent.data
        val encryptData = intent.getStringExtra("encrypt_data")
        QLog.info(TAG, "handleReturnLogin: uri = $uri, encryptData.length = ${encryptData?.length}")

        if (handleQqMusicLoginPageReturn(intent)) return

        if (handleQqMusicVerifyReturn(intent)) return

        handleQqOrWxLoginIntent(intent)
    }

    /** Opens the QQ web login page in LoginHandlerActivity, which loads the pending url on resume. */
    fun startQQWebLogin(activity: Activity, webUrl: String) {
        // pendingUrl is a static slot, so it must be set before the activity is started.
        LoginHandlerActivity.pendingUrl = webUrl
        activity.startActivity(Intent(activity, LoginHandlerActivity::class.java))
    }

    /**
     * Checks that the package is installed, then prepares and binds through IPC. Once the bind
     * succeeds, it launches the login page with appId on the activity held in activityRef. A bind
     * failure, a missing activity or a non-zero launch code each end in notifyLoginFailed with its
     * own LoginError.
     */
    fun startQQMusicLogin() {
        if (!AppUtils.isAppInstalled(QQ_MUSIC_PACKAGE)) {
            notifyLoginFailed(AuthType.QQMusic, LoginError.QQMusicNotInstalled)
            return
        }
        QLog.info(TAG, "开始qq音乐登录")
        ipcLoginApi?.prepare()
        ipcLoginApi?.bindQQMusic { hasBind ->
            QLog.info(TAG, "startQQMusicLogin hasBind=$hasBind")
            if (hasBind) {
                val activity = activityRef?.get()
                if (activity != null) {
                    val result = ipcLoginApi?.launchLoginPage(activity, appId) ?: Bundle()
                    val code = result.getInt("code")
                    if (code == CODE_ZERO) {
                        // Uptime is recorded so that handleQqMusicLoginPageReturn can measure how
                        // long ago the page opened, without being affected by wall-clock changes.
                        lastLoginPageStartTime = SystemClock.uptimeMillis()
                    } else {
                        QLog.error(TAG, "start login page failed, code=$code, msg=${result.getString("error")}")
                        notifyLoginFailed(AuthType.QQMusic, LoginError.QQMusicSDKInternal)
                    }
                } else {
                    notifyLoginFailed(AuthType.QQMusic, LoginError.QQMusicLoginPageClosed)
                }
            } else {
                QLog.error(TAG, "startQQMusicLogin bind failed")
                notifyLoginFailed(AuthType.QQMusic, LoginError.QQMusicBindFailed)
            }
        }
    }

    @JvmStatic
    @Suppress("SwallowedException")
    private fun decryptLoginData(aesKey: String, cipherData: String): ByteArray? {
        QLog.info(TAG, "解密登录数据")
        return try {
            // The AES key comes from the MD5 of the app key, and the IV reuses the first 16 bytes
            // of that same key material.
            val keyData = Md5Utils.md5Bytes(aesKey.toByteArray()).toByteArray()
            val encryptData = Base64.decode(cipherData, Base64.DEFAULT)
            val iv = IvParameterSpec(keyData, 0, 16)
            OpiAesCrypt.decrypt(keyData, iv, encryptData)
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/logininfo/miniprogram/qqmusic/LoginHelper",
                "decryptData"
            )
            MLog.i(TAG, "[decryptData] e ${Log.getStackTraceString(e)}")
            null
        }
    }

    /**
     * One-shot listener for the current login; reset() clears it after the first outcome is
     * delivered.
     */
    private var loginCallback: ((Boolean, String?) -> Unit)? = null
    /**
     * Held weakly so that the login state does not keep a finished activity alive.
     */
    var activityRef: WeakReference<Activity>? = null
    private val loginCallbacks = CopyOnWriteArrayList<(Boolean) -> Unit>()
    /**
     * Resolved once from the registered Hologram services. It is null when no IQPlayIPCService
     * exists or that service yields no IQPlayIPC, and every use goes through a safe call.
     */
    private val ipcLoginApi: IQPlayIPC? by lazy {
        HologramManager.getServices().filterIsInstance<IQPlayIPCService>().firstOrNull()
            ?.getService(IQPlayIPC::class.java)
    }
    var loginBaseUri: String = "${UtilContext.getApp().packageName}.$LOGIN_SCHEME"
    /**
     * Both values are read from Global once, when the object is initialised, so later changes to
     * Global are not seen here.
     */
    private val appId: String = Global.opiAppId
    private val aesKey: String = Global.opiAppKey
    private var lastResultCode: Int = -1
    /**
     * Set to -1 until a login page or verify has been started successfully.
     */
    private var lastLoginPageStartTime: Long = -1L
    private const val MIN_LOGIN_API_VERSION = 10030001
    /**
     * Minimum time that must pass after the page opened before the verify fallback runs on older
     * IPC API versions.
     */
    private const val LOGIN_PAGE_DELAY_MS = 3200L
    private val encryptString by lazy { ipcLoginApi?.getEncryptString().orEmpty() }

    @VisibleForTesting
    private val qqMusicReturnUri get() = "$loginBaseUri/qqmusic"

    /**
     * Returns -1 when no IPC service is available; startQQMusicVerify treats only 0 as success.
     */
    fun verifyCallerIdentity(context: Context): Int {
        return ipcLoginApi?.verifyCallerIdentity(appId, context) ?: -1
    }

    /**
     * With no IPC service the version is -1, so it counts as unsupported.
     */
    private fun isVersionSupported(): Boolean {
        return loginApiVersion >= MIN_LOGIN_API_VERSION
    }

    /**
     * Hands both callbacks to the IPC layer, which decides which one fires.
     */
    private fun registerQQMusicReturnListener(onSuccess: (String) -> Unit, onFailed: (Int, String?) -> Unit) {
        ipcLoginApi?.fetchAuthCode(onSuccess, onFailed)
    }

    /**
     * Fallback used when fetching the auth code fails after a page return. A result of 0 records
     * the start time, a non-zero result fails with VerifyFailed, and a missing activity fails with
     * QQMusicLoginPageClosed.
     */
    private fun startQQMusicVerify() {
        activityRef?.get()?.run {
            QLog.info(TAG, "start qq music verify")
            val code = verifyCallerIdentity(this)
            if (code == 0) {
                lastLoginPageStartTime = SystemClock.uptimeMillis()
            } else {
                QLog.info(TAG, "verifyCallerIdentity failed, ret=$code")
                notifyLoginFailed(AuthType.QQMusic, LoginError.VerifyFailed)
            }
        } ?: run {
            notifyLoginFailed(AuthType.QQMusic, LoginError.QQMusicLoginPageClosed)
        }
    }

    /**
     * Even a delay of 0 posts to the main looper, so callbacks always run later on the main
     * thread, never synchronously inside the caller.
     */
    private fun postDelayedRun(runnable: () -> Unit, delayMillis: Long = 0) {
        mainHandler.postDelayed({ runnable() }, delayMillis)
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Drops every pending main-thread runnable, including a delayed verify. If two outcomes are
     * queued, the first one's reset removes the second, so listeners hear only the first.
     * loginCallbacks is left untouched.
     */
    fun reset() {
        loginCallback = null
        activityRef = null
        mainHandler.removeCallbacksAndMessages(null)
    }

    @Suppress("SwallowedException")
    private fun handleQqOrWxLoginIntent(intent: Intent?): Boolean {
        if (intent == null) return false
        val uri = intent.data ?: return false
        val isReturnFromQQ = uri.toString().startsWith(mqqReturnUri)
        val isReturnFromWX = uri.toString().startsWith(wechatReturnUri)
        if (isReturnFromQQ || isReturnFromWX) {
            val authType = if (isReturnFromQQ) AuthType.QQ else AuthType.WX
            // 带有解密数据，走统一的登录流程
            val encryptString = uri.getQueryParameter("encryptString")
            if (encryptString != null) {
                onGetLoginAuthCode(authType, encryptString)
                return true
            } else {
                // QQ 授权成功后返回的数据不是默认的 encryptString 字段，而是在 p 字段中返回
                QLog.info(TAG, "return from qq web page")
                val qqInfo = uri.getQueryParameter("p")
                if (qqInfo != null) {
                    // The p value is URL-decoded before parsing; a JSON parse error leaves
                    // jsonObject null and leads to QQWebAuthJsonParseFailed.
                    val decodedString = URLDecoder.decode(qqInfo)
                    var jsonObject: JSONObject? = null
                    try {
                        jsonObject = JSONObject(decodedString)
                    } catch (e: Exception) {
                        MethodCallLogger.logException(
                            e,
                            "com/tencent/qqmusic/qplayer/logininfo/miniprogram/qqmusic/LoginHelper",
                            "handleQQOrWxLogin"
                        )
                        QLog.errorWithThrowable(TAG, "json error", e)
                    }
                    if (jsonObject != null) {
                        // A missing ret defaults to -1, so it counts as failure. A ret of 0
                        // without an encryptString field gives "", which onGetLoginAuthCode
                        // reports as EmptyAuthCode.
                        val ret = jsonObject.optInt("ret", -1)
                        if (ret == CODE_ZERO) {
                            val authCode = jsonObject.optString("encryptString")
                            onGetLoginAuthCode(authType, authCode)
                        } else {
                            notifyLoginFailed(authType, LoginError.QQWebAuthFailed)
                        }
                    } else {
                        notifyLoginFailed(authType, LoginError.QQWebAuthJsonParseFailed)
                    }
                } else {
                    notifyLoginFailed(authType, LoginError.EmptyAuthCode)
                }
                return true
            }
        }
        return false
    }

    /**
     * A qmlogin value of "1" triggers an auth-code fetch; any other value counts as a cancel. If
     * the fetch fails, the verify fallback is delayed on versions below MIN_LOGIN_API_VERSION.
     */
    private fun handleQqMusicLoginPageReturn(intent: Intent): Boolean {
        val uri = intent.data ?: return false
        val qmloginType = uri.getQueryParameter("qmlogin") ?: return false
        if (!uri.toString().startsWith(loginBaseUri)) return false

        if (qmloginType == "1") {
            registerQQMusicReturnListener({ authCode ->
                onGetLoginAuthCode(AuthType.QQMusic, authCode)
            }, { code, message ->
                val delayTime = if (!isVersionSupported() && lastLoginPageStartTime != -1L) {
                    // Example: page opened at uptime 10000, failure at 11000, delay 3200-1000=2200
                    // ms. After 4000 ms the value is -800, which Handler treats as no delay.
                    LOGIN_PAGE_DELAY_MS - (SystemClock.uptimeMillis() - lastLoginPageStartTime)
                } else {
                    0L
                }
                postDelayedRun({
                    startQQMusicVerify()
                }, delayTime)
            })
        } else {
            QLog.warn(TAG, "return from login page:$qmloginType")
            notifyLoginCanceled(AuthType.QQMusic)
        }
        return true
    }

    /**
     * Matches any URI carrying cmd=verify, whatever its prefix. A ret of "0" fetches the auth
     * code, "-2" is a cancel, and anything else, including a missing ret, is VerifyFailed.
     */
    private fun handleQqMusicVerifyReturn(intent: Intent?): Boolean {
        if (intent == null) return false
        val uri = intent.data ?: return false
        val cmd = uri.getQueryParameter("cmd")
        val ret = uri.getQueryParameter("ret")
        if ("verify" == cmd) {
            if (ret == "0") {
                registerQQMusicReturnListener(
                    { authCode ->
                        onGetLoginAuthCode(AuthType.QQMusic, authCode)
                    },
                    { errorCode, msg ->
                        QLog.error(TAG, "verify failed, code[$errorCode];msg[$msg]")
                        notifyLoginFailed(AuthType.QQMusic, LoginError.VerifyFailed)
                    }
                )
            } else if (ret == "-2") {
                notifyLoginCanceled(AuthType.QQMusic)
            } else {
                QLog.error(TAG, "verify failed[ret:$ret]")
                notifyLoginFailed(AuthType.QQMusic, LoginError.VerifyFailed)
            }
            return true
        }
        return false
    }

    @Suppress("CognitiveComplexMethod")
    fun onGetLoginAuthCode(authType: AuthType, authCode: String?) {
        if (authCode.isNullOrEmpty()) {
            notifyLoginFailed(authType, LoginError.EmptyAuthCode)
            return
        }

        QLog.info(TAG, "onGetLoginAuthCode, code.length=${authCode.length}")
        // This reads Global.opiAppId directly rather than the cached appId. replace removes every
        // occurrence of the marker; example: appId "123" and code "123&abc" give "abc".
        val match = "${Global.opiAppId}&"
        val realAuthCode = when (authCode.startsWith(match)) {
            true -> authCode.replace(match, "")
            else -> authCode
        }
        Global.getOpenApiModule().getToken(realAuthCode) { response ->
            val encryptData = response.data
            if (response.isSuccess && encryptData != null) {
                QLog.info(TAG, "get token success, encryptData.length=${encryptData.length}")
                loginWithEncryptData(authType, encryptData)
            } else {
                QLog.error(TAG, "get token failed, response=$response")
                // Only ret 29 and 30 get dedicated errors; every other failure, including success
                // without data, becomes GetTokenFailed.
                if (response.ret == 29) { // 发起注销
                    notifyLoginFailed(authType, LoginError.ACCOUNT_DEREGISTER_PENDING)
                } else if (response.ret == 30) { // 已注销
                    notifyLoginFailed(authType, LoginError.ACCOUNT_DEREGISTER_DONE)
                } else {
                    notifyLoginFailed(authType, LoginError.GetTokenFailed)
                }
            }
        }
    }

    /**
     * Saves the data and login type before any check, so they are stored even when decryption
     * later fails. With silent set, no listener is told, but the info is still applied and
     * returned. Returns null for an empty key, a decrypt failure or unparsable JSON.
     */
    fun loginWithEncryptData(authType: AuthType, encryptData: String, silent: Boolean = false, autoLogin: Boolean = false): OpenIdInfo? {
        // 保存最新的 encryptData 和登录类型
        ConfigPreferences.getInstance().loginEncryptData = encryptData
        ConfigPreferences.getInstance().loginType = authType.value
        if (aesKey.isEmpty()) {
            if (silent.not()) {
                notifyLoginFailed(authType, LoginError.EmptyAppKey, autoLogin)
            }
            return null
        }
        val json = decryptLoginData(aesKey, encryptData)
        val jsonStr = json?.let { String(it, Charsets.UTF_8) }
        val info = jsonStr?.let {
            GsonHelper.safeFromJson<OpenIdInfo>(it, OpenIdInfo::class.java)
        }
        if (info != null) {
            saveOpenIdInfo(info)
            // Auth info is applied before notifyLoginSuccess posts, so listeners see the logged-in
            // state.
            Global.getLoginModuleApi().setAuthInfo(authType, info)
        }
        if (silent.not()) {
            // Order of checks: a decrypt failure gives DecryptFailed, decrypted text that yields
            // no OpenIdInfo gives LoginInfoInValid, and otherwise the login succeeds.
            if (json == null) {
                notifyLoginFailed(authType, LoginError.DecryptFailed, autoLogin)
            } else {
                if (info != null) {
                    notifyLoginSuccess(authType, autoLogin)
                } else {
                    notifyLoginFailed(authType, LoginError.LoginInfoInValid, autoLogin)
                }
            }
        }
        return info
    }

    /**
     * Mutates info in place. For each pass-through field, a present value in the payload
     * overwrites the stored one, while a missing value is filled from storage. This way a field
     * survives later logins whose payload omits it.
     */
    private fun saveOpenIdInfo(info: OpenIdInfo) {
        // 保存或填充透传字段（scanApp, partnerToken, loginType, musicId）
        if ((info.loginType ?: 0) > 0) {
            ConfigPreferences.getInstance().loginScanType = info.loginType ?: 0
        } else {
            info.loginType = ConfigPreferences.getInstance().loginScanType
        }
        if (info.musicId.isNullOrEmpty().not()) {
            ConfigPreferences.getInstance().loginMusicId = info.musicId
        } else {
            info.musicId = ConfigPreferences.getInstance().loginMusicId
        }
        if (info.scanApp.isNullOrEmpty()) {
            info.scanApp = ConfigPreferences.getInstance().loginScanApp
        } else {
            ConfigPreferences.getInstance().loginScanApp = info.scanApp
        }
        if (info.partnerToken.isNullOrEmpty()) {
            // Falls back to "" when nothing is stored.
            info.partnerToken = ConfigPreferences.getInstance().getString("KEY_LOGIN_PARTNER_TOKEN", "")
        } else {
            ConfigPreferences.getInstance().putString("KEY_LOGIN_PARTNER_TOKEN", info.partnerToken, true)
        }
    }

    /**
     * The report is sent synchronously, before the posted listeners run; the listeners and reset
     * run together on the main thread.
     */
    private fun notifyLoginSuccess(authType: AuthType, autoLogin: Boolean = false) {
        val functionId = -1
        val startTime = System.currentTimeMillis()
        val methodId = MethodIDGenerator.nextId()
        MethodCallLogger.logMethodEntry(
            null,
            "com/tencent/qqmusic/qplayer/logininfo/miniprogram/qqmusic/LoginHelper",
            "notifyLoginSuccess",
            arrayOf<Any?>(authType, autoLogin),
            functionId.toLong(),
            startTime,
            methodId,
            null,
            null
        )
        postDelayedRun({
            QLog.info(TAG, "登录成功 callback:$loginCallback")
            loginCallback?.invoke(true, null)
            loginCallbacks.forEach { it?.invoke(true) }
            reset()
        })
        LoginReport.createNormal(authType, autoLogin).report()
    }

    /**
     * Public, so other login code can end the current flow. The one-shot callback gets err.msg,
     * while persistent listeners get only false.
     */
    fun notifyLoginFailed(authType: AuthType, err: LoginError, autoLogin: Boolean = false) {
        val functionId = -1
        val startTime = System.currentTimeMillis()
        val methodId = MethodIDGenerator.nextId()
        MethodCallLogger.logMethodEntry(
            null,
            "com/tencent/qqmusic/qplayer/logininfo/miniprogram/qqmusic/LoginHelper",
            "notifyLoginFailed",
            arrayOf<Any?>(authType, err, autoLogin),
            functionId.toLong(),
            startTime,
            methodId,
            null,
            null
        )
        postDelayedRun({
            ConsolePrinter.logMessage(TAG, "登录失败: ${err.msg}  callback:$loginCallback", InsightLevel.I)
            loginCallback?.invoke(false, err.msg)
            notifyLoginCallbacksFailed()
            reset()
        })
        LoginReport.create(authType, err, autoLogin).report()
    }

    /**
     * loginCallback gets false with a fixed message, exactly like a failure for persistent
     * listeners; only the report differs, going through createCancel.
     */
    private fun notifyLoginCanceled(authType: AuthType) {
        val functionId = -1
        val startTime = System.currentTimeMillis()
        val methodId = MethodIDGenerator.nextId()
        MethodCallLogger.logMethodEntry(
            null,
            "com/tencent/qqmusic/qplayer/logininfo/miniprogram/qqmusic/LoginHelper",
            "notifyLoginCanceled",
            arrayOf<Any?>(authType),
            functionId.toLong(),
            startTime,
            methodId,
            null,
            null
        )
        postDelayedRun({
            QLog.info(TAG, "登录取消  callback:$loginCallback")
            loginCallback?.invoke(false, "登录取消")
            notifyLoginCallbacksFailed()
            reset()
        })
        LoginReport.createCancel(authType).report()
    }

    /**
     * Shared by the failure and cancel paths.
     */
    private fun notifyLoginCallbacksFailed() {
        loginCallbacks.forEach { it?.invoke(false) }
    }

    /**
     * Both return URIs are rebuilt from loginBaseUri on each read, so changing loginBaseUri
     * changes what handleQqOrWxLoginIntent matches.
     */
    val wechatReturnUri: String get() = "$loginBaseUri/wechat"
    val mqqReturnUri: String get() = "$loginBaseUri/mqq"
    /**
     * Queries IPC on each read; the result is -1 without a service.
     */
    val loginApiVersion get() = ipcLoginApi?.getApiVersion() ?: -1
}
