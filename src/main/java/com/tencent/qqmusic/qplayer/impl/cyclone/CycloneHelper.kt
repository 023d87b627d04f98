/*
 * Sets up the Cyclone networking library for the player and then runs blocking HTTP and module
 * requests through it. init wires the context, log forwarding, network checker, Cyclone config,
 * controllers, adapters and thread pools, in that order. It then marks setup done and runs, on an
 * IO coroutine, the work that doDoAfter queued before that. Remote settings from updateConfig are
 * read again by the DNS, priority and common-config controllers on every query, so later updates
 * reach them without a second init. requestUrl and requestModule send a request, wait on a latch
 * for its callback and turn every failure into NetworkException, and each outcome is passed to a
 * throttled two-minute status history.
 */
package com.tencent.qqmusic.qplayer.impl.cyclone

import android.content.Context
import com.google.gson.JsonObject
import com.tencent.qqmusic.component.log.Logger
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusic.module.common.CMLog
import com.tencent.qqmusic.module.common.network.NetworkStatusManager
import com.tencent.qqmusic.module.common.network.ip.IPValidator
import com.tencent.qqmusic.module.common.thread.PriorityThreadPool
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.network.CycloneRunnable
import com.tencent.qqmusic.openapisdk.business_common.network.IInitNetworkApi
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.network.INetworkCheckInterface
import com.tencent.qqmusic.openapisdk.core.network.NetworkException
import com.tencent.qqmusic.openapisdk.core.network.NetworkParamsBuilder
import com.tencent.qqmusic.openapisdk.core.network.NetworkTimeoutConfig
import com.tencent.qqmusic.openapisdk.core.thread.ExecutorImpl
import com.tencent.qqmusic.openapisdk.core.thread.IOExcutorImpl
import com.tencent.qqmusic.openapisdk.core.thread.ThreadPool
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.baselib.util.deviceid.DeviceInfoManager
import com.tencent.qqmusiccommon.ConfigPreferences
import com.tencent.qqmusiccommon.appconfig.Cgi
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestArgs
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestItem
import com.tencent.qqmusiccommon.util.ApnManager
import com.tencent.qqmusicplayerprocess.network.CommonResponse
import com.tencent.qqmusicplayerprocess.network.RequestArgs
import com.tencent.qqmusicplayerprocess.network.base.Request
import com.tencent.qqmusicplayerprocess.network.dns.resolver.DnsResolverContext
import com.tencent.qqmusicplayerprocess.network.util.NetworkCodeHelper
import com.lordaren.cyclone.Cyclone
import com.lordaren.cyclone.builder.IDeviceInfo
import com.lordaren.cyclone.builder.adapter.domain.DomainSwitcher
import com.lordaren.cyclone.builder.controller.CommonConfigController
import com.lordaren.cyclone.builder.controller.DnsPriorityController
import com.lordaren.cyclone.builder.controller.HttpDnsController
import com.lordaren.cyclone.domain.DomainSwitchItem
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import com.tencent.qqmusic.module.common.network.INetworkCheckInterface as CommonNetworkCheckInterface

/**
 * Holds only process-wide state. init must run before the requests are meaningful, and work that
 * needs it can be deferred through doAfter.
 */
object CycloneHelper {

    private const val TAG = "CycloneHelper"
    /**
     * Stored by init and may stay null, in which case setRequestTimeout falls back to 10 s for
     * connect and read and request falls back to a 40 s call timeout.
     */
    private var timeoutConfig: NetworkTimeoutConfig? = null
    /**
     * Null until updateConfig or setRemoteConfig runs; every controller that reads it falls back
     * to its own default while it is null.
     */
    private var remoteConfig: NetworkRemoteConfig? = null

    /**
     * Set only at the very end of init, so doAfter keeps queuing until Cyclone is fully
     * configured, and a second init call returns early.
     */
    private val initialized = AtomicBoolean(false)

    /**
     * Filled by doAfter before init completes and drained once by activeInitJob; it is a plain
     * list with no locking of its own.
     */
    private val pendingTasks = arrayListOf<Runnable>()

    /**
     * Drops entries more than 120 s old on every call but adds one at most every 10 s. For
     * example, at second 1000 keys below 880 are removed, and if the last save was at 995 nothing
     * is added.
     */
    private fun saveNetworkStatus(errorCode: Int, response: CommonResponse?) {
        val currentTimeSec = System.currentTimeMillis() / 1000
        networkStatusHistory.keys.removeAll { it < currentTimeSec - 2 * 60 } // 清理超过120秒的项
        // 检查是否需要保存状态，避免频繁保存，每10秒记录一次
        if (currentTimeSec - lastNetworkStatusSaveTime >= 10) {
            // A missing response records -1 for both timings, so the network-unavailable path
            // stores "-200,-1,-1".
            val status = "$errorCode,${response?.requestTime ?: -1L},${response?.tcpTime ?: -1L}"
            networkStatusHistory[currentTimeSec] = status
            lastNetworkStatusSaveTime = currentTimeSec
        }
    }

    @JvmStatic
    fun doAfter(runnable: CycloneRunnable) {
        if (initialized.get()) {
            MLog.i(TAG, "[doAfter] hasInit=true ${runnable.getTaskName()}")
            runnable.run()
        } else {
            MLog.i(TAG, "[doAfter] hasInit=false ${runnable.getTaskName()}")
            pendingTasks += runnable
        }
    }

    private fun activeInitJob() {
        // The flag is set before the drain starts, so doAfter calls made meanwhile run at once
        // instead of being appended to a list that is being iterated.
        initialized.set(true)
        AppScope.launchIO {
            // Tasks run in the order they were queued, and the list is cleared only after all of
            // them have run.
            pendingTasks.forEach { it.run() }
            pendingTasks.clear()
        }
    }

    /**
     * Wraps the SDK checker in the common module's interface so both answer from the same source;
     * a null argument clears any checker that was set before.
     */
    private fun setNetworkChecker(inci: INetworkCheckInterface?) {
        if (inci != null) {
            NetworkStatusManager.getInstance().setNetworkChecker(object : CommonNetworkCheckInterface {
                override fun isNetworkAvailable(): Boolean {
                    return inci.isNetworkAvailable()
                }
            })
        } else {
            NetworkStatusManager.getInstance().setNetworkChecker(null)
        }
    }

    private fun setCommonLogProxy() {
        // Every level goes through runIfNetworkObserver, so CMLog output with any other tag is
        // dropped rather than written to MLog.
        CMLog.setLogProxy(object : Logger.LogProxy {
            override fun d(tag: String?, msg: String?) {
                runIfNetworkObserver(tag) { MLog.d(tag, msg) }
            }

            override fun e(tag: String?, msg: String?) {
                runIfNetworkObserver(tag) { MLog.e(tag, msg) }
            }

            override fun i(tag: String?, msg: String?) {
                runIfNetworkObserver(tag) { MLog.i(tag, msg) }
            }

            override fun e(tag: String?, msg: String?, tr: Throwable?) {
                runIfNetworkObserver(tag) { MLog.e(tag, msg, tr) }
            }
        })
    }

    // 只转发 NetworkObserver 相关的日志
    private fun runIfNetworkObserver(tag: String?, block: () -> Unit) {
        if (tag != null && tag.contains("NetworkObserver")) {
            block()
        }
    }

    /**
     * The order of steps matters: the context and receivers come first, then the Cyclone config,
     * controllers, adapters and pools, and activeInitJob runs last. An early return on repeat
     * calls ignores a new config or checker.
     */
    fun init(context: Context, config: NetworkTimeoutConfig?, inci: INetworkCheckInterface? = null) {
        if (initialized.get()) {
            MLog.d(TAG, "CycloneHelper already init")
            return
        }
        MLog.d(TAG, "init start")
        MLog.d(TAG, "init start, networkChecker: $inci")

        com.tencent.qqmusic.module.common.Global.context = context
        NetworkStatusManager.getInstance().init(context)
        // Registers the network observer receiver with the given context; init is the only place
        // in this object that does so.
        NetworkStatusManager.getObserver().registerReceiver(context)

        setCommonLogProxy()
        ApnManager.init(context)

        setNetworkChecker(inci)

        timeoutConfig = config

        // This is the first use of initNetworkApi, which triggers its lazy lookup.
        Cyclone.setCurrentComponent(initNetworkApi.getCycloneCurrent())
        Cyclone.setCurrentEnvironment(initNetworkApi.getCycloneEnvironment())
        Cyclone.logger.setProxy(QQMusicLogHelper.logProxy)
        Cyclone.config.apply {
            musicuCgi = initNetworkApi.getDefaultCgi()
            musicwCgi = initNetworkApi.getFallbackCgi()
            musicsCgi = initNetworkApi.getServerCgi()

            cgiList = initNetworkApi.getCgiList()
            moduleRequests = initNetworkApi.getModuleRequests()

            // 启用或禁用缓存和回退
            cacheEnabled = initNetworkApi.isEnabled()
            fallbackEnabled = initNetworkApi.isCycloneReady()

            // 支持 https
            httpsEnabled = true

            // 设置测试IPv4和IPv6地址
            ConfigPreferences.getInstance().getString("KEY_CYCLONE_TEST_V4_IP", "")?.let {
                if (it.isNotEmpty() && IPValidator.getInstance().isValid(it) && !IPValidator.getInstance().isIpv6(it)) {
                    MLog.d(TAG, "init(), set thirdPartyTestV4Ip to $it")
                    thirdPartyTestV4Ip = it
                }
            }
            // Unlike the IPv4 branch, this one checks only isIpv6 before accepting the value.
            ConfigPreferences.getInstance().getString("KEY_CYCLONE_TEST_V6_IP", "")?.let {
                if (it.isNotEmpty() && IPValidator.getInstance().isIpv6(it)) {
                    MLog.d(TAG, "init(), set thirdPartyTestV6Ip to $it")
                    thirdPartyTestV6Ip = it
                }
            }

            // 设置设备信息
            deviceInfo = object : IDeviceInfo {
                // The extra id is always empty, while the other getters read DeviceInfoManager
                // each time Cyclone asks.
                override fun getExtraId(): String = ""
                override fun getMcc(): String = DeviceInfoManager.mcc
                override fun getUuid(): String = DeviceInfoManager.uuid
                override fun getMnc(): String = DeviceInfoManager.mnc
                override fun getModel(): String = DeviceInfoManager.model
                override fun getQ36(): String = DeviceInfoManager.getQ36Value()
            }
        }

        Cyclone.controller.apply {
            cidController = initNetworkApi.getCidController()

            commonHeadersController = initNetworkApi.getCommonHeadersController()
            commonParamsController = initNetworkApi.getCommonParamsController()
            httpProxyController = initNetworkApi.getHttpProxyController()
            retryController = initNetworkApi.getRetryController()
            reportController = initNetworkApi.getReportController()
            urlConvertController = initNetworkApi.getUrlConvertController()
            reqBlockController = initNetworkApi.getReqBlockController()

            httpDnsController = object : HttpDnsController {
                override fun getResolverContext(): DnsResolverContext {
                    return initNetworkApi.getDnsResolverContext()
                }

                override fun shouldResolve(req: Request): Boolean {
                    // The precedence is Global.optionalFlag when it is non-null, then the remote
                    // needHttpDns, and true when neither is set.
                    return Global.optionalFlag
                        ?: getRemoteConfig()?.dnsConfig?.needHttpDns
                        ?: true
                }

                override fun getRecheckInterval(): Long {
                    // The remote value is in minutes, so 30 becomes 1,800,000 ms; without a remote
                    // value the library default applies.
                    return getRemoteConfig()?.dnsConfig?.dnsAutoCacheInterval?.let {
                        TimeUnit.MINUTES.toMillis(it.toLong())
                    } ?: super.getRecheckInterval()
                }

                override fun getMaxCacheAge(): Long {
                    // The remote value is in days, so 2 becomes 172,800,000 ms.
                    return getRemoteConfig()?.dnsConfig?.dnsCacheTime?.let {
                        TimeUnit.DAYS.toMillis(it.toLong())
                    } ?: super.getMaxCacheAge()
                }
            }
            dnsPriorityController = object : DnsPriorityController() {
                // Both thresholds are passed through without unit conversion and are re-read on
                // every access, so a new remote config applies at once.
                override val tcpThreshold: Long
                    get() = getRemoteConfig()?.dnsConfig?.maxTcpCost ?: super.tcpThreshold

                override val tlsThreshold: Long
                    get() = getRemoteConfig()?.dnsConfig?.maxTlsCost ?: super.tlsThreshold
            }

            // Both flags default to false when there is no remote ipConfig.
            commonConfigController = object : CommonConfigController {
                override fun matchModuleRequests(requestMap: Map<String, ModuleRequestItem>): Boolean {
                    return initNetworkApi.registerModules(requestMap)
                }

                override fun isConfigCacheEnabled(): Boolean {
                    return getRemoteConfig()?.ipConfig?.onlyUseIpv4 ?: false
                }

                override fun isCommonConfigEnabled(): Boolean {
                    return getRemoteConfig()?.ipConfig?.onlyUseIpv6 ?: false
                }
            }
        }

        Cyclone.adapter.apply {
            wnsAdapter = initNetworkApi.getWnsAdapter()
            domainSwitcher = (object : DomainSwitcher {
                override fun getDomainSwitchMap(): HashMap<String, DomainSwitchItem>? {
                    return initNetworkApi.getDomainSwitchItems()
                }
            })
            merAdapter = initNetworkApi.getMerAdapter()
        }

        // Requests, IO, callbacks and background work each get their own priority pool, so a slow
        // callback does not occupy a request thread.
        Cyclone.async.apply {
            setRequestPool(PriorityThreadPool(ExecutorImpl()))
            setIoPool(PriorityThreadPool(IOExcutorImpl()))
            setCallbackPool(PriorityThreadPool(ExecutorImpl()))
            setBackgroundPool(PriorityThreadPool(ExecutorImpl()))
            setThreadPool(ThreadPool.getDefault())
        }

        Cyclone.config.forceRetry = true
        Cyclone.monitor.trafficMonitors.addCallback(CycloneTrafficMonitor())

        MLog.d(TAG, "init finish")

        // Runs last so that queued tasks see a fully configured Cyclone.
        activeInitJob()
    }

    private val initNetworkApi: IInitNetworkApi by lazy {
        // Falls back to DefaultInitNetworkApi when Global supplies no implementation.
        Global.getInitNetworkApi() ?: DefaultInitNetworkApi()
    }

    fun getRemoteConfig(): NetworkRemoteConfig? {
        return remoteConfig
    }

    fun setRemoteConfig(config: NetworkRemoteConfig?) {
        remoteConfig = config
    }

    /**
     * A null string leaves the current config untouched; otherwise the parsed object replaces it
     * entirely.
     */
    fun updateConfig(config: String?) {
        MLog.d(TAG, "updateConfig(), config: $config")
        if (config != null) {
            remoteConfig = GsonHelper.fromJson(config, NetworkRemoteConfig::class.java)
            remoteConfig?.ipConfig?.let {
                // The test IPs are only persisted here and are read back by the next init.
                ConfigPreferences.getInstance().putString("KEY_CYCLONE_TEST_V4_IP", it.testV4Ip, false)
                ConfigPreferences.getInstance().putString("KEY_CYCLONE_TEST_V6_IP", it.testV6Ip, false)
            }
            // Null URLs are dropped and the list is applied to Cyclone at once.
            remoteConfig?.thirdTestUrls?.filterNotNull()?.let {
                Cyclone.config.thirdPartyTestUrls = it.toMutableList()
            }
        }
    }

    private fun getNetLogPath(context: Context): String {
        if (MLog.getLogFilePath().isNotEmpty()) {
            return "${MLog.getLogFilePath()}netlog${File.separator}"
        }
        return try {
            "${context.filesDir.absolutePath}${File.separator}log${File.separator}netlog${File.separator}"
        } catch (e: Exception) {
            MLog.d(TAG, "getNetLogPath error: $e")
            ""
        }
    }

    /**
     * Kept in seconds and starting at 0, so the first saveNetworkStatus call always records an
     * entry.
     */
    private var lastNetworkStatusSaveTime = 0L
    // 存储网络状态历史记录，格式为: timeInSeconds -> "errorCode,requestTime,tcpTime"
    private val networkStatusHistory = linkedMapOf<Long, String>()

    // 获取排序后的网络状态历史记录字符串
    fun getNetworkStatusHistoryReportStr(): String {
        // Sorting by timestamp makes the output chronological. For example, entries 1000 ->
        // "0,120,30" and 1010 -> "1,-1,-1" give "1000,0,120,30;1010,1,-1,-1;".
        val sortedEntries = networkStatusHistory.entries.sortedBy { it.key }
        if (sortedEntries.isEmpty()) {
            MLog.d(TAG, "Network status history is empty")
            return ""
        }
        val builder = StringBuilder("")
        sortedEntries.forEach { (timestamp, status) ->
            builder.append("$timestamp,$status;")
        }
        return builder.toString()
    }

    private fun setRequestTimeout(args: RequestArgs) {
        // Timeout settings are in seconds and are converted to milliseconds: 40 s by default
        // becomes 40,000 ms, 10 s becomes 10,000 ms.
        // The call timeout has no setting on RequestArgs; request() bounds the whole call by it.
        val connectTimeout = (timeoutConfig?.connectTimeout ?: 10L).toInt() * 1000
        // The Long values are converted to Int and then multiplied, so a readTimeout of 15 becomes
        // 15,000 ms.
        args.setTimeouts(connectTimeout, (timeoutConfig?.readTimeout ?: 10L).toInt() * 1000)
    }

    @Throws(NetworkException::class)
    fun requestUrl(url: String, builder: NetworkParamsBuilder?, from: String?): String {
        // Blocks the calling thread until the response arrives or the call times out.
        return request(buildRequestArgs(url, builder), from)
    }

    fun buildModuleRequestArgs(url: String, method: String, module: String, params: JsonObject?): RequestArgs {
        // Builds a single-item module request; params, when present, go in as their JSON text.
        val item = ModuleRequestItem.of(module, method)
        if (params != null) {
            item.setParamJson(params.toString())
        }
        val moduleRequestArgs = ModuleRequestArgs.newInstance()
        moduleRequestArgs.addItem(item)
        return moduleRequestArgs.toRequestArgs(Cgi(url)).apply {
            setRequestTimeout(this)
            // Each common parameter value is turned into a string before it is attached.
            extraParams = Global.getCommonParamsMap().mapValues { it.value.toString() }
        }
    }

    private fun buildRequestArgs(url: String, builder: NetworkParamsBuilder?): RequestArgs {
        // The timeouts come from timeoutConfig or the defaults.
        val args = RequestArgs(300, Cgi(url))
        setRequestTimeout(args)
        // Headers are added in the builder's order, so a later pair with the same name is applied
        // after an earlier one.
        builder?.getHeaders()?.forEach {
            args.putHeader(it.first, it.second)
        }
        val body = builder?.getBody()
        // 有请求体时使用 POST，否则使用 GET
        if (!body.isNullOrEmpty()) {
            args.setMethod(1)
            args.setBody(body.toByteArray())
        } else {
            args.setMethod(0)
        }
        // For URLs that UrlConfig selects, the Accept-Encoding header is put with a null value.
        if (UrlConfig.shouldRemoveAcceptEncoding(url)) {
            args.putHeader("Accept-Encoding", null)
        }
        return args
    }

    fun isSuccess(response: CommonResponse?): Boolean {
        // A response counts as successful only when it is non-null, has an HTTP success status and
        // carries data.
        return response != null && NetworkCodeHelper.isHttpSuccess(response.status) && response.data != null
    }

    fun needRetry(req: Request): Boolean {
        // A disabled URL never retries, whatever the remote setting; otherwise the remote
        // needRetry applies, and it is false when absent.
        if (UrlConfig.isRetryDisabled(req.url!!)) {
            return false
        }
        return remoteConfig?.retryConfig?.needRetry ?: false
    }

    private fun logSlowRequest(response: CommonResponse?, from: String?) {
        if (response == null) return
        if (LogUtil.isBlackListed(from)) return
        // The comparison is strict, so a total of 1000 ms is not logged and 1001 ms is.
        if (response.totalTime > 1000L) {
            val msg = "请求耗时详情：" +
                "总耗时" + response.totalTime + "ms，" +
                "排队耗时：" + response.waitTime + "ms，" +
                "网络请求耗时：" + response.requestTime + "ms，" +
                "建立tcp连接耗时：" + response.tcpTime + "ms，" +
                "tls阶段耗时：" + response.tlsTime + "ms"

            ConsolePrinter.logMessage("Network", "$from 请求耗时过长！详情: $msg", InsightLevel.W)
        }
    }

    @Throws(NetworkException::class)
    private fun request(requestArgs: RequestArgs, from: String?): String {
        // This check runs before any request is built or sent, and the failure is still recorded
        // in the history with code -200.
        if (!ApnManager.isNetworkAvailable()) {
            saveNetworkStatus(-200, null)
            throw NetworkException(1000, "当前网络不可用，请检查网络设置")
        }
        // The latch turns the asynchronous callback into a blocking call; the locals below are
        // written by the callback.
        val countDownLatch = CountDownLatch(1)
        var ret = ""
        var requestSuccess = false
        var errMsg = ""
        var errorCode = -1
        var response: CommonResponse? = null
        try {
            // countDown runs after every write, so the waiting thread sees the final values once
            // await returns true.
            val requestId = requestArgs.sendRequest { resp ->
                response = resp
                requestSuccess = isSuccess(resp)
                errorCode = resp.errorCode
                var result = ""
                if (requestSuccess) {
                    // 模块请求取第一个模块的返回数据
                    if (requestArgs.requestType == 400) {
                        // For module requests, only the first module's data is returned, or an
                        // empty string when there is none.
                        result = resp.moduleResp?.getItems()?.values?.firstOrNull()?.data?.toString() ?: ""
                    } else {
                        result = String(resp.data, Charsets.UTF_8)
                    }
                } else {
                    errMsg = "rid=${resp.id}, 接口：${from ?: ""}, 请求失败！错误码：${resp.errorCode}, 错误信息：${resp.errorMessage}"
                }
                ret = result
                countDownLatch.countDown()
            }
            LogUtil.putIfInBlackList(from, requestId)
            // Waits three seconds longer than the call timeout, so the default of 40 s becomes a
            // 43 s wait.
            val timeout = (timeoutConfig?.callTimeout ?: 40L) + 3
            if (!countDownLatch.await(timeout, TimeUnit.SECONDS)) {
                // On timeout the outcome is forced to failure with code 1001, even if the callback
                // still arrives later.
                requestSuccess = false
                errorCode = 1001
                errMsg = "接口：${from ?: ""} 请求超时，超时时间为：$timeout s"
            }
            if (!requestSuccess) {
                throw NetworkException(errorCode, errMsg)
            }
            // The slow-request log and the status record on this path are reached only after a
            // successful result.
            logSlowRequest(response, from)
            saveNetworkStatus(errorCode, response)
            return ret
        } catch (e: NetworkException) {
            if (!from.isNullOrEmpty()) {
                QLog.e(TAG, "request() from: $from, NetworkException: ${e.errCode}, msg: ${e.msg}")
            } else {
                QLog.e(TAG, "request() NetworkException: $e")
            }
            // The failure from the check above lands here and is rethrown unchanged after it is
            // recorded.
            saveNetworkStatus(errorCode, response)
            throw e
        } catch (e: Exception) {
            QLog.e(TAG, "request() Exception: $e")
            saveNetworkStatus(errorCode, response)
            // Any other exception is wrapped as code 1002 and carries the class name and message.
            throw NetworkException(1002, "${e.javaClass.name}: ${e.message}")
        }
    }

    @Throws(NetworkException::class)
    fun requestModule(url: String, method: String, module: String, params: JsonObject?): String {
        // It passes no caller name, so errors are logged on the branch that does not include a
        // source.
        return request(buildModuleRequestArgs(url, method, module, params), null)
    }
}
