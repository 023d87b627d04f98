/*
 * Runs decoded PCM through a native SuperSoundJni car spatial-audio instance, configured from a
 * car layout type and an AEP directory stored in MMKVSP. The player calls doOnPlayerReady first,
 * which saves the stream format and calls initEffect to create the native instance. After that,
 * each doOnPcm call sends one buffer through the instance's in and out stages. Both doOnPcm calls
 * also relabel the output channel count and set or clear the player's conflict channel mask. The
 * native handle spatialInstance is shared across these callbacks and only touched under lock, so
 * stop, seek and PCM processing never use a destroyed handle.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.galaxyFile

import android.os.Build
import android.os.Bundle
import android.util.Log

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.mediaplayer.AudioInformation
import com.tencent.qqmusic.mediaplayer.AudioPlayerConfigure
import com.tencent.qqmusic.mediaplayer.BufferInfo
import com.tencent.qqmusic.mediaplayer.FloatBufferInfo
import com.tencent.qqmusic.supersound.SuperSoundJni
import com.tencent.qqmusicplayerprocess.audio.supersound.AudioListenerBase
import com.tencent.qqmusicplayerprocess.util.MMKVSP
import com.tencent.qqmusicsdk.player.playlist.PlayListManager

import java.io.File

class SuperSoundGalaxyAEPFileEffect : AudioListenerBase() {

    companion object {
        private const val TAG = "SuperSoundGalaxyAEPFileEffect"

        /**
         * MMKVSP keys this class reads; the first two are prefixed with TAG, the rest are shared
         * plain names.
         */
        private const val AEP_DIR_KEY = "${TAG}_AEP_DIR"
        private const val AEP_TYPE_KEY = "${TAG}_AEP_TYPE"

        private const val AEP_MD5_KEY = "GalaxyAEPZIPFileMD5"
        private const val AEP_ZIP_NAME_KEY = "GalaxyAEPZIPFileName"
        private const val SONG_INFO_TYPE_KEY = "SONG_INFO_GALAXY_TYPE"
        private const val CAR_TYPE_KEY = "CAR_TYPE"
        private const val APP_ID_KEY = "OPI_APP_ID"

        private const val AUDIO_TYPE_KEY = "KEY_AUDIO_TYPE"
        private const val AEP_TYPE_71 = "7.1"
        private const val AEP_TYPE_714 = "7.1.4"
        private const val AEP_TYPE_712 = "7.1.2"
        private const val AEP_TYPE_512 = "5.1.2"

        fun getTag() = TAG

        // Player type 5000 is the car 5.1 mode, 5100 the car 7.1 mode whose layout comes from the AEP type
        fun mapAudioType(audioPlayerType: Int, aepType: String?): AudioType?{
            return when (audioPlayerType) {
                5000 -> AudioType.spatial_audio_car51
                5100 -> {
                    when(aepType){
                        AEP_TYPE_71 -> AudioType.spatial_audio_car71
                        AEP_TYPE_712 -> AudioType.spatial_audio_car712
                        AEP_TYPE_512 -> AudioType.spatial_audio_car512
                        AEP_TYPE_714 -> AudioType.spatial_audio_car714
                        else -> {
                            MLog.I(TAG,"aepType is Null")
                            return null
                        }
                    }
                }
                else -> null
            }
        }

        /**
         * Assumes the 7.1 player type, so the result depends only on the stored AEP type.
         */
        fun getDefaultAudioType(): AudioType? {
            return mapAudioType(5100,MMKVSP.getString(AEP_TYPE_KEY))
        }
    }

    /**
     * Set by initEffect and returned by needNotify; true only for player types 5000 and 5100.
     */
    private var notifyEnabled = false
    private var audioInformation: AudioInformation? = null
    private val lock = Any()
    /**
     * The native handle; 0 means no instance, and every PCM, seek and stop path checks for this.
     */
    @Volatile
    private var spatialInstance = 0L
    private var playerType  = 0
    /**
     * Bytes per sample used to turn byte sizes into sample counts; stays at 2 until
     * doOnPlayerReady copies it from the stream.
     */
    private var bitDepth  = 2
    private var audioType: AudioType? = null

    private var aepPath: String?  = null
    private var aepMd5 : String? =null
    private var aepZipName: String? = null
    private var songInfoType: String? = null
    private var carType: String? = null
    private var appId: String? = null
    /**
     * Read from MMKVSP once per instance, so later changes to the stored value are not seen by
     * this object.
     */
    val aepType:String? by lazy { MMKVSP.getString(AEP_TYPE_KEY)  }

    override fun getKey(): String {
        return TAG
    }

    override fun isTerminal(): Boolean {
        return false
    }

    /**
     * Returns (0, message) on success and (-1, reason) otherwise, and needs audioInformation to be
     * set before it can create the native instance.
     */
    fun initEffect() : Pair<Long, String> {
        if(aepType.isNullOrEmpty()) return -1L to  "aepType is null for not config"
        // songRate is the player type that decides the car mode.
        playerType =
            PlayListManager.getInstance(UtilContext.e()).audioPlayerManager.songRate
        notifyEnabled = isCar71Mode(playerType) || isCar51Mode(playerType)
        if (!notifyEnabled) {
            return -1L to "enable = $notifyEnabled is invalid"
        }
        audioType = mapAudioType(playerType, aepType)
        aepPath = MMKVSP.getString(AEP_DIR_KEY)?:""
        // The listed files only appear in the failure message below.
        val childFileList =  File(aepPath!!).listFiles()
        if (audioInformation != null && audioType != null) {
            synchronized(lock) {
                // Created under lock so that doOnPcm never sees a half-set handle.
                spatialInstance =
                    SuperSoundJni.ss_spatial_audio_create_inst(44100, audioType!!.value, -1)
            }
            aepMd5 = MMKVSP.getString(AEP_MD5_KEY)
            aepZipName = MMKVSP.getString(AEP_ZIP_NAME_KEY)
            songInfoType = MMKVSP.getString(SONG_INFO_TYPE_KEY)
            carType = MMKVSP.getString(CAR_TYPE_KEY)
            appId = MMKVSP.getString(APP_ID_KEY)?:""
            // This pair is (message, code); the return below swaps it to (code, message).
            val result = if(spatialInstance == 0L){
                "[init] mSpatialInst = $spatialInstance init failed ".let { it to -1L }
            }else{
                "success" to 0L
            }
            SuperSoundJni.ss_spatial_audio_set_car_aep_paths(spatialInstance, arrayOf(aepPath ?:""), -1)
            SuperSoundJni.ss_spatial_modify_complete(spatialInstance)
            MLog.r(TAG, "[init] result:${getParam()}")
            Log.d("GalaxyAEPFileEffect","[init] result:${getParam()}")
            return  result.second to "${result.first}with aepPath:$aepPath"
        }else{
            return   -1L to  "[init]  key parameter is null >>> mAudioInfo is null ${ audioInformation == null}, audioType is null ${audioType == null}, childFileList is null ${childFileList.isNullOrEmpty()}, aepPath = $aepPath"
        }
    }

    fun isCar51Mode(audioPlayerType: Int): Boolean {
        return audioPlayerType == 5000
    }

    fun isCar71Mode(audioPlayerType: Int): Boolean {
        return audioPlayerType == 5100
    }

    override fun doOnPcm(inputPCM: BufferInfo, outputPCM: BufferInfo, outTimeUs: Long): Pair<Boolean, String> {
        var msg = "success"
        val result = synchronized(lock) {
            if (spatialInstance != 0L) {
                // Example: a 4096-byte buffer at bitDepth 2 gives 2048 samples.
                val samplesNum = inputPCM.bufferSize / bitDepth
                if (samplesNum > 0) {
                    val outData = IntArray(1)
                    SuperSoundJni.ss_spatial_audio_process_in(
                        spatialInstance,
                        inputPCM.byteArray,
                        samplesNum,
                        outData
                    )
                    // process_in reports in outData[0] how many samples are ready; process_out
                    // gets that count and writes back the number it produced.
                    if (outData[0] > 0) {
                        // Must run before process_out writes into outputPCM.byteArray. For example, 1024
                        // samples at bitDepth 2 gives 2048.
                        outputPCM.ensureCapacity(outData[0] * bitDepth)
                        SuperSoundJni.ss_spatial_audio_process_out(
                            spatialInstance,
                            outputPCM.byteArray,
                            outData[0],
                            outData
                        )
                        // Turns the sample count back into bytes for the next stage.
                        outputPCM.bufferSize = (outData[0] * bitDepth)
                    } else {
                        outputPCM.bufferSize = 0
                    }
                } else {
                    outputPCM.bufferSize = 0
                }

                // If the engine reports 12 output channels, it is relabelled to the layout's real
                // count: 7.1.2 becomes 10 and 7.1 becomes 8.
                if (audioType == AudioType.spatial_audio_car712 && outputPCM.channels == 12) {
                    outputPCM.channels = 10
                } else if (audioType == AudioType.spatial_audio_car71 && outputPCM.channels == 12) {
                    outputPCM.channels = 8
                }
                // This check runs apart from the one above, so for 7.1 and 7.1.2, and whenever the
                // count is not 12, the mask is cleared on every buffer.
                if (audioType == AudioType.spatial_audio_car512 && outputPCM.channels == 12) {
                    outputPCM.channels = 8
                    applyConflictChannelMask()
                } else {
                    resetChannelMask()
                }
                true
            } else {
                msg = "mSpatialInst = $spatialInstance is invalid"
                false
            }
        }
        return result to msg
    }

    override fun doOnPcm(inputPCM: FloatBufferInfo, outputPCM: FloatBufferInfo, outTimeUs: Long): Pair<Boolean, String> {
        var msg = "success"
        val result = synchronized(lock) {
            if (spatialInstance != 0L) {
                val outData = IntArray(1)
                // The float length is passed through unchanged and is not divided by bitDepth as
                // in the byte path.
                val inputLenNotPerChannel = inputPCM.bufferSize
                SuperSoundJni.ss_spatial_audio_processf_in(
                    spatialInstance, inputPCM.floatArray,
                    inputLenNotPerChannel,
                    outData
                )
                if (outData[0] > 0) {
                    // The output buffer is sized to the larger of the two lengths; for example,
                    // input 2048 with 1536 ready gives 2048.
                    val outLen = if (inputLenNotPerChannel > outData[0]) {
                        inputLenNotPerChannel
                    } else {
                        outData[0]
                    }
                    outputPCM.ensureCapacity(outLen)

                    SuperSoundJni.ss_spatial_audio_processf_out(
                        spatialInstance,
                        outputPCM.floatArray, outLen, outData
                    )
                    // Uses the count that processf_out wrote back, not outLen.
                    outputPCM.bufferSize = outData[0]
                } else {
                    outputPCM.bufferSize = 0
                }

                if (audioType == AudioType.spatial_audio_car712 && outputPCM.channels == 12) {
                    outputPCM.channels = 10
                } else if (audioType == AudioType.spatial_audio_car71 && outputPCM.channels == 12) {
                    outputPCM.channels = 8
                }

                if (audioType == AudioType.spatial_audio_car512 && outputPCM.channels == 12) {
                    outputPCM.channels = 8
                    applyConflictChannelMask()
                } else {
                    resetChannelMask()
                }

                true
            } else {
                msg = "mSpatialInst = $spatialInstance is invalid"
                false
            }
        }
        return result to msg
    }

    fun resetChannelMask(){
        // Writes only when a mask is set, which avoids a redundant call on every buffer.
        if (AudioPlayerConfigure.getConflictChannelMask() != 0) {
            AudioPlayerConfigure.setConflictChannelMask(0)
        }
    }

    fun applyConflictChannelMask(){
        // Applies only from API S_V2 or when the configure override allows it, and writes only
        // when the value differs.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2 || AudioPlayerConfigure.isIgnoreAPILevelForChannelOver10()) && AudioPlayerConfigure.getConflictChannelMask() != 3145980) {
            AudioPlayerConfigure.setConflictChannelMask(3145980)
        }
    }

    override fun doOnPlayerStopped() {
        synchronized(lock) {
            if (spatialInstance != 0L) {
                // Zeroing the handle under lock makes later doOnPcm calls return false until
                // doOnPlayerReady creates a new instance.
                SuperSoundJni.ss_spatial_audio_destroy_inst(spatialInstance)
                spatialInstance = 0L
            }
        }
        MLog.f(
            TAG, "[onPlayerStopped] "
        )
    }

    override fun doOnPlayerReady(
        audioInformation: AudioInformation, outTimeUs: Long
    ): Pair<Long, String> {
        // Must be set before initEffect, which fails while audioInformation is null, and bitDepth
        // must be set before the first doOnPcm.
        this.audioInformation = audioInformation
        bitDepth = audioInformation.bitDepth
        val result = initEffect()
        if (result.first == 0L ){
            MLog.f(
                TAG, "[doOnPlayerReady] $aepType,$playerType"
            )
            // This is the same mapping initEffect used, and it sets the declared output format
            // with the same 12-channel rules doOnPcm applies per buffer.
            val outputAudioType = mapAudioType(playerType, aepType)
            if (outputAudioType == AudioType.spatial_audio_car712 && audioInformation.channels == 12) {
                mOutputDataFormat.channels = 10
            } else if (outputAudioType == AudioType.spatial_audio_car71 && audioInformation.channels == 12) {
                mOutputDataFormat.channels = 8
            }
            if (outputAudioType == AudioType.spatial_audio_car512 && audioInformation.channels == 12) {
                mOutputDataFormat.channels = 8
                applyConflictChannelMask()
            } else {
                resetChannelMask()
            }
        }
        return result
    }

    override fun isEnabled(): Boolean {
        synchronized(lock) {
            return spatialInstance != 0L
        }
    }

    override fun getParam(): Bundle {
        return Bundle().apply {
            // The native type name loses its prefix, for example spatial_audio_car712 becomes
            // car712, and it is empty when audioType is null.
            putString("算法AEP类型", aepType ?:"")
            putString("算法AEP文件名", aepZipName?: "")
            putString("算法AEP文件Md5", aepMd5  )
            putString("全景声类型", songInfoType )
            putString("后处理通道", audioType?.name?.let {
                it.replace("spatial_audio_","")
            } ?: "")
            putString("初始化机型", carType )
            putString("APP_ID", appId )
        }
    }

    override fun needNotify(): Boolean {
        return notifyEnabled
    }

    override fun onPlayerSeekComplete(outTimeUs: Long) {
        synchronized(lock) {
            if (spatialInstance != 0L) {
                // Clears pending output in the native instance, and only when an instance exists.
                SuperSoundJni.ss_spatial_audio_flush_out(spatialInstance)
                MLog.f(
                    TAG, "[onPlayerSeekComplete] ")
            }
        }
    }

    /**
     * The effect reports no time shift, so output time equals input time.
     */
    override fun getActualTime(timeUs: Long): Long {
        return timeUs
    }
}
