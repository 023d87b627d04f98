/*
 * An audio listener that passes player PCM through a SuperResolutionHandler and manages that
 * handler's native instance. configure stores the library, model and IR paths, the mode, the gains
 * and the output channel count. In mode 0 it creates the instance right away; other modes wait for
 * doOnPlayerReady, which records the input format and creates the instance if none exists. Short
 * and float buffers go straight to the handler. A seek flushes the handler, and a stop flushes it
 * and then destroys the instance. isEnabled lets the pipeline skip this effect unless an instance
 * exists, the format was accepted and setDisabled(false) holds.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.superresolution

import com.tencent.qqmusic.mediaplayer.AudioInformation
import com.tencent.qqmusic.mediaplayer.BufferInfo
import com.tencent.qqmusic.mediaplayer.FloatBufferInfo
import com.tencent.qqmusicplayerprocess.audio.supersound.AudioListenerBase
import com.tencent.qqmusicsdk.player.PlayerSpConfig

class SuperResolutionEffect(private val handler: SuperResolutionHandler, private val alternateIr: Boolean) : AudioListenerBase() {

    private var audioInfo: AudioInformation? = null

    /**
     * Only the mode 0 branch of doOnPlayerReady changes this. In other modes it keeps whatever it
     * last held, which starts as true.
     */
    private var formatSupported = true

    private var disabled = false

    // 0: the handler is set up in configure() and, if released, again when the player is ready with a
    // supported input format;
    // 1, 20, 22: the handler is set up when the player is ready
    private var resolutionMode = 0

    /**
     * Set by configure. In modes 1, 20 and 22, doOnPlayerReady forces it to 2 for non-stereo input
     * or for input below 32000 Hz.
     */
    private var outputChannels = 0

    private var softwareMode = false
    private var hardwareMode = false

    /**
     * The same object as the constructor's handler. getHandler returns that one directly.
     */
    private val resolutionHandler: SuperResolutionHandler = handler

    // configures or initializes the handler
    private var aiLibPath = ""

    // configures or initializes the handler
    private var modelPath = ""

    // configures or initializes the handler
    // if alternateIr is true, reinit() passes "N" instead of the IR file path
    private var irFile441Path = ""

    // configures or initializes the handler
    // if alternateIr is true, reinit() passes "N" instead of the IR file path
    private var irFile96Path = ""

    // configures or initializes the handler
    private var gain = 0.375f
    /**
     * Passed to createInstance together with gain.
     */
    private var scale = 1.0f

    override fun doOnPlayerReady(audioInformation: AudioInformation, currentTime: Long): Pair<Long, String> {
        var ret: Pair<Long, String> = Pair<Long, String>(0, "success")
        audioInfo = audioInformation
        audioInfo?.let {
            val sampleRate = it.sampleRate.toInt()
            val channels = it.channels
            when (resolutionMode) {
                0 -> {
                    // For example, 48000 Hz stereo fails this test. formatSupported becomes false,
                    // no instance is created, and isEnabled returns false.
                    if (sampleRate == 44100 && channels == 2 && it.bitDepth <= 2) {
                        formatSupported = true
                        ret = reinit()
                    } else {
                        formatSupported = false
                    }
                }
                1, 20, 22 -> {
                    // For example, 22050 Hz mono input sets outputChannels to 2 before reinit, so
                    // the instance is created with stereo output.
                    if (sampleRate < 32000 || channels != 2) {
                        outputChannels = 2
                    }
                    ret = reinit()
                    // The downstream format takes the handler's output rate. This happens even
                    // when reinit reported -1.
                    mOutputDataFormat.sampleRate = resolutionHandler.getOutputSampleRate()
                }
            }
        }
        return ret
    }

    override fun doOnPcm(src: BufferInfo, dest: BufferInfo, currentTime: Long): Pair<Boolean, String> {
        return resolutionHandler.processShort(src, dest)
    }

    override fun doOnPcm(src: FloatBufferInfo, dest: FloatBufferInfo, currentTime: Long): Pair<Boolean, String> {
        return resolutionHandler.processFloat(src, dest)
    }

    override fun doOnPlayerStopped() {
        // The handler is flushed before its instance is destroyed.
        resolutionHandler.flushOutput()
        release()
    }

    override fun getActualTime(currentTime: Long): Long {
        return currentTime
    }

    override fun onPlayerSeekComplete(cTime: Long) {
        // The flush is the same as on stop, but the instance is kept for further playback.
        resolutionHandler.flushOutput()
    }

    override fun getKey(): String {
        return getKeyName()
    }

    fun setDisabled(disabled: Boolean) {
        this.disabled = disabled
    }

    /**
     * only a successful instance and format-supported output can be declared as enabled
     * setDisabled(true) turns this effect off
     */
    override fun isEnabled(): Boolean {
        return resolutionHandler.isCreated && formatSupported && !disabled
    }

    override fun isTerminal(): Boolean {
        return false
    }

    fun setModes(softwaremode: Boolean, hardwaremode: Boolean) {
        softwareMode = softwaremode
        hardwareMode = hardwaremode
        updateAiConfig()
    }

    fun configure(aiLibPath: String, modelPath: String, irFile441Path: String, irFile96Path: String,
        resolutionMode: Int, outputChannels: Int, alternateIr: Boolean, gain: Float, scale: Float): Boolean {
        // Returns false without storing anything when either path is empty. The IR paths may be
        // empty.
        if (aiLibPath.isEmpty() || modelPath.isEmpty()) {
            return false
        }
        this.aiLibPath = aiLibPath
        this.modelPath = modelPath
        this.irFile441Path = irFile441Path
        this.irFile96Path = irFile96Path
        this.resolutionMode = resolutionMode
        this.outputChannels = outputChannels
        this.softwareMode = alternateIr
        this.gain = gain
        this.scale = scale

        // Only mode 0 creates the instance here. With no audioInfo yet, reinit assumes 44100 Hz
        // stereo and uses the 44.1 kHz IR path.
        when (resolutionMode) {
            0 -> {
                reinit()
            }
            else -> {}
        }

        mNotifyDoOnPcmResult.set(true)
        return true
    }

    fun getHandler(): SuperResolutionHandler {
        return handler
    }

    fun release() {
        resolutionHandler.destroyInstance()
    }

    fun isActive(): Boolean {
        // Also requires the handler's isNnIdle flag, so an enabled effect can still report false
        // here.
        return isEnabled() && resolutionHandler.isNnIdle
    }

    fun isHandlerValid(): Boolean {
        return resolutionHandler.isCreated
    }

    fun getOutputChannels(): Int {
        return outputChannels
    }

    fun getHandlerRate(): Int {
        return resolutionHandler.getOutputSampleRate()
    }

    fun getHandlerLevel(): Int {
        return resolutionHandler.nnActiveState
    }

    fun isAlternateIr(): Boolean {
        // Returns the constructor value, not the alternateIr argument given to configure.
        return alternateIr
    }

    private fun updateAiConfig() {
        // 是否使用AI由配置决定，默认使用
        val useAi = PlayerSpConfig.getConfigBoolean("KEY_EXCELLENT_USE_AI", true)
        // The second flag is always false here. This runs after every createInstance attempt and
        // on every setModes call.
        resolutionHandler.setControlFlag(useAi, false)
    }

    private fun reinit(): Pair<Long, String> {
        // An existing instance is kept and reported with code 0. New paths or parameters from
        // configure are not applied until release destroys it.
        if (resolutionHandler.isCreated) {
            return Pair(0, "mSuperResolutionHandler.isValid()")
        } else {
            var irFile = irFile441Path
            val sampleRate : Int
            val inChannels : Int
            val currentAudioInfo = audioInfo
            if (currentAudioInfo != null) {
                sampleRate = currentAudioInfo.sampleRate.toInt()
                inChannels = currentAudioInfo.channels
                // Only exactly 96000 Hz picks the 96 kHz IR file. Any other rate, such as 48000,
                // keeps the 44.1 kHz one.
                if (sampleRate == 96000) {
                    irFile = irFile96Path
                }
            } else {
                sampleRate = 44100
                inChannels  = 2
            }

            when (resolutionMode) {
                // These modes always pass an empty IR path, so the IR files only matter for modes
                // outside this list.
                0, 20, 22 -> {
                    irFile = ""
                }
                else -> {
                    if (alternateIr) {
                        irFile = "N"
                    }
                }
            }
            val ret = resolutionHandler.createInstance(aiLibPath, modelPath, irFile,
                outputChannels, sampleRate, inChannels, gain, scale)
            updateAiConfig()
            if (ret) {
                return Pair(0, "success")
            }
            // doOnPlayerReady hands this -1 code to its caller.
            return Pair(-1, "mSuperResolutionHandler.reInitHiresInst error")
        }
    }

    companion object {
        private const val TAG = "SuperResolutionEffect";
        fun getKeyName(): String {
            return TAG
        }
    }
}
