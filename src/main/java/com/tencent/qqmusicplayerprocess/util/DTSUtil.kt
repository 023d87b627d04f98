/*
 * Detects whether the device can decode DTS audio and collects loudness samples from a decoded DTS
 * test clip. init first trusts a verdict cached in SharedPreferences while the build time and app
 * version code still match. Otherwise it scans MediaCodecList for DTS decoder types, then really
 * decodes a bundled test file, falling back from the X format to the C format, and stores 1 or 0.
 * When a decode succeeds and sampling is still due, the decoder and data source pass to a
 * SuperSound callback that measures the clip and folds the value into a stored running average.
 * The shared useDTSXFormat flag picks which preference key and in-memory level every read and
 * write uses, so it must be settled before saveSupportLevel or getSupportLevel runs.
 */
package com.tencent.qqmusicplayerprocess.util

import android.content.Context
import android.content.SharedPreferences
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.tencent.config.ProcessUtil
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.mediaplayer.codec.MediaCodecDecoder
import com.tencent.qqmusic.qzdownloader.utils.FileUtils
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusic.supersound.SuperSoundJni
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew
import com.tencent.qqmusicplayerprocess.audio.supersound.SuperSoundManager
import com.tencent.qqmusicsdk.player.playermanager.ekey.FileStreamDataSource
import com.tencent.qqmusicsdk.sdklog.SDKLog
import com.tencent.qqmusicsdk.utils.Utils
import java.io.File
import kotlin.math.abs
import kotlin.math.log10
import kotlin.math.pow

/**
 * 判断手机支持的dts类型
 */
@Suppress("MemberVisibilityCanBePrivate", "unused")
object DTSUtil {

    private const val TAG:           String = "DTSUtil"
    private const val PREFS_NAME:    String = "dts"
    private const val KEY_SUPPORT_DTS: String = "KEY_DEVICE_SUPPORT_DTS"

    private const val TEST_FILE_DTSC: String = "test_dtsc.mp4"

    private const val KEY_SUPPORT_DTSX: String = "KEY_DEVICE_SUPPORT_DTSX"
    private const val TEST_FILE_DTSX:      String = "test_dtsx.mp4"

    /**
     * Build time, version code and chosen format of the last check; init reuses the cached level
     * only while the first two still match the current build and installed app.
     */
    private const val KEY_LAST_CHECK_VERSION      = "KEY_LAST_CHECK_DTS_VERSION"
    private const val KEY_LAST_CHECK_BUILD_TIME   = "KEY_LAST_CHECK_DTS_BUILD_TIME"
    private const val KEY_LAST_CHECK_USE_X        = "KEY_LAST_CHECK_DTS_USE_X"
    /**
     * Loudness sampling state: a semicolon-joined sample history, the running average, the sample
     * count and a flag set once the average settles.
     */
    private const val KEY_LOUDNESS_RESULTS        = "KEY_DTS_MEDIA_CODEC_LOUDNESS_TEST_RESULTS"
    private const val KEY_AVG_LOUDNESS            = "KEY_DTS_MEDIA_CODEC_TEST_AVG_LOUDNESS"
    private const val KEY_LOUDNESS_COUNT          = "KEY_DTS_MEDIA_CODEC_LOUDNESS_TEST_COUNT"
    private const val KEY_LOUDNESS_FINISHED       = "KEY_DTS_MEDIA_CODEC_LOUDNESS_TEST_FINISHED"

    /**
     * Sampling finishes once a new sample moves the average by at most this much and at least this
     * many earlier samples were stored.
     */
    private const val LOUDNESS_TOLERANCE          = 0.3f
    private const val MIN_TEST_COUNT              = 10

    /**
     * Filled lazily by getPreferences and reused afterwards.
     */
    private var prefs: SharedPreferences? = null

    /** 是否使用 DTSX 格式，默认C格式 */
    private var useDTSXFormat = false

    /** 是否支持C格式 */
    private var cFormatSupportLevel = -1

    /** 是否支持X格式 */
    private var dtsxFormatSupportLevel = -1

    /**
     * Created on first use by initHandler on the main looper; if decoder initialization does not
     * return within TIMEOUT_MS, it marks the current format as unsupported in memory.
     */
    @JvmField
    var timeoutHandler: Handler? = null
    const val MSG_TIMEOUT = 100
    const val TIMEOUT_MS = 30 * 1000L  // 30s

    /**
     * Synchronized so the stored count, average and history are read, updated and written as one
     * step.
     */
    @Synchronized
    /** 添加一次测试模拟loudness的结果，最后需要得到测试结果的平均值 */
    fun addLoudnessTestResult(loudness: Float) {
        // Only negative samples are kept; zero or positive input is logged and dropped, which
        // keeps 0f free as the "no average yet" value that needTestLoudness checks.
        if (loudness >= 0) {
            MLog.i(TAG, "addDTSMediaCodecLoudnessTestResult invalid result")
            return
        }
        val prefs = getPreferences()!!
        var loudnessTestResults = prefs.getString(KEY_LOUDNESS_RESULTS, "")
        // The first sample is stored bare and later ones follow a semicolon, giving for example
        // "-20.1;-19.8".
        if (TextUtils.isEmpty(loudnessTestResults)) {
            prefs.edit().putString(KEY_LOUDNESS_RESULTS, "$loudnessTestResults$loudness").apply()
        } else {
            prefs.edit().putString(KEY_LOUDNESS_RESULTS, "$loudnessTestResults;$loudness").apply()
        }
        val lastLoudnessTestAvgResult = prefs.getFloat(KEY_AVG_LOUDNESS, 0f)
        val lastTestCount = prefs.getInt(KEY_LOUDNESS_COUNT, 0)
        SDKLog.i(TAG, "addDTSMediaCodecLoudnessTestResult lastLoudnessTestAvgResult = $lastLoudnessTestAvgResult lastTestCount = $lastTestCount testResult = $loudness")
        // With no stored count, this sample becomes the average directly.
        if (lastTestCount <= 0) {
            prefs.edit().putFloat(KEY_AVG_LOUDNESS, loudness).apply()
            prefs.edit().putInt(KEY_LOUDNESS_COUNT, 1).apply()
            SDKLog.i(TAG, "save KEY_DTS_MEDIA_CODEC_TEST_AVG_LOUDNESS:${getAvgLoudness()}")

        } else {
            val newTestCount = lastTestCount + 1
            // Incremental mean: an average of -20 over 10 samples plus -23 gives -20*10/11 +
            // -23/11 ≈ -20.27 with count 11.
            val newLoudnessTestAvgResult = (lastLoudnessTestAvgResult * lastTestCount.toFloat() / newTestCount.toFloat()) + loudness / newTestCount.toFloat()
            SDKLog.i(TAG, "addDTSMediaCodecLoudnessTestResult newLoudnessTestAvgResult = $newLoudnessTestAvgResult")
            prefs.edit().putFloat(KEY_AVG_LOUDNESS, newLoudnessTestAvgResult).apply()
            prefs.edit().putInt(KEY_LOUDNESS_COUNT, newTestCount).apply()
            // In that example the average moved by 0.27, within the 0.3 tolerance, and 10 earlier
            // samples existed, so sampling is marked finished and needTestLoudness stops asking
            // for more.
            if (abs(newLoudnessTestAvgResult - lastLoudnessTestAvgResult) <= LOUDNESS_TOLERANCE && lastTestCount >= MIN_TEST_COUNT) {
                prefs.edit().putBoolean(KEY_LOUDNESS_FINISHED, true).apply()
            }
        }

    }

    /**
     * Assembles four bytes in little-endian order into float bits, so bytes 00 00 80 BF give bits
     * 0xBF800000, which is -1.0f.
     */
    private fun bytesToFloat(bytes: ByteArray, offset: Int): Float {
        val firstToBeUsed = bytes[offset].toLong() and 255L
        val fsecondToBeUsed = (bytes[offset + 1].toLong() shl 8) and 65535L
        val fthirdToBeUsed = (bytes[offset + 2].toLong() shl 16) and 16777215L
        val fourthToBeUsed = (bytes[offset + 3].toLong() shl 24)
        return java.lang.Float.intBitsToFloat((firstToBeUsed or fsecondToBeUsed or fthirdToBeUsed or fourthToBeUsed).toInt())
    }

    /** 是否要测试loudness */
    fun needTestLoudness(): Boolean {
        // While this config flag is set, no loudness sampling is requested.
        if (QQMusicConfigNew.isNotificationEnabled) {
            return false
        }
        val lastTestAvgLoudness = getPreferences()!!.getFloat(KEY_AVG_LOUDNESS, 0f)
        // Only the player process tests, and only while no average is stored or sampling has not
        // finished.
        val needTest = (lastTestAvgLoudness == 0f || isLoudnessTestPending()) && ProcessUtil.isQQPlayerProcess(UtilContext.getApp())
        if (needTest) {
            // Only logged; readiness does not affect the returned value.
            val superSoundInit = SuperSoundManager.instance.isReady()
            SDKLog.i(TAG, "[checkNeedTestPcmOutputLoudness] superSoundInit:$superSoundInit")
        }
        return needTest
    }

    /**
     * Raw semicolon-separated history, or an empty string when nothing was recorded.
     */
    fun getLoudnessTestResults(): String? = getPreferences()!!.getString(KEY_LOUDNESS_RESULTS, "")

    /** -1: 未完成检测，未结果；0:不支持 DTS； 1：支持 DTS (1 或者 0) */
    fun getSupportLevel() = if (useDTSXFormat) getPreferences()!!.getInt(KEY_SUPPORT_DTSX, -1)
                            else                getPreferences()!!.getInt(KEY_SUPPORT_DTS, -1)

    /**
     * Starts from -18 minus the current gain and adds a compensation when the measured test value
     * is below the fixed threshold. Example: target -14, gain 4, measured 0.5 gives a base of -22,
     * a ratio of 0.891/0.5 ≈ 1.78 or about 5.0 dB, capped by the 8 dB gap, so about -17.0.
     */
    fun computeOutputLevel(targetLoudness: Double, loudnessNow: Double, testFileLoudness: Double): Double {
        val realLoudness = -18 - loudnessNow
        SDKLog.i(TAG, "getDTSOutputLevel gain = $loudnessNow peak = $testFileLoudness realLoudness = $realLoudness")
        // 10^-0.05 ≈ 0.891; measured values at or above this get no compensation.
        val patch = 10.0.pow(-0.05)
        return if (testFileLoudness < patch) {
            // The tiny addend keeps a zero measurement from dividing by zero.
            val power = patch / (testFileLoudness + 0.00000001)
            val gainDb = log10(power) * 20
            // The compensation is the smaller of the dB ratio and the remaining distance to the
            // target, clamped to 0..20.
            val compensate = 20.0.coerceAtMost(0.0.coerceAtLeast(gainDb.coerceAtMost(targetLoudness - realLoudness)))
            realLoudness + compensate
        } else {
            realLoudness
        }
    }

    fun getAvgLoudness(): Float = getPreferences()!!.getFloat(KEY_AVG_LOUDNESS, 0f)

    fun getPreferences(): SharedPreferences? {
        // The application's preferences are looked up once and then returned from the cached
        // field.
        return prefs ?: UtilContext.getApp().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).also { prefs = it }
    }

    fun getVersionCode(context: Context): Int {
        var versionCode = 0
        try {
            // Returns 0 when the lookup throws.
            versionCode = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (it: Exception) {
            MethodCallLogger.logException(it, "com/tencent/qqmusicplayerprocess/util/DTSUtil", "getVersionCode")
            MLog.e(TAG, it)
        }
        return versionCode
    }

    /**
     * 初始化 - 会进行解码支持`dts`相关解码类型的检查，以及loudness的检测
     * @param forceRefresh 默认会有个缓存逻辑，设置为 `true`，则强制刷新检测逻辑
     */
    fun init(forceRefresh: Boolean) {
        MLog.d(TAG, "init forceRefresh = $forceRefresh, is64:${Utils.is64Bit()} isPlayer:${ProcessUtil.isQQPlayerProcess(UtilContext.getApp())}")
        val prefs = getPreferences()!!
        // Restores the format chosen by the last run so getSupportLevel reads the matching key.
        useDTSXFormat = prefs.getBoolean(KEY_LAST_CHECK_USE_X, false)
        val application = UtilContext.getApp()
        val versionCode = getVersionCode(application)
        val buildTime = Build.TIME
        // A forced refresh, a new system build or a new app version code all invalidate the cached
        // verdict.
        val cacheValid = prefs.getLong(KEY_LAST_CHECK_BUILD_TIME, 0L) == buildTime &&
                prefs.getInt(KEY_LAST_CHECK_VERSION, 0) == versionCode &&
                !forceRefresh
        var supportLevel = getSupportLevel()
        // A stored level of -1 means no verdict yet, so the full probe runs even when the cache
        // keys match.
        if (cacheValid && supportLevel >= 0) {
            SDKLog.d(TAG, "isSupportDTS:$supportLevel")
            // Decodes again just to collect more loudness samples until sampling has finished.
            if (supportLevel == 1 && needTestLoudness()) {
                SDKLog.w(TAG, "start recheck DTSPcmOutputLoudness")
                if (!testActualDTSDecode()) {
                    SDKLog.e(TAG, "start recheck DTSPcmOutputLoudness failed")
                }
            }
        } else {
            // Scanning may switch useDTSXFormat to true when an X-format decoder is listed.
            val isSupportDTSDecoderInternel = isDecoderSupportDTS()
            val testActuralDTSDecode =
                if (isSupportDTSDecoderInternel) {
                    // The real decode may set useDTSXFormat back to false if the X clip fails and
                    // the C fallback is tried.
                    testActualDTSDecode()
                } else {
                    false
                }
            supportLevel = if (isSupportDTSDecoderInternel && testActuralDTSDecode) 1 else 0
            SDKLog.d(TAG, "first test, isSupportDTSDecoderInternel:$isSupportDTSDecoderInternel, testActuralDTSDecode:$testActuralDTSDecode")
            // Saved under the key of whichever format is left after probing and fallback.
            saveSupportLevel(supportLevel)
        }
        // Mirrors the level into the in-memory field that isDTSSupported reads for the current
        // format.
        if (useDTSXFormat) {
            SDKLog.d(TAG, "useDTSXFormat:$supportLevel")
            dtsxFormatSupportLevel = supportLevel
        } else {
            SDKLog.d(TAG, "not useDTSCFormat:$supportLevel")
            cFormatSupportLevel = supportLevel
        }
        // Recorded on both paths so the next init can match them against the device.
        prefs.edit().putBoolean(KEY_LAST_CHECK_USE_X, useDTSXFormat).apply()
        prefs.edit().putLong(KEY_LAST_CHECK_BUILD_TIME, buildTime).apply()
        prefs.edit().putInt(KEY_LAST_CHECK_VERSION, versionCode).apply()
    }

    private fun initHandler() {
        val loop = Looper.getMainLooper()
        timeoutHandler = object : Handler(loop) {
            override fun handleMessage(msg: Message) {
                // Only the timeout message changes state; the level is lowered in memory but not
                // written to preferences.
                if (msg.what == MSG_TIMEOUT) {
                    SDKLog.i(TAG, "mediaCodec timeout")
                    if (useDTSXFormat) {
                        dtsxFormatSupportLevel = 0
                    } else {
                        cFormatSupportLevel = 0
                    }
                }
            }
        }
    }

    /** 是否支持dtsc,在init完成后调用 */
    fun isCFormatSupported(): Boolean = cFormatSupportLevel > 0

    /**
     * Both checks need a level above 0, so -1 (not checked) and 0 both read as unsupported.
     */
    fun isDTSSupported(): Boolean = if (useDTSXFormat) isDTSXSupported() else isCFormatSupported()

    fun isDecoderSupportDTS(): Boolean {
        SDKLog.i(TAG, "isSupportDTSDecoderInternel")
        var isSupportDTS = false
        // Encoders are skipped, and every supported type of every decoder is examined.
        MediaCodecList(MediaCodecList.ALL_CODECS).codecInfos?.forEach { mediaCodecInfo ->
            if (!mediaCodecInfo.isEncoder) {
                mediaCodecInfo.supportedTypes.forEach {
                    SDKLog.d(TAG, "getSupportedTypes,type:$it")
                    // Checked first because this type also contains "audio/vnd.dts" and would
                    // otherwise match only the C branch.
                    if (it.contains("audio/vnd.dts.uhd;profile=p2")) {
                        SDKLog.i(TAG, "[isSupportDTSDecoderInternel] support: $it")
                        isSupportDTS = true
                        useDTSXFormat = true
                    } else if (it.contains("audio/vnd.dts") || it.contains("audio/vnd.dts.hd") || it.contains("audio/vnd.dts.hd;profile=lbr")) {
                        SDKLog.i(TAG, "[isSupportDTSDecoderInternel] dtsc support: $it")
                        isSupportDTS = true
                    }
                }
            }
        }
        SDKLog.i(TAG, "[isSupportDTSDecoderInternel] support: mUseDTSXFormat=$useDTSXFormat ret=$isSupportDTS")
        return isSupportDTS
    }

    fun isDTSXSupported(): Boolean = dtsxFormatSupportLevel > 0

    /**
     * Pending until the finished flag is stored by addLoudnessTestResult.
     */
    fun isLoudnessTestPending(): Boolean  = !getPreferences()!!.getBoolean(KEY_LOUDNESS_FINISHED, false)

    /**
     * Which key is written depends on useDTSXFormat at call time, so it must be called after any
     * fallback.
     */
    fun saveSupportLevel(level: Int) {
        val prefs = getPreferences()!!
        if (useDTSXFormat) {
            prefs.edit().putInt(KEY_SUPPORT_DTSX, level).apply()
        } else {
            prefs.edit().putInt(KEY_SUPPORT_DTS, level).apply()
        }
    }

    /**
     * 实际解码测试文件，X格式失败时回退到C格式
     */
    fun testActualDTSDecode(): Boolean {
        val testFile = if (useDTSXFormat) TEST_FILE_DTSX else TEST_FILE_DTSC
        var testResult = testDTSDecodeInternal(testFile)
        // On X failure the C clip is tried and the format switches to C whether or not that decode
        // succeeds.
        if (useDTSXFormat && !testResult) {
            testResult = testDTSDecodeInternal(TEST_FILE_DTSC)
            useDTSXFormat = false
        }
        return testResult
    }

    private fun testDTSDecodeInternal(testFile: String): Boolean {
        // The test clip is kept in the app cache directory, with a trailing separator ensured
        // before joining.
        var tmpDir = UtilContext.getApp().cacheDir.absolutePath
        if (!tmpDir.endsWith(File.separator, false)) {
            tmpDir += File.separator
        }
        val testFilePath = File(tmpDir + testFile)
        // 交给loudness检测后由其负责关闭
        var needRelease = true
        var fileStreamDataSource:  FileStreamDataSource?  = null
        var mediaCodecDecoder:     MediaCodecDecoder?     = null
        try {
            // Missing clips are copied from the assets under the same name before decoding.
            if (!testFilePath.exists()) { /* 文件不存在则从资源读取 */
                FileUtils.copyAssetsFile(UtilContext.getApp(), testFile, tmpDir + testFile)
            }
            fileStreamDataSource = FileStreamDataSource(testFilePath)
            mediaCodecDecoder = MediaCodecDecoder()
            if (timeoutHandler == null) {
                initHandler()
            }
            // The timeout is armed just before decoder init and removed as soon as init returns.
            timeoutHandler!!.sendMessageDelayed(timeoutHandler!!.obtainMessage(MSG_TIMEOUT), TIMEOUT_MS)
            val decodeRet = mediaCodecDecoder.init(fileStreamDataSource)
            timeoutHandler!!.removeMessages(MSG_TIMEOUT)
            if (decodeRet != 0) {
                SDKLog.e(TAG, "[testDTSDecodeInternal] decode ret != 0, ret: $decodeRet")
                // A nonzero init result counts as failure; the finally block releases both
                // objects.
                return false
            }
            SDKLog.i(TAG, "[testDTSDecodeInternal] decode ret == 0 fileName:$testFile")
            // Ownership of the decoder and data source moves to the loudness callback, which
            // closes them itself.
            if (needTestLoudness()) {
                needRelease = false
                testDTSMediaCodecLoudness(fileStreamDataSource, mediaCodecDecoder)
            }
            return true
        }  catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/util/DTSUtil", "testDTSDecodeInternal")
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/util/DTSUtil", "testDTSDecodeInternal")
            SDKLog.e(TAG, "[testDTSDecodeInternal] ex", e)
            // Clears a pending timeout when init or the copy throws.
            timeoutHandler?.removeMessages(MSG_TIMEOUT)
            return false
        } finally {
            // Releases here only when the objects were not handed to the loudness callback.
            if (needRelease) {
                try {
                    fileStreamDataSource?.close()
                    mediaCodecDecoder?.release()
                } catch (ex: Exception) {
                    MethodCallLogger.logException(ex, "com/tencent/qqmusicplayerprocess/util/DTSUtil", "testDTSDecodeInternal")
                }
            }
        }
    }

    fun testDTSMediaCodecLoudness(fileStreamDataSource: FileStreamDataSource, mediaCodecDecoder: MediaCodecDecoder) {
        // The callback receives SuperSound's init result and owns both objects from here on.
        SuperSoundManager.instance.addInitCallback({
            var id = 0L
            try {
                if (!it!!) {
                    SDKLog.e(TAG, "[testActuralDTSDecode] SuperSoundManager init failed")
                } else {
                    val info = mediaCodecDecoder.audioInformation
                    // Missing or nonpositive stream values fall back to 44100 Hz, 2 channels and 2
                    // for bitDepth.
                    val sampleRate = if (info != null && info.sampleRate > 0) info.sampleRate.toInt() else 44100
                    val channels = if (info != null && info.channels > 0) info.channels else 2
                    val bitDepth = if (info != null && info.bitDepth > 0) info.bitDepth else 2
                    id = SuperSoundJni.supersound_create_inst(sampleRate, channels);

                    val ac_id = SuperSoundJni.supersound_create_ae_inst(0x57);
                    SuperSoundJni.supersound_set_ae_effect(id, longArrayOf(ac_id));
                    // 计算积分响度
                    val pcmBuffer = ByteArray(512)
                    // Decodes in 512-byte chunks until decodeData returns zero or less.
                    while (true) {
                        val readSize = mediaCodecDecoder.decodeData(512, pcmBuffer)
                        if (readSize > 0) {
                            val pcmSize = IntArray(1)
                            // The byte count is divided by bitDepth before processing; 512 bytes
                            // with the default of 2 gives 256.
                            SuperSoundJni.supersound_process_all(id, pcmBuffer, readSize/bitDepth, pcmSize)
                        } else
                            break;
                    }
                    val result = ByteArray(4)
                    // The measurement is read into a 4-byte buffer that bytesToFloat converts
                    // below.
                    SuperSoundJni.ae_dispatcher(ac_id, 26, 0, 0, result, 0.0f);
                    SuperSoundJni.supersound_destory_inst(id);
                    // Cleared after destroy so the catch block does not destroy the same instance
                    // again.
                    id = 0L
                    val testFileLoudness = bytesToFloat(result, 0)
                    addLoudnessTestResult(testFileLoudness);
                    SDKLog.i(TAG, "testActuralDTSDecode testFileLoudness = $testFileLoudness")
                }
            } catch (e: Throwable) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/util/DTSUtil\$testDTSMediaCodecLoudness\$1", "invoke")
                MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/util/DTSUtil\$testDTSMediaCodecLoudness\$1", "invoke")
                SDKLog.i(TAG, "testActuralDTSDecode calculate loudness e = $e")
                // Destroys the instance only if it was created and not already destroyed.
                if (id != 0L) {
                    SuperSoundJni.supersound_destory_inst(id)
                }
            } finally {
                // Runs on success, failure and init failure alike, closing the objects handed over
                // by testDTSDecodeInternal.
                try {
                    fileStreamDataSource.close()
                    mediaCodecDecoder.release()
                } catch (e2: Exception) {
                    MethodCallLogger.logException(e2, "com/tencent/qqmusicplayerprocess/util/DTSUtil\$testDTSMediaCodecLoudness\$1", "invoke")
                }
            }
        })
    }
}
