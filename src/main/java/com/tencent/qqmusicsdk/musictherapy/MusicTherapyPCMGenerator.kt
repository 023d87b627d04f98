/*
 * Feeds float PCM from a native SuperSound instance to a PCM player through IPCMGenerator. reset()
 * destroys any earlier instance, creates a new one from the resource directory, channel count,
 * frame size and intensity, and applies initConfig to it. open() then pushes further config
 * strings to that instance, readFloats() pulls processed samples from it, and release() destroys
 * it. All of these share instanceHandle, so reset() has to run before open() or readFloats() can
 * reach a live instance. Each config update that returns 0 stores the native reply in
 * outputConfig.
 */
package com.tencent.qqmusicsdk.musictherapy

import com.tencent.qqmusic.supersound.SuperSoundJni
import com.tencent.qqmusicsdk.player.pcmplayer.IPCMGenerator
import com.tencent.qqmusicsdk.sdklog.SDKLog

/**
 * 音乐疗愈PCM生成器
 */
class MusicTherapyPCMGenerator(
    private val mResDir: String,
    private val channelCount: Int,
    private val frameSize: Int,
    private val intensity: Float,
    var initConfig: String? = null
) : IPCMGenerator {

    /**
     * Handle of the native instance; 0 means none exists, and readFloats() and release() check for
     * 0 before calling native code.
     */
    private var instanceHandle: Long = 0

    /**
     * 输出 config
     */
    var outputConfig : String = ""
        /**
         * Only the success branches of open() and reset() assign it, so it keeps the last reply
         * that the native call accepted.
         */
        private set

    companion object {
        private const val TAG = "MusicTherapyPCMGenerator"
    }

    override fun getChannelCount(): Int {
        return channelCount
    }

    /**
     * Float encoding matches readFloats(), which is the only read method that hands back samples;
     * readShorts() and readBytes() always return 0.
     */
    override fun getEncodingFormat(): Int = android.media.AudioFormat.ENCODING_PCM_FLOAT

    override fun getSampleRate(): Int {
        return 4
    }

    override fun getPosition(): Int {
        return 2
    }

    /**
     * The native call writes its reply into the single slot of outputConfigInner. A ret of 0
     * copies that reply into outputConfig and returns true. Any other ret leaves outputConfig
     * unchanged and returns false. No handle check is made, so before reset() the call receives
     * handle 0.
     */
    override fun open(config: String): Boolean {
        val outputConfigInner = arrayOf("")
        // 为了接口是带 outputConfigInner 的参数，外面创建一个数组，然后通过取数组第一个元素 outputConfigInner[0]得到输出的 outputConfig
        val ret = SuperSoundJni.ss_bs_update_params(instanceHandle, config, outputConfigInner)
        SDKLog.i(TAG, "updateConfig outputConfig = $outputConfigInner ret = $ret outputConfig = $outputConfigInner")
        return if (ret == 0) {
            outputConfig = outputConfigInner[0]
            true
        } else {
            SDKLog.e(TAG, "updateConfig ss_bs_update_params failed, config = $config, ret = $ret")
            false
        }
    }

    override fun reset() {
        // Calling release() first keeps repeated reset() calls from leaving earlier native
        // instances alive, and it leaves the handle at 0 if creation below fails.
        release()
        val instance =
            SuperSoundJni.ss_bs_create_inst(mResDir, channelCount, frameSize, intensity)
        // A returned handle of 0 means creation failed; instanceHandle then stays 0 and
        // readFloats() returns -1.
        if (instance != 0L) {
            instanceHandle = instance

            val outputConfigInner = arrayOf("")
            // 为了接口是带 outputConfigInner 的参数，外面创建一个数组，然后通过取数组第一个元素 outputConfigInner[0]得到输出的 outputConfig
            val result = SuperSoundJni.ss_bs_update_params(instance, initConfig, outputConfigInner)
            if (result == 0) {
                outputConfig = outputConfigInner[0]
            } else {
                SDKLog.e(TAG, "init ss_bs_update_params failed, ret = $result")
            }
        }
        SDKLog.i(TAG, "init mResDir = $mResDir instance = $instance")
    }

    override fun release() {
        if (instanceHandle != 0L) {
            SuperSoundJni.ss_bs_destroy_inst(instanceHandle)
            // Clearing the handle makes a second release() do nothing and turns readFloats() into
            // a -1 result.
            instanceHandle = 0
        }
    }

    override fun readFloats(
        floatBuffer: FloatArray,
        offsetInFloats: Int,
        sizeInFloats: Int
    ): Int {
        // Only the handle, floatBuffer, sizeInFloats and a one-slot result array go to the native
        // call. The count it writes into resultArray[0] is returned; -1 means no instance exists.
        if (instanceHandle != 0L) {
            val resultArray: IntArray = IntArray(1)
            SuperSoundJni.ss_bs_process_out(
                instanceHandle,
                floatBuffer,
                sizeInFloats,
                resultArray
            )
            return resultArray[0]
        }
        return -1
    }

    override fun readShorts(
        shortBuffer: ShortArray,
        offsetInShorts: Int,
        sizeInShorts: Int
    ): Int {
        return 0
    }

    override fun readBytes(buffer: ByteArray, offsetInFloats: Int, sizeInFloats: Int): Int {
        return 0
    }

}
