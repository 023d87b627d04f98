/*
 * Keeps carplay effect switches and AEP file paths taken from configuration bundles and applies
 * them to a SuperSoundGlobalEffect. setConfiguration stores each value and, when an effect
 * instance already exists, forwards it at once with delayMode true. createAudioListener builds a
 * new instance whose first callback replays the stored state with delayMode false. Configuration
 * may therefore arrive before or after the effect is created. getConfiguration reports only the
 * online flag; isEnabled always returns true and setEnabled always returns false.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.filter

import android.content.Context
import android.os.Bundle

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListenerBuilder
import com.tencent.qqmusic.mediaplayer.audiofx.OnBuilderStateChangedListener

class SuperSoundGlobalEffectBuilder : IAudioListenerBuilder {

    /**
     * Bundle keys read by setConfiguration and, for CARPLAY_ONLINE_ENABLED_KEY, also written by
     * getConfiguration.
     */
    companion object {
        const val TAG = "GlobalEffectBuilder"
        const val MODULE_ID = "sfx.module.supersound.GlobalEffectBuilder"
        const val REPORT_KEY = "KEY_REPORT_STRING"

        // 车联galaxy
        const val CARPLAY_GALAXY_ENABLED_KEY = "KEY_CAR_PLAY_GALAXY_ENABLED"

        // 车联极致
        const val CARPLAY_EXCELLENT_ENABLED_KEY = "KEY_CAR_PLAY_EXCELLENT_ENABLED"

        // 车联Galaxy在线aep文件路径
        const val GALAXY_AEP_PATH_KEY = "KEY_GALAXY_ALGORITHM_AEP_PATH"

        // 车联极致策略在线aep文件路径
        const val EXCELLENT_AEP_PATH_KEY = "KEY_EXCELLENT_AEP_PATH"

        // 车联自定义在线特效
        const val CARPLAY_ONLINE_ENABLED_KEY = "KEY_CAR_PLAY_ONLINE_ENABLED"

        // 在线特效aep文件路径，用于车联在线特效
        const val ONLINE_AEP_PATH_KEY = "KEY_ONLINE_AEP_PATH"
    }

    /**
     * The three carplay flags and the three paths are the state replayed onto each new effect
     * instance in createAudioListener.
     */
    private var mCarplayGalaxyEnabled = false//车联galaxy特效开启标识

    private var mCarplayExcellentEnabled = false//车联极致特效开启标识

    private var mCarplayOnlineEnabled = false//车联自定义在线特效开启标识

    /** 特效实例 */
    private var mGlobalEffect: SuperSoundGlobalEffect? = null

    private var mEffectEnabled = false//特效开启标识

    /** 强度生效标识  */
    private var mStrengthEnabled = false

    /** 强度  */
    private var mBandLevel = 0

    /** 预设  */
    private var mPresetIndex = 0

    /** 强度开始生效的时刻  */
    private var mStartTime: Long = 0

    /** 强度结束生效的时刻  */
    private var mEndTime: Long = 0

    /** 强度生效的持续时间  */
    private var mDuration: Long = 0

    /**
     * Starts as "" and stays "" until a bundle carries the key; a null string from the bundle is
     * also kept as "".
     */
    private var mGalaxyAepPath: String = ""//车联Galaxy在线aep文件路径

    private var mExcellentAepPath: String = ""//车联极致在线aep文件路径

    private var mOnlineAepPath: String = ""//在线特效aep文件路径

    override fun getId(): String {
        return MODULE_ID
    }

    override fun setOnBuilderStateChangedListener(onBuilderStateChangedListener: OnBuilderStateChangedListener?) {

    }

    override fun createAudioListener(extra: Bundle): IAudioListener? {
        // Each call replaces mGlobalEffect, and later setConfiguration calls reach only the newest
        // instance. The lambda reads the builder fields when the effect invokes it, not when it is
        // built. Each path is set before its enable call, so an effect is switched on with its
        // path in place.
        mGlobalEffect = SuperSoundGlobalEffect({
            mGlobalEffect?.let {
                if (mEffectEnabled) it.setExtraEnabled(true, delayMode = false)
                if (mStrengthEnabled) {
                    it.setPlayTimeEnabled(true, mBandLevel, mPresetIndex, false)
                }
                if (mCarplayGalaxyEnabled) {
                    it.setAepPath(mGalaxyAepPath)
                    it.setAepEnabled(enabled = true, delayMode = false)
                }
                if (mCarplayExcellentEnabled) {
                    it.setHiFiPath(mExcellentAepPath)
                    it.setHiFiEnabled(enabled = true, delayMode = false)
                }
                if (mCarplayOnlineEnabled) {
                    it.setCustomPath(mOnlineAepPath)
                    it.setCarplayOnlineEffect(enabled = true, delayMode = false)
                }
                MLog.r(
                    TAG,
                    "createAudioEffect mCarplayGalaxyEnabled = $mCarplayGalaxyEnabled, mCarplayExcellentEnabled = $mCarplayExcellentEnabled"
                )
                // Runs once after all the toggles, even when no flag is set.
                it.refreshActivePath()
            }

        }, { _: Long, _: Long, _: Long -> })
        return mGlobalEffect
    }

    override fun getConfiguration(include: Int, bundle: Bundle?): Bundle? {
        // Both arguments are ignored. The bundle is empty unless the online flag is set; then it
        // holds only CARPLAY_ONLINE_ENABLED_KEY = true. With galaxy on and online off, the result
        // is an empty Bundle.
        return Bundle().apply {
            if (mCarplayOnlineEnabled) {
                putBoolean(CARPLAY_ONLINE_ENABLED_KEY, true)
            }
        }
    }

    override fun setConfiguration(include: Int, bundle: Bundle?) {
        // A null bundle changes nothing.
        bundle ?: return

        // Paths are handled before the enable flags below. When a bundle carries both, the effect
        // is switched on with the new path already set. A null string is stored as "".
        if (bundle.containsKey(EXCELLENT_AEP_PATH_KEY)) {
            val path = bundle.getString(EXCELLENT_AEP_PATH_KEY) ?: ""
            MLog.r(TAG, "setExcellentAepPath:$path")
            mExcellentAepPath = path
            mGlobalEffect?.setHiFiPath(mExcellentAepPath)

        }
        if (bundle.containsKey(GALAXY_AEP_PATH_KEY)) {
            val path = bundle.getString(GALAXY_AEP_PATH_KEY) ?: ""
            MLog.r(TAG, "setGalaxyAepPath:$path")
            mGalaxyAepPath = path
            mGlobalEffect?.setAepPath(mGalaxyAepPath)
        }
        if (bundle.containsKey(ONLINE_AEP_PATH_KEY)) {
            val path = bundle.getString(ONLINE_AEP_PATH_KEY) ?: ""
            MLog.r(TAG, "setOnlineAepPath:$path")
            mOnlineAepPath = path
            mGlobalEffect?.setCustomPath(mOnlineAepPath)
        }
        // Only keys present in the bundle are applied, so a partial bundle leaves the other flags
        // as they were. getBoolean yields false for a value that is not a boolean. With no effect
        // instance, the flag is only stored and takes effect at the next createAudioListener.
        // Unlike that replay, changes made here use delayMode true.
        if (bundle.containsKey(CARPLAY_GALAXY_ENABLED_KEY)) {
            mCarplayGalaxyEnabled = bundle.getBoolean(CARPLAY_GALAXY_ENABLED_KEY)
            MLog.r(TAG, "setConfiguration mCarplayGalaxyEnabled = $mCarplayGalaxyEnabled")
            if (mCarplayGalaxyEnabled) {
                //打开特效开关
                mGlobalEffect?.setAepEnabled(true, delayMode = true)
            } else mGlobalEffect?.setAepEnabled(false, delayMode = true)
        }
        if (bundle.containsKey(CARPLAY_EXCELLENT_ENABLED_KEY)) {
            mCarplayExcellentEnabled = bundle.getBoolean(CARPLAY_EXCELLENT_ENABLED_KEY)
            MLog.r(TAG, "setConfiguration mCarplayExcellentEnabled = $mCarplayExcellentEnabled")
            if (mCarplayExcellentEnabled) {
                //打开特效开关
                mGlobalEffect?.setHiFiEnabled(true, delayMode = true)
            } else mGlobalEffect?.setHiFiEnabled(false, delayMode = true)
        }
        // Enabling this flag also makes getConfiguration report it.
        if (bundle.containsKey(CARPLAY_ONLINE_ENABLED_KEY)) {
            mCarplayOnlineEnabled = bundle.getBoolean(CARPLAY_ONLINE_ENABLED_KEY)
            MLog.r(TAG, "setConfiguration mCarplayOnlineEnabled = $mCarplayOnlineEnabled")
            if (mCarplayOnlineEnabled) {
                //打开特效开关
                mGlobalEffect?.setCarplayOnlineEffect(true, delayMode = true)
            } else mGlobalEffect?.setCarplayOnlineEffect(false, delayMode = true)
        }
    }

    override fun init(context: Context?) {

    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun release() {

    }

    override fun setEnabled(enabled: Boolean): Boolean {
        return false
    }


}
