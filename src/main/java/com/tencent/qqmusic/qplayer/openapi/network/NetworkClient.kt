/*
 * Sends open-API requests built from BaseEdgeRequest objects, turns the server's JSON into typed
 * responses, and reacts to a set of server return codes. fetchResponse, blockFetchResponse and
 * fetchJsonResponse all go through doGetJsonObject. doGetJsonObject gets raw text from doGetString
 * (cache first, then network), parses it, and may call itself again after resyncing time, after
 * swapping in a new access token, or on a retryable code; every such call passes retryCount + 1.
 * The fetch functions turn exceptions into a response whose ret and subRet are -1. launchOnBg runs
 * work on a shared background scope, and onReturn hands results back on the main thread.
 */
package com.tencent.qqmusic.qplayer.openapi.network

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.event.BusinessEventHandler
import com.tencent.qqmusic.openapisdk.business_common.event.GlobalEventHandler
import com.tencent.qqmusic.openapisdk.business_common.event.event.LoginEvent
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.login.AuthType
import com.tencent.qqmusic.openapisdk.core.login.ErrorType
import com.tencent.qqmusic.openapisdk.core.network.NetworkException
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.baselib.util.ntp.NTPTimeManager
import com.tencent.qqmusic.qplayer.openapi.internal.InvalidJsonException
import com.tencent.qqmusic.qplayer.openapi.internal.OpiCacheHelper
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequest
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest
import com.tencent.qqmusic.qplayer.openapi.network.base.JsonResponse
import com.tencent.qqmusic.qplayer.openapi.utils.isCustomSearchCmd
import com.tencent.qqmusiccommon.util.ApnManager
import java.net.SocketTimeoutException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

/**
 * Singleton that holds the shared background scope and the main-thread handler for all callers.
 */
object NetworkClient {
    const val TAG = "NetworkClient"
    const val ERROR_UNKNOWN = "未知异常"
    const val ERROR_INVALID_ARGUMENTS = "无效请求参数"
    const val ERROR_API_TIMEOUT = "接口超时"
    const val ERROR_JSON_PARSE_FAILED = "Json数据解析失败"
    const val ERROR_BACKEND_DATA_INCORRECT = "服务端数据异常"
    /**
     * Compared with the optional "vcheck" field only for commands that pass isCustomSearchCmd; for
     * those commands it replaces the ret check for token expiry.
     */
    private const val VCHECK_VERIFY_FAIL = 1
    /**
     * A ret of this value makes doGetJsonObject resend the request while retryCount is below
     * MAX_RETRY_TIMES.
     */
    private const val ERROR_CODE_NEED_RETRY = 101101

    // 需要重试时，重试的最大次数
    private const val MAX_RETRY_TIMES = 3
    
    // 登录小票的token过期
    private const val ERROR_CODE_ACCESS_TOKEN_EXPIRE = 11108
    // 登录刷新token过期
    private const val ERROR_CODE_REFRESH_TOKEN_EXPIRE = -13
    // 返回值无需拉取
    const val ERROR_CODE_NO_NEED_UPDATE = -300

    // 后台异步任务使用的协程作用域
    private val opiScope by lazy {
        // SupervisorJob keeps one failed task from cancelling the scope or its other tasks, and
        // Dispatchers.Default runs the tasks on the shared background pool. The scope is created
        // on first use.
        CoroutineScope(SupervisorJob() + Dispatchers.Default)
    }

    // UI线程
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The lambda passed to suspendCancellableCoroutine runs at once on the caller's thread, so the
     * blocking request runs there and the continuation is resumed before the lambda returns. Any
     * exception from the request or the Gson mapping is logged, unless from is blacklisted, and
     * becomes a T with ret and subRet of -1. Callers therefore check ret instead of catching.
     */
    suspend inline fun <reified T : BaseResponse> fetchResponse(
        request: BaseEdgeRequest,
        from: String,
        baseUrl: String = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag),
        enableCache: Boolean = false,
        refreshOnAuthError: Boolean = true,
    ): T {
        return suspendCancellableCoroutine { cont ->
            val result = try {
                val jsonObj = doGetJsonObject(baseUrl, request, enableCache, refreshOnAuthError, 0, from)
                GsonHelper.fromJson(jsonObj, T::class.java)
            } catch (e: Exception) {
                //日志黑名单，不打印报错日志
                if (!LogUtil.isBlackListed(from)){
                    QLog.e(TAG,
                        "[doGetString] fail! method: $from, cmd: ${request.requestCmd}, sign: ${request.reqSign}," +
                                " err: ",
                        e)
                }
                handleResponseException<T>(e)
            }
            cont.resume(result!!)
        }
    }

    /**
     * Blocking counterpart of fetchResponse, written as an extension on the request, with the same
     * error mapping. Because it calls doGetJsonObject directly, it carries the same
     * background-thread requirement.
     */
    inline fun <reified T : BaseResponse> BaseEdgeRequest.blockFetchResponse(
        from: String,
        baseUrl: String = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag),
        enableCache: Boolean = false,
        refreshOnAuthError: Boolean = true,
    ): T {
        val result = try {
            val jsonObj = doGetJsonObject(baseUrl, this, enableCache, refreshOnAuthError, 0, from)
            GsonHelper.fromJson(jsonObj, T::class.java)
        } catch (e: Exception) {
            //日志黑名单，不打印报错日志
            if (!LogUtil.isBlackListed(from)){
                QLog.e(TAG,
                    "[doGetString] fail! method: $from, cmd: ${requestCmd}, sign: ${reqSign}," +
                            " err: ",
                    e)
            }
            handleResponseException<T>(e)
        }
        return result!!
    }

    /**
     * Like fetchResponse, but wraps the raw JsonObject in JsonResponse instead of mapping it to a
     * model class. Errors here are logged even when from is on the log blacklist.
     */
    suspend inline fun fetchJsonResponse(
        request: BaseEdgeRequest,
        from: String,
        baseUrl: String = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag),
        enableCache: Boolean = false,
        refreshOnAuthError: Boolean = true
    ): JsonResponse {
        return suspendCancellableCoroutine { cont ->
            val result = try {
                val jsonObj = doGetJsonObject(baseUrl, request, enableCache, refreshOnAuthError, 0, from)
                JsonResponse(jsonObj)
            } catch (e: Exception) {
                QLog.e(TAG,
                    "[fetchJsonResponse] fail! method: $from, cmd: ${request.requestCmd}, sign: ${request.reqSign}," +
                            " err: ",
                    e)
                handleResponseException<JsonResponse>(e)
            }
            cont.resume(result)
        }
    }

    /**
     * Parses "{}" to get a T whose fields all hold Gson defaults, then marks the failure with ret
     * and subRet of -1. The message is chosen by exception type: for example, a
     * SocketTimeoutException with message "timeout" yields the timeout prefix followed by
     * "timeout".
     */
    inline fun <reified T : BaseResponse> handleResponseException(e: Exception): T {
        val result = GsonHelper.fromJson("{}", T::class.java)
        result.ret = -1
        result.subRet = -1
        result.errorMsg = when (e) {
            is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
            is SocketTimeoutException -> "接口请求超时: ${e.message}"
            else -> "请求失败: ${e.message}"
        }
        return result
    }

    private fun doGetString(
        baseUrl: String,
        request: BaseEdgeRequest,
        enableCache: Boolean,
        from: String,
    ): String {
        // uptimeMillis is monotonic, so the logged duration is not shifted by wall-clock changes;
        // the duration also includes the cache lookup, because startTime is taken first.
        val startTime = SystemClock.uptimeMillis()
        var cacheKey = ""
        // The cache is read only when enableCache is set; otherwise cacheKey stays empty and
        // cachedData is null.
        val cachedData = if (enableCache) {
            cacheKey = request.generateCacheKey(baseUrl)
            OpiCacheHelper.getFromCache(cacheKey)
        } else null

        // This check runs after the cache lookup, so even a cache hit throws NetworkException when
        // no network is available.
        if (!ApnManager.isNetworkAvailable()) {
            throw NetworkException(1000, "当前网络不可用，请检查网络设置")
        }
        // 无缓存时才发起请求
        val data = cachedData ?: run {
            // BaseOPIPostRequest is tested first, so a request matching both types takes the POST
            // path. The POST path sends the serialised request as the body to baseUrl. Only the
            // BaseOpiRequest path builds its own URL and writes to the cache.
            val fetchedData = if (request is BaseOPIPostRequest) {
                // 对于POST请求，记录日志
                printLog(
                    from,
                    "[doGetString] start, method: $from, cmd: ${request.requestCmd}, sign: ${request.reqSign}," +
                            " enableCache: $enableCache,",
                )
                Global.getNetworkApi().parseAuto(
                    baseUrl,
                    GsonHelper.toJsonObject(request).toString(),
                    from
                )
            } else if (request is BaseOpiRequest) {
                // 生成完整的请求URL
                val urlToRequest = request.generateUrl(baseUrl)
                request.from = from

                printLog(
                    from,
                    "[doGetString] start, method: $from, cmd: ${request.requestCmd}, url: $urlToRequest, " +
                            "sign: ${request.reqSign}, enableCache: $enableCache,"
                )
                request.from = from
                QLog.i(
                    TAG,
                    "[doGetString] start, method: $from, cmd: ${request.requestCmd}, url: $urlToRequest, " +
                            "sign: ${request.reqSign}, enableCache: $enableCache,"
                )
                // 发送请求
                val responseData = Global.getNetworkApi().parseAuto(
                    urlToRequest,
                    null,
                    from
                )
                // 缓存结果
                if (enableCache && cacheKey != null) {
                    // Stores the fresh response under the key built earlier, so a later call with
                    // the same key and enableCache returns it without a request.
                    OpiCacheHelper.addToCache(cacheKey, responseData)
                }
                responseData
            } else {
                // Any other request type sends nothing.
                null  // 未知请求类型
            }
            val costTime = SystemClock.uptimeMillis() - startTime
            printLog(
                from,
                "[doGetString] end, method: $from, cmd: ${request.requestCmd}, sign: ${request.reqSign}," +
                        " duration: ${costTime}ms",
            )
            fetchedData
        }
        // A null result from the cache or from the unknown-type branch reaches doGetJsonObject as
        // an empty string.
        return data ?: ""
    }

    /**
     * Catches any Throwable thrown by a caller's callback, so it is logged instead of propagating
     * out of the main looper's message.
     */
    private fun <dataType> invokeSafe(callback: ((OpenApiResponse<dataType>) -> Unit)?, response: OpenApiResponse<dataType>) {
        try {
            callback?.invoke(response)
        } catch (e: Throwable) {
            QLog.e(TAG, "OpenApiCallback invoke failed", e)
        }
    }

    /**
     * 启动后台异步任务，允许直接访问网络.
     * block: 启动异步任务的方法体
     * error: 异步任务抛异常时使用的回调
     */
    fun launchOnBg(
        block: suspend CoroutineScope.() -> Unit,
        error: ((Throwable) -> Unit)? = null,
    ): Job {
        // The handler is built as a context element so it can be passed to launch. Under the
        // SupervisorJob parent, an exception uncaught in block reaches this handler rather than
        // failing the scope.
        val handler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                if (error != null) {
                    // 发送异常回调
                    error.invoke(exception)
                } else {
                    QLog.e(TAG, "[launchOnBg] exception. error callback is null!!", exception)
                }
            }
        }
        // The returned Job lets the caller cancel the task; cancellation is not passed to error.
        return opiScope.launch(handler, block = block)
    }

    /**
     * 在主线程中通过回调返回响应数据
     */
    fun <dataType> onReturn(callback: ((OpenApiResponse<dataType>) -> Unit)?, response: OpenApiResponse<dataType>) {
        if (callback == null) return
        // Because the callback is posted to the main looper, it runs later on the UI thread, after
        // onReturn has already returned.
        mainHandler.post {
            invokeSafe(callback, response)
        }
    }

    /**
     * Returns true only when the request was signed for the current openId but carries a different
     * access token than the login module now holds. If getOpenIdInfo returns null, both
     * comparisons are made against null, so a request with a null openId and a non-null token also
     * yields true.
     */
    private fun isAccessTokenChanged(request: BaseEdgeRequest): Boolean {
        val authInfo = Global.getLoginModuleApi().getOpenIdInfo()
        val requestOpenId = request.requestOpenId
        val requestAccessToken = request.requestAccessToken

        return if (requestOpenId == authInfo?.openId
            && requestAccessToken != authInfo?.accessToken) {
            true
        } else {
            false
        }
    }

    /**
     * Request start and end logs go through here, so calls whose from is on the log blacklist stay
     * silent.
     */
    private fun printLog(from: String, logMsg: String) {
        if (!LogUtil.isBlackListed(from)) {
            QLog.i(TAG, logMsg)
        }
    }

    /**
     * Copies only the status fields; no data is attached.
     */
    fun <dataType> createFromServerResp(resp: BaseResponse): OpenApiResponse<dataType> {
        return OpenApiResponse.create(resp.ret, resp.subRet, resp.errorMsg)
    }

    internal fun <dataType> createFromServerRespWithData(resp: BaseResponse, data: dataType?): OpenApiResponse<dataType> {
        return OpenApiResponse.create(resp.ret, resp.subRet, resp.errorMsg, data as dataType)
    }

    /**
     * Logs the throwable before converting it, so every exception-built response leaves a log
     * line.
     */
    fun <dataType> createResponseFromException(t: Throwable): OpenApiResponse<dataType> {
        QLog.e(TAG, "OpenApiResponse create from exception: ", t)
        return OpenApiResponse.createFromThrowable(t)
    }

    /**
     * !!!!!只能在后台线程中调用!!!!!
     */
    @Throws(InvalidJsonException::class)
    fun doGetJsonObject(
        baseUrl: String,
        request: BaseEdgeRequest,
        enableCache: Boolean,
        refreshOnAuthError: Boolean,
        retryCount: Int,
        from: String,
    ): JsonObject {
        val data = doGetString(baseUrl, request, enableCache, from)
        // Only an IllegalStateException from parsing is mapped to InvalidJsonException. A
        // NetworkException from doGetString, or any other parser exception, propagates unchanged.
        val jsonObj = try {
            GsonHelper.toJsonObject(data)
        } catch (e: IllegalStateException) {
            val msg = "服务端数据异常"
            throw InvalidJsonException(msg)
        }
        // A missing ret or sub_ret defaults to -1, so such a body matches none of the ret checks
        // below.
        val ret = jsonObj.get("ret")?.asInt ?: -1
        val subRet = jsonObj.get("sub_ret")?.asInt ?: -1
        val vcheck = jsonObj.get("vcheck")?.asInt
        // For ret 10203, a sub_ret of 100 only prints the request signature. A sub_ret of 1200
        // uses the server's "ts" to update NTP time and the request's time, then resends.
        if (ret == 10203) {
            if (subRet == 100) {
                request.printSign()
            } else if (subRet == 1200) {
                val ts = jsonObj.get("ts")?.asLong ?: -1L
                // Example: a ts of 1234567 gives updateTime(1234). A failure at retryCount 0 is
                // resent with retryCount 1, and one at retryCount 3 is returned unchanged. A
                // missing ts (-1) never triggers a resend.
                if (retryCount < MAX_RETRY_TIMES && ts > 0) {
                    NTPTimeManager.INSTANCE.updateServerTime(ts)
                    MLog.i(TAG, "doGetJsonObject, retry after update server time.")
                    request.updateTime(ts / 1000)
                    return doGetJsonObject(baseUrl, request, enableCache, refreshOnAuthError, retryCount + 1, from)
                }
            }
        }
        // Every token retry below passes false here, so a second expiry on the resent request is
        // only reported, not refreshed again, which stops a refresh loop.
        if (refreshOnAuthError) {
            if (ret == ERROR_CODE_ACCESS_TOKEN_EXPIRE && subRet == -18) {
                // subRet -18，用户取消了对QQ音乐的授权，退出登录
                QLog.i(TAG, "subRet -18，用户取消了对QQ音乐的授权，退出登录")
                Global.getLoginModuleApi().logout2()
                Global.getLoginModuleApi().onLoginError(ErrorType.USER_CANCEL_AUTH)
                GlobalEventHandler.pushEvent(LoginEvent(1002))
            } else if (if (vcheck != null && isCustomSearchCmd(request.requestCmd)) vcheck == VCHECK_VERIFY_FAIL
                        else ret == ERROR_CODE_ACCESS_TOKEN_EXPIRE) {
                // Expiry is decided by vcheck == 1 when the response has vcheck and the command
                // passes isCustomSearchCmd, and by ret == 11108 in every other case.
                QLog.i(TAG, "登录小票已过期，尝试刷新token")
                val authInfo = Global.getLoginModuleApi().getOpenIdInfo()
                val refreshToken = authInfo?.refreshToken
                val authType = authInfo?.type
                // Logins of type OPEN_ID or MUSIC_ID, and any login without a refresh token, are
                // not refreshed here. The OPEN_ID and MUSIC_ID types may resend with a token the
                // login module already replaced; otherwise the user is logged out.
                if (refreshToken.isNullOrEmpty() || authType == AuthType.OPEN_ID || authType == AuthType.MUSIC_ID) {
                    if (authType == AuthType.OPEN_ID || authType == AuthType.MUSIC_ID) {
                        // 鉴权信息已被更新时，直接重试，无需登出
                        if (isAccessTokenChanged(request)) {
                            MLog.i(TAG, "doGetJsonObject, access token changed, retry it.")
                            // clearOtherData runs before updateAccessToken, so the resend is built
                            // from the current auth info.
                            request.clearOtherData()
                            request.updateAccessToken(Global.getLoginModuleApi().getOpenIdInfo())
                            val respAfterRefreshToken = doGetJsonObject(baseUrl,
                                request,
                                enableCache,
                                false,
                                retryCount + 1, from)
                            MLog.d(TAG, "respAfterRefreshToken = $respAfterRefreshToken")
                            return respAfterRefreshToken
                        }
                    }
                    // Reached when the token is unchanged or no refresh token exists. After the
                    // logout and event 1001, the expired response is still returned to the caller.
                    MLog.i(TAG, "doGetJsonObject, refreshToken is nullOrEmpty, logout")
                    // 登录刷新token过期的情况下需要主动登出
                    Global.getLoginModuleApi().logout2()
                    GlobalEventHandler.pushEvent(LoginEvent(1001))
                } else {
                    // 通知token过期，触发刷新
                    GlobalEventHandler.pushEvent(LoginEvent(1004, isPublicFlag = false))
                    // 等待token刷新完再继续后续流程
                    if (waitAccessTokenRefresh()) {
                        // 刷新成功，重新请求接口
                        request.clearOtherData()
                        // Auth info is read again after the wait, so the resend carries the token
                        // the refresh delivered. If the wait returns false, nothing is resent and
                        // the expired response falls through.
                        request.updateAccessToken(Global.getLoginModuleApi().getOpenIdInfo())
                        // 进行重试，refreshOnAuthError置为false，避免无限死循环
                        val respAfterRefreshToken = doGetJsonObject(baseUrl,
                            request,
                            enableCache,
                            false,
                            retryCount + 1, from)
                        MLog.d(TAG, "respAfterRefreshToken = $respAfterRefreshToken")
                        return respAfterRefreshToken
                    }
                }
            }
        } else if (ret == ERROR_CODE_ACCESS_TOKEN_EXPIRE) {
            // With refresh disabled, an expired token is reported to the login module, event 1004
            // is pushed, and the response is returned for the caller to handle.
            QLog.i(TAG, "小票过期: ${jsonObj.get("msg")?.asString ?: "empty error msg"}")
            Global.getLoginModuleApi().onLoginError(ErrorType.ACCESS_TOKEN_EXPIRED)
            GlobalEventHandler.pushEvent(LoginEvent(1004, isPublicFlag = false))
        }
        // This check runs after the auth handling and shares its counter with the time-resync
        // retries. Example: one resync at retryCount 0, then 101101 results at 1 and 2 are resent,
        // and a 101101 at 3 is returned.
        if (ret == ERROR_CODE_NEED_RETRY && retryCount < MAX_RETRY_TIMES) {
            return doGetJsonObject(baseUrl, request, enableCache, refreshOnAuthError, retryCount + 1, from)
        }
        return jsonObj
    }

    /**
     * !!!!!只能在后台线程中调用!!!!!
     * 等待token刷新，刷新成功时返回true
     */
    private fun waitAccessTokenRefresh(): Boolean {
        // runBlocking parks the current thread for up to 15 seconds until a login event settles
        // the outcome. This wait is why doGetJsonObject must not run on the main thread.
        return runBlocking {
            // An unauthorised session returns false at once, so doGetJsonObject resends nothing.
            if (!Global.getLoginModuleApi().isAuthorized()) {
                QLog.i(TAG, "[waitAccessTokenRefresh] unsupported authType, return.")
                return@runBlocking false
            }

            var continuation: CancellableContinuation<Boolean>? = null
            // The handler is registered only after the continuation is stored, so events that
            // arrive earlier are not seen. The isActive check keeps a later event from resuming
            // the continuation a second time.
            val handler = BusinessEventHandler { event ->
                when (event.code) {
                    1001,
                    1002,
                    1003,
                    1005 -> {
                        // 等待过程中收到这些登录事件，表示刷新结果失败
                        continuation?.takeIf { it.isActive }?.resume(false)
                    }
                    1006 -> {
                        // 等待过程中有token刷新成功，请求应继续并重试
                        continuation?.takeIf { it.isActive }?.resume(true)
                    }
                }
            }
            return@runBlocking try {
                // When 15 seconds pass without a deciding event, withTimeout throws
                // TimeoutCancellationException, which is mapped to false below.
                withTimeout(15_000L) {
                    suspendCancellableCoroutine { cont ->
                        continuation = cont
                        GlobalEventHandler.addHandler(true, handler)
                    }
                }
            } catch (e: TimeoutCancellationException) {
                QLog.i(TAG, "[waitAccessTokenRefresh] timeout.")
                false
            } finally {
                // Runs on every outcome, so the handler never stays registered after the wait.
                continuation = null
                GlobalEventHandler.removeHandler(handler)
            }
        }
    }
}
