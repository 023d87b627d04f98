/*
 * Keeps one shared instance that picks which audio CDN host to use. init restores an unexpired
 * cached config and starts a speed test on it, then fetches the remote config in a coroutine. Each
 * fetch that succeeds is persisted, speed-tested and schedules the next timed refresh; a failed
 * fetch stamps retryTime and retries later. The getters read the current SpeedTest and fall back
 * to DEFAULT_CDN, and that fallback calls checkRetry. Network callbacks, changeCdn and
 * onSecondBuffered toggle selfBuildFirst, which is copied into SongSpeedTest.sortEnabled.
 */
package com.tencent.qqmusic.qplayer.core.speedtest

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.tencent.qqmusic.innovation.common.util.StringUtils
import com.tencent.qqmusic.module.common.network.NetworkChangeInterface
import com.tencent.qqmusic.openapisdk.business_common.network.entity.CdnJsonData
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.JobDispatcher
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusiccommon.ConfigPreferences
import com.tencent.qqmusiccommon.util.ApnManager
import com.tencent.qqmusiccommon.util.FileUtils
import com.tencent.qqmusicsdk.sdklog.SDKLog
import java.util.Locale
import java.util.Vector
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Receives its own speed test results through onResultUpdated and network events through
 * ApnManager, to which init registers it.
 */
class AudioCdnManager : SpeedTest.SpeedTestResultUpdateListener, NetworkChangeInterface{

    /**
     * Null until init, and every persistence call uses ?., so saving and clearing do nothing
     * before init.
     */
    private var storeProvider: CdnLocalStoreProvider? = null
    /**
     * Set by init and cleared by destroy, so a second init is skipped until destroy runs.
     */
    private var initialized = false

    var context: Context? = null
    /**
     * Replaced on every startSpeedTest call, which clears the old instance first; it is set to
     * null when a config has no test file.
     */
    private var speedTest: SpeedTest? = null
    /**
     * Last config given to startSpeedTest; lanrenCdn, kugouCdn, kuwoCdn, serverCheck and
     * reapplyConfig all read it.
     */
    private var cdnConfig: CdnJsonData? = null
    private var fetchJob: Job? = null
    /**
     * Created once and reused, so cancelRefresh removes the same instance that scheduleRefresh
     * posted.
     */
    private var refreshRunnable: Runnable? = null

    /**
     * Separate from the object monitor; it orders the read-check-write steps on lastFetchTime and
     * retryTime in checkInterval, checkRetry and updateFetchTime.
     */
    private val lock = Any()
    /**
     * -1 means no fetch yet, so the first checkInterval call always passes its interval check.
     */
    @Volatile private var lastFetchTime: Long = -1
    /**
     * Time of the last failed remote fetch, or -1 when none is pending; checkRetry treats a
     * negative value as "reapply the current config".
     */
    @Volatile private var retryTime: Long = -1
    /**
     * Starts true, and each new SongSpeedTest copies it into sortEnabled.
     */
    @Volatile private var selfBuildFirst = true

    init {
        // Runs at construction, before any config exists, so this logs a null cdnConfig.
        SDKLog.info(LOG_TAG, "[AudioCdnManager] got default config: $cdnConfig")
    }


    /**
     * A null result stamps retryTime, so checkRetry measures CHECK_INTERVAL_MS from the failure.
     */
    private fun fetchRemoteConfig(): CdnJsonData? {
        // fetch
        val cdnJsonData = AudioSpeedTestRepo.instance.getCdnAddress()
        if (cdnJsonData == null) {
            retryTime = System.currentTimeMillis()
        }
        return cdnJsonData
    }

    /**
     * Fetch CDN remotely and start speed test
     */
    @Synchronized
    private fun fetchToTest() {
        // Cancels the previous fetch coroutine, clears the running speed test and removes any
        // pending refresh, so only one fetch and refresh chain stays live.
        cancelAllOperations() // called to avoid extreme situations
        // On failure it waits RETRY_DELAY_MS (15 min) and then calls checkRetry. retryTime was set
        // about 15 min earlier, which is more than CHECK_INTERVAL_MS, so checkRetry clears it and
        // posts another fetchToTest.
        fetchJob = AppScope.launch {
            val data = fetchRemoteConfig()

            if (data != null) {
                saveConfig(data, storeProvider?.cdnPrefix)
                SDKLog.info(LOG_TAG, "[fetchToTest] got remote cdn config: $data")
                // Cleared here so later checkRetry calls restart the speed test instead of
                // refetching.
                retryTime = -1L
                startSpeedTest(data, null, storeProvider?.cdnPrefix)
                scheduleRefresh(data)
            } else {
                SDKLog.error(LOG_TAG, "[fetchToTest] failed to get remote cdn config!")
                delay(RETRY_DELAY_MS)
                checkRetry()
            }
        }
    }

    // region #################### cdn getters ####################

    /**
     * Return the fastest cdn from the speed test, or null when none is available.
     * When shouldCheckIpv6 is set and that cdn is IPv6, a non-IPv6 host is preferred.
     */
    fun getAvailableCdn(shouldCheckIpv6: Boolean): String? {
        // Takes the reference under the monitor that startSpeedTest holds while replacing it, then
        // works only on the local copy.
        val spToUse = synchronized(this) { speedTest } ?: return null
        var speedTestCdn: String? = null
        if (!spToUse.isError) {
            speedTestCdn = spToUse.resultUrl
            val isIpv6 = SupportIPv6Manager.isIpv6(speedTestCdn)
            // If the fastest host is IPv6 and the caller asks, the first non-IPv6 host from
            // getHosts is used instead. If every host is IPv6, the IPv6 result is kept.
            if (shouldCheckIpv6 && isIpv6) {
                for (url in getHosts()) {
                    if (!SupportIPv6Manager.isIpv6(url)) {
                        speedTestCdn = url
                        break
                    }
                }
            }
            // An empty or null resultUrl is reported as null, like an errored test.
            if (!TextUtils.isEmpty(speedTestCdn)) {
                return speedTestCdn
            }
        }
        return null
    }

    /**
     * Return the available cdn, or the default cdn (and trigger a retry) when none is available.
     */
    val httpsDns: String
        get() {
            // Never returns null: with no usable speed test result it returns DEFAULT_CDN and
            // calls checkRetry, which either re-tests the current config or refetches it.
            var dns = getAvailableCdn(false)
            if (dns == null) {
                dns = getDefaultCdn()
                checkRetry()
            }
            return dns
        }

    fun getDefaultCdn(): String {
        return DEFAULT_CDN
    }

    fun getHosts(): Array<String> {
        // Reads speedTest without the monitor. A null test or an empty list both give a
        // one-element array holding DEFAULT_CDN.
        val hosts = speedTest?.allAvailableHosts
        return if (hosts.isNullOrEmpty()) arrayOf(getDefaultCdn()) else hosts
    }

    val availableHostList: List<String>?
        /**
         * Return list of currently available sorted hosts from speed test.
         * Note that we don't save last reliable results so when testing failed, this method may return
         * null or empty list.
         * @return List of hosts.
         */
        get() {
            // Returns null, never an empty list, when there is no test, the test errored or it has
            // no result URLs.
            val spToUse = synchronized(this) { speedTest } ?: return null
            if (spToUse.isError) {
                return null
            }
            val hosts = spToUse.resultUrls
            return if (hosts.isNullOrEmpty()) null else hosts
        }

    val availableHostsOrDefault: List<String>
        /**
         * @return list of available sorted hosts from speed test, or list containing default cdn if any of
         * the above fails.
         */
        get() {
            // Falling back to DEFAULT_CDN also calls checkRetry, so callers that keep hitting the
            // fallback keep asking for a fresh config.
            var hosts = this.availableHostList
            if (hosts.isNullOrEmpty()) {
                hosts = mutableListOf<String>().apply {
                    add(getDefaultCdn())
                }
                checkRetry()
            }
            return hosts
        }

    val backupHosts: Array<String>
        /**
         * Return all backup hosts.
         * @return The backup hosts, or DEFAULT CDN if the hosts are not available
         */
        get() {
            // Uses allHosts rather than allAvailableHosts, so hosts the speed test ruled out can
            // still appear here.
            val hosts = speedTest?.allHosts
            return if (hosts.isNullOrEmpty()) arrayOf(getDefaultCdn()) else hosts
        }

    val lanrenCdn: String
        get() {
            // Takes only the first configured host's cdn and returns "" when the config, list or
            // value is missing. kugouCdn and kuwoCdn follow the same rule, and isCdnHost relies on
            // "" meaning "not configured".
            var url = ""
            cdnConfig?.also { config ->
                config.lanrenHosts?.let { hosts ->
                    if (hosts.isNotEmpty()) {
                        val host = hosts[0]
                        if (!host.cdn.isNullOrEmpty()) {
                            url = host.cdn
                        }
                    }
                }
            }

            return url
        }

    //kugou kuwo

    val kugouCdn: String
        get() {
            var url = ""
            cdnConfig?.also { config ->
                config.kugouHosts?.let { hosts ->
                    if (hosts.isNotEmpty()) {
                        val host = hosts[0]
                        if (!host.cdn.isNullOrEmpty()) {
                            url = host.cdn
                        }
                    }
                }
            }

            return url
        }

    val kuwoCdn: String
        get() {
            var url = ""
            cdnConfig?.also { config ->
                config.kuwoHosts?.let { hosts ->
                    if (hosts.isNotEmpty()) {
                        val host = hosts[0]
                        if (!host.cdn.isNullOrEmpty()) {
                            url = host.cdn
                        }
                    }
                }
            }

            return url
        }

    val serverCheck: String?
        get() = cdnConfig?.serverCheck

    /**
     * Returns the vkey that saveConfig stored through the provider, or null before init.
     */
    val storeName: String?
        get() = storeProvider?.vkey
    

    // endregion

    // region #################### Network Change Call Back ####################

    override fun onNetworkAvailable() {
        // Both availability and loss reopen selfBuildFirst and refetch at once through refreshNow,
        // without the CHECK_INTERVAL_MS throttle.
        resetAndRefresh()
    }

    override fun onNetworkLost() {
        resetAndRefresh()
    }

    override fun onNetworkChanged() {
        // Only logs; a network change starts no refetch here.
        SDKLog.info(LOG_TAG, "[onDisconnect]")
    }

    // endregion

    // region #################### Speed Test result Call Back ####################

    override fun onResultUpdated(speedTest: SpeedTest, extra: Bundle, speedTestResult: LongArray) {
        // The store name comes from the extra built in startSpeedTest. A test started with a null
        // storeName (for example from init's remote path) has no key, so its results are not
        // saved.
        val storeName = extra.getString(STORE_NAME_KEY)
        //有可能为空,
        if (storeName.isNullOrEmpty()) {
            SDKLog.warn(LOG_TAG, "[onResultUpdated] store name is empty. can't save result!")
            return
        }
        storeProvider?.also { provider ->
            saveSpeedTestResult(speedTestResult, storeName, provider)
        }
    }
    // endregion

    @Synchronized
    fun init(context: Context) {
        SDKLog.info(LOG_TAG, "[init] enter.")
        if (initialized) {
            SDKLog.warn(LOG_TAG, "[init] initiated before. skip.")
            return
        }
        initialized = true
        this.context = context
        this.storeProvider = CdnLocalStoreProvider(context)
        // The flag is written as true after the first clear, so the cached CDN data is wiped only
        // once per preferences file.
        if (!ConfigPreferences.getInstance().getBoolean("KEY_LAST_SP_CLEAR_TIME", false)) {
            storeProvider?.clearAllCdnCache()
            ConfigPreferences.getInstance().putBoolean("KEY_LAST_SP_CLEAR_TIME", true, true)
        }
        // steps:
        // 1. read local cdn config. if ok, start speed test.
        // 2. get cdn result from server. if got a config, start speed test.

        storeProvider?.also { provider ->
            // load local config
            val store = provider.getStore(provider.cdnPrefix)
            SDKLog.infoFormat(LOG_TAG, "[init] fetching local cdn config from %s...", provider.cdnPrefix)
            // A valid local config is tested with the saved results, which startSpeedTest reuses
            // only if their length matches the URL count.
            val cdnEntity = fetchCdnConfigLocal(store)
            if (cdnEntity != null) {
                SDKLog.info(LOG_TAG, "[init] got local cdn config: $cdnEntity")
                val savedResultBoxed = store.speedTestResult.get(null)
                startSpeedTest(cdnEntity, savedResultBoxed, provider.cdnPrefix)
            }
        }

        SDKLog.info(LOG_TAG, "[init] fetching remote cdn config...")
        // Runs regardless of the local result, so a remote config later replaces the locally
        // started test. It passes a null store name and calls no saveConfig.
        fetchJob = AppScope.launch {
            val cdnEntity = fetchRemoteConfig()

            if (cdnEntity != null) {
                SDKLog.info(LOG_TAG, "[fetchToTest] got remote cdn config: $cdnEntity")
                startSpeedTest(cdnEntity, null, null)
                scheduleRefresh(cdnEntity)
            } else {
                SDKLog.error(LOG_TAG, "[fetchToTest] failed to get remote cdn config!")
                delay(RETRY_DELAY_MS)
                checkRetry()
            }
        }

        // Registered last, so network callbacks only start once the initial load has been set up.
        ApnManager.registerNetworkListener(this)
    }

    /**
     * Switch away from a cdn url that failed to download.
     */
    fun changeCdn(failedUrl: String, httpStatus: Int): Int {
        SDKLog.infoFormat(LOG_TAG, "[changeCdn] enter. httpStatus: %d, failedUrl: %s", httpStatus, failedUrl)
        // URLs containing a configured lanren, kugou or kuwo host are left to the caller:
        // UNKNOWN_ERROR is returned and no state changes.
        if (isCdnHost(failedUrl)) {
            return UNKNOWN_ERROR
        }
        // Turns off host sorting on the current test before the failed URL is demoted.
        closeSelfBuildFirst()
        val spToUse = speedTest
        // Drops the persisted results so the next init does not restore a ranking that still
        // favors the failed host.
        clearSpeedResult()
        if (spToUse != null) {
            // A value of 2 is logged as "no host left", but the code still goes on to look for an
            // available cdn.
            val nextRetIp = spToUse.urlCannotDownload(failedUrl)
            if (nextRetIp == 2) {
                // 已没有可用 ip
                SDKLog.error(LOG_TAG, "[changeCdn] no available cdn!" + spToUse.speedTestResults)
            }
            val availableCdn = getAvailableCdn(false)

            // Three outcomes. A host is still available: SUCCESS. None is left and the failed URL
            // contains DEFAULT_CDN: FAIL_BY_GET_DEFAULT_CDN_SPEED. None is left but the failure
            // was elsewhere: SUCCESS, since callers fall back to DEFAULT_CDN.
            return if (availableCdn != null) {
                SDKLog.info(LOG_TAG, "[changeCdn]: availableCdn = $availableCdn")
                MusicPlayerHelper.getInstance().updateCdnListAsync()
                CHANGE_SPEED_URL_SUCCESS
            } else {
                if (failedUrl.contains(DEFAULT_CDN)) {
                    SDKLog.info(LOG_TAG, "[changeCdn]: failedUrl.contains(UrlConfig.DEFAULT_CDN_ISURE)")
                    CHANGE_SPEED_URL_FAIL_BY_GET_DEFAULT_CDN_SPEED
                } else {
                    SDKLog.info(LOG_TAG, "[changeCdn]: use default cdn.")
                    MusicPlayerHelper.getInstance().updateCdnListAsync()
                    CHANGE_SPEED_URL_SUCCESS
                }
            }.also {
                SDKLog.info(LOG_TAG, "[changeCdn] return $it")
            }
        } else {
            // With no speed test at all (before any config, or after a config without a test file)
            // nothing can be switched.
            SDKLog.info(LOG_TAG, "[changeCdn] return CHANGE_SPEED_URL_FAILED_BY_VKEY_NOT_INIT_OR_ERROR")
            return CHANGE_SPEED_URL_FAILED_BY_VKEY_NOT_INIT_OR_ERROR
        }
    }


    @Synchronized
    fun changeToHttps() {
        SDKLog.info(LOG_TAG, "[changeToHttps]: enter")
        // The nullable cast accepts null but expects any existing test to be a SongSpeedTest.
        val spToUse = speedTest as SongSpeedTest?
        if (spToUse == null) {
            SDKLog.error(LOG_TAG, "[changeToHttps]: speedTest == null")
            return
        }
        spToUse.changeToHttpsDns()
        // Reading httpsDns here runs getAvailableCdn again and may call checkRetry.
        SDKLog.info(LOG_TAG, "[changeToHttps]: httpsDns = $httpsDns")
    }

    /**
     * Removes only the stored results under cdnPrefix; the stored config stays.
     */
    private fun clearSpeedResult() {
        storeProvider?.also { provider: CdnLocalStoreProvider ->
            val store = provider.getStore(provider.cdnPrefix)
            store.speedTestResult.remove()
        }
    }

    fun onSecondBuffered() {
        // The flag flips before the type check, so the first call ends the self-build-first period
        // even when the test is not a SongSpeedTest. The return inside let leaves the whole
        // method.
        if (selfBuildFirst) {
            selfBuildFirst = false
            speedTest?.let {
                if (it !is SongSpeedTest) return
                it.sortEnabled = false
                // penalizeFirstHost reports whether the host order changed, and only then is the
                // player's CDN list refreshed.
                if (it.penalizeFirstHost()) {
                    // the cdn order changed, sync it
                    MusicPlayerHelper.getInstance().updateCdnListAsync()
                }
                SDKLog.info(LOG_TAG, "onSecondBuffered")
            }
        }
    }

    /**
     * Reopens sorting before refetching, so the new test is built with sortEnabled true.
     */
    fun resetAndRefresh() {
        openSelfBuildFirst()
        refreshNow()
    }

    fun openSelfBuildFirst() {
        // Returns early when already open, so only a real switch touches the test.
        if (selfBuildFirst) return
        selfBuildFirst = true
        speedTest?.let {
            if (it !is SongSpeedTest) return
            it.sortEnabled = true
            SDKLog.info(LOG_TAG, "openSelfBuildFirst")
        }
    }

    /**
     * Mirror of openSelfBuildFirst: it only acts on a real switch from true to false.
     */
    private fun closeSelfBuildFirst() {
        if (!selfBuildFirst) return
        selfBuildFirst = false
        speedTest?.also {
            if (it is SongSpeedTest) {
                it.sortEnabled = false
                SDKLog.info(LOG_TAG, "closeSelfBuildFirst")
            }
        }
    }

    /**
     * Matches by substring. The isEmpty checks matter because every string contains "", so an
     * unset host would otherwise match every URL.
     */
    fun isCdnHost(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        val lanren = lanrenCdn
        val kugou = kugouCdn
        val kuwo = kuwoCdn
        return if (!TextUtils.isEmpty(lanren) && url.contains(lanren)) {
            true
        } else if (!TextUtils.isEmpty(kugou) && url.contains(kugou)) {
            true
        } else !TextUtils.isEmpty(kuwo) && url.contains(kuwo)
    }

    @WorkerThread
    @Synchronized
    private fun cancelAllOperations() {
        SDKLog.info(LOG_TAG, "[cancelAllOperations] cancel last fetching work.")
        // Called from fetchToTest, which already holds this monitor; Kotlin's @Synchronized
        // monitors are reentrant, so this does not block.
        fetchJob?.cancel()

        speedTest?.also {
            SDKLog.info(LOG_TAG, "[cancelAllOperations] cancel last speed test.")
            it.clear()
        }
        cancelRefresh()
    }

    private fun cancelRefresh() {
        JobDispatcher.removeFromBackground(refreshRunnable)
    }

    private fun scheduleRefresh(data: CdnJsonData) {
        // schedule next fetch
        val delaySeconds =
            if (data.refreshTime > 0) data.refreshTime.toLong()
            else DEFAULT_REFRESH_SECONDS.toLong()
        if (refreshRunnable == null) {
            // Runs refreshNow, which goes through postFetchJob to fetchToTest; that schedules the
            // next refresh only if the fetch succeeds.
            refreshRunnable = Runnable {
                SDKLog.info(LOG_TAG, "Timing refresh fetchByForce!")
                refreshNow()
            }
        }
        JobDispatcher.doOnBackgroundDelay(refreshRunnable, delaySeconds * 1000)
    }

    fun destroy() {
        SDKLog.info(LOG_TAG, "[destroy] enter.")
        if (!initialized) {
            SDKLog.warn(LOG_TAG, "[destroy] not initiated!")
            return
        }
        // Stops the listener, the fetch and the timer. speedTest and cdnConfig are left as they
        // are, so the getters keep answering after destroy.
        ApnManager.unregisterNetworkListener(this)
        fetchJob?.cancel()
        cancelRefresh()
        // Unregisters the network listener, stops the pending fetch and refresh, and resets the
        // flag, so init can run again.
        initialized = false
        SDKLog.info(LOG_TAG, "[destroy] exit.")
    }

    private fun postFetchJob() {
        // Runs fetchToTest on a background thread, where cancelAllOperations, marked
        // @WorkerThread, expects to run.
        JobDispatcher.doOnBackground(::fetchToTest)
    }

    private fun refreshNow() {
        // Stamping the time also clears retryTime, so a later checkRetry call re-tests instead of
        // refetching.
        updateFetchTime(System.currentTimeMillis())
        postFetchJob()
    }

    fun updateFetchTime(fetchTime: Long) {
        synchronized(lock) {
            lastFetchTime = fetchTime
            retryTime = -1L
        }
    }

    /**
     * Throttles fetches. With the last fetch at t=0, a call at t=4000 ms is blocked and one at
     * t=12000 ms stamps the time and fetches.
     */
    fun checkInterval() {
        val now = System.currentTimeMillis()
        synchronized(lock) {
            if (now - lastFetchTime < CHECK_INTERVAL_MS) {
                SDKLog.info(LOG_TAG, "[checkInterval] block")
                return
            }
            // Takes lock again inside the same synchronized block, which the JVM monitor allows.
            updateFetchTime(now)
        }
        postFetchJob()
    }

    fun checkRetry() {
        val now = System.currentTimeMillis()
        // Three cases. With no failure pending, the current config is re-tested. With a failure
        // less than 10 s ago, nothing happens. Otherwise the time is stamped and a fetch is
        // posted.
        val shouldReapply = synchronized(lock) {
            // no failed fetch pending: restart the speed test with the current config
            if (retryTime < 0) {
                // startSpeedTest takes this object's monitor, so it runs after lock is released.
                return@synchronized true
            }
            // This return leaves checkRetry entirely, not just the synchronized block.
            if (now - retryTime < CHECK_INTERVAL_MS) return
            updateFetchTime(now)
            false
        }
        if (shouldReapply) {
            reapplyConfig()
            return
        }
        SDKLog.info(LOG_TAG, "[checkRetry] trigger")
        postFetchJob()
    }

    private fun reapplyConfig() {
        // Does nothing before any config exists. It passes no saved results, so the hosts are
        // measured afresh.
        val spAddressInUse = cdnConfig
        if (spAddressInUse != null) {
            startSpeedTest(spAddressInUse, null, storeProvider?.cdnPrefix)
        }
    }

    @Synchronized
    fun startSpeedTest(
        cdnJsonData: CdnJsonData,
        predefinedSpeedTestResult: Array<Long>?,
        storeName: String?
    ) {
        // Stops the previous test before cdnConfig and speedTest are replaced.
        speedTest?.clear()
        cdnConfig = cdnJsonData

        // extra carries the store name used when saving speed test results.
        val extra = Bundle()
        if (storeName != null) {
            extra.putString(STORE_NAME_KEY, storeName)
        }
        SDKLog.info(
            LOG_TAG, "[startSpeedTest] enter. cdnEntity = [" + cdnJsonData
                    + "], extra = [" + extra
                    + "], speedTestResult = [" + (predefinedSpeedTestResult?.let { StringUtils.join(",", it) } ?: "") + "]"
        )

        // collect hosts
        val hosts = Vector(cdnJsonData.sip)
        // check the hosts contains
        if (hosts.all { e -> !e.contains("https") }) {
            // https dns 确保有url
            SDKLog.info(
                LOG_TAG,
                "[startSpeedTest]: the hosts does not contain https dns, manually add one"
            )
            // Puts the HTTPS host near the front: [a, b] becomes [a, HTTPS_DNS, b], and [a, b, c,
            // d] becomes [a, b, HTTPS_DNS, c, d]. An empty sip becomes [HTTPS_DNS].
            hosts.add(if (hosts.size < 3) minOf(1, hosts.size) else 2, HTTPS_DNS)
        }
        // get test file
        var testFile: String? = null
        // If both files are set, the network type picks one. If exactly one is set, that one is
        // used on any network. If both are empty, the fallback below uses testfile. For example,
        // wifi empty and 2g set gives the 2g file even on Wi-Fi.
        if (!TextUtils.isEmpty(cdnJsonData.testfilewifi) && !TextUtils.isEmpty(cdnJsonData.testfile2g)) {
            testFile =
                if (ApnManager.isWifiNetwork()) cdnJsonData.testfilewifi else cdnJsonData.testfile2g
        } else {
            if (TextUtils.isEmpty(cdnJsonData.testfile2g)) {
                SDKLog.warn(LOG_TAG, "[startSpeedTest] testfile2g is empty. using testfilewifi.")
                testFile = cdnJsonData.testfilewifi
            }
            if (TextUtils.isEmpty(cdnJsonData.testfilewifi)) {
                SDKLog.warn(LOG_TAG, "[startSpeedTest] testfilewifi is empty. using testfile2g.")
                testFile = cdnJsonData.testfile2g
            }
        }

        if (TextUtils.isEmpty(testFile)) {
            testFile = cdnJsonData.testfile
        }

        if (TextUtils.isEmpty(testFile)) {
            SDKLog.error(
                LOG_TAG,
                "[startSpeedTest] no test file found in config. can't start speed test!."
            )
            // With no test file the old test is dropped, so the getters fall back to DEFAULT_CDN
            // and the player is told to refresh its CDN list.
            speedTest = null
            MusicPlayerHelper.getInstance().updateCdnListAsync()
            return
        }
        SDKLog.info(LOG_TAG, "[startSpeedTest] using test file: $testFile")
        val testUrls = Vector<String>()
        for (host in hosts) {
            // One test URL per host in the same order, so result indices line up with hosts and
            // with the saved result arrays.
            testUrls.add(FileUtils.concatPath(host, testFile))
        }
        // start speed test.
        val speedTestIns: SpeedTest =
            if (predefinedSpeedTestResult != null && predefinedSpeedTestResult.size == testUrls.size) {
                // Unboxes the stored Array<Long> into the LongArray that the SongSpeedTest
                // constructor takes.
                val predefinedSpeedCopy = LongArray(predefinedSpeedTestResult.size)
                for (i in predefinedSpeedTestResult.indices) {
                    predefinedSpeedCopy[i] = predefinedSpeedTestResult[i]
                }
                createSongSpeedTestWithResults(
                    hosts,
                    testUrls,
                    predefinedSpeedCopy,
                    extra,
                    this
                )
            } else {
                createSongSpeedTest(hosts, testUrls, extra, this)
            }
        speedTest = speedTestIns
        SDKLog.info(LOG_TAG, "[startSpeedTest] exit")
        speedTest?.also { st ->
            st.setLogTag("${st.TAG}#song")
        }
        (speedTest as? SongSpeedTest)?.also { st ->
            st.sortEnabled = selfBuildFirst
        }
    }

    protected fun createSongSpeedTest(
        hosts: Vector<String>,
        testUrls: Vector<String>,
        extra: Bundle,
        listener: SpeedTest.SpeedTestResultUpdateListener
    ): SpeedTest {
        // Builds a test with no prior results, so every host is measured.
        return SongSpeedTest(hosts, testUrls, extra, listener, "test")
    }

    private fun createSongSpeedTestWithResults(
        hosts: Vector<String>,
        testUrls: Vector<String>,
        predefinedSpeedTestResult: LongArray,
        extra: Bundle,
        listener: SpeedTest.SpeedTestResultUpdateListener
    ): SpeedTest {
        return SongSpeedTest(
            hosts,
            testUrls,
            predefinedSpeedTestResult,
            extra,
            listener,
            "test"
        )
    }

    private fun fetchCdnConfigLocal(store: CdnLocalStore): CdnJsonData? {
        SDKLog.info(LOG_TAG, "[fetchCdnConfigLocal] enter.")

        // A birth time of 0 or less means no config was ever saved under this store.
        val birthTime = store.birthTime.get(0L)
        if (birthTime <= 0L) {
            SDKLog.error(LOG_TAG, "[fetchCdnConfigLocal] invalid birthTime: $birthTime")
            return null
        }
        var cdnCacheTime = store.cacheTime.get(0L)
        // A missing cache time means 24 h, so a config saved 2 h ago (7,200,000 ms) is still valid
        // against 86,400,000 ms.
        if (cdnCacheTime <= 0) cdnCacheTime = DEFAULT_CACHE_TIME_SECONDS.toLong()

        val delta = System.currentTimeMillis() - birthTime

        // A delta of 0 or less (clock moved back) is also treated as expired.
        if (delta <= 0 || delta >= cdnCacheTime * 1000) {
            SDKLog.warn(LOG_TAG, "[fetchCdnConfigLocal] local config expired!")
            return null
        }

        // Fills only serverCheck, sip, both test files and cacheTime; vkey, refreshTime and the
        // lanren, kugou and kuwo lists stay at CdnJsonData's defaults.
        val cdnEntity = CdnJsonData()
        val serverCheck: String? = store.serverCheck.get(null)
        val hosts: Array<String>? = store.hosts.get(null)
        val testFileWifi: String? = store.testFileWifi.get(null)
        val testFile2g: String? = store.testFileNotWifi.get(null)
        if (TextUtils.isEmpty(serverCheck)) {
            SDKLog.error(LOG_TAG, "[fetchCdnConfigLocal] server check is invalid: $serverCheck")
            return null
        }
        if (hosts == null || hosts.isEmpty()) {
            SDKLog.error(LOG_TAG, "[fetchCdnConfigLocal] hosts is invalid!")
            return null
        }
        // One of the two test files is enough; startSpeedTest falls back to the other.
        if (TextUtils.isEmpty(testFileWifi) && TextUtils.isEmpty(testFile2g)) {
            SDKLog.error(LOG_TAG, "[fetchCdnConfigLocal] test files are invalid!")
            return null
        }

        cdnEntity.serverCheck = serverCheck
        cdnEntity.sip = listOf<String>(*hosts)
        cdnEntity.testfile2g = testFile2g
        cdnEntity.testfilewifi = testFileWifi

        cdnEntity.cacheTime = cdnCacheTime

        SDKLog.info(LOG_TAG, "[fetchCdnConfigLocal] exit.")
        return cdnEntity
    }

    private fun saveConfig(cdnEntity: CdnJsonData, storeName: String?) {
        storeProvider?.also { provider ->
            val vkey = cdnEntity.vkey
            // The vkey is kept on the provider itself rather than in the named store, and a null
            // vkey leaves the old one in place.
            if (vkey != null) {
                provider.setVkey(vkey)
            }

            val store = provider.getStore(storeName)

            store.hosts.setSync(cdnEntity.sip.toTypedArray())
            store.testFileNotWifi.setSync(cdnEntity.testfile2g)
            store.testFileWifi.setSync(cdnEntity.testfilewifi)
            store.serverCheck.setSync(cdnEntity.serverCheck)
            // Stamps birthTime with the save time, which fetchCdnConfigLocal later checks against
            // cacheTime.
            store.birthTime.setSync(System.currentTimeMillis())
            store.cacheTime.setSync(cdnEntity.cacheTime)
        }
    }

    companion object {
        const val LOG_TAG = "AudioCdnManager"

        /**
         * Fallback cdn used when no speed test result is available.
         */
        // The setting watch.backend (as in Cgi) points the fallback and the https host at that server.
        val DEFAULT_CDN = com.tencent.qqmusiccommon.appconfig.Cgi.backendUrl("https://aqqmusic.tc.qq.com/amobile.music.tc.qq.com/")
            ?: "https://aqqmusic.tc.qq.com/amobile.music.tc.qq.com/"

        const val STORE_NAME_KEY = "store_name"

        /**
         * 86400 s, used when a saved config has no cache time.
         */
        const val DEFAULT_CACHE_TIME_SECONDS = 24 * 3600

        /**
         * 1800 s, used when the fetched config has no positive refreshTime.
         */
        const val DEFAULT_REFRESH_SECONDS = 30 * 60

        /**
         * Inserted by startSpeedTest when no configured host contains "https".
         */
        val HTTPS_DNS = com.tencent.qqmusiccommon.appconfig.Cgi.backendUrl("https://dl.stream.qqmusic.qq.com/") ?: "https://dl.stream.qqmusic.qq.com/"

        // minimum interval between two fetches.
        const val CHECK_INTERVAL_MS = (10 * 1000).toLong()

        // delay before retrying a failed remote fetch.
        const val RETRY_DELAY_MS = (15 * 60 * 1000).toLong()

        /**
         * Created eagerly when the class loads; it later holds the Context passed to init.
         */
        @SuppressLint("StaticFieldLeak")
        private val INSTANCE = AudioCdnManager()

        @JvmStatic
        fun getInstance(): AudioCdnManager {
            return INSTANCE
        }

        /**
         * Prefix match ignoring case under the default locale; a null or empty list gives false.
         */
        fun startsWithAnyIgnoreCase(host: String, cdns: List<String>?): Boolean {
            if (cdns.isNullOrEmpty()) return false
            val lowerUrl = host.lowercase(Locale.getDefault())
            for (cdn in cdns) {
                val lowerCdn = cdn.lowercase(Locale.getDefault())
                if (lowerUrl.startsWith(lowerCdn)) return true
            }
            return false
        }

        /**
         * Return codes of changeCdn; CHANGE_SPEED_URL_SUCCESS is also returned when it falls back
         * to DEFAULT_CDN.
         */
        const val CHANGE_SPEED_URL_FAILED_BY_VKEY_NOT_INIT_OR_ERROR = 3
        const val CHANGE_SPEED_URL_SUCCESS = 0
        const val CHANGE_SPEED_URL_FAIL_BY_GET_DEFAULT_CDN_SPEED = 2

        const val UNKNOWN_ERROR = 4

        @JvmStatic
        fun noOp() {
            // do nothing. Calling it loads the class and creates the instance.
        }

        // Store speedTestResult under the store name
        private fun saveSpeedTestResult(
            speedTestResult: LongArray,
            storeName: String?,
            provider: CdnLocalStoreProvider
        ) {
            // Boxes into Array<Long>, the type init reads back through store.speedTestResult.
            val longBox = speedTestResult.map { it }.toTypedArray()
            SDKLog.info(
                LOG_TAG, "saveSpeedTestResult() called with: " +
                        "speedTestResult = [" + StringUtils.join(",", longBox) + "], " +
                        "storeName = [" + storeName + "]."
            )
            val store = provider.getStore(storeName)
            store.speedTestResult.setSync(longBox)
        }
    }
}
