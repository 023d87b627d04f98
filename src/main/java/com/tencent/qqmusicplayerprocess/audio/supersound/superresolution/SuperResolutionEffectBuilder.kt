/*
 * Builds the super-resolution audio effect for the player and keeps its settings between songs.
 * setConfiguration is expected to run first. It stores the library, model and impulse-response
 * paths, the target quality and the enable flag in fields, and pushes mode changes to the last
 * effect built. createAudioListener then reads per-song extras and picks master-tape, SQ or
 * generic handling. It works out the quality actually used and whether the effect may run, then
 * builds a new SuperResolutionEffect and keeps it in effect. getConfiguration reads that kept
 * effect back into a status bundle with a short report string, and release frees it.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.superresolution

import android.content.Context
import android.os.Bundle
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListenerBuilder
import com.tencent.qqmusic.mediaplayer.audiofx.OnBuilderStateChangedListener
import com.tencent.qqmusicplayerprocess.audio.supersound.mastertapesr.MasterTapeSRController
import com.tencent.qqmusicplayerprocess.audio.supersound.sqsr.SQTapeSRController
import com.tencent.qqmusicsdk.protocol.SongInfomation

class SuperResolutionEffectBuilder : IAudioListenerBuilder {
    override fun getId(): String = MODULE_NAME

    override fun setOnBuilderStateChangedListener(stateListener: OnBuilderStateChangedListener?) {
        this.stateListener = stateListener
    }

    private var stateListener: OnBuilderStateChangedListener? = null

    private var enabled: Boolean = false
    /**
     * Reports true no matter what. The on/off state that drives creation and reporting is the
     * private enabled field, which only setConfiguration changes, through KEY_ENABLED.
     */
    override fun isEnabled(): Boolean {
        return true
    }

    /**
     * Ignores the argument and returns false, leaving the enabled field untouched.
     */
    override fun setEnabled(enabled: Boolean): Boolean = false

    /**
     * Holds the last effect built by createAudioListener. Each call replaces it, and
     * setConfiguration, getConfiguration and release act only on this one.
     */
    private var effect: SuperResolutionEffect? = null

    override fun init(context: Context?) {
    }

    override fun createAudioListener(extra: Bundle): IAudioListener? {
        // Missing keys read as 0 or false, so a song without bitrate info lands in the generic
        // branch with playBitrate 0.
        val playBitrate = extra.getInt("KEY_PLAY_BITRATE")
        val masterTapePlay = extra.getBoolean("KEY_MASTER_TAPE_SR_PLAY")
        val sqTapeSrPlay = extra.getBoolean("KEY_SQ_TAPE_SR_PLAY")
        val songInfo = extra.getParcelable<SongInfomation>("KEY_SONG_INFO")
        // Set back to true for each new song. The rules below may clear it, and the result also
        // gates reconfiguration in setConfiguration.
        effectActive = true
        // Local copies shadow the fields, so the master-tape and SQ branches can override them for
        // this song without changing the stored settings.
        var targetQuality = targetQuality
        var tfliteLibPath: String = tfliteLibPath
        var rtfMax = rtfMax
        var enabled = enabled
        // quality actually handed to the effect, may differ from targetQuality
        var resolvedQuality: Int
        MLog.i(
            TAG,
            "createAudioEffect $masterTapePlay"
        )

        // Master-tape and SQ playback always enable the effect with their controller's library and
        // RTF limit, ignoring the stored enable flag and target quality.
        if (masterTapePlay) { // 母带音频
            rtfMax = MasterTapeSRController.rtfMax
            tfliteLibPath = MasterTapeSRController.mnnSoPath
            MLog.i(
                TAG, "createMasterTapeSR bitrate = " + playBitrate
                        + " songName = " + songInfo?.name + " id = "
                        + songInfo?.id + ",aiLibPath=" + tfliteLibPath +
                        ", rtfMax=" + rtfMax
            )
            resolvedQuality = CHANNEL_CONFIG_MASTER_TAPE
            targetQuality = CHANNEL_CONFIG_MASTER_TAPE
            enabled = true
        } else if (sqTapeSrPlay) { // SQ音频
            rtfMax = SQTapeSRController.getRtfMaxValue()
            tfliteLibPath = SQTapeSRController.getLibPath()
            MLog.i(
                TAG, "createSQTapeSR bitrate = " + playBitrate
                        + " songName = " + songInfo?.name + " id = "
                        + songInfo?.id + ",aiLibPath=" + tfliteLibPath +
                        ", rtfMax=" + rtfMax
            )
            enabled = true
            resolvedQuality = CHANNEL_CONFIG_SQ_TAPE
            targetQuality = CHANNEL_CONFIG_SQ_TAPE
        } else {
            // On the generic path the result starts as the stored target, and only the
            // RESAMPLE_TO_96 target is adjusted by bitrate.
            resolvedQuality = targetQuality
            if (enabled) {
                when (targetQuality) {
                    CHANNEL_CONFIG_RESAMPLE_TO_96 -> {
                        // Bitrate 900 gives RESAMPLE_2_HIRES_2_STEREO (2), exactly 700 keeps
                        // RESAMPLE_TO_96 (1), and 320 drops to DISABLE (0). effectActive stays
                        // true in all three cases.
                        resolvedQuality = if (playBitrate > 700) {
                            CHANNEL_CONFIG_RESAMPLE_2_HIRES_2_STEREO
                        } else if (playBitrate == 700) {
                            CHANNEL_CONFIG_RESAMPLE_TO_96
                        } else {
                            CHANNEL_CONFIG_DISABLE
                        }
                    }

                    // With the DISABLE target the effect stays active only for a positive bitrate
                    // below 700. For example, 320 keeps it on, while 700 or 0 turns it off.
                    CHANNEL_CONFIG_DISABLE -> if (playBitrate >= 700 || playBitrate <= 0) {
                        effectActive = false
                    }
                }
            } else {
                effectActive = false
            }

            // 音乐电台关闭SuperSound
            if (songInfo != null && songInfo.isLongAudioRadio()) {
                effectActive = false
            }
        }

        // A new handler is made for every song. The effect is returned even when it will not be
        // configured, so the player always receives a listener.
        val superResolutionEffect = SuperResolutionEffect(SuperResolutionHandler(), excellentQualityEnabled)
        //变速模式  && DJ 模式
        superResolutionEffect.setDisabled(songDjOpen||songVarSpeed)
        // Configuration happens only when enabled and active, and is skipped if isHandlerValid
        // already reports true.
        if (enabled && effectActive && !superResolutionEffect.isHandlerValid()) {
            var aiModelResPath: String = this.aiModelResPath
            // The switch uses the local target, so master-tape and SQ songs take their
            // controller's model. For RESAMPLE_TO_96, the hi-res model is chosen only when the
            // bitrate kept quality at 1; when it rose to 2, the default model stays.
            when (targetQuality) {
                CHANNEL_CONFIG_RESAMPLE_TO_96 -> if (resolvedQuality == CHANNEL_CONFIG_RESAMPLE_TO_96) {
                    aiModelResPath = aiModelHiresResPath
                }
                CHANNEL_CONFIG_MASTER_TAPE -> aiModelResPath = MasterTapeSRController.modelPath
                CHANNEL_CONFIG_SQ_TAPE -> aiModelResPath = SQTapeSRController.getModelPath()
            }
            // Both the target and the resolved quality are passed, since they can differ on the
            // generic path, for example target 1 with resolved 2.
            superResolutionEffect.configure(
                tfliteLibPath,
                aiModelResPath,
                ir441FilePath,
                ir96FilePath,
                targetQuality,
                resolvedQuality,
                soundEffectEnabled,
                rtfMax,
                excellentEffectValue
            )
        }

        effect = superResolutionEffect
        return superResolutionEffect
    }

    override fun getConfiguration(
        id: Int, incomingStatus: Bundle?
    ): Bundle? {
        val bundle = Bundle()
        bundle.putString(KEY_TFLITE_LIB_PATH, tfliteLibPath)
        bundle.putString(KEY_AI_MODEL_RES_PATH, aiModelResPath)
        bundle.putBoolean(KEY_ENABLED, enabled)
        val effect = this.effect
        var isActive = false
        var report = ""
        // The report stays empty and KEY_ACTIVE stays false whenever the effect is disabled or
        // none has been built yet.
        if (enabled && effect != null) {
            isActive = effect.isActive()
            val handlerLevel = effect.getHandlerLevel()
            // The branch is chosen first by the stored target, then by the effect's output
            // channels compared against the CHANNEL_CONFIG codes. For example, target 1 with
            // output channels 1 and handler level 3 gives "_31:3". Target 0 with an active effect
            // at level 2 gives "_20:0_21:2".
            if (targetQuality == CHANNEL_CONFIG_DISABLE) {
                report += if (isActive) "_20:0" else "_20:1"
                report += "_21:" + handlerLevel
            } else if (effect.getOutputChannels() == CHANNEL_CONFIG_SQ_TAPE) {
                report += "_70:" + effect.getHandlerLevel()
            } else if (effect.getOutputChannels() == CHANNEL_CONFIG_DISABLE) {
                report += "_31:" + handlerLevel
            } else if (effect.getOutputChannels() == CHANNEL_CONFIG_RESAMPLE_TO_96) {
                report += "_31:" + handlerLevel
            } else if (effect.getOutputChannels() == CHANNEL_CONFIG_MASTER_TAPE) {
                report += "_40:" + handlerLevel
            } else {
                report += "_31:" + handlerLevel
            }
        }
        bundle.putBoolean(KEY_ACTIVE, isActive)
        bundle.putString(KEY_REPORT_STRING, report)
        return bundle
    }

    //DJ模式通知 是否禁用
    private var songDjOpen = false
    //变速模式 是否禁用
    private var songVarSpeed = false
    /**
     * Forwarded to the effect both at configure time and through setModes.
     */
    private var soundEffectEnabled = false

    //空间音频
    private var spatialAudioEffectOpen = false

    /**
     * Per-song flag computed in createAudioListener. While it is false, setConfiguration stores
     * new paths but does not reconfigure the live effect.
     */
    private var effectActive = false
    /**
     * Stored target quality. setConfiguration keeps 0, 20 and 22 as sent, turns any other enabled
     * value into 1, and resets it to 0 when KEY_ENABLED arrives without KEY_TARGET_QUALITY.
     */
    private var targetQuality = 0

    /*KEY_EXCELLENT_QUALITY 版本参数*/
    private var excellentQualityEnabled = true
    /*KEY_EXCELLENT_QUALITY 强度参数*/
    private var excellentEffectValue = 1f

    /**
     * Overwritten whenever setConfiguration stores paths. It becomes 0f if KEY_HIRES_RTF_MAX is
     * absent, since Bundle.getFloat returns 0f for a missing key.
     */
    private var rtfMax = 0.375f // 默认的rtf max
    /**
     * These paths stay empty until setConfiguration stores them, and are passed to configure as
     * they are.
     */
    private var tfliteLibPath: String = ""
    private var aiModelResPath: String = ""
    private var aiModelHiresResPath: String = ""

    private var ir441FilePath: String = ""

    private var ir96FilePath: String = ""

    /**
     * Keys are handled in independent groups, and each group changes only the fields whose keys
     * are present in params.
     */
    override fun setConfiguration(id: Int, params: Bundle?) {
        if (params != null) {
            var needUpdate = false
            if (params.containsKey(KEY_SONG_DJ_OPEN)) {
                songDjOpen = params.getBoolean(KEY_SONG_DJ_OPEN)
                needUpdate = true
            }
            if (params.containsKey(KEY_SONG_VAR_SPEED)) {
                songVarSpeed = params.getBoolean(KEY_SONG_VAR_SPEED)
                needUpdate = true
            }

            if (needUpdate) {
                // Either mode alone forces the effect off. The stored value of the other flag
                // counts even when its key was absent from this bundle.
                val isForcedDisabled = songVarSpeed || songDjOpen
                effect?.setDisabled(isForcedDisabled)
            }

            // Reset so the mode group below is judged only on its own keys.
            needUpdate = false
            if (params.containsKey(KEY_SOUND_EFFECT_ENABLED)) {
                soundEffectEnabled = params.getBoolean(KEY_SOUND_EFFECT_ENABLED)
                needUpdate = true
            }
            if (params.containsKey(KEY_SPATIAL_AUDIO_EFFECT_OPEN)) {
                spatialAudioEffectOpen = params.getBoolean(KEY_SPATIAL_AUDIO_EFFECT_OPEN)
                needUpdate = true
            }
            if (needUpdate) {
                // Both current values are sent, so a bundle carrying only one of the two keys
                // keeps the other at its stored value.
                effect?.setModes(soundEffectEnabled, spatialAudioEffectOpen)
            }
            if (params.containsKey(KEY_EXCELLENT_QUALITY_VERSION)) {
                // Any version other than 1 turns this off. It reaches only effects built later,
                // because it is read only by the constructor call in createAudioListener.
                excellentQualityEnabled = params.getInt(KEY_EXCELLENT_QUALITY_VERSION, 1) == 1
            }

            if (params.containsKey(KEY_ENABLED)) {
                targetQuality = if (!params.containsKey(KEY_TARGET_QUALITY)) 0 else params.getInt(KEY_TARGET_QUALITY)
                val enabled = params.getBoolean(KEY_ENABLED)
                if (enabled) {
                    val lib = params.getString(KEY_TFLITE_LIB_PATH, "")
                    val model = params.getString(KEY_AI_MODEL_RES_PATH, "")
                    val modelHires = params.getString(KEY_AI_MODEL_HIRES_RES_PATH, "")
                    val ir441 = params.getString(KEY_IR441_FILE_PATH, "")
                    val ir96 = params.getString(KEY_IR96_FILE_PATH, "")
                    val rtfValue = params.getFloat(KEY_HIRES_RTF_MAX)
                    val excellentEffectValue = params.getFloat(KEY_EXCELLENT_EFFECT_VALUE, 1.0f)
                    MLog.i(TAG, "Quality=  $targetQuality")
                    when (targetQuality) {
                        CHANNEL_CONFIG_DISABLE, CHANNEL_CONFIG_MASTER_TAPE, CHANNEL_CONFIG_SQ_TAPE -> {
                            // For DISABLE, master-tape and SQ targets, the settings are kept only
                            // when both the library and model paths are non-empty; otherwise
                            // nothing is stored.
                            if (model != null && lib != null && model.isNotEmpty() && lib.isNotEmpty()) {
                                tfliteLibPath = lib
                                aiModelResPath = model
                                rtfMax = rtfValue
                                val superResolutionEffect = effect
                                // The live effect is reconfigured only while effectActive, with
                                // the target as both qualities and empty impulse-response paths.
                                // The strength sent is the stored field, not the value read above.
                                if (superResolutionEffect != null && effectActive) {
                                    superResolutionEffect.configure(
                                        lib, model, "", "", targetQuality, targetQuality,
                                        soundEffectEnabled, rtfValue, this.excellentEffectValue
                                    )
                                }
                            }
                        }

                        else -> {
                            // Every other target is stored as RESAMPLE_TO_96 without checking for
                            // empty paths; for example, a sent target 2 becomes 1. These values
                            // reach the effect only at the next createAudioListener.
                            this.tfliteLibPath = lib
                            this.targetQuality = CHANNEL_CONFIG_RESAMPLE_TO_96
                            this.aiModelResPath = model
                            this.aiModelHiresResPath = modelHires
                            this.ir441FilePath = ir441
                            this.ir96FilePath = ir96
                            this.rtfMax = rtfValue
                            this.excellentEffectValue = excellentEffectValue
                        }
                    }
                } else {
                    // Disabling releases the current effect at once, while the reference stays in
                    // effect.
                    val superSoundEffect = effect
                    superSoundEffect?.release()
                }

                if (this.enabled != enabled) {
                    this.enabled = enabled
                }
            }
        }
    }

    /**
     * Releases only the most recent effect, and effect still points at it afterwards.
     */
    override fun release() {
        effect?.release()
    }

    companion object {
        const val TAG = "SuperResolutionEffect"
        const val MODULE_NAME = "sfx.module.supersound.superresolution"
        /**
         * Bundle keys are matched as exact strings, so senders must use these constants; some
         * values are spelled differently from the constant names.
         */
        const val KEY_TFLITE_LIB_PATH = "KEY_TFLITE_LIB_PATH"
        const val KEY_AI_MODEL_RES_PATH = "KEY_AI_MODEL_RES_PATH"
        const val KEY_AI_MODEL_HIRES_RES_PATH = "KEY_AI_MODEL_HIRES_RES_PATH"
        const val KEY_ENABLED = "KEY_ENABLED"
        const val KEY_REPORT_STRING = "KEY_REPORT_STRING"
        const val KEY_ACTIVE = "KEY_ACTIVE"
        const val KEY_HIRES_RTF_MAX = "KEY_HIRES_RTF_MAX"
        const val KEY_TARGET_QUALITY = "KEY_TARGET_QUALITEY"
        const val KEY_IR441_FILE_PATH = "KEY_IR441_File_PATH"
        const val KEY_IR96_FILE_PATH = "KEY_IR96_File_PATH"
        const val KEY_SONG_VAR_SPEED = "KEY_SONG_VAR_SPEED"
        const val KEY_SONG_DJ_OPEN = "KEY_SONG_DJ_OPEN"
        const val KEY_SOUND_EFFECT_ENABLED = "KEY_SOUND_EFFECT_ENABLED"

        // 空间音频
        const val KEY_SPATIAL_AUDIO_EFFECT_OPEN = "KEY_SPATIAL_AUDIO_EFFECT_OPEN"
        const val KEY_EXCELLENT_QUALITY_VERSION = "KEY_EXCELLENT_QUALITY_VERSION"
        const val KEY_EXCELLENT_EFFECT_VALUE = "KEY_EXCELLENT_EFFECT_VALUE" // 卓越声音强度

        /**
         * These codes serve both as quality values passed to configure and as output-channel
         * values compared in getConfiguration.
         */
        const val CHANNEL_CONFIG_DISABLE = 0

        const val CHANNEL_CONFIG_RESAMPLE_TO_96 = 1

        const val CHANNEL_CONFIG_RESAMPLE_2_HIRES_2_STEREO = 2

        // 母带音频超分
        const val CHANNEL_CONFIG_MASTER_TAPE = 20

        // SQ音频超分
        const val CHANNEL_CONFIG_SQ_TAPE = 22
    }
}
