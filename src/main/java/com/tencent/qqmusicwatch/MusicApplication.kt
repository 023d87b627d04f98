/*
 * Serves as the app's Application object and as the modular runtime context that hands out
 * managers. onCreate stores the static instance. It runs SDK, login, network and voice setup only
 * in the main watch process and a separate init in the WNS process, then calls startCurrentVersion
 * in every process. Managers are built on first request, by the framework factory or else the
 * watch factory, and cached per class under a per-class lock. Hilt fills the use case fields
 * during super.onCreate, and startCurrentVersion hands them to the lifecycle callbacks and global
 * handlers.
 */
package com.tencent.qqmusicwatch

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.tencent.ai.tvs.api.TVSApi
import com.tencent.ai.tvs.tvsinterface.Env
import com.tencent.base.Global
import com.tencent.blackkey.apn.NetworkObserver
import com.tencent.blackkey.common.frameworks.moduler.IManager
import com.tencent.blackkey.common.frameworks.runtime.IDebugger
import com.tencent.blackkey.common.frameworks.runtime.IModularContext
import com.tencent.blackkey.common.frameworks.runtime.IModularContextProvider
import com.tencent.blackkey.component.storage.StoreContext
import com.tencent.qqmusic.innovation.network.NetworkEngineManager
import com.tencent.qqmusicwatch.common.Logger
import com.tencent.qqmusicwatch.login.LoginManager
import com.tencent.qqmusicwatch.listener.HeadSetPlugListener
import com.tencent.qqmusicwatch.voice.VoiceServices
import com.tencent.qqmusicwatch.voice.Microphone
import com.tencent.ai.tvs.auth.AuthManager
import com.tencent.qqmusicwatch.login.DeviceUtil
import com.tencent.qqmusicwatch.manager.ManagerConfigProvider
import com.tencent.qqmusicwatch.manager.WatchManagerFactory
import com.tencent.qqmusicwatch.network.request.NetworkRequests
import com.tencent.qqmusicwatch.network.request.cgi.WnsManager
import com.tencent.qqmusicwatch.network.session.SessionCache
import com.tencent.qqmusicwatch.player.PlayManager
import com.tencent.qqmusiccommon.config.ProcessUtil
import com.tencent.qqmusiccommon.state.ScreenConfig
import com.tencent.qqmusic.qqmusicwatch.usecase.activity.CleanActivityUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.activity.GetCurrentActivityUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.activity.UpdateActivityUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.global.GetConfigUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.global.GetMsgEventUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.global.GetNetWorkErrorFlowUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.player.GetIsPlayIngUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.player.GetPlaySongChangeFlowUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.player.GetPlayStateChangeFlowUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.user.GetUserIsLoginUseCase
import com.tencent.qqmusicwatch.global.BlockLogicManager
import com.tencent.qqmusicwatch.global.NetWorkErrorMsgHandle
import com.tencent.qqmusicwatch.global.WatchGlobalEventHandler
import com.tencent.qqmusicwatch.scope.WatchScope
import com.tencent.qqmusicwatch.startup.BootLoaderManager
import com.tencent.qqmusicwatch.utils.DensityConfigurationCallbacks
import dagger.hilt.android.HiltAndroidApp
import kotlinx.coroutines.launch
import com.tencent.wns.log.WnsLogger
import io.reactivex.Single
import io.reactivex.exceptions.OnErrorNotImplementedException
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins
import java.io.IOException
import java.net.SocketException
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import javax.inject.Inject
import kotlin.jvm.JvmStatic

@HiltAndroidApp
class MusicApplication : Hilt_MusicApplication(), IModularContext, IModularContextProvider {
    /**
     * These fields are filled by Hilt inside super.onCreate, so nothing may read them before that
     * call returns; startCurrentVersion and getCurrentActivity both read them.
     */
    @Inject lateinit var getCurrentActivityUseCase: GetCurrentActivityUseCase
    @Inject lateinit var updateActivity: UpdateActivityUseCase
    @Inject lateinit var cleanActivity: CleanActivityUseCase
    @Inject lateinit var getEventUseCase: GetMsgEventUseCase
    @Inject lateinit var getIsLoginUseCase: GetUserIsLoginUseCase
    @Inject lateinit var getMPlaySongFlow: GetPlaySongChangeFlowUseCase
    @Inject lateinit var getMStateFlow: GetPlayStateChangeFlowUseCase
    @Inject lateinit var getMConfigUseCase: GetConfigUseCase
    @Inject lateinit var getApkMsgEventUseCase: GetNetWorkErrorFlowUseCase
    @Inject lateinit var isPlayerPlaying: GetIsPlayIngUseCase

    /**
     * Debug mode is fixed off, and watchRef does nothing with the objects passed to it.
     */
    override val debugger: IDebugger = object : IDebugger {
        override val isDebug: Boolean = false

        override fun watchRef(obj: Any) {

        }
    }
    /**
     * Fallback factory, asked by getManager only when appManagerFactory returns null for a class.
     */
    val managerFactory: IModularContext.ManagerFactory = WatchManagerFactory()
    /**
     * Gives each manager class its own monitor, so building one class does not block requests for
     * another.
     */
    private val lockPool = LockPool()
    /**
     * Cache holding one manager instance per requested class.
     */
    private val managerMap = ConcurrentHashMap<Class<*>, IManager>()
    override val rootContext: Context
        get() = this
    /**
     * Tried first for every manager that is not yet cached.
     */
    override val appManagerFactory: IModularContext.ManagerFactory = FrameworkManagerFactory()
    override val bkContext: IModularContext
        get() = this

    override fun <T : IManager> destroyManager(clazz: Class<T>) {
        TODO("not implemented")
    }

    override fun <T : IManager> getConfig(clazz: Class<T>): Any? {
        return ManagerConfigProvider.getConfig(clazz, this)
    }

    /**
     * The check, the creation and the store all happen inside the lock for that class. So two
     * threads asking for the same class at once get one instance: the second thread waits, then
     * finds the first thread's entry in managerMap. A class that neither factory can build throws
     * IllegalArgumentException and is not cached, so a later call tries again.
     */
    override fun <T : IManager> getManager(clazz: Class<T>): T {
        return lockPool.lock(clazz) {
            var manager = managerMap[clazz]

            if (manager == null) {
                manager = (appManagerFactory.createManager(clazz, this) ?: managerFactory.createManager(clazz, this))

                if (manager == null) {
                    throw IllegalArgumentException("no creator found for $clazz")
                } else {
                    managerMap[clazz] = manager
                }
            }

            // Unchecked cast: entries are keyed by clazz, so the value is whatever a factory
            // returned for that class.
            manager as T
        }
    }

    override fun <T : IManager> getRemoteManager(clazz: Class<T>): Single<T> {
        // Nothing runs until subscription. getManager then runs on the subscribing thread, and its
        // exception, if any, arrives as onError.
        return Single.fromCallable(Callable { getManager(clazz) })
    }

    override fun onCreate() {
        super.onCreate()
        Logger.debug(TAG, "watch version: xiaomi")

        // Set before the process checks, so get, getContext and getCurrentActivity work in every
        // process, not only the main one.
        mContext = this

        val context = this

        // Network, SDK, login, voice and RxJava setup happen only in the main watch process; other
        // processes skip all of it.
        if (ProcessUtil.isWatchMainProcess(this)) {
            // register all network change
            NetworkObserver.register(mContext)

            ScreenConfig.setContext(context)
            ScreenConfig.isTallScreen()

            Global.init(this, null)
            WnsLogger.getInstance().isConsoleLogEnabled = false
            WnsLogger.getInstance().setLogEnabled(false)
            WnsLogger.getInstance().isFileLogEnabled = false
            LoginManager.attachContext(mContext, this)
            LoginManager.init()
            SessionCache.init(mContext)
            NetworkRequests.init(mContext)

            TVSApi.getInstance()
            TVSApi.enableLogging(true)
            TVSApi.getInstance().setEnv(Env.TEST)
            // The voice service's product credentials are placeholders, as the app's other keys are
            // ("YOUR_APP_KEY"): its requests are signed with the key, and an empty one can't sign.
            TVSApi.getInstance().init(VoiceServices(this), this, "YOUR_TVS_PRODUCT_ID", "YOUR_TVS_PRODUCT_KEY", null, null)
            TVSApi.getInstance().getSpeakManager()?.setOuterAudioRecorder(Microphone())
            AuthManager.getInstance().init(this, null)
            AuthManager.getInstance().setGuestClientId("", DeviceUtil.getUuid(this), TVSApi.getVersion())
            HeadSetPlugListener.getInstance(mContext).registerHeadsetReceiver()

            // Installed only in this branch, so undeliverable RxJava errors in other processes
            // fall to RxJava's default handling.
            RxJavaPlugins.setErrorHandler(RxErrorHandler)
        }

        // wns 同步流程
        if (ProcessUtil.isWnsProcess(context)) {
            // The WNS process gets only this Global.init overload, then continues into
            // startCurrentVersion like every other process.
            Logger.debug(TAG, "inWnsProcess")
            Global.init(this)
        }
        // Runs in every process, including one that matched neither check above.
        startCurrentVersion()
        Logger.debug(TAG, "end onCreate")
    }

    /**
     * The current version's start: the injected use cases go to the global handlers, the current
     * activity is tracked, and the boot loader runs its tasks (SDK init, listening-time limit).
     */
    private fun startCurrentVersion() {
        // Only two events are forwarded: a resumed activity goes to updateActivity and a destroyed
        // one to cleanActivity.
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) = updateActivity.updateActivity(activity)
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) = cleanActivity.clean(activity)
        })
        registerComponentCallbacks(DensityConfigurationCallbacks(this))
        // The use cases are assigned before initEventFlow is called; NetWorkErrorMsgHandle below
        // follows the same order.
        BlockLogicManager.userIsLoginUseCase = getIsLoginUseCase
        BlockLogicManager.isPlayingUseCase = isPlayerPlaying
        BlockLogicManager.playSongChangeFlowUseCase = getMPlaySongFlow
        BlockLogicManager.playStateChangeFlowUseCase = getMStateFlow
        BlockLogicManager.configUseCase = getMConfigUseCase
        BlockLogicManager.initEventFlow()
        NetWorkErrorMsgHandle.errorFlowUseCase = getApkMsgEventUseCase
        NetWorkErrorMsgHandle.initEventFlow()
        // Collects for as long as WatchScope lives, handling each message event in arrival order.
        WatchScope.launch {
            getEventUseCase.getMsgEventFlow().collect { WatchGlobalEventHandler.handleEvent(it) }
        }
        // Runs last, after the lifecycle callbacks and global handlers are in place.
        BootLoaderManager.init(this)
    }

    /**
     * Keeps one lock object per key for the pool's lifetime; keys are never removed.
     */
    private class LockPool {
        private val pool: ConcurrentMap<Any, Any> = ConcurrentHashMap()
        fun <T> lock(key: Any, op: () -> T): T {
            // When two threads miss at once, both make an Any, but putIfAbsent stores only the
            // first. Example: thread A stores L1, then B's putIfAbsent returns L1 instead of null.
            // B drops its own object and also locks L1.
            val lock = pool[key] ?: let {
                Any().let {
                    pool.putIfAbsent(key, it) ?: it
                }
            }
            // The lock is held for the whole of op, so a slow manager creation blocks other
            // callers for the same key.
            return synchronized(lock) {
                op()
            }
        }
    }

    /**
     * Created on first access rather than at startup, and opened under the name qqmusicWatch.
     */
    override val storage: StoreContext by lazy {
        StoreContext().apply {
            init(applicationContext, "qqmusicWatch")
        }
    }

    companion object {
        /**
         * Reading it before onCreate assigns it throws UninitializedPropertyAccessException.
         */
        private lateinit var mContext: MusicApplication
        const val TAG = "MusicApplication"

        var isFirstStart = true
        var isLoadVoicePlaylist = true

        @JvmStatic
        fun get(): MusicApplication {
            return mContext
        }

        @JvmStatic
        fun getContext(): Context {
            return mContext
        }

        /** The activity in front, or null when none is resumed. */
        @JvmStatic
        fun getCurrentActivity(): Activity? {
            // Reads through an injected field, so it also needs super.onCreate to have run.
            return mContext.getCurrentActivityUseCase.getCurrentActivity()
        }

        fun exitApp() {
            // Steps run in order. If one throws, the later steps and System.exit are skipped, the
            // error is logged, and the process keeps running.
            try {
                // Disconnect WNS signal channel
                WnsManager.getInstance().disconnect()
                PlayManager.unbindServer()

                // Release all network engine
                NetworkEngineManager.getInstance().release()

                Log.d(TAG, "Exit application here")
                System.exit(0)
            } catch (e: Exception) {
                Log.e(TAG, "Exit application exception", e)
            }
        }
    }

    /**
     * Installed as RxJava's global error handler in the main process; errors RxJava cannot deliver
     * to a subscriber arrive at accept.
     */
    private object RxErrorHandler : Consumer<Any> {
        /**
         * 跳过这两种错误
         */
        private fun handleError(throwable: Throwable) {
            var throwable: Throwable? = throwable
            // Unwraps one level only. An UndeliverableException carrying a SocketException is
            // treated as that SocketException and dropped with a warning. If the cause is null, no
            // check below matches and "null" is logged as an error.
            if (throwable is UndeliverableException) {
                throwable = throwable.cause
            }
            // nobody cares
            if (throwable is IOException || throwable is SocketException) {
                Logger.warn("RxJava", throwable?.message ?: "")
                return
            }
            // nobody cares too
            if (throwable is InterruptedException) {
                // Dropped without any log.
                return
            }
            // These kinds go to the current thread's uncaught exception handler, as an unhandled
            // crash would. If that handler returns, the error is also logged below. Any other
            // throwable is only logged.
            if (throwable is OnErrorNotImplementedException || throwable is Error
                || throwable is NullPointerException || throwable is IllegalArgumentException
                || throwable is IllegalStateException
            ) {
                Thread.currentThread().uncaughtExceptionHandler.uncaughtException(
                    Thread.currentThread(),
                    throwable
                )
            }
            Logger.error("RxJava", throwable.toString())
        }

        override fun accept(obj: Any) {
            // RxJava passes a Throwable here, so the cast holds for every call it makes.
            handleError(obj as Throwable)
        }
    }
}
