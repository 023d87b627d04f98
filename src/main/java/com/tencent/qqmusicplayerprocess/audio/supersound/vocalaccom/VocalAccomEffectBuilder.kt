/*
 * Holds the configuration state of the vocal/accompaniment module (enabled flag, live scale and
 * default scale) and creates a VocalAccomListenerImpl each time the player asks for a listener.
 * setConfiguration receives Bundles keyed by the companion constants, the same keys
 * PlayerVocalAccompanyAdjustImpl sends. A live scale is pushed into the current listener at once,
 * while a default scale waits until the next listener is created. getConfiguration reports the
 * live scale and the enabled flag. The interface's own setEnabled changes nothing, so the flag
 * moves only through setConfiguration.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.vocalaccom

import android.content.Context
import android.os.Bundle
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListenerBuilder
import com.tencent.qqmusic.mediaplayer.audiofx.OnBuilderStateChangedListener
import com.tencent.qqmusicsdk.protocol.SongInfomation
import com.tencent.qqmusicsdk.sdklog.SDKLog
import java.util.concurrent.atomic.AtomicBoolean

class VocalAccomEffectBuilder: IAudioListenerBuilder {
    companion object {
        const val logTag = "VocalAccomEffectBuilder"

        const val moduleName = "sfx.module.supersound.VocalAccom"
        const val keyVocalScale = "KEY_VOCAL_SCALE"
        const val keyDefaultVocalScale = "KEY_DEFAULT_VOCAL_SCALE"
        const val keyVocalAccomEnabled = "KEY_VOCAL_ACCOM_ENABLED"
        const val paramSuffix = "_5:2000"

        // 是否收到过开关配置
        private var configured: Boolean = false

        fun isConfigured(): Boolean {
            return configured
        }

        fun setConfigured(configured: Boolean) {
            this.configured = configured
        }
    }

    override fun getId(): String {
        return VocalAccomEffectBuilder.moduleName
    }

    private var enabled = AtomicBoolean(false)

    // 设置初始人声比例的值，在 createAudioEffect 起作用
    private var initVocalScale: Int? = null

    /**
     * Starts at PlayerVocalAccompanyAdjustImpl.defaultScale (140) and then follows the latest live
     * scale.
     */
    private var curVocalScale = PlayerVocalAccompanyAdjustImpl.defaultScale

    /**
     * Only the most recently created listener is kept, and only that one receives scale updates.
     */
    private var listener: VocalAccomListenerImpl? = null

    override fun setOnBuilderStateChangedListener(listener: OnBuilderStateChangedListener?) {
        // do nothing
    }

    override fun init(context: Context?) {
        // do nothing
    }

    override fun release() {
        // do nothing
    }

    /**
     * initVocalScale is never cleared, so once a default is set, every later creation resets
     * curVocalScale to it. This discards any live scale received since the previous creation.
     */
    override fun createAudioListener(configuration: Bundle): IAudioListener? {
        SDKLog.info(logTag, "createAudioEffect enter mInitVocalScale = $initVocalScale, mCurVocalScale = $curVocalScale")
        if (initVocalScale != null) {
            if (initVocalScale != curVocalScale) {
                initVocalScale?.let { curVocalScale = it }
            } else {
                SDKLog.info(logTag, "createAudioEffect ignore same vocalScale")
            }
        } else {
            SDKLog.info(logTag, "createAudioEffect with mCurVocalScale because not change initVocalScale")
        }
        var scaleToSet = curVocalScale
        // 对于禁止纯人声和纯伴奏的限制
        val songInfo = configuration.getParcelable<SongInfomation>("KEY_SONG_INFO")
        // The clamp changes only the value handed to the listener; curVocalScale itself is kept.
        // For example, 160 with pure accompaniment forbidden becomes 152, and 0 with pure vocal
        // forbidden becomes 8.
        if (songInfo != null
            && (songInfo.isForbidVocalAccomPureVocal || songInfo.isForbidVocalAccomPureAccom)) {
            val minLimitScale = if (songInfo.isForbidVocalAccomPureVocal) 8 else 0
            val maxLimitScale = if (songInfo.isForbidVocalAccomPureAccom) 152 else 160
            scaleToSet = curVocalScale.coerceIn(minLimitScale..maxLimitScale)
            MLog.info(logTag, "createAudioEffect limit vocalAccomPercent, scaleToSet = $scaleToSet")
        }
        // Replacing the reference means an earlier listener no longer gets setVocalScale calls
        // from setConfiguration.
        listener = VocalAccomListenerImpl(scaleToSet)
        return listener
    }

    override fun isEnabled(): Boolean {
        return enabled.get()
    }

    /**
     * Returns false and leaves the enabled flag untouched.
     */
    override fun setEnabled(enabled: Boolean): Boolean {
        return false
    }

    override fun setConfiguration(code: Int, configuration: Bundle?) {
        configuration?.also { params ->
            if (params.containsKey(keyVocalAccomEnabled)) {
                // Marked as configured whenever the key is present, even if the value equals the
                // current one.
                configured = true
                val newEnabled = params.getBoolean(keyVocalAccomEnabled)
                if (enabled.get() != newEnabled) {
                    SDKLog.info(logTag, "setConfiguration setEnabled enabled = $newEnabled")
                    enabled.set(newEnabled)
                }
            }
            if (params.containsKey(keyVocalScale)) {
                val newVocalScale = params.getInt(keyVocalScale)
                SDKLog.info(logTag, "setConfiguration vocalScale = $newVocalScale")
                // With no listener yet, the value is only stored. It is used at the next creation
                // unless a default scale overrides it.
                if (newVocalScale != curVocalScale) {
                    curVocalScale = newVocalScale
                    listener?.setVocalScale(newVocalScale)
                }
            }
            // 设置默认的音量比例，没有实际起作用，重新创建audioEffectListener才会起作用
            if (params.containsKey(keyDefaultVocalScale)) {
                val tmpInitVocalScale = params.getInt(keyDefaultVocalScale)
                SDKLog.info(logTag, "setConfiguration mInitVocalScale = $initVocalScale, mCurVocalScale = $curVocalScale")
                // The value is only stored here; createAudioListener is where it replaces
                // curVocalScale.
                if (initVocalScale == null || tmpInitVocalScale != initVocalScale){
                    initVocalScale = tmpInitVocalScale
                }
            }
        }
    }

    /**
     * Ignores code and the incoming Bundle and builds a fresh Bundle on every call.
     */
    override fun getConfiguration(code: Int, configuration: Bundle?): Bundle? {
        val outBundle = Bundle()
        outBundle.putInt(keyVocalScale, curVocalScale)
        outBundle.putBoolean(keyVocalAccomEnabled, enabled.get())
        return outBundle
    }
}
