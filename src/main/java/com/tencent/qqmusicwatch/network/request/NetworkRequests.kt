/*
 * Sends network requests and tracks them until they finish. dispatchRequest fails a request at
 * once when the network type is unknown; otherwise sendOrBlock either parks it in a FIFO list
 * until a session is ready or hands it to RequestQueue. resumeBlockedRequests drains that list
 * once the session is valid, and cancel removes a request from either the list or the queue's
 * current requests. observe and observeResponse wrap this callback API in RxJava Singles, and
 * disposing a Single cancels its pending request. The remaining helpers report failures through
 * callbacks and classify responses as HTML.
 */
package com.tencent.qqmusicwatch.network.request

import android.content.Context
import android.os.Bundle
import com.tencent.blackkey.apn.NetworkObserver
import com.tencent.blackkey.backend.frameworks.network.NetworkManager
import com.tencent.blackkey.backend.frameworks.network.adapter.IRequestAdapter
import com.tencent.blackkey.backend.frameworks.network.config.NetworkConfig
import com.tencent.blackkey.backend.frameworks.network.request.BaseResultListener
import com.tencent.blackkey.backend.frameworks.network.request.CgiRequestCallback
import com.tencent.blackkey.backend.frameworks.network.request.CgiRequestException
import com.tencent.blackkey.backend.frameworks.network.request.CommonResponse
import com.tencent.blackkey.backend.frameworks.network.request.OnResultListener
import com.tencent.blackkey.backend.frameworks.network.request.ResponseBase
import com.tencent.blackkey.backend.frameworks.network.request.base.NetworkError
import com.tencent.blackkey.backend.frameworks.network.request.base.NetworkResponse
import com.tencent.blackkey.backend.frameworks.network.request.log.NetworkLog
import com.tencent.blackkey.component.logging.Logger
import com.tencent.qqmusicwatch.network.DefaultNetworkConfig
import com.tencent.qqmusicwatch.network.DefaultRequestAdapter
import com.tencent.qqmusicwatch.network.request.base.RequestQueue
import com.tencent.qqmusicwatch.network.session.SessionManager
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.Cancellable
import java.net.HttpURLConnection

object NetworkRequests {
    private const val LOG_TAG = "Network"
    private val SYNC_LOCK = Object()
    /**
     * Guards the creation of blockedRequests and every add to or removal from it.
     */
    private val BLOCKED_LOCK = Object()

    /**
     * Created lazily on the first blocked request and kept afterwards, so null and empty both mean
     * nothing is waiting. Insertion order is the resend order.
     */
    private var blockedRequests: ArrayList<BlockedRequest>? = null

    /**
     * 发送一个异步的Request；
     *
     * @param request
     * @param listener
     * @return 请求的id，request为空时返回0
     */
    @JvmStatic
    fun sendRequest(request: RequestArgs?, listener: OnResultListener?): Int {
        // A null request is never dispatched and yields 0 instead of a real id.
        if (request == null) {
            return 0
        }

        // The listener may already have run before this returns, for example when the network type
        // is unknown and handleNetworkBroken is called synchronously.
        dispatchRequest(request, listener)

        return request.requestId
    }

    /**
     * 需要请求结果的时候使用observe
     * @param request 请求的参数
     */

    fun observe(request: RequestArgs?): Single<CommonResponse> {
        // Each subscription sends the request again. requestId stays -1 until sendRequest returns
        // and is reset to -1 when a result arrives, so disposing before dispatch or after
        // completion cancels nothing.
        return Single.create(SingleOnSubscribe<CommonResponse> { emitter ->
            var requestId = -1
            emitter.setCancellable(Cancellable {
                if (requestId != -1) {
                    cancel(requestId)
                }
            })

            val listener = object : BaseResultListener() {
                override fun onResult(response: CommonResponse) {
                    // Cleared first so a later dispose does not try to cancel a finished request.
                    requestId = -1
                    if (emitter.isDisposed) return

                    emitter.onSuccess(response)
                }
            }
            requestId = sendRequest(request, listener)
        })
    }

    private fun <T : ResponseBase> observeResponse(request: RequestArgs, responseClass: Class<T>): Single<T> {
        // Uses the same cancellation scheme as observe, but the callback parses the response into
        // responseClass. Failures reach the subscriber as a CgiRequestException carrying the base
        // response and the parsed code, if there is one.
        return Single.create(SingleOnSubscribe<T> { emitter ->
            var requestId = -1
            emitter.setCancellable(Cancellable {
                if (requestId != -1) {
                    cancel(requestId)
                }
            })

            val listener = object : CgiRequestCallback<T>(responseClass) {
                override fun onSuccess(data: T) {
                    requestId = -1
                    if (emitter.isDisposed) return

                    emitter.onSuccess(data)
                }

                override fun onError(base: CommonResponse?, data: T?) {
                    requestId = -1
                    if (emitter.isDisposed) return

                    emitter.onError(CgiRequestException(base, data?.code))
                }
            }

            requestId = sendRequest(request, listener)
        })
    }


    /**
     * 恢复Session请求队列（按先进先出的原则），如果Session还没有就绪，则直接返回
     */
    fun resumeBlockedRequests() {
        // The unsynchronized size check is only a fast path; the list itself is walked under
        // BLOCKED_LOCK.
        if (blockedRequests != null && blockedRequests!!.size > 0) {
            // 已失效
            if (!SessionManager.getInstance().isSessionValid()) {
                Logger.error("MUSIC_NETWORK", NetworkLog.format("[%s]", LOG_TAG)
                        + NetworkLog.format("[sendSessionBlockedRequest] Session is invalid."))
                return
            }

            synchronized(BLOCKED_LOCK, {
                val iterator = blockedRequests!!.iterator()
                while (iterator.hasNext()) {
                    val blockedRequest = iterator.next()
                    NetworkLog.info(blockedRequest.request.requestId, LOG_TAG,
                            "[sendSessionBlockedRequest] unblock session request: %s", blockedRequest.request.url)
                    // Removed before resending, so the request no longer sits in the list once
                    // sendOrBlock takes it.
                    iterator.remove()
                    sendOrBlock(blockedRequest.request, blockedRequest.callback)
                }
            })
        }
    }

    @JvmStatic
    fun cancel(requestId: Int) {
        // A blocked request never reached the queue, so dropping it from the list is enough.
        // Otherwise the in-flight request is removed from `mCurrentRequests` and flagged.
        if (removeBlockedRequest(requestId)) {
            NetworkLog.info(requestId, LOG_TAG, "[cancel] cancel session block request")
        } else {
            val queue = RequestQueue.get()
            synchronized(RequestQueue.LOCK, {
                val request = queue.mCurrentRequests.get(requestId)
                if (request != null) {
                    queue.mCurrentRequests.remove(requestId)
                    request.logDebug("Request", "[cancel]")
                    // Only the flag is set here; this method does not stop the running request
                    // itself.
                    request.canceled = true
                }
            })
        }
    }

    @JvmStatic
    fun handleNetworkBroken(requestId: Int, callback: OnResultListener?, message: String?, extras: Bundle?) {
        NetworkLog.warn(requestId, LOG_TAG, "[handleNetworkBroken] Network is broken(%s), request discarded.", message)
        if (callback != null) {
            try {
                callback.onResult(CommonResponse(requestId, -1, 1100008, message, extras))
            } catch (ex: Exception) {
                NetworkLog.warn(requestId, LOG_TAG, "[handleNetworkBroken] %s, %s", ex.toString(), message)
            }
        }
    }

    /**
     * Initialize NetworkManager
     */
    fun init(context: Context) {
        val config: NetworkConfig = DefaultNetworkConfig(context)
        val adapter: IRequestAdapter<RequestArgs> = DefaultRequestAdapter()

        // init assigns both before either `onInitiated` runs, so each hook sees a fully
        // configured manager.
        NetworkManager.init(config, adapter)
    }

    /**
     * 先通过错误信息判断，如果不是再检查Response
     */
    @JvmStatic
    fun isHtmlError(error: NetworkError?): Boolean {
        // For example, a message containing "<!DOCTYPE HTML>" matches because both sides are
        // lowercased. Otherwise the attached response is checked, and a null error gives false.
        var isHtmlError = false

        if (error != null) {
            isHtmlError = error.message?.lowercase()?.contains("!DOCTYPE html".lowercase()) ?: false

            if (!isHtmlError) {
                isHtmlError = isHtmlResponse(error.response)
            }
        }
        return isHtmlError
    }


    /**
     * 先通过Header类型判断，如果有异常可以尝试用Response Body
     */
    @JvmStatic
    fun isHtmlResponse(response: NetworkResponse?): Boolean {
        var isHtmlResponse = false
        // Only status -1 or a success code is examined, so a 500 HTML page returns false. The
        // Content-Type header is tried first, then the body decoded as UTF-8.
        if (response != null && (response.statusCode == -1 || isSuccessCode(response.statusCode))) {
            if (response.headers != null && response.headers.get("Content-Type") != null) {
                isHtmlResponse = response.headers.get("Content-Type")!!.lowercase().contains("text/html")
            }
            if (!isHtmlResponse) {
                if (response.data != null && response.data.isNotEmpty()) {
                    isHtmlResponse = isHtml(String(response.data))
                }
            }
        }
        return isHtmlResponse
    }

    @JvmStatic
    fun exceptionContains(e: Exception, subStr: String): Boolean {
        // The search is case-insensitive and runs over the exception's toString, which holds the
        // class name and the message.
        return e.toString().let {
            return it.lowercase().contains(subStr.lowercase())
        }
    }

    @JvmStatic
    fun isHtml(str: String): Boolean {
        // Matches an opening html tag or a doctype anywhere in the text, ignoring case. "<HTML
        // lang=en>" gives true; plain JSON gives false.
        val s = str.lowercase()
        return if (s.contains("<html") || s.contains("!DOCTYPE html".lowercase())) {
            true
        } else {
            false
        }
    }

    /**
     * Works like handleNetworkBroken but builds the response with 1100005.
     */
    fun handleLogicError(requestId: Int, callback: OnResultListener?, message: String?, extras: Bundle?) {
        NetworkLog.warn(requestId, LOG_TAG, "[handleLogicError] Logic error(%s), request canceled.", message)
        if (callback != null) {
            try {
                callback.onResult(CommonResponse(requestId, -1, 1100005, message, extras))
            } catch (ex: Exception) {
                NetworkLog.warn(requestId, LOG_TAG, "[handleLogicError] %s, %s", ex.toString(), message)
            }
        }
    }

    /**
     * Holds the callback already wrapped by NetworkHook, so resending a blocked request does not
     * wrap it again.
     */
    private class BlockedRequest(val request: RequestArgs, val callback: OnResultListener?)

    private fun blockSessionRequest(request: RequestArgs, listener: OnResultListener?) {
        NetworkLog.info(request.requestId, LOG_TAG, "[blockSessionRequest] Request blocked.")
        synchronized(BLOCKED_LOCK) {
            if (blockedRequests == null) {
                blockedRequests = ArrayList<BlockedRequest>()
            }
            val blockedRequest = BlockedRequest(request, listener)
            blockedRequests!!.add(blockedRequest)
        }
    }

    @JvmStatic
    fun isSuccessCode(statusCode: Int): Boolean {
        // True for 200–299 and for 304. For example, 204 and 304 pass, while 300 and 404 do not.
        return statusCode >= HttpURLConnection.HTTP_OK && statusCode < HttpURLConnection.HTTP_MULT_CHOICE || statusCode == HttpURLConnection.HTTP_NOT_MODIFIED
    }

    /**
     * This is the same allowRedirect flag that sendOrBlock tests to decide whether a request must
     * wait for a session.
     */
    private fun isSessionRequired(request: RequestArgs): Boolean = request.allowRedirect

    private fun dispatchRequest(request: RequestArgs, listener: OnResultListener?) {
        NetworkLog.info(request.requestId, LOG_TAG, "[syncRequest] method=%d, url=%s, module=%s",
                request.method, request.url, request.getModuleName())
        // The listener is wrapped once here, and blocked and resumed requests reuse the wrapped
        // callback. A null listener stays null.
        val callback = if (listener != null) NetworkHook.hook(request, listener) else null
        // An unknown network type fails the request at once through the callback instead of
        // queueing it.
        if (NetworkObserver.isKnownType()) {
            sendOrBlock(request, callback)
        } else {
            handleNetworkBroken(request.requestId, callback, "syncRequest", request.extras)
        }
    }

    private fun removeBlockedRequest(requestId: Int): Boolean {
        var blocked = false;
        // An unsynchronized emptiness check serves as a fast path, as in resumeBlockedRequests.
        if (blockedRequests != null && blockedRequests!!.isNotEmpty()) {
            synchronized(BLOCKED_LOCK, {
                val iterator = blockedRequests!!.iterator()
                while (iterator.hasNext()) {
                    val sessionBlockedRequest = iterator.next()
                    // Stops at the first request whose id matches.
                    if (sessionBlockedRequest.request.requestId == requestId) {
                        iterator.remove()
                        blocked = true
                        break
                    }
                }
            })
        }
        return blocked
    }

    private fun sendOrBlock(request: RequestArgs, listener: OnResultListener?) {
        val sessionManager = SessionManager.getInstance()
        // Requests flagged allowRedirect wait while the session is not ready, and
        // requestSession(3) is called again for each one that gets blocked.
        if (request.allowRedirect && !sessionManager.isSessionReady()) {
            blockSessionRequest(request, listener)
            sessionManager.requestSession(3)
            return
        }
        // Reached when the request needs no session or the session is ready; checkSession runs
        // before the request is handed to the queue with its callback.
        sessionManager.checkSession()

        RequestQueue.get().add(request, listener)
    }
}
