/*
 * Keeps a per-network table of domain-to-IP entries for CGI requests and picks which IP a request
 * should use. Lookups read the current DnsScheduler and fall back to a short blocking resolve,
 * whose results come back through onResolvedList and setIp. Request outcomes arrive through
 * feedBackUrl or feedBackIp and adjust each IP's score and priority. The table is saved and loaded
 * per network id through DnsCache. A network callback or a reset swaps in a fresh scheduler under
 * lock, and background tasks probe the IPv4 and IPv6 DNS servers to set the support flags.
 */
package com.tencent.qqmusicplayerprocess.network.dns

import android.text.TextUtils
import com.tencent.qqmusic.module.common.functions.Predicate
import com.tencent.qqmusic.module.common.network.NetworkChangeFullInterface
import com.tencent.qqmusic.module.common.network.NetworkStatusManager
import com.tencent.qqmusic.module.common.network.schedule.DnsScheduler
import com.tencent.qqmusic.module.common.network.schedule.DomainInfo
import com.tencent.qqmusic.module.common.url.HostUtil
import com.tencent.qqmusic.module.common.url.UrlUtil
import com.tencent.qqmusicplayerprocess.network.RequestTimeInfo
import com.tencent.qqmusicplayerprocess.network.dns.resolver.DnsResolver
import com.tencent.qqmusicplayerprocess.network.dns.resolver.DnsResultConsumer
import com.tencent.qqmusicplayerprocess.network.util.SocketConnectTest
import com.lordaren.cyclone.Cyclone
import com.lordaren.cyclone.CycloneLog
import com.lordaren.music.qmhttpdns.strategy.DefaultDnsStrategy
import com.lordaren.music.qmhttpdns.strategy.DnsSourceStrategy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A singleton, so every caller shares one scheduler, one cache and one pair of support flags.
 */
object CgiDnsManager : NetworkChangeFullInterface, DnsResultConsumer {

    private const val TAG = "CgiDnsManager"
    /**
     * Scores strictly below this are bad: -6 is bad, -5 is not.
     */
    private const val SCORE_THRESHOLD = -5

    /**
     * IPv6 support starts off and IPv4 support starts on, until updateIpSupportStatus probes the
     * servers; reset restores these defaults.
     */
    private val supportV6: AtomicBoolean = AtomicBoolean(false)
    private val supportV4: AtomicBoolean = AtomicBoolean(true)
    /**
     * Read on each resolve in getBestInfo, so a replacement takes effect on the next cache miss.
     */
    var strategy: DnsSourceStrategy = DefaultDnsStrategy()

    // 请求结果状态 -> 分数变化
    private val diffStateMap: HashMap<Int, Int> = run {
        // States 0, 1 and 4 share the success delta, 2 takes the fail delta and 3 the timeout
        // delta; feedBackIp uses 0 for any other state.
        val cycloneConfig = Cyclone.config.musicDnsConfig
        val s = cycloneConfig.diffSuccess
        val f = cycloneConfig.diffFail
        val t = cycloneConfig.diffTimeout
        CycloneLog.defaultInstance.info(TAG, "[diffStateMap] s:$s f:$f t:$t")
        hashMapOf(
            0 to s,
            1 to s,
            4 to s,
            2 to f,
            3 to t
        )
    }

    val isSupportV4: Boolean
        get() = supportV4.get()

    val isSupportV6: Boolean
        get() = supportV6.get()



    private val lock = Any()
    private val domainInfoFactory: DomainInfoFactory = DomainInfoFactory()
    private val dnsCache: DnsCache = DnsCache()
    val threadPool = Cyclone.async.requestPool

    @Volatile
    private var scheduler: DnsScheduler = DnsScheduler()

    @Volatile
    private var currentNetId = (NetworkStatusManager.getObserver().getNetworkId() ?: "")
    private var lastAutoCacheTime: Long = 0
    private val ipv4Filter: Predicate<DomainInfo> = Predicate { info ->
        isIpv4Domain(info)
    }
    private val ipv6Filter: Predicate<DomainInfo> = Predicate { info ->
        isIpv6Domain(info)
    }

    // 读取该网络类型对应的缓存
    // 测试服务器端口连通/读取缓存网络
    init {
        // Starting the clock here means the first automatic save waits a full recheck interval.
        lastAutoCacheTime = System.currentTimeMillis()
        NetworkStatusManager.getObserver().addListener(this)
        // Loading the cache runs on the request pool, so building the object does not block on
        // storage or socket probes.
        threadPool.execute { initCache() }
    }

    private fun isIpv4Domain(info: DomainInfo): Boolean {
        return HostUtil.isIPv4(info.domain)
    }

    private fun isIpv6Domain(info: DomainInfo): Boolean {
        return HostUtil.isIPv6(info.domain)
    }

    @JvmStatic
    fun replaceHostWithIp(
        originUrl: String, ip: String?
    ): String {
        if (ip == null) {
            return originUrl
        }
        val host = UrlUtil.getDomain(originUrl)
        val newIp = HostUtil.formatIPv6Bracket(ip)
        // String.replace swaps every occurrence of the host text in the URL. The IP first goes
        // through HostUtil.formatIPv6Bracket. A null IP leaves the URL unchanged.
        return originUrl.replace(host, newIp, ignoreCase = false)
    }

    fun saveCache(id: String, data: DnsScheduler) {
        dnsCache.saveCache(id, data)
    }

    fun resetStatic(force: Boolean, saveCache: Boolean) {
        reset(force, saveCache)
    }

    fun updateIpSupportStatus() {
        try {
            val netType =
                NetworkStatusManager.getObserver().checkNetworkState()
            val netWorkConfig = Cyclone.controller.timeoutController
                .getTimeout(netType)
            val timeout =
                netWorkConfig?.connectTimeout ?: 5000
            // 检测ipv4的dns服务器443端口是否可用
            val ipv4Config = Cyclone.config
            // Both checks open a socket to port 443 of the configured DNS server and block for up
            // to the timeout each, so this method belongs on a background thread.
            val ipv4Connect = SocketConnectTest.INSTANCE.isReachable(
                ipv4Config.ipv4DnsServer, 443, timeout
            )

            // 检测ipv6的dns服务器443端口是否可用
            val ipv6Connect =
                SocketConnectTest.INSTANCE.isReachable(
                    ipv4Config.ipv6DnsServer, 443, timeout
                )
            CycloneLog.defaultInstance.info(
                TAG, "[updateIPSupportStatus] supportV4 $ipv4Connect , supportV6 $ipv6Connect"
            )
            // If either probe throws, the catch below skips both sets and the flags keep their
            // previous values.
            supportV6.set(ipv6Connect)
            supportV4.set(ipv4Connect)
        }catch (e: Exception){
        }

    }

    private fun initCache() {
        // The read runs under the same lock as reset, so a reset cannot swap the network id or
        // scheduler while cached data loads.
        synchronized(lock) {
            dnsCache.readCache(currentNetId)
            CycloneLog.defaultInstance.info(TAG, "[init] fetch sp finish")
        }
        // Clearing expired entries and probing happen outside the lock because they do not depend
        // on currentNetId.
        dnsCache.clearOverdue()
        updateIpSupportAsync()
    }

    private fun findInfoWith(
        manager: CgiDnsManager, scheduler: DnsScheduler, s: String,
        predicate: Predicate<DomainInfo>?
    ): DomainInfo? {
        return manager.findInfo(scheduler, s, predicate)
    }


    private fun selectFilter(): Predicate<DomainInfo>? {
        var filter: Predicate<DomainInfo>? = null
        // The IPv4-only config yields the IPv4 filter only when CGI DNS is enabled. With
        // IPv6-first, the secondary switch picks IPv6, otherwise the enabled switch picks IPv4.
        // Every other case gives null, which lets findInfo fall back to the first entry.
        if (Cyclone.controller
                .commonConfigController.isIPv4Only()
        ) {
            if (Cyclone.status
                    .isCgiDnsEnabled()
            ) {
                filter = ipv4Filter
            }
        }else if (Cyclone.controller
                .commonConfigController.isIPv6First()
            ) {
            filter = if (Cyclone.status
                    .isSecondaryEnabled()
            ) {
                ipv6Filter
            } else if (Cyclone.status.isEnabled()) {
                ipv4Filter
            } else {
                null
            }
        }
        return filter
    }

    //分数低于阈值即为BadIP
    fun isBadIp(ipInfo: DomainInfo): Boolean {
        return ipInfo.score < SCORE_THRESHOLD
    }

    /**
     * 强制重置IPInfo，[force][saveCache]两个参数的含义可以参考[reset]
     */
    @JvmOverloads
    fun resetAndRefresh(
        force: Boolean = false, saveCache: Boolean = true, async: Boolean = true
    ) {
        // Clears IPv6 support on the calling thread at once, even when the reset itself runs later
        // on the pool.
        supportV6.set(false)
        if (async) {
            threadPool.execute {
                resetStatic(force, saveCache)
            }
        } else {
            reset(force, saveCache)
        }
    }

    /**
     * force 为 true 时即使网络未变化也重置
     * saveCache 为 true 时，重置前异步保存当前缓存
     */
    private fun reset(force: Boolean = false, saveCache: Boolean = true) {
        synchronized(lock) {
            val netId =
                (NetworkStatusManager.getObserver().getNetworkId() ?: "")
            val oldId = currentNetId
            // The flags return to their defaults on every call, even when the network id is
            // unchanged and nothing else is reset.
            supportV4.set(true)
            supportV6.set(false)
            if (force || !TextUtils.equals(netId, oldId)) {
                if (saveCache) {
                    // Must run before the swap: saveCacheAsync captures the current id and
                    // scheduler, so the old table is saved under the old network id.
                    saveCacheAsync()
                }
                scheduler = DnsScheduler()
                currentNetId = netId
                domainInfoFactory.clear()
                // Loads the table saved for the new network, then probes the servers again, since
                // reachability differs per network.
                dnsCache.readCache(netId)
                updateIpSupportAsync()
                CycloneLog.defaultInstance.debug(
                    TAG, "[reset] after cache.read:$scheduler"
                )
            }
        }
    }

    fun saveCacheAsync() {
        val netId = currentNetId
        val sched = scheduler
        // Capturing both values first keeps the id and table paired even if a reset replaces them
        // before the task runs.
        threadPool.execute { saveCache(netId, sched) }
    }

    override fun onNetworkWillChange() {
    }

    override fun onNetworkChanged() {
    }


    fun updateArea(
        ip: String?,
        area: String?
    ) {
        if (ip == null || area == null || !com.tencent.qqmusic.module.common.network.ip.IPValidator
                .getInstance().isValid(ip)
        ) {
            return
        }
        // Only IPs already registered in domainInfoFactory get an area; unknown IPs are ignored.
        val domainInfo = domainInfoFactory.findByIp(ip) ?: return
        if (TextUtils.equals(domainInfo.area, area)) {
            return
        }
        CycloneLog.defaultInstance.info(TAG, "[setArea] $ip to $area")
        domainInfo.area = area
    }

    //valid ip && 在表
    @JvmOverloads
    fun setIp(domain: String?, domainInfo: DomainInfo, isFromCache: Boolean = false, fromServer: Boolean = true) {
        var domainInfo = domainInfo
        // DomainInfo.domain holds the IP string here, as onResolvedList builds it with
        // DomainInfo(validIp), so entries without a valid IP are dropped.
        if (domain == null || TextUtils.isEmpty(domainInfo.domain) || !com.tencent.qqmusic.module.common.network.ip.IPValidator
                .getInstance().isValid(domainInfo.domain)
        ) {
            return
        }
        // The factory may hand back a different instance for an IP it already knows, and the
        // scheduler stores that returned instance.
        domainInfo = domainInfoFactory.addOrUpdate(domainInfo, isFromCache, fromServer)
        scheduler.putInfo(domain, domainInfo)
        CycloneLog.defaultInstance.debug(TAG, "[setIp] isFromCache:$isFromCache")
        CycloneLog.defaultInstance.info(
            TAG, "[setIp] $domain to $domainInfo"
        )
    }

    private fun tryAutoCache() {
        val now = System.currentTimeMillis()
        // With a 60000 ms interval, feedback 61 s after the last save triggers a new save;
        // feedback at 59 s does not.
        if (now - lastAutoCacheTime > Cyclone.controller.httpDnsController.getRecheckInterval()) {
            CycloneLog.defaultInstance.info(TAG, "[tryAutoCache]")
            lastAutoCacheTime = now
            saveCacheAsync()
        }
    }

    private fun updateIpSupportAsync() {
        Cyclone.async.backgroundPool
            .execute { updateIpSupportStatus() }
    }



    override fun onResolved(
        sourceTAG: String,
        domain: String,
        ip: String?,
        costTime: Long,
        code: Int
    ) {
        // Single-IP results are only logged and never stored; only onResolvedList adds entries.
        CycloneLog.defaultInstance.info(
            TAG, "[resolver] error, domain is $domain"
        )
    }

    override fun onResolvedList(
        sourceTAG: String,
        domain: String,
        ips: List<String>?,
        costTime: Long,
        code: Int
    ): Boolean {
        if (sourceTAG.isEmpty()) {
            CycloneLog.defaultInstance.error(TAG, "sourceTAG must not empty")
            return false
        }
        CycloneLog.defaultInstance.info(
            TAG, "[resolver] putResult, now source:$sourceTAG, domain $domain"
        )
        // The false return covers empty input, an empty source tag and lists with no valid IP;
        // true means at least one entry was stored.
        if (ips.isNullOrEmpty()) {
            return false
        }
        val validIps: MutableList<String> = ArrayList<String>()
        for (ip in ips) {
            if (com.tencent.qqmusic.module.common.network.ip.IPValidator
                    .getInstance().isValid(ip)
            ) {
                validIps.add(ip)
            }
        }
        if (validIps.isEmpty()) {
            CycloneLog.defaultInstance.info(
                TAG, "[resolver] no validate ip"
            )
            return false
        }
        for (validIp in validIps) {
            val ipInfo = DomainInfo(validIp).setSource(sourceTAG)
            // Resolver results are marked as not coming from cache and with fromServer false.
            setIp(domain, ipInfo,false,false)
        }
        return true
    }

    override fun onNetworkAvailable() {
        CycloneLog.defaultInstance.debug(
            TAG, "onConnectMobile"
        )
        // Both availability and loss lead to resetAndRefresh. Because force is false, the table is
        // swapped only if the network id has changed.
        resetAndRefresh()
    }

    override fun onNetworkLost() {
        CycloneLog.defaultInstance.debug(
            TAG, "onConnectWiFi"
        )
        resetAndRefresh()
    }

    private fun findInfo(
        scheduler: DnsScheduler, domain: String,
        predicate: Predicate<DomainInfo>?
    ): DomainInfo? {
        val domainScheduler = scheduler.findScheduler(domain)
        val infos = domainScheduler?.getInfos()
        if (infos != null) {
            for (domainInfo in infos) {
                // With a null predicate the test is treated as false, so the loop never matches
                // and the first-entry fallback below decides.
                if(predicate?.test(domainInfo) ?: false) {
                    return domainInfo
                }
            }
        }
        if (predicate == null) {
            return findBestIp(scheduler, domain)
        }
        // A filter that matches nothing returns null rather than an unfiltered IP, and getBestInfo
        // then resolves.
        return null
    }

    private fun findBestIp(scheduler: DnsScheduler, domain: String): DomainInfo? {
        val infoScheduler = scheduler.findScheduler(domain)
        return infoScheduler?.getFirstInfo()
    }

    fun getBestInfo(domain: String): DomainInfo? {
        val predicate = selectFilter()
        val ipInfo = findInfo(scheduler, domain, predicate)
        // On a cache miss the calling thread blocks in runBlocking for at most about 500 ms; a
        // timeout or any throwable yields null.
        return ipInfo ?: runBlocking(Dispatchers.IO) {
            withTimeoutOrNull(500)  {
                try {
                    DnsResolver(
                        domain, strategy.sources(), this@CgiDnsManager
                        , Cyclone.controller.httpDnsController.getResolverContext()
                    ).start()
                    // The resolver reports into this object through onResolvedList, so the
                    // scheduler field is read again afterwards, using the same filter as before.
                    findInfoWith(
                        this@CgiDnsManager,
                        scheduler, domain, predicate
                    )
                } catch (t: Throwable) {
                    null
                }
            }
        }
    }

    /**
     * 返回:
     * v6配置开启，V6不存在返回null
     * 否则，返回ip else返回ip
     * refer to [selectFilter]
     */
    fun getBestInfoForUrl(url: String): DomainInfo? {
        val domain = UrlUtil.getDomain(url)
        return getBestInfo(domain)
    }

    @JvmOverloads
    fun clearCacheAndReset(
        skipSaveCache: Boolean = false, async: Boolean = true
    ) {
        CycloneLog.defaultInstance.info(
            TAG, "[clearCache] start"
        )
        dnsCache.clearAll()
        // force is true, so the table is rebuilt even on the same network; skipSaveCache is
        // inverted into the saveCache flag.
        resetAndRefresh(true, !skipSaveCache, async)
    }

    override fun toString(): String {
        return "$scheduler"
    }

    fun feedBackIp(state: Int, requestTimeInfo: RequestTimeInfo?, ip: String?) {
        if (ip == null || ip.isEmpty() || !com.tencent.qqmusic.module.common.network.ip.IPValidator
                .getInstance().isValid(ip)
        ) {
            CycloneLog.defaultInstance.debug(
                TAG, "[feedBack] isInValid IP $ip"
            )
            return
        }
        // For example, state 3 applies the configured timeout delta, and an unmapped state such as
        // 7 leaves the score unchanged.
        val diffScore = diffStateMap[state] ?: 0
        var priority = 0
        try {
            priority = if (requestTimeInfo != null) {
                Cyclone.controller.dnsPriorityController.calcDnsPriority(
                    ip,
                    requestTimeInfo.getNetworkTime(),
                    requestTimeInfo.getParseTime(), state
                )
            } else {
                Cyclone.controller.dnsPriorityController.calcDnsPriority(
                    ip, 0.toLong(), 0.toLong(), state
                )
            }
        } catch (e: Exception) {
            CycloneLog.defaultInstance.debug(
                TAG, "[feedBack] exception $e"
            )
            // The fallback computes priority again with zero network and parse times.
            priority = Cyclone.controller.dnsPriorityController.calcDnsPriority(ip, 0.toLong(), 0.toLong(), state)
        }
        scheduler.updateScoreAndPriority(ip, diffScore, priority)
        CycloneLog.defaultInstance.debug(
            TAG, "[feedBack] $ip $state $diffScore $priority"
        )
        // Every valid feedback may also trigger a periodic save of the whole table.
        tryAutoCache()
    }

    fun feedBackUrl(state: Int, requestTimeInfo: RequestTimeInfo?, url: String?, ip: String?) {
        CycloneLog.defaultInstance.debug(TAG, "[feedBack] url $url, IP: $ip")
        var feedbackIP: String? = null
        // The URL is only logged; scoring is keyed by the IP alone, with IPv6 brackets removed so
        // it matches the stored entry.
        if (HostUtil.isIP(ip)) {
            feedbackIP = if (HostUtil.isIPv6(ip)) {
                HostUtil.removeIPv6Bracket(ip)
            } else {
                ip
            }
        }
        if (feedbackIP != null) {
            feedBackIp(state, requestTimeInfo, feedbackIP)
        } else {
            CycloneLog.defaultInstance.debug(TAG, "[feedBack]  $ip no ip or empty, return")
        }
    }


    fun getAreaByIp(ip: String?): String {
        // Returns "" for an empty or invalid IP, or for an IP the factory does not know.
        return if (TextUtils.isEmpty(ip) || !com.tencent.qqmusic.module.common.network.ip.IPValidator
                .getInstance().isValid(ip)
        ) {
            ""
        } else {
            val domainInfo = domainInfoFactory.findByIp(ip!!) ?: return ""
            domainInfo.area
        }
    }
}
