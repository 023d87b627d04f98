/*
 * Holds process-wide SDK state in one singleton: configuration flags, app credentials, version
 * data and a registry that maps interface classes to their implementations. Modules put an
 * implementation into the registry through a register call. Callers get it back either through
 * getApiImpl, which reports and throws when the entry is missing, or through findApi, which
 * returns null instead. The credential getters throw until a non-empty value has been assigned, so
 * initialization must set them before any reader runs. isSdkInitProcess and getCommonParamsMap
 * read this shared state to decide the process role and to build common request parameters.
 */
package com.tencent.qqmusic.openapisdk.business_common

import android.os.Build
import android.util.Log

import androidx.annotation.VisibleForTesting

import com.tencent.config.ProcessUtil
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.insight.report.AbsDataUploadHandler
import com.tencent.qqmusic.openapisdk.business_common.cgi.CgiConfig
import com.tencent.qqmusic.openapisdk.business_common.listentogether.ListenTogetherModule
import com.tencent.qqmusic.openapisdk.business_common.login.LoginModuleApi
import com.tencent.qqmusic.openapisdk.business_common.monitor.IMonitorApi
import com.tencent.qqmusic.openapisdk.business_common.monitor.IMonitorConfigApi
import com.tencent.qqmusic.openapisdk.business_common.network.IInitNetworkApi
import com.tencent.qqmusic.openapisdk.business_common.network.INetworkRequestApi
import com.tencent.qqmusic.openapisdk.business_common.network.traffic.TrafficModuleApi
import com.tencent.qqmusic.openapisdk.business_common.openapi.OpenApiModule
import com.tencent.qqmusic.openapisdk.business_common.player.IPermissionCheckApi
import com.tencent.qqmusic.openapisdk.business_common.player.PlaybackBridgeApi
import com.tencent.qqmusic.openapisdk.business_common.player.PlayerModuleApi
import com.tencent.qqmusic.openapisdk.business_common.report.ReportModuleApi
import com.tencent.qqmusic.openapisdk.business_common.session.DefaultSessionImpl
import com.tencent.qqmusic.openapisdk.business_common.session.SessionManager
import com.tencent.qqmusic.openapisdk.business_common.utils.ReportUtils
import com.tencent.qqmusic.openapisdk.business_common.wns.pushmanager.IGetSessionApi
import com.tencent.qqmusic.openapisdk.business_common.wns.pushmanager.IWnsApi
import com.tencent.qqmusic.openapisdk.core.DeviceConfigInfo
import com.tencent.qqmusic.openapisdk.core.IAPPCallback
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.core.SDKException
import com.tencent.qqmusic.openapisdk.core.download.DownloadApi
import com.tencent.qqmusic.openapisdk.core.log.LogApi
import com.tencent.qqmusic.openapisdk.core.login.IPartnerLogin
import com.tencent.qqmusic.openapisdk.core.network.INetworkCheckInterface
import com.tencent.qqmusic.openapisdk.core.network.NetworkApi
import com.tencent.qqmusic.openapisdk.core.player.SongCacheApi
import com.tencent.qqmusic.openapisdk.core.player.VocalAccompanyApi
import com.tencent.qqmusic.openapisdk.core.player.soundeffects.EqualizerApi
import com.tencent.qqmusic.openapisdk.core.player.soundeffects.SoundEffectApi
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.baselib.util.deviceid.DeviceInfoManager
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger

import java.util.concurrent.ConcurrentHashMap

object Global {

    const val TAG = "Global"

    /**
     * Used as the prefix of the SDKException messages thrown by the credential getters below.
     */
    const val notInitMessage = "SDK未初始化或者已经销毁"

    var sdkReady = false

    var networkChecker: INetworkCheckInterface? = null

    var devMode: Boolean = false

    var callback: IAPPCallback? = null

    /**
     * 标记SDK是否已经初始化
     */
    var inited = false

    /**
     * 是否开启Log
     */
    var logEnabled = false

    /**
     * 是否开启 monitor
     */
    var monitorEnabled = false

    /**
     * 是否预览模式
     */
    var previewMode = false

    /**
     * 是否输出全局请求轨迹
     */
    var traceEnabled = false

    internal lateinit var uploadHandler: AbsDataUploadHandler

    var optionalFlag: Boolean? = null

    var backgroundMode = false // 是否后台模式

    /**
     * Caches the current process name and package name, in that order. It is volatile so that a
     * value written by one thread is seen by the others. It stays null until isSdkInitProcess has
     * resolved it successfully.
     */
    @Volatile
    @JvmField
    var processAndPackagePair: Pair<String, String>? = null

    @JvmStatic
    fun isSdkInitProcess(): Boolean {
        QLog.d(TAG, "isSdkInitProcess mProcessNameAndPackageNamePair=$processAndPackagePair")
        // When no pair is cached, it is resolved from the application context. A failed lookup
        // yields null, and that null is also stored, so the next call tries the lookup again
        // instead of keeping a bad value.
        val pair = processAndPackagePair ?: try {
            Pair(
                ProcessUtil.getCurrentProcessName(UtilContext.getContext()) ?: "",
                UtilContext.getContext().applicationInfo.packageName
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/openapisdk/business_common/Global",
                "isSdkInitProcess"
            )
            QLog.e(TAG, "isSdkInitProcess error e = ${e.message}")
            null
        }.also { processAndPackagePair = it }
        // With an empty sdkInitProcessName, only the main process matches, for example process
        // "com.a" with package "com.a". With a value containing ":", such as ":player", the
        // expected name is package plus suffix, "com.a:player". Any other value must equal the
        // full process name. A null pair fails all three branches.
        val result = when {
            sdkInitProcessName.isEmpty() -> pair != null && pair.first == pair.second
            sdkInitProcessName.contains(":") -> pair?.first == pair?.second + sdkInitProcessName
            else -> pair?.first == sdkInitProcessName
        }
        // Details are logged only on a mismatch, so normal calls in the SDK process stay quiet
        // apart from the debug line above.
        if (result.not()) {
            QLog.i(
                TAG,
                "isSdkInitProcess packageName = ${processAndPackagePair?.second}, currentProcessName = ${processAndPackagePair?.first}, sdkInitProcessName = $sdkInitProcessName"
            )
        }
        return result
    }

    val enabledByDefault: Boolean = true

    var persistEnabled: Boolean = true

    var clientTag: String = ""

    /**
     * devops 分组
     */
    private var devopsTag: String = "DevopsBase"

    /**
     * Read by isSdkInitProcess: empty means the main process, a value starting with ":" is a
     * suffix added to the package name, and anything else is a full process name.
     */
    var sdkInitProcessName: String = "" // sdk初始化进程名称

    var hostAppName = ""

    var deviceConfig: DeviceConfigInfo = DeviceConfigInfo()

    /** 是否上报 */
    var reportingEnabled = true

    /**
     * The setter stores any value without checks, but the getter reports the key name and throws
     * SDKException while the field is empty. For example, reading opiAppId before initialization
     * assigns it fails with "SDK未初始化或者已经销毁 opiAppId".
     */
    var opiAppId: String = ""
        get() {
            if (field.isEmpty()) {
                ReportUtils.report("opiAppId")
                throw SDKException("$notInitMessage opiAppId")
            }
            return field
        }

    /**
     * Follows the same rule as opiAppId: reading it while empty reports "opiAppKey" and throws.
     */
    var opiAppKey: String = ""
        get() {
            if (field.isEmpty()) {
                ReportUtils.report("opiAppKey")
                throw SDKException("$notInitMessage opiAppKey")
            }
            return field
        }

    /**
     * Follows the same rule as opiAppId: reading it while empty reports "opiDeviceId" and throws.
     */
    var opiDeviceId: String = ""
        get() {
            if (field.isEmpty()) {
                ReportUtils.report("opiDeviceId")
                throw SDKException("$notInitMessage opiDeviceId")
            }
            return field
        }

    /**
     * Fallback returned by getSessionApi when no IGetSessionApi has been registered.
     */
    @JvmField
    internal val defaultSession = DefaultSessionImpl()

    /**
     * The version values are constants wrapped in Lazy; getVersionCode and getVersionName return
     * them, and getCommonParamsMap sends the code under several keys.
     */
    @JvmField
    internal val versionCodeLazy: Lazy<Int> = lazy { 30602 }

    @JvmField
    internal val versionNameLazy: Lazy<String> = lazy { "3.6.2-126158895-android-watchos-v1.3-SNAPSHOT" }

    /**
     * Keyed by the exact interface Class passed to registerApi, not by the runtime class of the
     * implementation. Registering the same key again replaces the earlier implementation, and the
     * concurrent map lets modules register and look up from different threads.
     */
    private val apiRegistry = ConcurrentHashMap<Class<*>, Any?>()

    @JvmStatic
    fun registerWnsApi(impl: IWnsApi) {
        registerApi(IWnsApi::class.java, impl)
    }

    /**
     * Throws NoImplFoundException until registerWnsApi has been called.
     */
    @JvmStatic
    fun getWnsApi(): IWnsApi {
        return getApiImpl(IWnsApi::class.java)
    }

    @JvmStatic
    fun getPartnerLogin(): IPartnerLogin {
        return getApiImpl(IPartnerLogin::class.java)
    }

    @JvmStatic
    fun registerPartnerLogin(impl: IPartnerLogin) {
        registerApi(IPartnerLogin::class.java, impl)
    }

    /**
     * Returns null instead of throwing when no implementation is registered, so callers must
     * handle an absent monitor.
     */
    @JvmStatic
    fun getMonitorConfigApi(): IMonitorConfigApi? {
        return findApi(IMonitorConfigApi::class.java)
    }

    @JvmStatic
    fun getMonitorApi(): IMonitorApi? {
        return findApi(IMonitorApi::class.java)
    }

    @JvmStatic
    fun registerMonitorConfigApi(impl: IMonitorConfigApi) {
        registerApi(IMonitorConfigApi::class.java, impl)
    }

    @JvmStatic
    fun registerMonitorApi(impl: IMonitorApi) {
        registerApi(IMonitorApi::class.java, impl)
    }

    @JvmStatic
    fun registerNetworkApi(networkApi: NetworkApi) {
        registerApi(NetworkApi::class.java, networkApi)
    }

    @JvmStatic
    @Throws(NoImplFoundException::class)
    fun getNetworkApi(): NetworkApi {
        return getApiImpl(NetworkApi::class.java)
    }

    @JvmStatic
    fun registerNetworkRequestApi(impl: INetworkRequestApi) {
        registerApi(INetworkRequestApi::class.java, impl)
    }

    @JvmStatic
    fun getNetworkRequestApi(): INetworkRequestApi? {
        return findApi(INetworkRequestApi::class.java)
    }

    @JvmStatic
    fun registerLogApi(impl: LogApi) {
        registerApi(LogApi::class.java, impl)
    }

    @JvmStatic
    fun getLogApi(): LogApi {
        return getApiImpl(LogApi::class.java)
    }

    @JvmStatic
    fun registerDownloadApi(impl: DownloadApi) {
        registerApi(DownloadApi::class.java, impl)
    }

    @JvmStatic
    fun getDownloadApi(): DownloadApi {
        return getApiImpl(DownloadApi::class.java)
    }

    @JvmStatic
    fun registerInitNetworkApi(impl: IInitNetworkApi) {
        registerApi(IInitNetworkApi::class.java, impl)
    }

    @JvmStatic
    fun getInitNetworkApi(): IInitNetworkApi? {
        return findApi(IInitNetworkApi::class.java)
    }

    @JvmStatic
    fun registerPermissionCheckApi(impl: IPermissionCheckApi) {
        registerApi(IPermissionCheckApi::class.java, impl)
    }

    @JvmStatic
    fun getPermissionCheckApi(): IPermissionCheckApi? {
        return findApi(IPermissionCheckApi::class.java)
    }

    @JvmStatic
    fun registerReportModuleApi(api: ReportModuleApi) {
        registerApi(ReportModuleApi::class.java, api)
    }

    /**
     * 供外部获取上报能力
     */
    @JvmStatic
    @Throws(NoImplFoundException::class)
    fun getReportModuleApi(): ReportModuleApi {
        return getApiImpl(ReportModuleApi::class.java)
    }

    /**
     * 供外部获取播放、控制能力
     */
    @JvmStatic
    @Throws(NoImplFoundException::class)
    fun getPlayerModuleApi(): PlayerModuleApi {
        return getApiImpl(PlayerModuleApi::class.java)
    }

    /**
     * No register method for this interface appears in this object, so the lookup succeeds only if
     * something has stored it under VocalAccompanyApi through registerApi; otherwise it throws.
     */
    @JvmStatic
    fun getVocalAccompanyApi(): VocalAccompanyApi {
        return getApiImpl(VocalAccompanyApi::class.java)
    }

    @JvmStatic
    fun getEqualizerApi(): EqualizerApi {
        return getApiImpl(EqualizerApi::class.java)
    }

    @JvmStatic
    fun getSoundEffectApi(): SoundEffectApi {
        return getApiImpl(SoundEffectApi::class.java)
    }

    @JvmStatic
    fun getSongCacheApi(): SongCacheApi {
        return getApiImpl(SongCacheApi::class.java)
    }

    @JvmStatic
    fun registerOpenApiModule(api: OpenApiModule) {
        registerApi(OpenApiModule::class.java, api)
    }

    @JvmStatic
    @Throws(NoImplFoundException::class)
    fun getOpenApiModule(): OpenApiModule {
        return getApiImpl(OpenApiModule::class.java)
    }

    @JvmStatic
    internal fun getListenTogetherModule(): ListenTogetherModule {
        return getApiImpl(ListenTogetherModule::class.java)
    }

    @JvmStatic
    fun registerLoginModuleApi(api: LoginModuleApi) {
        registerApi(LoginModuleApi::class.java, api)
    }

    /** 当前账号是否有会员音质权限（绿钻） */
    @JvmStatic
    fun hasQualityPermission(): Boolean = getLoginModuleApi().getVipInfo()?.isVip() == true

    @JvmStatic
    @Throws(NoImplFoundException::class)
    fun getLoginModuleApi(): LoginModuleApi {
        return getApiImpl(LoginModuleApi::class.java)
    }

    @JvmStatic
    fun registerPlaybackBridgeApi(impl: PlaybackBridgeApi) {
        registerApi(PlaybackBridgeApi::class.java, impl)
    }

    @JvmStatic
    fun getPlaybackBridgeApi(): PlaybackBridgeApi? {
        return findApi(PlaybackBridgeApi::class.java)
    }

    fun registerSessionApi(impl: IGetSessionApi) {
        registerApi(IGetSessionApi::class.java, impl)
    }

    /**
     * Never throws: without a registered IGetSessionApi it returns defaultSession.
     */
    fun getSessionApi(): IGetSessionApi {
        return findApi(IGetSessionApi::class.java) ?: defaultSession
    }

    fun getTrafficModuleApi(): TrafficModuleApi {
        return getApiImpl(TrafficModuleApi::class.java)
    }

    /**
     * Tests only whether the key is present, without building or checking an instance.
     */
    internal fun <T> hasApi(apiClass: Class<T>): Boolean {
        return apiRegistry.containsKey(apiClass)
    }

    internal fun <T> registerApi(apiClass: Class<T>, v: T) {
        apiRegistry[apiClass] = v
    }

    /**
     * The canonical class name of the interface is reported before NoImplFoundException is thrown.
     * The final cast is unchecked and relies on registerApi having stored a value of the matching
     * type under the key.
     */
    @VisibleForTesting
    internal fun <T> getApiImpl(apiClass: Class<T>): T {
        val className = apiClass.canonicalName
        return apiRegistry[apiClass].also {
            if (it == null) {
                val exception = NoImplFoundException("找不到${className}接口对应的实现")
                ReportUtils.report("getApiImpl", className)
                throw exception
            }
        } as T
    }

    /**
     * Unchecked cast like getApiImpl, but a missing key yields null instead of an exception.
     */
    @VisibleForTesting
    internal fun <T> findApi(apiClass: Class<T>): T? {
        return apiRegistry[apiClass] as T?
    }

    /**
     * Builds a new mutable map on each call, so callers can add entries without affecting other
     * callers. The device id, uin and session fields are read at call time.
     */
    fun getCommonParamsMap(): MutableMap<String, Any> {
        // When DeviceInfoManager.uuid throws, the exception is logged and an empty string is sent
        // as OpenUDID and udid, so building the map never fails here.
        val deviceId = try {
            DeviceInfoManager.uuid
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/openapisdk/business_common/Global",
                "getCommonParamsMap"
            )
            QLog.e(TAG, Log.getStackTraceString(e))
            ""
        }
        // The uid and sid come from SessionManager.session at call time, so a session change is
        // reflected in the next map that is built.
        val session = SessionManager.session
        return mutableMapOf(
            "ct" to 5002,
            "cv" to getVersionCode(),
            "v" to getVersionCode(),
            "versionCode" to getVersionCode(),
            "tmeAppID" to "opi_sdk",
            "versionCode" to getVersionCode(),
            "chid" to "10000",
            "uin" to CgiConfig.uinProvider.invoke(),
            "os_ver" to Build.VERSION.RELEASE,
            "phonetype" to "",
            "devicelevel" to Build.VERSION.SDK_INT.toString(),
            "rom" to Build.FINGERPRINT,
            "aid" to "",
            "OpenUDID" to deviceId,
            "udid" to deviceId,
            "uid" to session.uid,
            "sid" to session.sid,
        )
    }

    fun getVersionCode(): Int {
        return versionCodeLazy.value
    }

    fun getVersionName(): String {
        return versionNameLazy.value
    }

    /**
     * Returns the tag only when logging or preview mode is on. For example, with logEnabled true
     * and the tag set to "", it returns "DevopsBase"; with both flags false, it returns ""
     * whatever tag is stored.
     */
    fun getDevopsTag(): String {
        if (logEnabled || previewMode) {
            return devopsTag.ifEmpty { "DevopsBase" }
        } else {
            return ""
        }
    }

    /**
     * Accepts an empty value; getDevopsTag then falls back to "DevopsBase" when it is allowed to
     * return a tag.
     */
    fun setDevopsTag(value: String) {
        devopsTag = value
    }
}
