/*
 * Runs decoded PCM through one native SuperSound instance and reports each outcome through
 * AudioListenerBase. doOnPlayerReady creates the instance for the track's sample rate and channel
 * count, and both doOnPcm overloads hand dest the processed src array. doOnPlayerStopped sends a
 * last play-time report and destroys the instance. The set*Enabled methods flip feature flags and,
 * in delay mode, call refreshActivePath, which picks a preset path by flag priority, loads it into
 * the instance and updates SuperSoundManager's preset prefix. Paths must be stored through
 * setAepPath, setCustomPath or setHiFiPath before a refresh can load them, and native calls run
 * while holding lock.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.filter

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.mediaplayer.AudioInformation
import com.tencent.qqmusic.mediaplayer.BufferInfo
import com.tencent.qqmusic.mediaplayer.FloatBufferInfo
import com.tencent.qqmusic.supersound.SuperSoundJni
import com.tencent.qqmusicplayerprocess.audio.supersound.AudioListenerBase
import com.tencent.qqmusicplayerprocess.audio.supersound.SuperSoundManager
import com.tencent.qqmusicsdk.player.playlist.PlayListManager
import com.tencent.qqmusicsdk.protocol.PlayStateHelper

/**
 * 臻品音质2.0 设置算法, 解码后的pcm回调, 通知音效容器的逻辑
 *
 */
class SuperSoundGlobalEffect(
    val readyListener: () -> Unit,
    val playTimeListener: (Long, Long, Long) -> Unit
) : AudioListenerBase() {

    companion object {
        const val TAG = "SuperSoundGlobalEffect"

        fun getEffectKey(): String = "SuperSoundGlobalEffect"
    }

    /**
     * 0 means no instance exists, and every native call below is skipped in that case.
     */
    private var nativeInstance: Long = 0

    /**
     * Kept from doOnPlayerReady so play-time reports can pass the sample rate and channel count.
     */
    private var audioInfo: AudioInformation? = null
    /**
     * Divides the byte size of a BufferInfo into the sample count given to the native call and
     * scales the processed count back; replaced by audioInformation.bitDepth on each ready.
     */
    private var bitDepth: Int = 2 // 位深

    // 档位增强开关
    private var extraEnabled = false
    // 播放时间感知开关
    private var playTimeEnabled = false

    // 臻品全景声开关
    private var aepEnabled = false

    // 臻品2.0开关
    private var hiFiEnabled = false
    // Carplay在线音效开关
    private var carplayEnabled = false
    // 播放时间感知参数
    private var effectLevel = 0
    // 播放时间感知参数
    private var effectMode = 0
    // 回传播放时间的样本数阈值
    private var bufferSamples: Long = 0
    // 当前播放长度
    private var playedSamples: Long = 0

    /**
     * Guards the native handle and the counters; the process, flush, load and destroy calls all
     * run while holding it.
     */
    private val lock = Any()

    // 臻品全景声路径
    private var aepPath: String = ""
    // carplay定制音效路径
    private var customPath: String = ""
    // 臻品2.0路径
    private var hiFiPath: String = ""
    // 当前算法加载路径
    private var activePath: String? = ""

    /**
     * The last report sends whatever count has built up since the previous report, whenever
     * audioInfo is set, even if play-time tracking is off. The counters then reset so the next
     * track starts from zero.
     */
    override fun doOnPlayerStopped() {
        synchronized(lock) {
            audioInfo?.run {
                // 最后再回传一次时间
                playTimeListener(playedSamples, sampleRate, channels.toLong())
                playedSamples = 0
                bufferSamples = 0
            }
        }

        destroyEffectInstance("onPlayerStopped")
    }

    /**
     * 引擎实例回收
     */
    private fun destroyEffectInstance(from: String) {
        // Does nothing when no instance exists, so repeated calls after a stop have no effect.
        synchronized(lock) {
            if (nativeInstance != 0L) {
                // 清空当前算法加载路径
                activePath = null
                SuperSoundJni.supersound_destory_inst(nativeInstance)
                MLog.info(TAG, "destroyEffectInstance supersound_destory_inst finish, mInst: $nativeInstance, from: $from")
                // Zeroing the handle makes isEnabled false and makes doOnPcm leave buffers
                // untouched.
                nativeInstance = 0
            }
        }
    }

    override fun getKey(): String = getEffectKey()

    /**
     * 计算播放时间
     */
    private fun accumulatePlayTime(inputSamples: Int) {
        // bufferSamples is 0 until doOnPlayerReady sets it, so nothing is counted before then.
        // Example: 44100 Hz stereo gives 44100 × 60 × 2 = 5,292,000 samples, so one report per
        // minute of audio.
        if (bufferSamples > 0) {
            playedSamples += inputSamples
            // The reported count can pass the threshold by up to one buffer; it is sent as is, and
            // counting restarts from 0, not from the remainder.
            if (playedSamples >= bufferSamples) {
                // 更新播放时间
                audioInfo?.run {
                    playTimeListener(playedSamples, sampleRate, channels.toLong())
                    // 记数归零，准备重新计算
                    playedSamples = 0
                }
            }
        }
    }

    /**
     * 判断当前是否有算法功能开启
     */
    private fun hasActiveEffect(): Boolean {
        // Includes play-time tracking, so the setters still refresh when only that flag stays on.
        return aepEnabled || playTimeEnabled || extraEnabled || hiFiEnabled || carplayEnabled
    }

    override fun doOnPcm(
        src: BufferInfo,
        dest: BufferInfo,
        totalTimeMs: Long
    ): Pair<Boolean, String> {
        synchronized(lock) {
            if (nativeInstance != 0L) {
                // Example: 4096 bytes with bitDepth 2 give 2048 samples; if the native call
                // reports 2000 processed, dest gets a size of 4000 bytes.
                val inputPCM = src.byteArray ?: return Pair(false, "inputPCM is null")
                val inSamples = src.bufferSize / bitDepth
                val processSamples = IntArray(1)
                val ret = SuperSoundJni.supersound_process_all(nativeInstance, inputPCM, inSamples, processSamples)
                if (ret != 0) {
                    return Pair(false, "supersound_process_all error code = $ret")
                }

                // dest takes the src array itself, after the native call has run on it, and only
                // the size reflects the processed count.
                dest.byteArray = inputPCM
                dest.bufferSize = processSamples[0] * bitDepth

                // Counts the input samples, not the processed ones.
                if (playTimeEnabled) {
                    accumulatePlayTime(inSamples)
                }
            }
        }

        // With no instance, the buffer is left untouched and still counts as success, so onPcm
        // reports a successful EXECUTE.
        return Pair(true, SUCCESS)
    }

    /**
     * Priority is aep, then carplay, then hiFi; with none on, the previous path stays, which is
     * null after a destroy. Example: aep off with carplay and hiFi on selects customPath. The path
     * is stored even when no instance exists.
     */
    fun refreshActivePath() {
        synchronized(lock) {
            activePath = if (aepEnabled) {
                aepPath
            } else if (carplayEnabled) {
                customPath
            } else if (hiFiEnabled) {
                hiFiPath
            } else {
                activePath
            }

            pushParamsToSuperSound()
        }
    }

    /**
     * 更新算法指令
     */
    private fun pushParamsToSuperSound() {
        // Both guards return quietly, so a refresh before an instance exists, or with no path,
        // loads nothing and leaves the preset prefix unchanged.
        if (nativeInstance == 0L) {
            MLog.debug(TAG, "updateParamToSuperSound, mInst == 0, return.")
            return
        }

        // 设置 aep 算法路径
        if (activePath.isNullOrEmpty()) {
            MLog.debug(TAG, "updateParamToSuperSound, aepPath isNullOrEmpty, return.")
            return
        }

        val ret = SuperSoundJni.supersound_load_aep_set_params(nativeInstance, activePath)
        // A failed load clears the preset prefix; a successful one sets the carplay prefix only
        // while carplay is on and clears it otherwise.
        if (ret != 0) {
            MLog.i(TAG, "updateParamToSuperSound failed, path:$activePath")
            SuperSoundManager.instance.setPresetPrefix("")
        } else {
            MLog.debug(TAG, "updateParamToSuperSound suc, path: $activePath")
            if (carplayEnabled) {
                SuperSoundManager.instance.setPresetPrefix("3001:2000")
            } else {
                SuperSoundManager.instance.setPresetPrefix("")
            }
        }
    }

    override fun doOnPcm(
        src: FloatBufferInfo,
        dest: FloatBufferInfo,
        totalTimeMs: Long
    ): Pair<Boolean, String> {
        synchronized(lock) {
            if (nativeInstance != 0L) {
                // Float buffers are counted in array elements, so no bitDepth scaling is applied
                // to the input or output size.
                val inSamples = src.bufferSize
                val processSamples = IntArray(1)
                val inputPCM = src.floatArray
                val ret = SuperSoundJni.supersound_processf_all(nativeInstance, inputPCM, inSamples, processSamples)
                if (ret != 0) {
                    return Pair(false, "supersound_processf_all error code = $ret")
                }

                dest.floatArray = inputPCM
                dest.bufferSize = processSamples[0]

                if (playTimeEnabled) {
                    accumulatePlayTime(inSamples)
                }
            }
        }

        return Pair(true, SUCCESS)
    }

    override fun doOnPlayerReady(
        audioInformation: AudioInformation,
        totalTimeMs: Long
    ): Pair<Long, String> {
        // An instance left from an earlier track is destroyed first, which sets activePath to
        // null, so the push below loads nothing until refreshActivePath picks a path again.
        synchronized(lock) {
            val sampleBitDepth = audioInformation.bitDepth
            val sampleRate = audioInformation.sampleRate
            val channel = audioInformation.channels
            audioInfo = audioInformation
            if (nativeInstance != 0L) {
                SuperSoundManager.instance.setPresetPrefix("")
                destroyEffectInstance("updateAeEffectParameters")
            }

            bitDepth = sampleBitDepth
            // readyListener runs before the new instance exists, while bitDepth and audioInfo
            // already hold the new track's values.
            readyListener()

            // One minute of interleaved samples; a nonzero value also switches counting on in
            // accumulatePlayTime.
            bufferSamples = ((sampleRate * 60) * channel) // 计算 1分钟 的时间
            nativeInstance =
                SuperSoundJni.supersound_create_inst(sampleRate.toInt(), channel)
            MLog.info(TAG, "doOnPlayerReady supersound_create_inst suc, mInst: $nativeInstance")
            val error = if (nativeInstance == 0L) {
                "init mInst = $nativeInstance error sampleRate = $sampleRate, channels = $channel"
            } else {
                SUCCESS
            }

            // 推送指令到臻品
            pushParamsToSuperSound()
            // -1 tells onPlayerReady that creation failed, and it then logs and reports the error
            // text built above.
            return Pair(if (nativeInstance == 0L) -1L else 0L, error)
        }
    }

    /**
     * True only while a native instance exists, whichever flags are on.
     */
    override fun isEnabled(): Boolean {
        synchronized(lock) {
            return nativeInstance != 0L
        }
    }

    /**
     * Skipped when no instance exists; the flush runs under lock, so it never overlaps a doOnPcm
     * call.
     */
    override fun onPlayerSeekComplete(actualTimeMs: Long) {
        synchronized(lock) {
            if (nativeInstance != 0L) {
                // 清空处理完成的数据
                SuperSoundJni.supersound_flush_out(nativeInstance)
            }
        }
    }

    override fun getActualTime(actualTimeMs: Long): Long {
        return actualTimeMs
    }

    override fun isTerminal(): Boolean {
        return false
    }

    /**
     * 设置增强部分参数
     */
    fun setExtraEnabled(enabled: Boolean, delayMode: Boolean) {
        // 由关到开时直接刷新，否则仅在仍有算法功能开启时刷新
        val refresh = enabled && !extraEnabled

        // Example: extra is turned off while aep is on, so refresh is false but hasActiveEffect is
        // true, and with delayMode the path is pushed again.
        apply {
            extraEnabled = enabled
        }

        // Nothing is pushed unless delayMode is true. Turning the last effect off pushes nothing and
        // leaves activePath as it was.
        if ((refresh || hasActiveEffect()) && delayMode) refreshActivePath()
    }

    /**
     * 设置时间感知参数
     */
    fun setPlayTimeEnabled(enabled: Boolean, level: Int, mode: Int, delayMode: Boolean) {
        // Level and mode are stored only when enabling; disabling keeps the last values.
        apply {
            playTimeEnabled = enabled
            if (playTimeEnabled) {
                effectLevel = level
                effectMode = mode
            }
        }

        val refresh = if (enabled) {
            // 开启时直接更新设置
            true
        } else {
            // 关闭时仅在仍有算法功能开启时更新
            hasActiveEffect()
        }

        if (refresh && delayMode) refreshActivePath()
    }

    /**
     * 设置臻品全景声参数
     */
    fun setAepEnabled(enabled: Boolean, delayMode: Boolean) {
        // Computed before the flag changes, so it is true only on an off-to-on change. Example:
        // turning aep on while hiFi is on makes refreshActivePath switch to aepPath.
        val refresh = enabled && !aepEnabled

        apply {
            aepEnabled = enabled
        }

        if ((refresh || hasActiveEffect()) && delayMode) refreshActivePath()
    }

    /**
     * 设置臻品2.0参数
     */
    fun setHiFiEnabled(enabled: Boolean, delayMode: Boolean) {
        // Turning hiFi off while aep or carplay is on still refreshes, and the path stays with the
        // higher-priority flag.
        val refresh = enabled && !hiFiEnabled

        apply {
            hiFiEnabled = enabled
        }

        if ((refresh || hasActiveEffect()) && delayMode) refreshActivePath()
    }

    /**
     * While a flag is on, key is ignored and the name follows the same priority as
     * refreshActivePath; with none on, the base mapping has a name for this class's key, so
     * notifications still go out.
     */
    override fun keyToReadability(key: String): String {
        return if (aepEnabled) {
            "臻品全景声算法版"
        } else if (carplayEnabled) {
            "定制音效"
        } else if (hiFiEnabled) {
            "臻品2.0"
        } else {
            super.keyToReadability(key)
        }
    }

    fun setCarplayOnlineEffect(enabled: Boolean, delayMode: Boolean) {
        carplayEnabled = enabled
        synchronized(lock) {
            // Creates an instance outside doOnPlayerReady only while the UI reports playback,
            // using the playlist's current audio information. audioInfo, bitDepth and
            // bufferSamples are not changed, so play-time counting and byte scaling keep their
            // earlier values.
            if (nativeInstance == 0L && enabled && PlayStateHelper.isPlayingForUI()) {
                val information = PlayListManager.getInstance().audioInformation
                nativeInstance =
                    SuperSoundJni.supersound_create_inst(information.sampleRate.toInt(), information.channels)
                MLog.info(TAG, "updateParamToSuperSound supersound_create_inst suc, mInst: $nativeInstance")
            } else if (nativeInstance != 0L && !carplayEnabled) {
                SuperSoundManager.instance.setPresetPrefix("")
                destroyEffectInstance("setCarplayOnlineEffect")
            }
        }
        // Runs whether the instance was just created, destroyed or left alone; after a destroy,
        // activePath is null, and the push finds no instance.
        if (delayMode) refreshActivePath()
    }

    /**
     * Only stored; the new path takes effect at the next refreshActivePath that selects it, as do
     * the two setters below.
     */
    fun setAepPath(path: String) {
        aepPath = path
    }

    fun setHiFiPath(path: String) {
        hiFiPath = path
    }

    fun setCustomPath(path: String) {
        customPath = path
    }
}
