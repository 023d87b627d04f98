/*
 * A singleton that runs SDK startup once per process, hands out API implementations afterwards,
 * and tears that state down again. init(InitConfig) checks the process and the initialized flag,
 * sets Global and QQMusicConfigNew switches, runs the boot loaders and starts HologramManager in a
 * coroutine. Only then does it set initialized and fire the pending InitEndCallbacks. Every
 * getXxxApi call goes through checkDestroy, so init must have returned 0 before any getter is
 * used. destroy clears the flag first and then releases modules, after which getters throw until
 * init succeeds again.
 */
package com.tencent.qqmusic.openapisdk.core

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import androidx.annotation.Keep
import com.tencent.config.ProcessUtil
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.innovation.common.util.soloader.SoLibraryManager
import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusic.insight.SDKInsight
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.event.BusinessEventHandler
import com.tencent.qqmusic.openapisdk.business_common.event.GlobalEventHandler
import com.tencent.qqmusic.openapisdk.business_common.network.traffic.TrafficApiImpl
import com.tencent.qqmusic.openapisdk.business_common.utils.DeltaTime
import com.tencent.qqmusic.openapisdk.business_common.utils.ReportUtils
import com.tencent.qqmusic.openapisdk.business_common.utils.Utils
import com.tencent.qqmusic.openapisdk.core.download.DownloadApi
import com.tencent.qqmusic.openapisdk.core.log.LogApi
import com.tencent.qqmusic.openapisdk.core.login.IPartnerLogin
import com.tencent.qqmusic.openapisdk.core.login.LoginApi
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApi
import com.tencent.qqmusic.openapisdk.core.other.OtherApi
import com.tencent.qqmusic.openapisdk.core.player.PlayerApi
import com.tencent.qqmusic.openapisdk.core.player.PlayerObserverApi
import com.tencent.qqmusic.openapisdk.core.player.SongCacheApi
import com.tencent.qqmusic.openapisdk.core.player.VocalAccompanyApi
import com.tencent.qqmusic.openapisdk.core.player.ai.AIListenTogetherApi
import com.tencent.qqmusic.openapisdk.core.player.musictherapy.MusicTherapyApi
import com.tencent.qqmusic.openapisdk.core.player.soundeffects.EqualizerApi
import com.tencent.qqmusic.openapisdk.core.player.soundeffects.SoundEffectApi
import com.tencent.qqmusic.openapisdk.core.report.ReportApi
import com.tencent.qqmusic.openapisdk.core.startup.report.SDKLaunchReport
import com.tencent.qqmusic.openapisdk.core.startup.task.project.BootLoaderManager
import com.tencent.qqmusic.openapisdk.core.traffic.TrafficApi
import com.tencent.qqmusic.openapisdk.hologram.HologramManager
import com.tencent.qqmusic.openapisdk.hologram.IProvider
import com.tencent.qqmusic.openapisdk.hologram.service.IAIFunctionService
import com.tencent.qqmusic.openapisdk.hologram.service.IFireEyeApmService
import com.tencent.qqmusic.openapisdk.hologram.service.IService
import com.tencent.qqmusic.openapisdk.hologram.service.IWnsService
import com.tencent.qqmusic.openapisdk.player_impl.SongCacheImpl
import com.tencent.qqmusic.playerinsight.PlayerInsight
import com.tencent.qqmusic.qplayer.baselib.lifecycle.AppLifeCycleManager
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.PlayerManagerImpl
import com.tencent.qqmusic.qplayer.core.download.DownloadImpl
import com.tencent.qqmusic.qplayer.core.impl.AIListenTogetherManager
import com.tencent.qqmusic.qplayer.core.impl.VocalAccompanyImpl
import com.tencent.qqmusic.qplayer.core.impl.musictherapy.MusicTherapyImpl
import com.tencent.qqmusic.qplayer.core.impl.soundeffects.EqualizerApiImpl
import com.tencent.qqmusic.qplayer.core.impl.soundeffects.SoundEffectApiImpl
import com.tencent.qqmusic.qplayer.core.player.MusicRadioControl
import com.tencent.qqmusic.qplayer.core.player.PlayerObserverImpl
import com.tencent.qqmusic.qplayer.core.utils.pref.QQPlayerPreferencesNew
import com.tencent.qqmusic.qplayer.impl.cyclone.CycloneImpl
import com.tencent.qqmusic.qplayer.impl.cyclone.NetworkRequestApiImpl
import com.tencent.qqmusic.qplayer.impl.other.OtherImpl
import com.tencent.qqmusic.qplayer.log.LogApiImpl
import com.tencent.qqmusic.qplayer.logininfo.LoginManagerImpl
import com.tencent.qqmusic.qplayer.openapi.OpenApiImpl
import com.tencent.qqmusic.qplayer.openapi.PartnerLoginImpl
import com.tencent.qqmusic.qplayer.report.MusicDataUploadHandler
import com.tencent.qqmusic.qplayer.report.ReportApiImpl
import com.tencent.qqmusic.qplayer.report.report.ExitReport
import com.tencent.qqmusic.qplayer.report.report.LaunchReport
import com.tencent.qqmusic.sharedfileaccessor.SPBridge
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.launch

@Keep
object OpenApiSDK {

    private const val TAG = "OpenApiSDK"

    /**
     * Held statically, so destroy unregisters it and sets it back to null so no stale manager
     * survives teardown.
     */
    @SuppressLint("StaticFieldLeak")
    internal var appLifeCycleManager: AppLifeCycleManager? = null

    /**
     * Points at the AIListenTogetherManager object itself, so it is not created lazily like the
     * fields below.
     */
    internal val aiListenTogetherImpl: AIListenTogetherManager = AIListenTogetherManager

    /**
     * Read once when the object is first loaded, so later changes to Global.enabledByDefault do
     * not show up in isNewProtocol().
     */
    private val isNewProtocol: Boolean = Global.enabledByDefault

    /**
     * Runs on first access to OpenApiSDK, so PlayerInsight is set up before any method here runs,
     * including isInitialized().
     */
    init {
        PlayerInsight.init()
    }

    /**
     * Volatile so that a flag written by init or destroy on one thread is seen by getters and
     * setAppForegroundChange on other threads.
     */
    @Volatile
    private var initialized: Boolean = false

    /**
     * Assigned by init(InitConfig); reading it before the first init throws
     * UninitializedPropertyAccessException, and after destroy it still holds the last config.
     */
    lateinit var initConfig: InitConfig

    /**
     * Each implementation below is built on the first getter call and then kept; destroy does not
     * reset these lazies, so a re-init reuses the same instances.
     */
    internal val playerObserverApi by lazy {
        PlayerObserverImpl()
    }

    internal val playerApiImpl by lazy {
        PlayerManagerImpl()
    }

    internal val vocalAccompanyApiImpl by lazy {
        VocalAccompanyImpl()
    }

    internal val equalizerApiImpl by lazy {
        EqualizerApiImpl()
    }

    internal val musicTherapyImpl by lazy {
        MusicTherapyImpl()
    }

    internal val soundEffectApiImpl by lazy {
        SoundEffectApiImpl()
    }

    internal val openApiImpl by lazy {
        OpenApiImpl()
    }

    internal val reportApiImpl by lazy {
        ReportApiImpl()
    }

    internal val loginApiImpl by lazy {
        LoginManagerImpl()
    }

    private val logApiImpl by lazy {
        LogApiImpl()
    }

    internal val cycloneImpl by lazy {
        CycloneImpl()
    }

    internal val otherApi by lazy {
        OtherImpl()
    }

    internal val songCacheImpl by lazy {
        SongCacheImpl
    }

    internal val partnerApi by lazy {
        PartnerLoginImpl
    }

    internal val downloadApi by lazy {
        DownloadImpl()
    }

    internal val trafficApi by lazy {
        TrafficApiImpl()
    }

    internal val networkRequestApi by lazy {
        NetworkRequestApiImpl()
    }

    /**
     * Callers get onInitEnd either right away, if the SDK is already initialized, or once from
     * notifyInitEnd.
     */
    interface InitEndCallback {
        fun onInitEnd()
    }

    /**
     * Guard used by every getter through checkDestroy().run { ... }: it returns Unit when
     * initialized, so the block then yields the API; otherwise it reports and throws SDKException.
     */
    private fun checkDestroy() {
        if (!initialized) {
            ReportUtils.report("checkDestroy")
            throw SDKException("SDK已销毁或未初始化")
        }
    }

    /**
     * Java-friendly shortcut that wraps the arguments in an InitConfig, with true as the fifth
     * argument, and returns the same 0/1/2 codes as init(InitConfig).
     */
    @JvmStatic
    fun init(
        context: Context,
        opiAppId: String,
        opiAppKey: String,
        opiDeviceId: String,
        needMusic: Boolean = true
    ): Int {
        return init(
            InitConfig(
                context,
                opiAppId,
                opiAppKey,
                opiDeviceId,
                true,
                needMusic
            )
        )
    }

    /**
     * A second call, or a call before init, returns at once because the flag is already false.
     */
    @JvmStatic
    @Throws(NoImplFoundException::class)
    fun destroy() {
        if (!initialized) {
            return
        }
        // Cleared before teardown starts, so getters called during the steps below already throw
        // instead of handing out modules being released.
        initialized = false
        QLog.i(TAG, "SDK Destroy")
        HologramManager.destroy()
        MusicRadioControl.unregister()
        appLifeCycleManager?.unregister()
        appLifeCycleManager = null
        // 关闭后台播放通知
        Global.getPlayerModuleApi().enableNotification(false)
        Global.getOpenApiModule().clearLyricCache()
        Global.getVocalAccompanyApi().destroy()
        Global.getListenTogetherModule().destroy()
        musicTherapyImpl.release()
        SoLibraryManager.reset()
        QQPlayerPreferencesNew.release()
        SPBridge.getInstance().prepare()
        UtilContext.clear()
        Global.getPlayerModuleApi().destroy()
        // Reverses the backgroundMode = true set at the end of init.
        Global.backgroundMode = false
    }

    /**
     * Asks the first registered IAIFunctionService for clazz; returns null if no such service is
     * registered yet or the service has nothing for clazz.
     */
    @JvmStatic
    fun <T> getAIFunctionApi(clazz: Class<T>): T? =
        checkDestroy().run {
            HologramManager.getServices().filterIsInstance<IAIFunctionService>()
                .firstOrNull()?.getService(clazz)
        }


    @JvmStatic
    fun getAIListenTogetherApi(): AIListenTogetherApi = checkDestroy().run {
        aiListenTogetherImpl
    }

    @JvmStatic
    fun getDownloadApi(): DownloadApi = checkDestroy().run {
        downloadApi
    }


    @JvmStatic
    fun getEqualizerApi(): EqualizerApi = checkDestroy().run {
        equalizerApiImpl
    }

    @JvmStatic
    fun getLogApi(): LogApi = checkDestroy().run {
        logApiImpl
    }

    @JvmStatic
    fun getLoginApi(): LoginApi = checkDestroy().run {
        loginApiImpl
    }

    @JvmStatic
    fun getMusicTherapyApi(): MusicTherapyApi = checkDestroy().run {
        musicTherapyImpl
    }

    @JvmStatic
    fun getOpenApi(): OpenApi = checkDestroy().run {
        openApiImpl
    }

    @JvmStatic
    fun getOtherApi(): OtherApi = checkDestroy().run { otherApi }

    /**
     * Returns Global.getPartnerLogin(), not the partnerApi field of this object.
     */
    @JvmStatic
    fun getPartnerApi(): IPartnerLogin = checkDestroy().run {
        Global.getPartnerLogin()
    }

    @JvmStatic
    fun getPlayerApi(): PlayerApi = checkDestroy().run {
        playerApiImpl
    }

    @JvmStatic
    fun getPlayerObserverApi(): PlayerObserverApi = checkDestroy().run {
        playerObserverApi
    }

    @JvmStatic
    fun getReportApi(): ReportApi = checkDestroy().run {
        reportApiImpl
    }

    @JvmStatic
    fun getSongCacheApi(): SongCacheApi = checkDestroy().run {
        songCacheImpl
    }

    @JvmStatic
    fun getSoundEffectApi(): SoundEffectApi = checkDestroy().run {
        soundEffectApiImpl
    }

    @JvmStatic
    fun getTrafficApi(): TrafficApi = checkDestroy().run {
        trafficApi
    }

    @JvmStatic
    fun getVocalAccompanyApi(): VocalAccompanyApi = checkDestroy().run {
        vocalAccompanyApiImpl
    }

    /**
     * Returns 1 when called outside the SDK init process, 2 when already initialized, and 0 after
     * a full startup; only the 0 path changes any state.
     */
    @JvmStatic
    fun init(initConfig: InitConfig): Int {
        if (!Global.isSdkInitProcess()) {
            QLog.w(TAG, "只用在主进程初始化SDK")
            return 1
        }
        if (initialized) {
            QLog.w(TAG, "已经初始化SDK")
            return 2
        }
        // The same "SDK_INIT" key is marked here and again just before returning, bracketing the
        // whole startup.
        DeltaTime.mark("SDK_INIT")
        ConsolePrinter.logMessage(TAG, "<---------------本次核心日志开始--------------->", InsightLevel.E, false)
        // Set before any module boots, so the special-need interface is in place for everything
        // started below.
        PlayerManagerImpl.setMainSpecialNeedInterface(initConfig.sdkSpecialNeedInterface)

        QQMusicConfigNew.isNotificationEnabled = true
        QQMusicConfigNew.isCrossfadeEnabled = true
        QQMusicConfigNew.cacheEnabled = true
        // Wall-clock start used only for the "cost" log line at the end; DeltaTime gets its own
        // base from elapsedRealtime.
        val time = System.currentTimeMillis()
        // 初始化时间戳
        DeltaTime.setBaseTime(SystemClock.elapsedRealtime())
        val global = Global
        Log.i(
            TAG,
            "QQMusic SDK start, ver:${global.getVersionName()}"
        )
        this.initConfig = initConfig
        global.traceEnabled = initConfig.isShowCarMode
        global.persistEnabled = initConfig.needWnsPushService
        // A null uploadHandler in the config falls back to the shared
        // MusicDataUploadHandler.INSTANCE.
        global.uploadHandler = initConfig.uploadHandler ?: MusicDataUploadHandler.INSTANCE
        if (global.traceEnabled) {
            QLog.i(TAG, "init sdk in showCarMode")
        }
        QLog.i(
            TAG,
            "QQMusic SDK start, ver:${global.getVersionName()}, processName:${ProcessUtil.getCurrentProcessName(
                UtilContext.getContext()
            )}" +
                    ",  initConfig:${initConfig}"
        )
        SDKLaunchReport.INSTANCE.setMainThread(Utils.isMainThread())

        BootLoaderManager.initMainProcess(initConfig.context)

        // HologramManager.init is launched as a coroutine and not awaited, so services such as
        // IAIFunctionService may not be registered yet when init returns.
        AppScope.launch { HologramManager.init(initConfig.context, Global.isSdkInitProcess()) }
        BootLoaderManager.initBootLoader(initConfig.context)
        global.backgroundMode = true
        // Set before notifyInitEnd, so callbacks that call getters do not hit checkDestroy, and
        // callbacks added from now on run directly in addInitEndCallback.
        initialized = true
        notifyInitEnd()
        DeltaTime.mark("SDK_INIT")
        QLog.i(TAG, "SDK 初始化完成 cost:" + (System.currentTimeMillis() - time))
        return 0
    }


    /**
     * Works whether or not the SDK is initialized, because it only forwards to GlobalEventHandler.
     */
    @JvmStatic
    fun registerBusinessEventHandler(handler: BusinessEventHandler) {
        QLog.d(TAG, "[registerBusinessEventHandler] $handler")
        GlobalEventHandler.addHandler(true, handler)
    }

    /**
     * 设置应用前后台
     * @param isForeground 是否是前台
     */
    @JvmStatic
    @Deprecated("use setAppForegroundChange instead")
    fun setAppForeground(isForeground: Boolean) {
        setAppForegroundChange(isForeground)
        MLog.i(TAG, "isForeground $isForeground")
    }

    /**
     * 设置应用前后台
     * @param isForeground
     */
    @JvmStatic
    fun setAppForegroundChange(isForeground: Boolean) {
        if (!initialized) {
            return
        }
        MLog.i(TAG, "setAppForegroundChange: $isForeground" )
        // A call that repeats the current state is dropped when the throttle under TAG reports a
        // repeat within 1000 ms. For example, two foreground calls 300 ms apart: the second finds
        // isAutoPlayEnabled already true and returns. The throttle is consulted only when the
        // state matches.
        if (QQMusicConfigNew.isAutoPlayEnabled == isForeground
            && Utils.isThrottledWithinInterval(TAG, 1000) ) {
            MLog.i(TAG, "setAppForegroundChange: $isForeground double click" )
            return
        }
        QQMusicConfigNew.isAutoPlayEnabled = isForeground
        HologramManager.getServices().filterIsInstance<IWnsService>()
            .firstOrNull()?.setPushEnabled(isForeground)
        HologramManager.getServices().filterIsInstance<IFireEyeApmService>()
            .firstOrNull()?.setEnabled(isForeground)
        if (isForeground) {
            AppScope.launchIO {
                LaunchReport.createWarmStartReport().report()
            }
        } else {
            AppScope.launchIO {
                ExitReport.reportExitForeground()
            }
        }
    }

    @JvmStatic
    fun unregisterBusinessEventHandler(handler: BusinessEventHandler) {
        QLog.d(TAG, "[unregisterBusinessEventHandler] $handler")
        GlobalEventHandler.removeHandler(handler)
    }

    /**
     * CopyOnWriteArrayList lets notifyInitEnd iterate on an IO coroutine while addInitEndCallback
     * adds entries; inserting at index 0 makes callbacks run newest first.
     */
    internal val mInitCallbacks: MutableList<InitEndCallback> = CopyOnWriteArrayList()

    fun isInitialized(): Boolean {
        return initialized
    }

    fun isNewProtocol(): Boolean {
        return isNewProtocol
    }

    fun openInsightView(context: Context): Boolean {
        return SDKInsight.openDebugPanel(context)

    }

    /**
     * Synchronized on the object. A null callback is ignored, and one already queued (by equals)
     * is not added twice. After init, the callback runs synchronously on the caller's thread.
     */
    @Synchronized
    fun addInitEndCallback(initCallback: InitEndCallback?) {
        if (initCallback == null) {
            return
        }
        if (initialized) {
            initCallback.onInitEnd()
            return
        }

        if (mInitCallbacks.contains(initCallback)) {
            return
        }
        mInitCallbacks.add(0, initCallback)
        MLog.i(TAG, "add initCallback[%s], stack[" + initCallback + "]")
    }

    /**
     * Only the launch is synchronized; the callbacks run later on the IO scope, and the list is
     * then cleared so each queued callback fires once.
     */
    @Synchronized
    private fun notifyInitEnd() {
        AppScope.launchIO {
            mInitCallbacks.forEach { it.onInitEnd() }
            mInitCallbacks.clear()
        }
    }

    /**
     * The lookup uses the reified T; providerClass is only logged. It removes the first service of
     * type T from HologramManager's service collection and returns that remove result, or false if
     * none matches.
     */
    inline fun <reified T : IService> removeServiceByClass(providerClass: Class<T>): Boolean {
        MLog.i("HologramManager", "[removeService] $providerClass")
        HologramManager.getServices().filterIsInstance<T>().firstOrNull()?.let {
            return HologramManager.getServices().remove(it)
        }
        return false
    }

    /**
     * Returns the first registered provider of type T, or null; the argument only fixes T at the
     * call site and is not read.
     */
    inline fun <reified T : IProvider> getProviderByClass(providerClass: Class<T>): T? {
        HologramManager.providers.filterIsInstance<T>().firstOrNull()?.let {
            return it
        }
        return null
    }

    /**
     * Returns this so calls can be chained, e.g. OpenApiSDK.addProvider(a).addProvider(b).
     */
    fun addProvider(provider: IProvider): OpenApiSDK {
        HologramManager.addProvider(provider)
        return this
    }

    fun initProvider(context: Context, providers: MutableList<out IProvider>, extras: Bundle? = null) {
        HologramManager.initProviders(context, providers, extras)
    }

}
