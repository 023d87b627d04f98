/*
 * Chooses and configures a loudness-protection method from remote configuration. The
 * AutoVolumeMethods config is read synchronously when the object initializes, then replaced
 * whenever the callback passed in getRemoteConfig delivers parseable JSON. The enable checks and
 * doLoudnessInsurer always read whichever instance is current. doLoudnessInsurer picks the
 * limited-by-peak or apply-gain config, pushes its thresholds to a LoudnessInsurer and records the
 * method in currentMethod. updateLimiterState then combines currentMethod with the play-speed flag
 * to set the applying flag and to gate apply-gain.
 */
package com.tencent.qqmusic.mediaplayer.audiofx

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.GsonUtils
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew
import java.util.concurrent.atomic.AtomicBoolean

object LoudnessInsurerManager {
    const val TAG = "LoudnessInsurerManager"
    const val ENABLED_FLAG = 1
    const val DISABLED_FLAG = 0
    const val APPLY_GAIN_METHOD = 6
    /**
     * Method last recorded by doLoudnessInsurer. It starts at DISABLED_FLAG, which equals the
     * default limitedByPeakConfig method, so updateLimiterState treats the peak method as current
     * before any configuration.
     */
    var currentMethod = DISABLED_FLAG
        private set

    /**
     * Volatile so a setDisabled call from another thread is seen by the next isAutoVolumeEnabled
     * check; it overrides the remote enable value.
     */
    @Volatile
    private var insurerDisabled = false

    /** Turns loudness insurance off, or back on. */
    fun setDisabled(disabled: Boolean) {
        insurerDisabled = disabled
    }

    /**
     * The built-in default is serialized to JSON as the fallback for the synchronous remote read,
     * and the result is parsed back. A failure in either step is logged and leaves null, which
     * makes every enable check false until getRemoteConfig delivers a valid config.
     */
    var autoVolumeMethods: AutoVolumeMethods? = (QQMusicConfigNew.remoteConfigValueProvider(AUTO_VOLUME_METHODS_KEY, false, AutoVolumeMethods.getDefault()?.run {
            try {
                GsonUtils.toJsonString(this)
            } catch (e: Exception) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/mediaplayer/audiofx/LoudnessInsurerManager", "<clinit>")
                null
            }
        }, null) as String?).let {
        try {
            GsonUtils.fromJsonString(it, AutoVolumeMethods::class.java)
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/mediaplayer/audiofx/LoudnessInsurerManager", "<clinit>")
            null
        }
    }
        private set

    /**
     * False is both the remote fallback and the result of any parse failure. updateLimiterState
     * overwrites it, so after its first call this reflects only the play-speed flag.
     */
    private var updateEnabled: Boolean =
        (QQMusicConfigNew.remoteConfigValueProvider(
            UPDATE_ENABLE_KEY,
            false,
            false.run {
                try {
                    GsonUtils.toJsonString(this)
                } catch (e: Exception) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusic/mediaplayer/audiofx/LoudnessInsurerManager", "<clinit>")
                    null
                }
            },
            null
        ) as String?).let {
            try {
                GsonUtils.fromJsonString(it, Boolean::class.javaObjectType)
            } catch (e: Exception) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/mediaplayer/audiofx/LoudnessInsurerManager", "<clinit>")
                null
            }
        } ?: false

    /**
     * Runs after the two initializers above, so the log shows the synchronously read config before
     * the callback can replace it.
     */
    init {
        MLog.i(TAG, "init config $autoVolumeMethods")
        getRemoteConfig()
    }

    /**
     * The callback only swaps in a non-null parse result, so malformed or missing JSON keeps the
     * previous config rather than clearing it.
     */
    fun getRemoteConfig() {
        QQMusicConfigNew.remoteConfigValueProvider(AUTO_VOLUME_METHODS_KEY, true, null) { json: String? ->
            val data = try {
                GsonUtils.fromJsonString(json, AutoVolumeMethods::class.java)
            } catch (e: Exception) {
                MethodCallLogger.logException(
                    e,
                    "com/tencent/qqmusic/mediaplayer/audiofx/LoudnessInsurerManager\$getRemoteConfig\$\$inlined\$getRemoteConfigLoadAsync\$default\$1",
                    "invoke"
                )
                null
            }
            if (data != null) {
                autoVolumeMethods = data
                MLog.i(TAG, "refresh autoVolumeMethods:$autoVolumeMethods")
            }
        }
    }

    val applyGainConfig: AutoVolumeMethods.AutoVolumeMethodsConfig?
        get() = autoVolumeMethods?.applyGainWithLimiterConfig

    val limitedByPeakConfig: AutoVolumeMethods.AutoVolumeMethodsConfig?
        get() = autoVolumeMethods?.limitedByPeakConfig

    fun isLoudnessInsurerEnabled(): Boolean {
        return isAutoVolumeEnabled()
    }

    fun isAutoVolumeEnabled(): Boolean {
        return !insurerDisabled && autoVolumeMethods?.enable == ENABLED_FLAG
    }

    fun isGalaxyEnabled(): Boolean {
        // Any positive loudnessInsurerForGalaxy counts as enabled, and a missing config reads as
        // 0; setDisabled is not consulted here.
        return (autoVolumeMethods?.loudnessInsurerForGalaxy ?: 0) > 0
    }

    fun shouldUseApplyGain(): Boolean {
        return isAutoVolumeEnabled() && applyGainConfig != null && updateEnabled
    }

    fun shouldUseLimitedByPeak(): Boolean {
        return isAutoVolumeEnabled() && limitedByPeakConfig != null
    }

    fun doLoudnessInsurer(
        loudnessInsurer: LoudnessInsurer,
        leftGain: Double,
        rightGain: Double,
        channel: Int
    ): Boolean {
        // channel 4000 always takes the apply-gain branch
        val isReplayGainChanged = channel == 4000
        // Peak branch, taken when apply-gain is off and channel is not 4000. A zero return from
        // config counts as success.
        if (!shouldUseApplyGain() && !isReplayGainChanged) {
            if (!shouldUseLimitedByPeak()) return false
            val config = limitedByPeakConfig ?: return false
            currentMethod = config.method
            val ret =
                loudnessInsurer.config(
                    rightGain,
                    leftGain,
                    config.upsection,
                    config.downsection,
                    config.method,
                    channel
                )
            MLog.i(TAG, "doLoudnessInsurer loudnessInsurer limitedWithPeak ret ${ret == 0L}")
            return ret == 0L
        }
        // Channel 4000 reaches here even when auto volume is disabled, so only a missing
        // apply-gain config stops it.
        val config = applyGainConfig ?: return false
        currentMethod = config.method
        // When channel 4000 forced this branch without apply-gain being enabled, the recorded
        // method becomes the peak method if one exists. The thresholds and method sent below still
        // come from the apply-gain config.
        if (isReplayGainChanged && !shouldUseApplyGain()) {
            val peakConfig = limitedByPeakConfig
            currentMethod = peakConfig?.method ?: currentMethod
        }
        val floatLoudnessVal = (QQMusicConfigNew.remoteConfigValueProvider(
            LOUDNESS_VAL_KEY,
            false,
            0.0f.run {
                try {
                    GsonUtils.toJsonString(this)
                } catch (e: Exception) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusic/mediaplayer/audiofx/LoudnessInsurerManager", "doLoudnessInsurer")
                    null
                }
            },
            null
        ) as String?).let {
            try {
                GsonUtils.fromJsonString(it, Float::class.javaObjectType)
            } catch (e: Exception) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/mediaplayer/audiofx/LoudnessInsurerManager", "doLoudnessInsurer")
                null
            }
        } ?: 0.0f
        // A non-zero remote value shifts both thresholds and writes them into the shared config
        // object, so they persist for later calls until autoVolumeMethods is replaced. A zero
        // value leaves earlier values in place. For example, -3.0 gives upsection 15.5 and
        // downsection 14.5.
        if (floatLoudnessVal != 0.0f) {
            config.upsection = (18.5f + floatLoudnessVal).toDouble()
            config.downsection = (floatLoudnessVal + 17.5f).toDouble()
        }

        val ret =
            loudnessInsurer.config(
                rightGain,
                leftGain,
                config.upsection,
                config.downsection,
                config.method,
                channel
            )
        MLog.i(TAG, "doLoudnessInsurer loudnessInsurer applyGain ret ${ret == 0L}")
        return ret == 0L
    }

    fun getTargetDolbyLoudness(): Float {
        val floatLoudnessVal = (QQMusicConfigNew.remoteConfigValueProvider(
            LOUDNESS_DOLBY_VAL_KEY,
            false,
            0.0f.run {
                try {
                    GsonUtils.toJsonString(this)
                } catch (e: Exception) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusic/mediaplayer/audiofx/LoudnessInsurerManager", "getTargetDolbyLoudness")
                    null
                }
            },
            null
        ) as String?).let {
            try {
                GsonUtils.fromJsonString(it, Float::class.javaObjectType)
            } catch (e: Exception) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/mediaplayer/audiofx/LoudnessInsurerManager", "getTargetDolbyLoudness")
                null
            }
        }
        // Missing or unparseable values yield 0.0.
        return floatLoudnessVal ?: 0.0f
    }

    private var applying = AtomicBoolean(false)

    val isApplying: Boolean
        get() = applying.get()

    fun updateLimiterState(playSpeed: Boolean) {
        val peakConfig = autoVolumeMethods?.limitedByPeakConfig
        // Equivalent to playSpeed XOR (current method is the peak method). PlaySpeed true with the
        // peak method gives false, and with another method gives true. PlaySpeed false with the
        // peak method gives true. With no peak config the result equals playSpeed.
        val applyState = playSpeed != (peakConfig != null && currentMethod == peakConfig.method)
        setApplying(applyState)
        // Makes shouldUseApplyGain false while playSpeed is true. The change takes effect on the
        // next doLoudnessInsurer call; thresholds already sent are not touched.
        updateEnabled = !playSpeed
    }

    fun setApplying(isApplying: Boolean) {
        applying.set(isApplying)
    }

    private const val UPDATE_ENABLE_KEY = "KEY_MUSIC_LOUDNESSINSURER_UPDATE_ENABLE"
    private const val AUTO_VOLUME_METHODS_KEY = "AutoVolumeMethods"
    private const val LOUDNESS_VAL_KEY = "KEY_LOUDNESS_VAL"
    private const val LOUDNESS_DOLBY_VAL_KEY = "KEY_LOUDNESS_DOLBY_VAL"

    /**
     * The two configs map to the JSON keys "0" and "6". Every constructor parameter has a default,
     * so Kotlin generates a no-argument constructor that Gson uses, and keys absent from the JSON
     * keep these defaults.
     */
    data class AutoVolumeMethods(
        @SerializedName("enable") val enable: Int = ENABLED_FLAG,
        @SerializedName("0") val limitedByPeakConfig: AutoVolumeMethodsConfig = AutoVolumeMethodsConfig(),
        @SerializedName("6") var applyGainWithLimiterConfig: AutoVolumeMethodsConfig? = with(QQMusicConfigNew) {
            if (isNotificationEnabled || isOfflineModeEnabled) AutoVolumeMethodsConfig(
                7.0,
                5.0,
                APPLY_GAIN_METHOD,
                ENABLED_FLAG
            ) else null
        },
        @SerializedName("loudnessInsurerForGalaxy") val loudnessInsurerForGalaxy: Int = DISABLED_FLAG
    ) {
        companion object {
            fun getDefault(): AutoVolumeMethods {
                return DEFAULT
            }

            /**
             * Built once when the companion initializes, so its flag-dependent defaults reflect
             * the QQMusicConfigNew state at that moment.
             */
            private val DEFAULT = AutoVolumeMethods()
        }

        // Fields are var because doLoudnessInsurer overwrites upsection and downsection in place.
        // The default upsection is 18.0 with notifications enabled, else 11.9.
        data class AutoVolumeMethodsConfig(
            @SerializedName("upsection") var upsection: Double =
                if (QQMusicConfigNew.isNotificationEnabled) 18.0 else 11.9,
            @SerializedName("downsection") var downsection: Double = 8.0,
            @SerializedName("method") var method: Int = DISABLED_FLAG,
            @SerializedName("preamp") var preamp: Int = ENABLED_FLAG
        )
    }
}
