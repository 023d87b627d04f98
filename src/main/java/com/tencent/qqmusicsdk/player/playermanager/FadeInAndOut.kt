/*
 * Ramps an APlayer's volume up or down in 100 ms steps inside coroutines launched on PlayScope.
 * The two job fields are shared state: each start cancels both first, so at most one fade from
 * this object runs at a time, and cancelFadeJobs stops either. Fade-in ends by reporting state 4
 * when playState is 601 or 501. Fade-out calls its listener and, if isStop is set, closes the
 * player.
 */
package com.tencent.qqmusicsdk.player.playermanager

import com.tencent.qqmusicsdk.sdklog.SDKLog
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/**
 * APlayer 淡入淡出
 *
 */
class FadeInAndOut(val aPlayer: APlayer) {
    companion object {
        const val TAG = "FadeInAndOut"
    }

    /**
     * The next start or cancelFadeJobs uses these to cancel a running fade; a cancelled fade never
     * reaches its end callbacks.
     */
    var fadeInJob: Job? = null
    var fadeOutJob: Job? = null

    fun startFadeIn() {
        fadeOutJob?.cancel()
        fadeInJob?.cancel()
        var tempCurrentVolume = 0f
        // 淡入开始前先把音量置为 0
        aPlayer.setVolume(tempCurrentVolume)
        // Volume climbs by 0.2 every 100 ms until it reaches 1, which takes about half a second.
        // Rounding and clamping keep each value set within 0 to 1, at one decimal place.
        fadeInJob = PlayScope.launchPlay {
            while (tempCurrentVolume < 1f) {
                tempCurrentVolume += 0.2f
                delay(100)
                val volume = roundVolume(tempCurrentVolume)
                SDKLog.i(TAG, "startFadeIn volume = $volume")
                aPlayer.setVolume(volume)
            }
            if (isPlayStateActive()) {
                SDKLog.i(TAG, "startFadeIn pre in fade out state and playing state")
                aPlayer.onPlayerStateChange(4)
            }
        }
    }

    /**
     * stepVolume must be positive, or the volume never drops and the loop never ends. With 0.5, it
     * sets 1, then 0.5, then 0 after 200 ms, and then calls the listener.
     */
    fun startFadeOut(stepVolume: Float, onFadeOutListener: OnFadeOutListener, isStop: Boolean = false) {
        fadeInJob?.cancel()
        fadeOutJob?.cancel()
        // 淡出开始时先把音量设置为 1f
        fadeOutJob = PlayScope.launchPlay {
            var volume = 1f
            aPlayer.setVolume(volume)
            while (volume > 0) {
                volume -= stepVolume
                delay(100)
                val roundedVolume = roundVolume(volume)
                SDKLog.i(TAG, "startFadeOut volume = $roundedVolume stepVolume = $stepVolume")
                aPlayer.setVolume(roundedVolume)
            }
            // 淡出结束后回调
            onFadeOutListener.onFadeOut()
            if (isStop) {
                aPlayer.onClose(true)
            }
        }
    }

    private fun isPlayStateActive() =
        aPlayer.playState == 601 || aPlayer.playState == 501

    /**
     * 将音量四舍五入保留一位小数
     */
    private fun roundVolume(volume: Float): Float {
        val safeVolume = clampVolume(volume)
        // Locale.ROOT keeps a dot as the decimal separator so the string parses back; if parsing
        // fails, the clamped value is used.
        return String.format(Locale.ROOT, "%.1f", safeVolume).toFloatOrNull() ?: safeVolume
    }

    /**
     * 将音量约束在 [0, 1] 之间
     */
    private fun clampVolume(volume: Float): Float {
        return when {
            volume < 0f -> 0f
            volume > 1f -> 1f
            else -> volume
        }
    }

    /**
     * 取消所有 job
     */
    fun cancelFadeJobs() {
        fadeInJob?.cancel()
        fadeOutJob?.cancel()
    }
}
