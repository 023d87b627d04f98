package com.tencent.qqmusicplayerprocess.audio.supersound.playspeed

import android.content.Context
import android.os.Bundle

import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListenerBuilder
import com.tencent.qqmusic.mediaplayer.audiofx.OnBuilderStateChangedListener
import com.tencent.qqmusicsdk.sdklog.SDKLog

class PlaySpeedEffectBuilder : IAudioListenerBuilder {

    companion object {
        const val TAG = "PlaySpeedEffectBuilder"
        const val PLAY_SPEED_KEY = "KEY_PLAY_SPEED"
        const val REPORT_STRING_KEY = "KEY_REPORT_STRING"
        const val EFFECT_ID = "sfx.module.supersound.PlaySpeed"
    }

    private var speed: Float = 1f
    private var listenerImpl: PlaySpeedListenerImpl? = null

    override fun init(context: Context?) {
    }

    // Reports the current speed and its report suffix
    override fun getConfiguration(key: Int, params: Bundle?): Bundle? {
        return Bundle().apply {
            putFloat(PLAY_SPEED_KEY, getSpeed())
            // A speed of exactly 1 adds no report suffix; any other speed adds the same fixed one.
            putString(REPORT_STRING_KEY, if (getSpeed() == 1f) "" else "_12:1")
        }
    }

    // State listener is not used
    override fun setOnBuilderStateChangedListener(listener: OnBuilderStateChangedListener?) {
    }

    // Applies the current speed to the created listener when it changed
    override fun setConfiguration(key: Int, params: Bundle?) {
        // The cached speed is compared with the current one so the listener is only touched when
        // it differs.
        val curSpeed = getSpeed()
        SDKLog.info(TAG, "setConfiguration speed = $curSpeed, mSpeed = $speed")
        if (curSpeed != speed) {
            this.speed = curSpeed
            listenerImpl?.setSpeed(curSpeed)
        }
    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun setEnabled(sw: Boolean): Boolean {
        return false
    }

    override fun release() {
    }

    // Id of this builder
    override fun getId(): String {
        return EFFECT_ID
    }

    // Creates the play speed listener for song playback
    override fun createAudioListener(cfg: Bundle): IAudioListener? {
        SDKLog.info(TAG, "createAudioEffect")
        val impl = PlaySpeedListenerImpl(PlaySpeedSource.SONG_PLAY, getSpeed())
        // Kept so that later setConfiguration calls can push speed changes; a new call replaces the earlier
        // reference.
        this.listenerImpl = impl
        return impl
    }

    fun getSpeed(): Float = PlaySpeedSourceKt.getCurrentSpeed()

    /**
     * Changes only the cached value and does not tell the listener; a later setConfiguration call then skips the
     * update if the current speed already equals this value.
     */
    fun setSpeed(value: Float) {
        this.speed = value
    }
}
