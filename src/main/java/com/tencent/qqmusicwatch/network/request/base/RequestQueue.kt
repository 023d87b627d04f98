/*
 * Turns request arguments into typed request objects and runs them through one shared queue. add
 * picks a request class from the argument type, decides whether it should go over WNS, gives the
 * request this queue and its listener, then registers it by request id and dispatches it while
 * holding LOCK. The map of current requests holds only registered requests: cancel and finish
 * remove entries under the same lock, so an id can be sent again once its earlier request has left
 * the map.
 */
package com.tencent.qqmusicwatch.network.request.base

import android.text.TextUtils
import android.util.SparseArray
import com.tencent.blackkey.backend.frameworks.network.request.OnResultListener
import com.tencent.blackkey.backend.frameworks.network.request.RequestLogger
import com.tencent.qqmusicwatch.network.request.NetworkRequests
import com.tencent.qqmusicwatch.network.request.RequestArgs
import com.tencent.qqmusicwatch.network.request.cgi.CgiRequest
import com.tencent.qqmusicwatch.network.request.cgi.HttpRequestExecutor
import com.tencent.qqmusicwatch.network.request.cgi.ModuleCgiRequest
import com.tencent.qqmusicwatch.network.request.cgi.WnsRequest
import com.tencent.qqmusicwatch.network.request.cgi.WnsRequestExecutor

class RequestQueue private constructor() {
    /**
     * Keyed by request id; every read and write of this map shown here happens inside
     * synchronized(LOCK).
     */
    @JvmField val mCurrentRequests: SparseArray<Request> = SparseArray<Request>()
    private val mHttpExecutor: HttpRequestExecutor = HttpRequestExecutor()
    private val mWnsExecutor: WnsRequestExecutor = WnsRequestExecutor()

    companion object {
        private const val DEBUG_MAX_OUTPUT_LENGTH: Long = 2097152

        private const val TAG = "RequestQueue"

        val LOCK: Any = Any()

        // Kotlin's default lazy is synchronized, so concurrent first calls to get still create
        // only one queue.
        private val instance: RequestQueue by lazy { RequestQueue() }

        @JvmStatic
        fun get(): RequestQueue {
            return instance
        }

        // Type 200 gives a CgiRequest, 300 a WnsRequest that ignores the isWns flag, and 400 a
        // ModuleCgiRequest; any other type gives null, which add reports as unsupported.
        private fun getRequestByCmd(args: RequestArgs, isWns: Boolean, cmd: Int): Request? {
            return when (cmd) {
                200 -> CgiRequest(args, isWns)
                300 -> WnsRequest(args)
                400 -> ModuleCgiRequest(args, isWns)
                else -> null
            }
        }

        // Builds one log line, e.g. a type 400 request whose module holds keys a and b logs
        // "module keys: [a], [b],"; it runs before add's null check, so request may be null here.
        private fun printRequestKeyLog(request: Request?, args: RequestArgs) {
            val sb = StringBuilder()
            run {
                if (args.type == 400) {
                    val moduleArgs = args.module
                    if (null != moduleArgs) {
                        sb.append("module keys:")
                        for (key in moduleArgs.map().keys) {
                            sb
                                    .append(" [")
                                    .append(key)
                                    .append("],")
                        }
                    } else {
                        sb.append("empty moduleRequestArgs")
                    }
                } else {
                    if (args.type == 200) {
                        val cgiRequest = request as? CgiRequest
                        if (null != cgiRequest) {
                            sb
                                    .append("cgi request id:")
                                    .append(cgiRequest.url)
                        } else {
                            sb.append("cgi request error instance")
                        }
                    } else {
                        sb.append("normal request")
                    }
                }
            }
            RequestLogger.info(args.requestId, "LaunchCgiTag", "[printRequestKeyLog] %s", sb.toString())
        }
    }

    /**
     * Add RequestArgs to Queue.
     *
     * Returns null when the command type is not supported.
     */
    fun add(args: RequestArgs, listener: OnResultListener?): Request? {
        val reqLen = args.bodySize
        val isStat = !TextUtils.isEmpty(args.url) && args.url.contains("stat.3g.music.qq.com/")
        // WNS is chosen only when a host is set, the URL is not a stat URL and the body is under
        // 512000 bytes, e.g. a 600 KB body goes over HTTP.
        val shouldChooseWns = !TextUtils.isEmpty(args.host) && !isStat && reqLen < 500 * 1024
        val chooseWns = true
        val requestType = args.type
        RequestLogger.info(args.requestId, TAG, "[add] cmd=%d,chooseWns=%b,isStat=%b,reqLen=%d,isWns=%b", requestType, chooseWns, isStat, reqLen, shouldChooseWns)
        val request = getRequestByCmd(args, shouldChooseWns, requestType)
        printRequestKeyLog(request, args)
        // An unsupported type is reported to the listener through handleLogicError and nothing is
        // registered.
        if (request == null) {
            NetworkRequests.handleLogicError(args.requestId, listener, "cmd($requestType) not support", args.extras)
            return null
        }
        // Queue and listener are attached before registration because dispatch happens right away
        // inside the lock.
        request.setRequestQueue(this@RequestQueue)
        request.setResultListener(listener)
        // Check, insert and dispatch share one lock, so two adds with the same id cannot both
        // send; the second is only logged, yet its new object is still returned at the end.
        synchronized(LOCK) {
            val existRequest = mCurrentRequests.get(request.requestId)
            if (existRequest == null) {
                mCurrentRequests.put(request.requestId, request)
                request.markSendTime()
                this.request(request)
            } else {
                request.logWarning(TAG, "Duplicated request, throw it.")
            }
        }
        return request
    }

    /**
     * Cancel request by id.
     *
     * @param rid request id in Queue.
     */
    fun cancel(rid: Int) {
        // Removing the entry before cancel means a later finish for this request finds nothing; an
        // unknown id does nothing.
        synchronized(LOCK) {
            val request = mCurrentRequests.get(rid)
            if (request != null) {
                mCurrentRequests.remove(rid)
                request.cancel()
            }
        }
    }

    /**
     * Execute a request
     */
    fun request(request: Request) {
        // Takes no lock and does not touch the map, so it dispatches whatever it is given,
        // registered or not.
        request.logDebug(TAG, "Execute request")
        // fromCache holds the WNS flag chosen in add (a WnsRequest takes none); a retry clears it,
        // so the request is sent again over HTTP.
        if (request.fromCache) {
            mWnsExecutor.execute(request)
        } else {
            mHttpExecutor.execute(request)
        }
    }

    /**
     * Remove the request from queue.
     */
    fun finish(request: Request) {
        synchronized(LOCK) {
            // Only drops the map entry without cancelling, and does nothing if cancel already
            // removed it.
            if (mCurrentRequests.get(request.requestId) != null) {
                mCurrentRequests.remove(request.requestId)
            }
        }
    }
}
