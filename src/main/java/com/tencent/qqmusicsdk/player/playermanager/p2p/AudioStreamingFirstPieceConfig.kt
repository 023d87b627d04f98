/*
 * Holds first-piece and preload durations in seconds, plus first-piece counts, read as JSON from
 * the remote config entry under FIRST_PIECE_LENGTH_KEY. The lazy value is computed on the first
 * read of current and then reused, so later remote changes are not seen in the same process. Any
 * parse exception or null result gives an all-default instance.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.innovation.common.util.GsonUtils
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew

/**
 * 首片与预加载时长配置 (秒), 解析失败时使用默认值
 */
data class AudioStreamingFirstPieceConfig(
    @SerializedName("onlineFirstPieceSeconds")
    val onlineFirstPieceSeconds: OnlineFirstPieceSeconds? = OnlineFirstPieceSeconds(),
    @SerializedName("localFirstPieceSeconds")
    val localFirstPieceSeconds: Int = 30,
    @SerializedName("preloadSecondsWifi")
    val preloadSecondsWifi: Int = 30,
    @SerializedName("preloadSecondsNonWifi")
    val preloadSecondsNonWifi: Int = 30,
    /** First pieces cached per song; FirstPieceCacheHandler puts values of zero or less back to 5. */
    @SerializedName("firstPieceCount")
    val firstPieceCount: Int = 5,
    /** Per-type piece counts; null keeps the plain count for every type. */
    @SerializedName("alias")
    val alias: Alias? = null
) {
    /**
     * Alias has no SerializedName annotations, so its JSON keys must match the property names;
     * each count defaults to 0.
     */
    data class Alias(val flac: Int = 0, val viper: Int = 0, val atmos: Int = 0, val yellow: Int = 0, val normal: Int = 0)

    /**
     * The defaults are 5 seconds for the TYPE_WIFI key and 6 for each of the other keys.
     */
    data class OnlineFirstPieceSeconds(
        @SerializedName("TYPE_WIFI")
        val secondsWiFi: Int = 5,
        @SerializedName("TYPE_OPERATORS_5G")
        val seconds5G: Int = 6,
        @SerializedName("TYPE_OPERATORS_4G")
        val seconds4G: Int = 6,
        @SerializedName("TYPE_OPERATORS_3G")
        val seconds3G: Int = 6,
        @SerializedName("else")
        val secondsElseNetworkType: Int = 6
    )

    companion object {
        const val FIRST_PIECE_LENGTH_KEY = "KEY_MUSIC_AUDIO_FIRSTPIECELENGTH"

        /**
         * Kotlin's lazy is synchronized by default, so concurrent first reads parse the config
         * only once.
         */
        private val currentConfigLazy: Lazy<AudioStreamingFirstPieceConfig> = lazy {
            QQMusicConfigNew.remoteConfigValueProvider.invoke(FIRST_PIECE_LENGTH_KEY, false, null, null).let {
                try {
                    GsonUtils.fromJsonString(it, AudioStreamingFirstPieceConfig::class.java)
                } catch (e: Exception) {
                    MethodCallLogger.logException(
                        e,
                        "com/tencent/qqmusicsdk/player/playermanager/p2p/AudioStreamingFirstPieceConfig\$Companion\$currentConf\$2",
                        "invoke"
                    )
                    null
                }
            } ?: AudioStreamingFirstPieceConfig()
        }

        val current: AudioStreamingFirstPieceConfig
            get() = currentConfigLazy.value
    }
}
