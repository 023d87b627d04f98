/*
 * Runs each network Request synchronously on OkHttp and turns the outcome into a NetworkResponse
 * or a NetworkError with a numeric code. executeRequest is the entry point: it checks cancellation
 * and network state, then calls performRequest, which builds a per-call client through
 * buildOkHttpClient and a request through buildRequest. An EventListener records timing marks,
 * priority flag bits, the connected IP and traffic on the Request. It also calls checkForceTimeout
 * at each stage. cancelRequest and forceTimeOut find live calls by the requestId tag that
 * buildRequest sets. Every outcome, success or failure, is reported to the proxy controller
 * together with the proxy that was used.
 */
package com.tencent.qqmusicplayerprocess.network.business.executor

import android.text.TextUtils
import com.tencent.qqmusic.module.common.http.HttpUtil
import com.tencent.qqmusic.module.common.network.NetworkStatusManager
import com.tencent.qqmusic.module.common.network.schedule.DomainInfo
import com.tencent.qqmusic.module.common.url.HostUtil
import com.tencent.qqmusic.module.common.url.UrlUtil
import com.tencent.qqmusicplayerprocess.network.NPDManager
import com.tencent.qqmusicplayerprocess.network.Network
import com.tencent.qqmusicplayerprocess.network.base.NetworkError
import com.tencent.qqmusicplayerprocess.network.base.NetworkResponse
import com.tencent.qqmusicplayerprocess.network.base.Request
import com.tencent.qqmusicplayerprocess.network.base.RequestExecutor
import com.tencent.qqmusicplayerprocess.network.business.CgiRequest
import com.tencent.qqmusicplayerprocess.network.business.ModuleCgiRequest
import com.tencent.qqmusicplayerprocess.network.business.NetworkTimeoutStrategy
import com.tencent.qqmusicplayerprocess.network.dns.CgiDnsManager
import com.tencent.qqmusicplayerprocess.network.exception.ForceTimeoutException
import com.lordaren.cyclone.Cyclone
import com.lordaren.cyclone.CycloneLog
import com.lordaren.cyclone.domain.DomainManager
import java.io.EOFException
import java.io.IOException
import java.net.ConnectException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ProtocolException
import java.net.Proxy
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLException
import okhttp3.Call
import okhttp3.Connection
import okhttp3.Dns
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * The executor keeps no per-request fields, so each per-request value lives on the Request object.
 */
class OKHttpRequestExecutor : RequestExecutor() {
    /**
     * Base client for every call. newBuilder() shares the dispatcher with this client, so
     * cancelRequest and forceTimeOut can find per-request calls through okHttpClient.dispatcher.
     */
    val okHttpClient = OkHttpClient.Builder().build()

    companion object {
        const val TAG = "OKHttpRequestExecutor"
        // Only used in the cancel and timeout log lines, to show whether the matched call was
        // running or still queued. 0 means nothing matched.
        const val TYPE_RUNNING = 1
        const val TYPE_WAITING = 2

        // Only the "sh" and "sz" areas are kept, anything else becomes null
        @JvmStatic
        fun sanitizeAreaValue(area: String?): String? {
            // For example, "bj", "" or null all give null, while "sz" is returned unchanged.
            return if (TextUtils.isEmpty(area) || (area != "sh" && area != "sz")) null else area
        }
    }

    /**
     * Matches calls by tag against requestId, which buildRequest sets as the OkHttp tag. Running
     * calls are searched before queued ones, and at most one call is cancelled. A null request or
     * no match does nothing and logs nothing.
     */
    override fun cancelRequest(request: Request?) {
        var type = 0
        request?.let {
            val rid = it.requestId
            val running = okHttpClient.dispatcher.runningCalls().find { call -> call.request().tag() == rid }
            if (running != null) {
                running.cancel()
                type = TYPE_RUNNING
            } else {
                val waiting = okHttpClient.dispatcher.queuedCalls().find { call -> call.request().tag() == rid }
                if (waiting != null) {
                    waiting.cancel()
                    type = TYPE_WAITING
                }
            }
        }
        if (type > 0) {
            CycloneLog.defaultInstance.info(TAG, "[cancelRequest] cancel: rid:${request?.requestId}, type:$type")
        }
    }

    override fun executeRequest(request: Request?) {
        if (request == null) {
            return
        }
        // The start mark and the monitor dispatch happen even if the request then turns out to be
        // cancelled or the network is broken.
        request.markNetStart()
        logStart(request)
        Cyclone.monitor.executorMonitors.dispatch {
            it?.onRequestExecute(request)
        }
        if (request.isCanceled) {
            request.finish("request-okhttp-execute-canceled")
            return
        }
        // When the network is broken, a first attempt goes through Network.handleNetworkBroken and
        // is finished. A requeued request gets error 1100008 delivered instead.
        if (NetworkStatusManager.getObserver().checkNetworkState() == 1000) {
            // 网络异常
            if (!request.isRequeued) {
                Network.handleNetworkBroken(request.requestId, request.listener, "RequestExecuteJob.run", request.args.extras)
                request.finish("request-http-execute-network-broken")
            } else {
                request.logError(TAG, "[RequestExecuteJob.run] %s", "Network is broken(RequestExecuteJob.run), http request discarded.")
                deliverError(request, NetworkError(1100008, "Network is broken(RequestExecuteJob.run), http request discarded."))
            }
            return
        }

        try {
            val response = performRequest(request)
            // forceTimeOut may have delivered an error while the call ran. This check stops a late
            // response from being delivered a second time.
            checkForceTimeout(request)
            deliverNetworkResponse(request, response)
        } catch (networkError: NetworkError) {
            deliverError(request, networkError)
        } catch (e: ForceTimeoutException) {
            // the request was forced to time out
        }
    }

    /**
     * Uses the same tag lookup as cancelRequest. Only when a call was actually cancelled does it
     * report a proxy result with status -1 and code 1100023, then force-deliver that error. A
     * request with no live call is left alone.
     */
    override fun forceTimeOut(request: Request?) {
        var type = 0
        request?.let {
            val rid = it.requestId
            val running = okHttpClient.dispatcher.runningCalls().find { call -> call.request().tag() == rid }
            if (running != null) {
                running.cancel()
                type = TYPE_RUNNING
            } else {
                val waiting = okHttpClient.dispatcher.queuedCalls().find { call -> call.request().tag() == rid }
                if (waiting != null) {
                    waiting.cancel()
                    type = TYPE_WAITING
                }
            }
        }
        if (type > 0) {
            CycloneLog.defaultInstance.info(TAG, "[forceTimeOut] timeout: rid:${request?.requestId}, type:$type")
            val timeoutException = ForceTimeoutException()
            Cyclone.controller.httpProxyController.reportProxyResult(okHttpClient.proxy, -1, 1100023, request?.url ?: "", timeoutException)
            forceDeliverError(request, NetworkError(1100023, timeoutException, NetworkResponse()))
        }
    }

    @Throws(NetworkError::class)
    fun performRequest(request: Request): NetworkResponse {
        val response = NetworkResponse()
        // Default code. It stays 1100001 in the SocketException branch when the error is neither
        // permission-denied nor auth-failed.
        var code = 1100001
        lateinit var httpRequest: okhttp3.Request
        var callClient: OkHttpClient? = null
        var proxy: Proxy? = null
        // Stays -1 until an HTTP response arrives, so failure reports made before any response
        // carry -1 as the status.
        var cgiResponseCode = -1
        try {
            // Building the client and request happens inside the try. For example, an invalid
            // header name rejected by Headers.Builder lands in the Throwable branch as 1000006.
            checkForceTimeout(request)
            var builder = buildOkHttpClient(request)
            httpRequest = buildRequest(request)
            // Each stage callback records a timing mark or traffic on the Request and calls
            // checkForceTimeout. Once the request is marked delivered, the next stage throws
            // ForceTimeoutException.
            builder.eventListener(object : EventListener() {
                override fun callEnd(call: Call) {
                    request.markFinishTime()
                    reportTraffic(request)
                    checkForceTimeout(request)
                    super.callEnd(call)
                }

                override fun callFailed(call: Call, ioe: IOException) {
                    request.markFinishTime()
                    reportTraffic(request)
                    checkForceTimeout(request)
                    super.callFailed(call, ioe)
                }

                override fun callStart(call: Call) {
                    request.markParseAndStart()
                    checkForceTimeout(request)
                    super.callStart(call)
                }

                override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) {
                    request.markQueueTime()
                    checkForceTimeout(request)
                    super.connectEnd(call, inetSocketAddress, proxy, protocol)
                }

                override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
                    request.markResponseReceivedAndStart()
                    // Stages OR flag bits into priority: dnsStart 8, connectStart 0x10,
                    // secureConnectStart 0x20, connectionAcquired 0x80. A fresh HTTPS connection
                    // that needed DNS ends with 0xB8. A pooled connection skips the DNS and
                    // connect stages and adds only 0x80.
                    request.priority = request.priority or 0x10
                    checkForceTimeout(request)
                    super.connectStart(call, inetSocketAddress, proxy)
                }

                override fun connectionAcquired(call: Call, connection: Connection) {
                    request.priority = request.priority or 0x80
                    request.markFinishAndStart()
                    // Overwrites the host value set by the custom DNS lookup with the address
                    // actually connected. It is "" if that address cannot be read.
                    request.host = getIpAddress(request, connection)
                    checkForceTimeout(request)
                    super.connectionAcquired(call, connection)
                }

                override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
                    request.markDispatchTime()
                    checkForceTimeout(request)
                    super.dnsEnd(call, domainName, inetAddressList)
                }

                override fun dnsStart(call: Call, domainName: String) {
                    request.markDispatchAndStart()
                    request.priority = request.priority or 8
                    checkForceTimeout(request)
                    super.dnsStart(call, domainName)
                }

                override fun requestBodyEnd(call: Call, byteCount: Long) {
                    request.addTrafficIn(byteCount)
                    checkForceTimeout(request)
                    super.requestBodyEnd(call, byteCount)
                }

                override fun requestBodyStart(call: Call) {
                    checkForceTimeout(request)
                    super.requestBodyStart(call)
                }

                override fun requestHeadersEnd(call: Call, okHttpRequest: okhttp3.Request) {
                    request.addTrafficOut(okHttpRequest.headers.byteCount())
                    checkForceTimeout(request)
                    super.requestHeadersEnd(call, okHttpRequest)
                }

                override fun requestHeadersStart(call: Call) {
                    checkForceTimeout(request)
                    super.requestHeadersStart(call)
                }

                // The only stage callback that does not call checkForceTimeout.
                override fun responseBodyEnd(call: Call, byteCount: Long) {
                    request.addTrafficRead(byteCount)
                    super.responseBodyEnd(call, byteCount)
                }

                override fun responseBodyStart(call: Call) {
                    checkForceTimeout(request)
                    super.responseBodyStart(call)
                }

                override fun responseHeadersEnd(call: Call, response: Response) {
                    request.addTrafficWrite(response.headers.byteCount())
                    checkForceTimeout(request)
                    super.responseHeadersEnd(call, response)
                }

                override fun responseHeadersStart(call: Call) {
                    checkForceTimeout(request)
                    super.responseHeadersStart(call)
                }

                override fun secureConnectEnd(call: Call, handshake: Handshake?) {
                    request.markRetryTime()
                    checkForceTimeout(request)
                    super.secureConnectEnd(call, handshake)
                }

                override fun secureConnectStart(call: Call) {
                    request.markRetryAndStart()
                    request.priority = request.priority or 0x20
                    checkForceTimeout(request)
                    super.secureConnectStart(call)
                }
            })
            // execute() blocks this thread until response headers arrive or an exception is
            // thrown.
            callClient = builder.build()
            val okHttpResponse = callClient.newCall(httpRequest).execute()
            cgiResponseCode = okHttpResponse.code
            response.headers = convertHeaders(okHttpResponse.headers.toMultimap())
            // Stores the protocol enum name, for example HTTP_1_1 or HTTP_2, in text.
            response.text = okHttpResponse.protocol.name
            response.statusCode = cgiResponseCode
            // Status codes that Network.isNetworkCode rejects throw here. The NetworkError branch
            // below then reports them with code -1 and the received status.
            if (!Network.isNetworkCode(cgiResponseCode)) {
                throw NetworkError(cgiResponseCode, "Request failed, statusCode=$cgiResponseCode", response)
            }
            val body = okHttpResponse.body
            // The whole body is read into memory before the body and response are closed.
            val bodyBytes = if (body != null) body.bytes() else null
            response.data = bodyBytes
            body?.close()
            okHttpResponse.close()
            proxy = callClient.proxy
            // Success is reported with error code 0 and the real HTTP status.
            Cyclone.controller.httpProxyController.reportProxyResult(proxy, cgiResponseCode, 0, request.url, null)
            return response
        } catch (networkError: NetworkError) {
            networkError.response = response
            proxy = callClient?.proxy
            Cyclone.controller.httpProxyController.reportProxyResult(proxy, cgiResponseCode, -1, request.url, networkError)
            throw networkError
        } catch (timeoutError: SocketTimeoutException) {
            // The same timeout gets a different code depending on request.useCache.
            code = if (request.useCache) {
                1200010
            } else {
                1000003
            }
            proxy = callClient?.proxy
            Cyclone.controller.httpProxyController.reportProxyResult(proxy, cgiResponseCode, code, request.url, timeoutError)
            throw NetworkError(code, timeoutError, response)
        } catch (connectError: ConnectException) {
            // Permission-denied gives 1100010, any other connect failure gives 1100014. An
            // "ENETUNREACH" message overrides both with 1100008, so NPDManager records the denial
            // only when the final code is still 1100010.
            code = if (Network.isPermissionDenied(connectError)) {
                1100010
            } else {
                1100014
            }
            if (Network.containsMessage(connectError, "ENETUNREACH")) {
                code = 1100008
            }
            if (code == 1100010) {
                NPDManager.getInstance().recordPermissionDenied()
            }
            proxy = callClient?.proxy
            Cyclone.controller.httpProxyController.reportProxyResult(proxy, cgiResponseCode, code, request.url, connectError)
            throw NetworkError(code, connectError, response)
        } catch (e: SocketException) {
            // Permission-denied is checked before auth-failure. Neither match leaves the default
            // 1100001.
            if (Network.isPermissionDenied(e)) {
                code = 1100010
            } else if (Network.isAuthFailed(e)) {
                code = 1100022
            }
            if (code == 1100010) {
                NPDManager.getInstance().recordPermissionDenied()
            }
            proxy = callClient?.proxy
            Cyclone.controller.httpProxyController.reportProxyResult(proxy, cgiResponseCode, code, request.url, e)
            throw NetworkError(code, e, response)
        } catch (e2: EOFException) {
            proxy = callClient?.proxy
            Cyclone.controller.httpProxyController.reportProxyResult(proxy, cgiResponseCode, 1100011, request.url, e2)
            throw NetworkError(1100011, e2, response)
        } catch (e22: ProtocolException) {
            proxy = callClient?.proxy
            Cyclone.controller.httpProxyController.reportProxyResult(proxy, cgiResponseCode, 1100012, request.url, e22)
            throw NetworkError(1100012, e22, response)
        } catch (e222: UnknownHostException) {
            proxy = callClient?.proxy
            Cyclone.controller.httpProxyController.reportProxyResult(proxy, cgiResponseCode, 1100013, request.url, e222)
            throw NetworkError(1100013, e222, response)
        } catch (e2222: SSLException) {
            proxy = callClient?.proxy
            Cyclone.controller.httpProxyController.reportProxyResult(proxy, cgiResponseCode, 1100015, request.url, e2222)
            throw NetworkError(1100015, e2222, response)
        } catch (e22222: IOException) {
            proxy = callClient?.proxy
            Cyclone.controller.httpProxyController.reportProxyResult(proxy, cgiResponseCode, 1100001, request.url, e22222)
            throw NetworkError(1100001, e22222, response)
        } catch (e: ForceTimeoutException) {
            // Rethrown unchanged so that executeRequest can drop it silently.
            throw e
        } catch (e5: Throwable) {
            proxy = callClient?.proxy
            Cyclone.controller.httpProxyController.reportProxyResult(proxy, cgiResponseCode, 1000006, request.url, e5)
            throw NetworkError(1000006, e5, response)
        }
    }

    /**
     * Chooses the proxy and final URL and writes domain, host, area and the Host header onto the
     * request. It then derives a client builder with per-request timeouts, optional custom DNS and
     * a protocol limit.
     */
    fun buildOkHttpClient(request: Request): OkHttpClient.Builder {
        var proxy: Proxy? = null
        if (!request.args.skipProxy) {
            // A proxy from the controller takes priority. Without one, a system proxy may still be
            // added further down.
            proxy = Cyclone.controller.httpProxyController.getProxyFor(request)
        }
        // getUrl may already have downgraded https to http at this point.
        var url = getUrl(request, proxy)
        val config = Cyclone.controller
        val httpDnsController = config.httpDnsController
        request.logDebug(TAG, "needHttpDns " + config.httpDnsController.shouldResolve(request) + "   request.isUseBackup " + request.isUseBackup)
        if (proxy != null) {
            url = config.httpProxyController.rewriteUrl(url, proxy)
        } else if (!request.isUseBackup && !request.isRequeued) {
            val info: DomainInfo? = DomainManager.getDomainInfo(url)
            if (info != null && !TextUtils.isEmpty(info.domain)) {
                val replaced = CgiDnsManager.replaceHostWithIp(url, info.domain)
                request.logDebug(TAG, "$url -> DomainManager bestByUrl $replaced")
                url = replaced
                request.area = sanitizeAreaValue(info.area)
            }
        }
        request.domain = UrlUtil.getDomain(url)
        // Cleared here. The DNS lookup or connectionAcquired fills it in later.
        request.host = ""
        request.logInfo(TAG, "[performRequest] final url=$url")
        request.setUrl(url)
        // If the URL host is an IP after rewriting, the Host header takes the domain from args.url
        // instead. The server therefore still sees the name, not the IP.
        var originHost = UrlUtil.getDomain(request.getUrl())
        // an IP host is replaced by the domain of the original proxy url
        if (HostUtil.isIp(originHost)) originHost = UrlUtil.getDomain(request.args.url)
        request.args.putHeader("Host", originHost)
        request.logInfo(TAG, "[performRequest] target host=$originHost")
        // The system proxy is added only when no controller proxy was chosen, proxying is enabled,
        // and the host is non-empty with a port above 0.
        if (proxy == null && Cyclone.config.proxyEnabled) {
            val proxyHost = getSystemProxyHost()
            val proxyPort: Int = getSystemProxyPort()
            if (!TextUtils.isEmpty(proxyHost) && proxyPort > 0) {
                request.logInfo(TAG, "[performRequest] append system proxy " + proxyHost + ":" + proxyPort)
                proxy = HttpUtil.createProxy(proxyHost, proxyPort)
            }
        }
        var networkTimeoutMap = NetworkTimeoutStrategy.getTimeout(request)
        // Only the connect and read timeouts are set per request. Everything else comes from the
        // base client.
        val builder = okHttpClient.newBuilder().proxy(proxy)
            .connectTimeout(networkTimeoutMap.connectTimeout.toLong(), TimeUnit.MILLISECONDS)
            .readTimeout(networkTimeoutMap.readTimeout.toLong(), TimeUnit.MILLISECONDS)
        if (httpDnsController.shouldResolve(request)) {
            builder.dns(object : Dns {
                // The captured url is looked up only when the hostname argument is its host. A
                // single address is returned, so OkHttp has no other address to try. Another host,
                // a missing domain or a bad IP falls back to system DNS.
                override fun lookup(hostname: String): List<InetAddress> {
                    // The comparison uses the URL as rewritten above.
                    val info: DomainInfo? = if (hostname == UrlUtil.getDomain(url)) CgiDnsManager.getBestInfoForUrl(url) else null
                    if (info != null && info.domain != null && !CgiDnsManager.isBadIp(info)) {
                        request.area = sanitizeAreaValue(info.area)
                        request.logInfo(TAG, "[lookup] host = " + hostname + ", ip = " + info.domain + " , source: " + info.source + " , score: " + info.score)
                        request.host = info.domain
                        val byName = InetAddress.getByName(info.domain)
                        return listOf(byName)
                    }
                    request.logInfo(TAG, "[lookup] use system host = $hostname")
                    return Dns.SYSTEM.lookup(hostname)
                }
            })
        }
        // With HTTP/2 disabled, a ModuleCgiRequest or any other CgiRequest is limited to HTTP/1.1.
        // All other Request types keep OkHttp's default protocols.
        val isModuleRequest = request is ModuleCgiRequest
        if (isModuleRequest && !config.http2RequestController.isHttp2Enabled()) {
            builder.protocols(listOf(Protocol.HTTP_1_1))
        } else if (request is CgiRequest && !isModuleRequest && !config.http2RequestController.isHttp2Enabled()) {
            builder.protocols(listOf(Protocol.HTTP_1_1))
        }
        return builder
    }

    fun buildRequest(request: Request): okhttp3.Request {
        // The requestId tag is what cancelRequest and forceTimeOut match on.
        val builder = okhttp3.Request.Builder().url(request.url).tag(request.requestId).headers(buildHeaders(request.buildHeaders()))
        when (request.args.method) {
            -1 -> builder.post(request.body.toRequestBody(request.contentType.toMediaTypeOrNull()))
            0 -> builder.get()
            1 -> builder.post(request.body.toRequestBody(request.contentType.toMediaTypeOrNull()))
            2 -> builder.put(request.body.toRequestBody(request.contentType.toMediaTypeOrNull()))
            3 -> builder.delete(request.body.toRequestBody(request.contentType.toMediaTypeOrNull()))
            4 -> builder.head()
            5 -> builder.method("OPTIONS", request.body.toRequestBody(request.contentType.toMediaTypeOrNull()))
            6 -> builder.method("TRACE", request.body.toRequestBody(request.contentType.toMediaTypeOrNull()))
            7 -> builder.patch(request.body.toRequestBody(request.contentType.toMediaTypeOrNull()))
        }
        return builder.build()
    }

    /**
     * Entries with a null key or value are skipped. add() keeps repeated names as separate header
     * lines.
     */
    fun buildHeaders(headers: Map<String, String>?): Headers {
        val headerBuilder = Headers.Builder()
        if (headers != null) {
            for ((key, value) in headers.entries) {
                if (key != null && value != null) {
                    headerBuilder.add(key, value)
                }
            }
        }
        return headerBuilder.build()
    }

    fun getUrl(request: Request, proxy: Proxy?): String {
        val url = request.getUrl()
        // Only URLs starting with "https" can be downgraded, in this order: an HTTP-type proxy,
        // the request's forceHttp flag, then a global setting that disables HTTPS.
        if (!url.startsWith("https")) {
            return url
        }
        if (proxy != null && proxy.type() == Proxy.Type.HTTP) {
            request.logInfo(TAG, "[getUrl] force http by proxy")
            return replaceToHttp(request, url)
        }
        if (request.args.forceHttp) {
            request.logInfo(TAG, "[getUrl] force http by request")
            return replaceToHttp(request, url)
        }
        if (!Cyclone.config.httpsEnabled) {
            request.logInfo(TAG, "[getUrl] force http by debug setting")
            return replaceToHttp(request, url)
        }
        return url
    }

    fun replaceToHttp(request: Request, sourceUrl: String): String {
        return try {
            return Regex("^https").replace(sourceUrl, "http")
        } catch (e: Exception) {
            request.logError(TAG, "[replaceToHttp] %s", e.toString())
            sourceUrl
        }
    }

    /**
     * Once a result has been delivered for the request, every later stage throws. This lets the
     * call path stop early without delivering twice.
     */
    fun checkForceTimeout(request: Request) {
        if (request.delivered) {
            throw ForceTimeoutException()
        }
    }

    fun getIpAddress(request: Request, connection: Connection): String {
        return try {
            // Reads the IP address of the route's socket address. Any exception while reading it
            // is logged and gives "".
            connection.route().socketAddress.address.hostAddress
        } catch (e: Exception) {
            request.logInfo(TAG, "getIpAddress error : $e")
            ""
        }
    }

    fun getSystemProxyHost(): String? {
        // Returns null when the JVM property is not set.
        return System.getProperty("http.proxyHost")
    }

    fun getSystemProxyPort(): Int {
        // "8080" gives 8080. A non-numeric string, a value outside 0..65535, or a missing property
        // gives -1. buildOkHttpClient treats 0 or -1 as having no system proxy.
        var port = -1
        val portStr = System.getProperty("http.proxyPort")
        if (!TextUtils.isEmpty(portStr) && null != portStr) {
            try {
                port = Integer.parseInt(portStr)
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
            if (port < 0 || port > 0xFFFF) {
                port = -1
            }
        }
        return port
    }

    /**
     * Called from callEnd and callFailed. It dispatches only when traffic reporting is enabled and
     * the request counted more than zero bytes in total.
     */
    fun reportTraffic(request: Request) {
        if (Cyclone.config.trafficReportEnabled) {
            if (request.trafficInfo.totalBytes > 0L) {
                Cyclone.monitor.trafficMonitors.dispatch {
                    it.onTraffic(request, request.trafficInfo.totalBytes)
                }
            }
        }
    }
}
