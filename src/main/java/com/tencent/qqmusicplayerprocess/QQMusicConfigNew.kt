/*
 * Holds the player process's settings as mutable static properties, exposed to Java through
 * @JvmStatic. Several defaults are computed once, when the object is initialized, from
 * QQMusicConfig platform checks. The `by lazy` values freeze whatever flags they read on first
 * access, so a host must set those flags before anything reads them. Behaviour hooks are
 * function-typed vars with default lambdas that a host can replace. The extension functions and
 * the getRemoteConfig helpers call these hooks, and the helpers pass values to
 * remoteConfigValueProvider as JSON through GsonUtils.
 */
package com.tencent.qqmusicplayerprocess

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.support.v4.media.session.MediaSessionCompat
import com.tencent.config.QQMusicConfig
import com.tencent.qqmusic.innovation.common.util.GsonUtils
import com.tencent.qqmusic.innovation.common.util.Util
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.net.IHandleUrlRequest
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.service.DefaultHandleUrlInterfaceImpl
import com.tencent.qqmusicplayerprocess.service.DefaultMainProcessInterfaceImpl
import com.tencent.qqmusicplayerprocess.service.DefaultSpecialNeedInterfaceImpl
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicsdk.player.playermanager.isTryPlay
import com.tencent.qqmusicsdk.protocol.SongInfomation

/**
 * 播放进程配置类，集中管理业务开关、默认接口实现、远程配置读取、播放器类型以及可替换的回调。
 */
@Suppress("unused")
object QQMusicConfigNew {
    /**
     * 最大预加载数量，默认为 2。
     */
    @JvmStatic
    var preloadCount: Int = 2

    @JvmStatic
    var sdkEnabled: Boolean = false

    /** Version of the player-process database (PlayerProcessDatabase); raise it when its tables change. */
    @JvmStatic
    var playerDatabaseVersion: Int = 1

    /** Whether files under the storage provider's playback path count as offline (downloaded) files. */
    @JvmStatic
    var isPlaybackPathEnabled: Boolean = false

    @JvmStatic
    var handleInServiceProcess: Boolean = false

    @JvmStatic
    var isEqEnabled: Boolean = false

    @JvmStatic
    var cacheEnabled: Boolean = true

    /**
     * 是否启用完全体通知栏。
     */
    @JvmStatic
    var isNotificationEnabled: Boolean = false

    /**
     * 应用 TAG 或者 SDK 使用方 TAG
     */
    @JvmStatic
    var appTag: String = ""

    @JvmStatic
    var playerState: Int = 0

    @JvmStatic
    var isAutoPlayEnabled: Boolean = true

    /**
     * Computed once at object init from QQMusicConfig. Properties declared below that read this
     * flag use its init-time value, not any value assigned later.
     */
    @JvmStatic
    var isOfflineModeEnabled: Boolean = QQMusicConfig.isMobilePlatform()

    @JvmStatic
    var isCarModeEnabled: Boolean = QQMusicConfig.isSpecialPlatform()

    /**
     * True only when QQMusicConfig reports platform id 11. It is a var, but initializers below
     * have already copied its init-time value.
     */
    @JvmStatic
    var carDevice: Boolean = QQMusicConfig.getPlatformId() == 11

    /**
     * Unlike the vars around it, this is a lazy val, so the platform check runs on first read and
     * can never be overridden.
     */
    @JvmStatic
    val useSdkByCarApk: Boolean by lazy {
        QQMusicConfig.isSpecialPlatform() || QQMusicConfig.isTvPlatform()
    }

    @JvmStatic
    var isHighQualityEnabled: Boolean = false

    /**
     * Initializers run in declaration order, so this sees the init-time values of the three flags
     * above. Reassigning those flags later leaves this value unchanged.
     */
    @JvmStatic
    var isSuperSoundEffectEnabled: Boolean = isOfflineModeEnabled || carDevice || isCarModeEnabled

    /**
     * Same inputs as isSuperSoundEffectEnabled, fixed at object init. It is not re-evaluated when
     * the flags change.
     */
    @JvmStatic
    var isSuperSoundEffectSupported: Boolean = isCarModeEnabled || carDevice || isOfflineModeEnabled

    /**
     * 启用 启动时注册超级音效
     */
    @JvmStatic
    val isEnableRegisterSuperSoundEffectWhenStart: Boolean by lazy {
        // Lazy, so it captures the flags at first access. Set isNotificationEnabled and the mode
        // flags before anything reads this.
        isCarModeEnabled || isNotificationEnabled || isOfflineModeEnabled
    }

    @JvmStatic
    var wifiOnly: Boolean = false

    @JvmStatic
    var isCrossfadeEnabled: Boolean = false

    /**
     * 任务列表关闭应用时停止服务
     */
    @JvmStatic
    val stopServiceWhenTaskBarClose: Boolean by lazy {
        // Fixed on first read; later changes to isNotificationEnabled are ignored.
        !isNotificationEnabled
    }

    /**
     * 列表没有歌曲时取消通知
     */
    @JvmStatic
    val cancelNotifyWhenNoPlaylist: Boolean by lazy {
        // Fixed on first read; later changes to isNotificationEnabled are ignored.
        !isNotificationEnabled
    }

    /**
     * 播放状态为Null时，是否自动显示Service的默认通知栏
     */
    @JvmStatic
    val makeServiceNotificationForNullState: Boolean by lazy {
        // Fixed on first read; later changes to isNotificationEnabled are ignored.
        isNotificationEnabled
    }

    /**
     * lyricsEnabled, songRecordEnabled and gaplessEnabled each copy carDevice's init-time value.
     * Changing carDevice afterwards does not propagate to them.
     */
    @JvmStatic
    var lyricsEnabled: Boolean = carDevice

    @JvmStatic
    var songRecordEnabled: Boolean = carDevice

    @JvmStatic
    var gaplessEnabled: Boolean = carDevice

    /**
     * Copies isOfflineModeEnabled at init, so by default it is true exactly on the platforms where
     * QQMusicConfig.isMobilePlatform() returns true.
     */
    @JvmStatic
    var isEnhancedSoundEnabled: Boolean = isOfflineModeEnabled

    /**
     * Both lock-screen switches start as the opposite of the init-time isCarModeEnabled. For
     * example, a special platform starts with both switched off.
     */
    @JvmStatic
    var enableRegisterLockScreenReceiver: Boolean = !isCarModeEnabled

    @JvmStatic
    var enableLockScreen: Boolean = !isCarModeEnabled

    /**
     * 判断歌曲是否启用音量均衡，默认本地歌曲不启用。
     */
    @JvmStatic
    var loudnessFilter: ((SongInfomation) -> Boolean)? = { song -> !song.isLocalType }

    @JvmStatic
    var loudnessNormalizationEnabled: Boolean = true

    @JvmStatic
    var isSoundEffectEnabled: Boolean = true

    /**
     * 默认主进程接口实现。
     */
    @JvmStatic
    val defaultMainProcessInterfaceImpl by lazy {
        // Built on first access and then reused for every later read. The other two default
        // implementations below follow the same pattern.
        DefaultMainProcessInterfaceImpl()
    }

    /**
     * 默认 URL 处理接口实现。
     */
    @JvmStatic
    val defaultHandleUrlInterfaceImpl by lazy {
        DefaultHandleUrlInterfaceImpl()
    }

    /**
     * 默认特殊需求接口实现。
     */
    @JvmStatic
    val defaultSpecialNeedInterfaceImpl by lazy {
        DefaultSpecialNeedInterfaceImpl()
    }

    /**
     * 远程配置值获取，默认实现把传入的默认值交给回调并直接返回。
     */
    @JvmStatic
    var remoteConfigValueProvider: (key: String, loadAsync: Boolean, default: String?, result: ((String?) -> Unit)?) -> String? =
        { _, _, default, result ->
            result?.invoke(default)
            default
        }

    /**
     * 自定义 MediaSession 的创建，默认返回 null。
     */
    @JvmStatic
    var mediaSessionFactory: ((context: Context, title: String, component: ComponentName, pendingIntent: PendingIntent) -> MediaSessionCompat?)? =
        { _, _, _, _ -> null }

    /**
     * 获取当前登录用户 uin，默认返回空字符串。
     */
    @JvmStatic
    var currentUinProvider: () -> String = { "" }

    /**
     * 获取当前登录用户 uid，默认返回空字符串。
     */
    @JvmStatic
    var currentUidProvider: () -> String = { "" }

    /**
     * 获取APP版本名，取不到时返回 1.0.0.0。
     */
    @JvmStatic
    var appVersionNameProvider: () -> String = {
        Util.getVersionName(UtilContext.getContext()) ?: "1.0.0.0"
    }

    /**
     * 获取 UUID，默认返回 null。
     */
    @JvmStatic
    var uuidProvider: () -> String? = { null }

    /**
     * 播放器类型，默认为 QQMusicConfig.BUILD_CODE。
     */
    @JvmStatic
    var defaultPlayerType = QQMusicConfig.BUILD_CODE

    /**
     * Starts equal to defaultPlayerType, but the two are independent vars, so assigning one does
     * not update the other.
     */
    @JvmStatic
    var currentPlayerType = QQMusicConfig.BUILD_CODE

    /**
     * QM-TP2P 平台号
     */
    @JvmStatic
    val qmTp2pPlatform: Int by lazy {
        // Branch order sets precedence. isNotificationEnabled or isCarModeEnabled wins over carDevice,
        // which wins over isOfflineModeEnabled. For example, carDevice and isOfflineModeEnabled both
        // true gives 9. The value is fixed on first read.
        when {
            isNotificationEnabled || isCarModeEnabled -> {
                11
            }
            // Reached only when isNotificationEnabled and isCarModeEnabled were both false at the
            // first read.
            carDevice -> {
                9
            }
            isOfflineModeEnabled -> {
                8
            }
            else -> {
                // Returned when none of the four flags was true at the first read.
                6
            }
        }
    }

    /**
     * Called each time it is needed rather than stored as a Boolean, so a replacement lambda can
     * answer differently on each call.
     */
    @JvmStatic
    var useOldP2PImp: () -> Boolean = { false }

    /**
     * 获取试听歌曲的时长，非试听歌曲返回 0。
     */
    @JvmStatic
    var tryPlayDurationProvider: (song: SongInfomation, expectBitRate: String?) -> Long = { song, _ ->
        if (song.isTryPlay()) {
            (song.tryPlayEnd - song.tryPlayStart).toLong()
        } else {
            // A song that fails isTryPlay() reports 0, which makes hasTryPlayDuration false for
            // it. A try-play song with start 10000 and end 40000 reports 30000.
            0L
        }
    }

    /**
     * 获取指定歌曲在指定码率下的大小，出错时返回 0。
     */
    @JvmStatic
    var songBitRateSizeProvider: (song: SongInfomation, bitRate: Int, expectBitRate: String?) -> Long = { song, bitRate, _ ->
        val fileSize = try {
            // Any Exception thrown while getting the service instance or querying the size is
            // caught here.
            QQPlayerServiceNew.getInstance().getSongFileSize(song, bitRate)
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/QQMusicConfigNew\$getSongBitRateSize\$1", "invoke")
            // Callers cannot tell a failed lookup from a size that is really 0, because both
            // return 0.
            0L
        }
        fileSize
    }

    @JvmStatic
    public var maxBitrateLevel = 1

    /** Switches the service, player and playlist code read; set by the host before start. */
    @JvmStatic var isKeepPauseAfterSeek: Boolean = false
    @JvmStatic var isCheckListOnCallerThread: Boolean = false
    @JvmStatic var isCheckListSync: Boolean = false
    @JvmStatic var isLiteMode: Boolean = false
    @JvmStatic var isSkipBufferingState: Boolean = false
    @JvmStatic var isDolbyFullInterceptEnabled: Boolean = false
    @JvmStatic var isTvMode: Boolean = false
    @JvmStatic var isUseNetworkChecker: Boolean = true
    @JvmStatic var isIAHelperEnabled: Boolean = false
    @JvmStatic var isCallStateListenerEnabled: Boolean = true
    @JvmStatic var isExitOnTaskRemoved: Boolean = false
    @JvmStatic var isKeepServiceAlive: Boolean = false
    @JvmStatic var isHdmiListenerEnabled: Boolean = false
    @JvmStatic var isReleaseOnUnregister: Boolean = false
    @JvmStatic var isNativeLogEnabled: Boolean = false
    @JvmStatic var isStopForegroundOnCloseTaskBar: Boolean = true
    /** Dolby: skip the loudness test; demand a real test decode and accept any E-AC-3 decoder for E-AC-3-JOC. */
    @JvmStatic var isDolbyLoudnessTestSkipped: Boolean = false
    @JvmStatic var isDolbyStrictCheck: Boolean = false

    var handleUrlRequest: IHandleUrlRequest? = null

    /**
     * 读取远程配置（同步）：默认值序列化为 JSON 传入，返回的 JSON 解析为 T，失败时返回 null。
     */
    inline fun <reified T> getRemoteConfig(key: String, default: T? = null): T? {
        // If default is null or serialization throws, the provider receives a null default string.
        val defaultStr = try {
            default?.let { GsonUtils.toJsonString(it) }
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/QQMusicConfigNew", "getRemoteConfig")
            null
        }
        // Passes loadAsync=false with no callback, so the provider's return value is the only
        // result. With the default provider, this returns defaultStr unchanged, so the default
        // comes back after a round trip through JSON.
        val remote = remoteConfigValueProvider(
            key, false, defaultStr, null
        )
        return try {
            // T is reified, so Gson targets its runtime class. Any parse exception becomes null
            // rather than propagating to the caller.
            GsonUtils.fromJsonString(remote, T::class.java) as T?
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/QQMusicConfigNew", "getRemoteConfig")
            null
        }
    }

    /**
     * 读取远程配置（异步）：结果解析为 T 后通过 result 回调，解析失败时回调 null。
     */
    inline fun <reified T> getRemoteConfigLoadAsync(key: String, default: T? = null, crossinline result: (T?) -> Unit) {
        // The serialization step matches getRemoteConfig: a null default, or one that fails to
        // serialize, is sent to the provider as null.
        val defaultStr = try {
            default?.let { GsonUtils.toJsonString(it) }
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/QQMusicConfigNew", "getRemoteConfigLoadAsync")
            null
        }
        // The provider's return value is discarded, and the answer arrives only through the
        // trailing callback. With the default provider, that callback runs synchronously on the
        // calling thread before this function returns.
        remoteConfigValueProvider(
            key, true, defaultStr
        ) {
            val remote = try {
                // The callback may run on whatever thread the provider chooses, so the parse and
                // the call to result happen there as well.
                GsonUtils.fromJsonString(it, T::class.java) as T?
            } catch (e: Exception) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/QQMusicConfigNew\$getRemoteConfigLoadAsync\$1", "invoke")
                null
            }
            // The callback receives null both when the provider delivers null and when parsing
            // fails.
            result.invoke(remote)
        }
    }

    /**
     * 是否存在免费试听时长。
     */
    fun SongInfomation.hasTryPlayDuration(expectBitRate: String? = null): Boolean {
        // Uses a strict > 0 check, so a zero or negative duration from the provider counts as
        // having no try-play time.
        return getTryPlayDuration(expectBitRate) > 0L
    }

    /**
     * 获取试听歌曲的时长。
     */
    fun SongInfomation.getTryPlayDuration(expectBitRate: String? = null): Long {
        // Delegates to the replaceable tryPlayDurationProvider, so replacing that provider changes
        // both this result and hasTryPlayDuration.
        return tryPlayDurationProvider.invoke(this, expectBitRate)
    }

    /**
     * 获取指定歌曲的大小（字节）。
     */
    fun SongInfomation.getSongBitRateSize(bitRate: Int, expectBitRate: String? = null): Long {
        // Passes bitRate and expectBitRate straight to songBitRateSizeProvider. The default
        // provider ignores expectBitRate and returns 0 on failure.
        return songBitRateSizeProvider.invoke(this, bitRate, expectBitRate)
    }
}
